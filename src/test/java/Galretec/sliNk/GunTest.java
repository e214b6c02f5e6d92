/*
 * Tests the melee gun's choice of target and MyBullet's recording of hits. The tests use a stub
 * Gun and enemies placed by hand in Data's static maps, and those maps are cleared after each
 * test.
 */
package Galretec.sliNk;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.geom.Point2D;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GunTest {
	/** a gun that is hot, past the tick-wave rounds, and turns nothing **/
	static final Gun GUN = new Gun() {
		@Override
		public double getGunHeat() {
			return 1;
		}

		@Override
		public int getRoundNum() {
			return 5;
		}

		@Override
		public double getGunHeadingRadians() {
			return 0;
		}

		@Override
		public void setTurnGunRightRadians(double angle) {
		}

		@Override
		public boolean isTeammate(String name) {
			return false;
		}
	};

	/**
	 * Gives the enemy a single scan in slot 0 and registers it in both static collections;
	 * arrayindex is its position in the list.
	 */
	static Bot enemy(String name, double x, double y, long time) {
		Bot bot = new Bot(name, GUN);
		bot.stats_pointer = 0;
		bot.stats[0] = MyWaveTest.stats(x, y, 100, time);
		bot.stats[0].name = name;
		Data._enemies_map.put(name, bot);
		Data._enemies_array.add(bot);
		bot.arrayindex = Data._enemies_array.indexOf(bot);
		return bot;
	}

	@AfterEach
	void forgetEnemies() {
		Data._enemies_map.clear();
		Data._enemies_array.clear();
		Data.stats_my = null;
	}

	@Test
	void meleeGunTakesTheNearestEnemy() {
		// From me at (400, 300): far is 250 away, nearest 50 and near 150.
		Data.stats_my = MyWaveTest.stats(400, 300, 100, 0);
		enemy("far", 400, 550, 0);
		Bot nearest = enemy("nearest", 450, 300, 0);
		enemy("near", 400, 150, 0);
		GunMelee gun = new GunMelee();
		gun.newRound(GUN);
		gun.aim(null, GUN);
		assertSame(nearest, gun.aim_best);
	}

	@Test
	void aWaveRecordsAHitOnAnEnemyThatStoodStillBetweenScans() {
		Data.stats_my = MyWaveTest.stats(400, 100, 100, 0);
		// GUN is static, so this position stays set for later tests.
		GUN.position_next = new Point2D.Double(400, 100);
		enemy("enemy", 400, 400, 0);
		MyBullet bullet = new MyBullet(3, 0, Data.stats_my, GUN);
		// power 3 flies 11 a tick: in the air at tick 10, past the enemy at tick 40, no scan between
		assertTrue(bullet.step(10, new Stats[] { MyWaveTest.stats(400, 400, 100, 10) }));
		// The enemy is 300 away: 11 × 10 = 110 falls short of it, and 11 × 40 = 440 lies past it.
		assertFalse(bullet.step(40, new Stats[] { MyWaveTest.stats(400, 400, 100, 40) }));
		assertTrue(bullet.hit[0], "the hit was lost");
		// The enemy stands straight north on the gf 0 line, so the hit range is symmetric and its
		// two ends add up to 0.
		assertEquals(0, bullet.gf_hit_angles[0][0] + bullet.gf_hit_angles[0][1], 1e-9, "the hit lies on gf 0");
	}
}
