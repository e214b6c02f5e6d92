/*
 * Runs one Robocode battle on a field of 800 by 600 through the control API and turns the engine's
 * per-turn snapshots into data the tests can check: console text, distance driven per round, each
 * new bullet with its owner's recent energy, and the final results. One engine serves every battle
 * in the JVM. It is built on first use, after the test home has been laid out. run is synchronized
 * so that two battles never share that engine at once. Each run attaches its own listener that
 * writes into a fresh Battle, and removes it when the battle ends.
 */
package Galretec.sliNk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.sf.robocode.battle.IBattleManager;
import net.sf.robocode.core.Container;
import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.RoundStartedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IBulletSnapshot;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;

/**
 * Runs a battle in Robocode (Debian's package) through its control API and keeps the results and
 * each robot's console. The Robocode home lies in target/robocode-test-home: Debian's sample
 * robots, the robot's classes and the Garm subclasses among the tests.
 */
final class Battle {
	/**
	 * Resolved against the working directory when the class loads, the same directory from which
	 * layOutHome reads target/classes and target/test-classes.
	 */
	private static final Path HOME = Paths.get("target", "robocode-test-home").toAbsolutePath();
	/**
	 * Shared by all battles; getEngine creates it once and reuses it.
	 */
	private static RobocodeEngine engine;

	/** console of each robot, by its name in the battle, e.g. "Galretec.sliNk.Garm*" **/
	final Map<String, StringBuilder> console = new LinkedHashMap<String, StringBuilder>();
	/** distance each robot drove, per round **/
	final Map<String, double[]> travelled = new LinkedHashMap<String, double[]>();
	/** each bullet a robot fired: {power, the robot's energy right after, its lowest energy in the three turns before} **/
	final Map<String, List<double[]>> shots = new LinkedHashMap<String, List<double[]>>();
	/**
	 * Filled by onBattleCompleted in the order the robots were listed, so results[0] belongs to
	 * the first robot of the list given to run.
	 */
	BattleResults[] results;
	/**
	 * Last seen {round, x, y} of each robot; a step counts towards travelled only when both points
	 * lie in the same round, so the jump to a new start position is never added.
	 */
	private final Map<String, double[]> position = new LinkedHashMap<String, double[]>();
	/** each robot's energy at the end of the last three turns, newest first **/
	private final Map<String, double[]> energy_last = new LinkedHashMap<String, double[]>();
	/**
	 * Keys of the form round:owner:id; a flying bullet shows up in many snapshots, and only its
	 * first sighting becomes a shot.
	 */
	private final Set<String> bullets_seen = new HashSet<String>();

	static Battle run(int rounds, String robots) {
		return run(rounds, robots, -1);
	}

