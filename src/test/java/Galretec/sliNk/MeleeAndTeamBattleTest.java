/*
 * Full battles checked from the outside: a melee against four sample robots, and a team of two
 * Garms against two sample robots. The checks cover console log lines, recorded shots, damage
 * dealt and the absence of exceptions.
 */
package Galretec.sliNk;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MeleeAndTeamBattleTest {
	@Test
	void meleeSweepsRadarAndFires() {
		String garm = "Galretec.sliNk.Garm*";
		Battle battle = Battle.run(2, garm + ",sample.SpinBot,sample.Walls,sample.Crazy,sample.Tracker");
		String out = battle.console(garm);
		for (String enemy : new String[] { "sample.SpinBot", "sample.Walls", "sample.Crazy", "sample.Tracker" })
			assertTrue(out.contains("new Enemy: " + enemy), enemy + " never scanned");
		// results[0] belongs to Garm, which is listed first.
		assertTrue(battle.results[0].getBulletDamage() > 0);
		battle.assertNoException(garm);
	}

	@Test
	void teammatesShareScansAndFireAtEnemiesOnly() {
		Battle battle = Battle.run(2, "Galretec.sliNk.GarmTeam*,sample.SpinBot,sample.Walls");
		// Robocode numbers two robots of the same name in one battle as (1) and (2).
		for (String garm : new String[] { "Galretec.sliNk.Garm* (1)", "Galretec.sliNk.Garm* (2)" }) {
			String out = battle.console(garm);
			assertFalse(battle.shots(garm).isEmpty(), garm + " never fired");
			assertFalse(out.contains("new Enemy: Galretec"), out);
			// a robot never scans itself: it knows itself only from a mate's scan
			assertTrue(out.contains("new Mate: " + garm), out);
			battle.assertNoException(garm);
		}
	}
}
