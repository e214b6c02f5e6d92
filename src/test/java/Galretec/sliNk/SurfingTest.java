package Galretec.sliNk;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class SurfingTest {
	@Test
	void aNestedSearchEndsWhenItsWavesHaveAlreadyPassed() throws InterruptedException {
		WS1on1Movement movement = new WS1on1Movement();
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
}
