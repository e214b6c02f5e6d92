package Galretec.sliNk;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SurfingTest {
	static void onField(WS1on1Movement movement) {
		movement.newRound(new Movement() {
			@Override
			public double getBattleFieldWidth() {
				return 800;
			}

			@Override
			public double getBattleFieldHeight() {
				return 600;
			}
		});
	}

	@Test
	void aNestedSearchEndsWhenItsWavesHaveAlreadyPassed() throws InterruptedException {
		WS1on1Movement movement = new WS1on1Movement();
		onField(movement);
		// the outer search let both waves pass (a split wave whose last part closed the way)
		ArrayList<MyWave> waves = new ArrayList<MyWave>();
		waves.add(MyWaveTest.wave(0, 400, 100));
		waves.add(MyWaveTest.wave(2, 400, 100));
		movement.initHitarea(0, waves);
		for (MyWave wave : waves)
			wave.simulated_passed = true;

		int errors = CalculatePoints.errors;
		// on a robot's small stack, as in Robocode; stack traces are set up first, so that an
		// overflow inside the search cannot break the test's JVM
		new Throwable().getStackTrace();
		boolean[] ended = new boolean[1];
		Thread search = new Thread(null, () -> {
			movement.calculateWays(1, 40, new Point2D.Double(400, 300), 0, 8, waves, null);
			ended[0] = true;
		}, "search", 1 << 20);
		search.start();
		search.join();
		assertTrue(ended[0], "the search did not end");
		assertEquals(errors, CalculatePoints.errors, "the search ran into an error");
	}

	@AfterEach
	void forgetEnemies() {
		new GunTest().forgetEnemies();
	}

	@Test
	void aFollowUpWaveNeverLowersAWaysRisk() {
		// no statistics: a way's risk comes from passing waves close to the enemy alone
		WS1on1Movement movement = new WS1on1Movement() {
			@Override
			protected double getRisc(MyWave wave, Point2D.Double location, long time, double[][] gf_hit, boolean debug) {
				return 0;
			}
		};
		onField(movement);
		GunTest.enemy("enemy", 400, 100, 0);
		Point2D.Double me = new Point2D.Double(400, 300);
		// one wave: the best way records when it passes
		ArrayList<MyWave> waves = new ArrayList<MyWave>();
		waves.add(MyWaveTest.wave(0, 400, 100));
		waves.get(0).setSegmentationStats(waves.get(0).source_stats_start, waves.get(0).victim_stats_start[0]);
		movement.initHitarea(0, waves);
		movement.way_best_points = Double.MAX_VALUE;
		movement.calculateWays(0, 0, me, 0, 0, waves, null);
		// then a second wave, the first part of a split one, so no way ends on it
		MyWave split = MyWaveTest.wave(2, 400, 100);
		split.last = false;
		split.setSegmentationStats(split.source_stats_start, split.victim_stats_start[0]);
		waves.add(split);
		movement.initHitarea(0, waves);
		movement.way_best_points = Double.MAX_VALUE;
		movement.calculateWays(0, 1, me, 0, 0, waves, null);
		assertTrue(movement.way_best_points > 0, "risk " + movement.way_best_points);
	}
}
