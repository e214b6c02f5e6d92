package Galretec.sliNk;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BotTest {
	@Test
	void timeStatsPicksTheAskedTickWhereverThePointerStands() {
		Data robot = new Data() {
			@Override
			public boolean isTeammate(String name) {
				return true;
			}
		};
		for (int scans = 1; scans <= 70; scans++) {
			Bot bot = new Bot("enemy", robot);
			for (int t = 0; t < scans; t++) {
				bot.stats_pointer = (bot.stats_pointer + 1) % Bot.stats_dept;
				bot.stats[bot.stats_pointer] = MyWaveTest.stats(0, 0, 100, t);
			}
			long newest = scans - 1;
			for (long t = Math.max(0, newest - Bot.stats_dept + 1); t <= newest; t++)
				assertEquals(t, bot.getTimeStats(t).time, "pointer " + bot.stats_pointer);
			assertNull(bot.getTimeStats(newest - Bot.stats_dept - 1));
		}
	}
}