	/** paint_robot: index of the robot whose painting is on, -1 for none **/
	static synchronized Battle run(final int rounds, String robots, final int paint_robot) {
		// A fresh Battle per call, so results of separate runs never mix.
		final Battle battle = new Battle();
		RobocodeEngine engine = getEngine();
		BattleAdaptor listener = new BattleAdaptor() {
			@Override
			public void onRoundStarted(RoundStartedEvent e) {
				// Set again at every round start, on the battle manager looked up through
				// Robocode's container.
				if (paint_robot >= 0)
					Container.getComponent(IBattleManager.class).setPaintEnabled(paint_robot, true);
			}

			@Override
			public void onTurnEnded(TurnEndedEvent e) {
				ITurnSnapshot turn = e.getTurnSnapshot();
				IRobotSnapshot[] robots = turn.getRobots();
				for (IRobotSnapshot robot : robots) {
					String out = robot.getOutputStreamSnapshot();
					if (out != null && !out.isEmpty())
						battle.console.computeIfAbsent(robot.getName(), k -> new StringBuilder()).append(out);
					// put returns the previous entry, which is the robot's position one turn
					// earlier.
					double[] last = battle.position.put(robot.getName(), new double[] { turn.getRound(), robot.getX(), robot.getY() });
					double[] travelled = battle.travelled.computeIfAbsent(robot.getName(), k -> new double[rounds]);
					// E.g. (100, 100) then (103, 104) in the same round adds 5 to that round's
					// slot; the array has one slot per round, indexed by the 0-based round number.
					if (last != null && last[0] == turn.getRound())
						travelled[turn.getRound()] += Math.hypot(robot.getX() - last[1], robot.getY() - last[2]);
				}
				for (IBulletSnapshot bullet : turn.getBullets()) {
					// a robot's death explosion is no shot
					if (bullet.getOwnerIndex() >= 0 && !bullet.isExplosion() && battle.bullets_seen.add(turn.getRound() + ":" + bullet.getOwnerIndex() + ":" + bullet.getBulletId())) {
						// The owner index is used directly as an index into this turn's robot
						// array.
						IRobotSnapshot owner = robots[bullet.getOwnerIndex()];
						// Before the robot's first full turn there is no history yet, so the
						// lowest earlier energy reads as 0.
						double[] energy = battle.energy_last.getOrDefault(owner.getName(), new double[3]);
						// owner.getEnergy() is taken after the shot. energy_last has not been
						// updated this turn yet, so it still holds the three turns before; this is
						// why the bullet loop runs before the energy loop below.
						battle.shots.computeIfAbsent(owner.getName(), k -> new ArrayList<double[]>()).add(new double[] { bullet.getPower(), owner.getEnergy(), Math.min(energy[0], Math.min(energy[1], energy[2])) });
					}
				}
				for (IRobotSnapshot robot : robots) {
					double[] energy = battle.energy_last.computeIfAbsent(robot.getName(), k -> new double[3]);
					// Shifts [0] and [1] to [1] and [2] and drops the oldest, e.g. {97, 98, 99}
					// becomes {97, 97, 98} and then {96, 97, 98} once the new value is written.
					System.arraycopy(energy, 0, energy, 1, 2);
					energy[0] = robot.getEnergy();
				}
			}

			@Override
			public void onBattleCompleted(BattleCompletedEvent e) {
				battle.results = e.getIndexedResults();
			}
		};
		engine.addBattleListener(listener);
		try {
			// true makes runBattle wait until the battle ends, so results is set by the time run
			// returns.
			engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600), engine.getLocalRepository(robots)), true);
		} finally {
			// Removed even when the battle fails, so a stale listener never writes into the next
			// run's Battle.
			engine.removeBattleListener(listener);
		}
		return battle;
	}

	List<double[]> shots(String robot) {
		List<double[]> list = shots.get(robot);
		// Robots that never fired get a new empty list, which is not stored.
		return list == null ? new ArrayList<double[]>() : list;
	}

	/** fails when the robot's console shows an exception or an error caught in getWay **/
	void assertNoException(String robot) {
		String out = console(robot);
		// The whole console is the failure message.
		org.junit.jupiter.api.Assertions.assertFalse(out.contains("Exception") || out.contains("Error: "), out);
	}

	String console(String robot) {
		StringBuilder out = console.get(robot);
		return out == null ? "" : out.toString();
	}

	/**
	 * Needs no lock of its own; only the synchronized run calls it.
	 */
	private static RobocodeEngine getEngine() {
		if (engine == null) {
			try {
				// The home has to be laid out before the engine is built on it.
				layOutHome();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			engine = new RobocodeEngine(HOME.toFile());
		}
		return engine;
	}

	private static void layOutHome() throws IOException {
		Path robots = HOME.resolve("robots");
		// The old robots directory is removed first, so classes left from an earlier build do not
		// stay. Later copies replace files of the same name.
		deleteTree(robots);
		Files.createDirectories(HOME.resolve("config"));
		copyTree(Paths.get("/usr/share/games/robocode/robots"), robots, false);
		copyTree(Paths.get("target", "classes"), robots, false);
		copyTree(Paths.get("target", "test-classes"), robots, true);
	}

	private static void copyTree(Path from, Path to, boolean garm_only) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			// Looping over the iterator lets Files.copy throw IOException, which a forEach lambda
			// could not.
			for (Path file : (Iterable<Path>) files::iterator) {
				// Only files are skipped: every directory of the test-class tree is still created,
				// e.g. GarmMC.class is copied and BotTest.class is not.
				if (garm_only && Files.isRegularFile(file) && !file.getFileName().toString().startsWith("Garm"))
					continue;
				Path target = to.resolve(from.relativize(file).toString());
				// Files.walk lists a directory before its contents, so each parent exists before
				// files are copied into it.
				if (Files.isDirectory(file))
					Files.createDirectories(target);
				else
					Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	private static void deleteTree(Path dir) throws IOException {
		if (!Files.exists(dir))
			return;
		try (Stream<Path> files = Files.walk(dir)) {
			// In reverse order a child sorts before its parent, so each directory is already empty
			// when it is deleted.
			files.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
		}
	}
}
