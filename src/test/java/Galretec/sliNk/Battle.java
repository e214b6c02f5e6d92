package Galretec.sliNk;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;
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
import robocode.control.snapshot.IRobotSnapshot;

/**
 * Runs a battle in Robocode (Debian's package) through its control API and keeps the results and
 * each robot's console. The Robocode home lies in target/robocode-test-home: Debian's sample
 * robots, the robot's classes and the Garm subclasses among the tests.
 */
final class Battle {
	private static final Path HOME = Paths.get("target", "robocode-test-home").toAbsolutePath();
	private static RobocodeEngine engine;

	/** console of each robot, by its name in the battle, e.g. "Galretec.sliNk.Garm*" **/
	final Map<String, StringBuilder> console = new LinkedHashMap<String, StringBuilder>();
	BattleResults[] results;

	static Battle run(int rounds, String robots) {
		return run(rounds, robots, -1);
	}

	/** paint_robot: index of the robot whose painting is on, -1 for none **/
	static synchronized Battle run(int rounds, String robots, final int paint_robot) {
		final Battle battle = new Battle();
		RobocodeEngine engine = getEngine();
		BattleAdaptor listener = new BattleAdaptor() {
			@Override
			public void onRoundStarted(RoundStartedEvent e) {
				if (paint_robot >= 0)
					Container.getComponent(IBattleManager.class).setPaintEnabled(paint_robot, true);
			}

			@Override
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
					String out = robot.getOutputStreamSnapshot();
					if (out != null && !out.isEmpty())
						battle.console.computeIfAbsent(robot.getName(), k -> new StringBuilder()).append(out);
				}
			}

			@Override
			public void onBattleCompleted(BattleCompletedEvent e) {
				battle.results = e.getIndexedResults();
			}
		};
		engine.addBattleListener(listener);
		try {
			engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600), engine.getLocalRepository(robots)), true);
		} finally {
			engine.removeBattleListener(listener);
		}
		return battle;
	}

	String console(String robot) {
		StringBuilder out = console.get(robot);
		return out == null ? "" : out.toString();
	}

	private static RobocodeEngine getEngine() {
		if (engine == null) {
			try {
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
		deleteTree(robots);
		Files.createDirectories(HOME.resolve("config"));
		copyTree(Paths.get("/usr/share/games/robocode/robots"), robots, false);
		copyTree(Paths.get("target", "classes"), robots, false);
		copyTree(Paths.get("target", "test-classes"), robots, true);
	}

	private static void copyTree(Path from, Path to, boolean garm_only) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				if (garm_only && Files.isRegularFile(file) && !file.getFileName().toString().startsWith("Garm"))
					continue;
				Path target = to.resolve(from.relativize(file).toString());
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
			files.sorted((a, b) -> b.compareTo(a)).map(Path::toFile).forEach(File::delete);
		}
	}
}
