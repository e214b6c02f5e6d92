/*
 * Unit tests for Bot's ring buffer of scans, for the waves Bot builds from two robots' paths when
 * an energy drop is seen late, and for Stats turn rate and DataHandling wall distance. The tests
 * use the static maps in Data, and those maps are cleared after each test.
 */
package Galretec.sliNk;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BotTest {
	/** a robot to whom every other one is a mate, so no Bot gets statistics buffers **/
	static final Data MATES_ONLY = new Data() {
		@Override
		public boolean isTeammate(String name) {
			return true;
		}
	};

	@Test
	void timeStatsPicksTheAskedTickWhereverThePointerStands() {
		// Each count leaves the pointer in a different slot, and counts above Bot.stats_dept make
		// it wrap around.
		for (int scans = 1; scans <= 70; scans++) {
			Bot bot = new Bot("enemy", MATES_ONLY);
			for (int t = 0; t < scans; t++) {
				// The pointer advances before the write, so it always marks the newest scan.
				bot.stats_pointer = (bot.stats_pointer + 1) % Bot.stats_dept;
				bot.stats[bot.stats_pointer] = MyWaveTest.stats(0, 0, 100, t);
			}
			long newest = scans - 1;
			// Every tick among the last stats_dept scans must be found.
			for (long t = Math.max(0, newest - Bot.stats_dept + 1); t <= newest; t++)
				assertEquals(t, bot.getTimeStats(t).time, "pointer " + bot.stats_pointer);
			// A tick two older than the oldest one kept must give null.
			assertNull(bot.getTimeStats(newest - Bot.stats_dept - 1));
		}
	}

	@AfterEach
	void forgetBots() {
		// These statics outlive a test and would leak into the next one.
		Data._mates_map.clear();
		Data.stats_my = null;
	}

	@Test
	void aSplitWaveFollowsEachRobotOnItsOwnPath() {
		Bot bot = new Bot("enemy", MATES_ONLY);
		Data._mates_map.put("enemy", bot);
		Data.stats_my = MyWaveTest.stats(400, 300, 100, 0);
		// the shooter drives east, I drive north; its energy drop is seen only 5 ticks later
		long[] times = { 10, 11, 16 };
		double[] shooter_x = { 100, 100, 150 };
		double[] energy = { 100, 100, 97 };
		double[] my_y = { 300, 300, 350 };
		for (int i = 0; i < times.length; i++) {
			bot.newStats(MyWaveTest.stats(shooter_x[i], 100, energy[i], times[i]), MyWaveTest.stats(400, my_y[i], 100, times[i]));
			bot.updateWave(times[i], MATES_ONLY);
		}
		assertEquals(3, bot.waves.size());
		for (MyWave wave : bot.waves) {
			// The shooter's y is always 100 and my x is always 400, so any other value would mean
			// the two paths got mixed.
			assertEquals(100, wave.source_stats_start.location.y, 1e-9);
			assertEquals(400, wave.victim_stats_start[0].location.x, 1e-9, "my position left my path");
			assertEquals(400, wave.victim_stats_end[0].location.x, 1e-9, "my position left my path");
		}
	}

	@Test
	void scansGiveTurnRateAndWallDistance() {
		Stats before = MyWaveTest.stats(400, 300, 100, 0);
		Stats after = MyWaveTest.stats(400, 308, 100, 1);
		// The heading wraps across north: from 2π-0.05 to 0.05 is a turn of +0.1, not of about
		// -6.18.
		before.heading = 2 * Math.PI - 0.05;
		after.heading = 0.05;
		after.update(before);
		assertEquals(0.1, after.heading_velocity, 1e-9, "turning across north");

		// 800 x 600: the robot's edge 10 from each wall, as the heading-based distance also says
		for (Point2D.Double location : new Point2D.Double[] { new Point2D.Double(28, 300), new Point2D.Double(772, 300), new Point2D.Double(400, 28), new Point2D.Double(400, 572) })
			assertEquals(10, DataHandling.wallDistance(location), 1e-9);
		// Facing east at x 772: 800 - 772 - 18 = 10; the same count for x 28 gives 28 - 18 = 10.
		assertEquals(10, DataHandling.wallDistance(new Point2D.Double(772, 300), Math.PI / 2, 8), 1e-9);
		assertEquals(10, DataHandling.wallDistance(new Point2D.Double(400, 572), 0, 8), 1e-9);
	}
}
