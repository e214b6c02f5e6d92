/*
 * Fixtures for Stats built from a dummy scan event and for a ready-made wave, plus tests of
 * MyWave. The tests cover power from an energy drop, the guess-factor range while the wave front
 * covers the robot, ordering by arrival, and the hit guess factor.
 */
package Galretec.sliNk;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.HitByBulletEvent;
import robocode.ScannedRobotEvent;

class MyWaveTest {
	/**
	 * A robot at (0, 0) facing north, so Stats can be built from an event; stats() then overwrites
	 * the location.
	 */
	static final AdvancedRobot ORIGIN = new AdvancedRobot() {
		@Override
		public double getX() {
			return 0;
		}

		@Override
		public double getY() {
			return 0;
		}

		@Override
		public double getHeadingRadians() {
			return 0;
		}
	};

	static Stats stats(double x, double y, double energy, long time) {
		Stats s = new Stats(new ScannedRobotEvent("enemy", energy, 0, 0, 0, 0, false), ORIGIN);
		s.location = new Point2D.Double(x, y);
		s.time = time;
		return s;
	}

	/** a power 3 wave fired from (400, 100) at tick 0, gf 0 pointing north, max escape angle 0.8 **/
	static MyWave wave(long time, double x, double y) {
		MyWave wave = new MyWave();
		// Energy falling from 100 to 97 one tick later makes this a power 3 wave.
		wave.setStartStats(stats(x, y, 100, time), stats(400, 300, 100, time));
		wave.setEndStats(stats(x, y, 97, time + 1), stats(400, 300, 100, time + 1));
		wave.calculatePower();
		// Fixed geometry, so the results do not depend on how escape angles are computed.
		wave.gf_null_angle[0] = 0;
		wave.direction_start[0] = 1;
		for (double[] max : wave.gf_max_angles[0])
			max[0] = max[1] = 0.8;
		return wave;
	}

	@Test
	void powerIsTheEnergyDropLessWhatWasNoShot() {
		MyWave wave = new MyWave();
		wave.setStartStats(stats(0, 0, 100, 10), stats(0, 0, 100, 10));
		wave.setEndStats(stats(0, 0, 97, 12), stats(0, 0, 100, 12));
		wave.calculatePower();
		assertEquals(3, wave.power, 1e-9);
		// Bullet speed 20 - 3 × 3 = 11.
		assertEquals(11, wave.velocity, 1e-9);

		// fired 2 and gained 6 from hitting me
		wave.setEndStats(stats(0, 0, 104, 12), stats(0, 0, 100, 12));
		// 100 - 104 + 6 = 2.
		wave.newEnergyChange(6, 11);
		wave.calculatePower();
		assertEquals(2, wave.power, 1e-9);

		// fired 1 and lost 3 at a wall
		wave = new MyWave();
		wave.setStartStats(stats(0, 0, 100, 10), stats(0, 0, 100, 10));
		wave.setEndStats(stats(0, 0, 96, 12), stats(0, 0, 100, 12));
		// A drop of 4 less the 3 lost at the wall leaves 1.
		wave.newEnergyChange(-3, 11);
		wave.calculatePower();
		assertEquals(1, wave.power, 1e-9);

		// no shot, only my bullet's damage: power 0, which releaseWave drops
		wave = new MyWave();
		wave.setStartStats(stats(0, 0, 100, 10), stats(0, 0, 100, 10));
		wave.setEndStats(stats(0, 0, 84, 12), stats(0, 0, 100, 12));
		// The whole drop of 16 is the damage passed in, leaving nothing for a shot.
		wave.newEnergy(84, 16, 11);
		wave.calculatePower();
		assertEquals(0, wave.power, 1e-9);
	}

	@Test
	void position2GFsOnlyWhileTheFrontTouchesTheRobot() {
		MyWave wave = wave(0, 400, 100);
		Point2D.Double me = new Point2D.Double(400, 300);
		// the robot's near side is 182 away: the front at 165..176 misses, at 176..187 touches it
		assertNull(wave.calculatePosition2GFs(me, 16, false));
		double[][] gf = wave.calculatePosition2GFs(me, 17, false);
		assertNotNull(gf);
		for (double[] range : gf) {
			assertTrue(range[0] < 0 && range[1] > 0, "straight ahead covers both sides of gf 0");
			// Half the robot's width, 18, at 182 away spans atan2(18, 182) / 0.8 ≈ 0.123 guess
			// factors.
			assertEquals(Math.atan2(18, 182) / 0.8, range[1], 0.02);
		}
		assertNotNull(wave.calculatePosition2GFs(me, 19, false));
		// passed
		assertNull(wave.calculatePosition2GFs(me, 40, false));
	}

	@Test
	void wavesSortBySoonestArrival() {
		// Data.stats_my places me at (400, 300) before sorting.
		Data.stats_my = stats(400, 300, 100, 0);
		MyWave far = wave(0, 400, 100);
		// Arrival: far needs 200 / 11 ≈ 18.2 ticks; near_later needs 5 + 100 / 11 ≈ 14.1, so it
		// comes first.
		MyWave near_later = wave(5, 400, 200);
		ArrayList<MyWave> waves = new ArrayList<MyWave>();
		waves.add(far);
		waves.add(near_later);
		Collections.sort(waves);
		assertSame(near_later, waves.get(0));
	}

	@Test
	void hitGuessFactorFollowsTheStartDirection() {
		MyWave wave = wave(0, 400, 100);
		// The bullet hits at (430, 300), 30 east of me and 200 north of the source.
		Bullet bullet = new Bullet(0, 430, 300, 3, "enemy", "me", true, 1);
		wave.newHit(new HitByBulletEvent(0, bullet));
		assertTrue(wave.hit[0]);
		// atan2(30, 200) / 0.8 ≈ 0.186.
		double expected = Math.atan2(30, 200) / 0.8;
		for (double gf : wave.getHitGFs())
			assertEquals(expected, gf, 1e-9);
		// Reversing the start direction must flip the sign of the guess factor.
		wave.direction_start[0] = -1;
		for (double gf : wave.getHitGFs())
			assertEquals(-expected, gf, 1e-9);
	}
}
