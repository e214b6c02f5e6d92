/*
 * Battles with the Garm subclasses that set the TC, MC and MC_07 switches, and one battle with
 * debug painting on. The tests check movement, shots, console lines and the absence of exceptions.
 */
package Galretec.sliNk;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SwitchesAndPaintingBattleTest {
	@Test
	void targetingChallengeStandsAndFiresFullPower() {
		String garm = "Galretec.sliNk.GarmTC*";
		Battle battle = Battle.run(2, garm + ",sample.SpinBot");
		for (double travelled : battle.travelled.get(garm))
			assertEquals(0, travelled, 1e-9);
		assertFalse(battle.shots(garm).isEmpty());
		// the power is chosen a turn before the shot, from the energy the robot had then
		for (double[] shot : battle.shots(garm))
			assertTrue(shot[0] == 3.0 || shot[2] < 3.0 + 1e-9, "power " + shot[0] + " at energy " + shot[1] + ", lowest before " + shot[2]);
		battle.assertNoException(garm);
	}

	@Test
	void movementChallengeNeverFires() {
		String garm = "Galretec.sliNk.GarmMC*";
		Battle battle = Battle.run(2, garm + ",sample.Walls");
		assertTrue(battle.shots(garm).isEmpty());
		// The exact console line of a robot that fired nothing in the battle.
		assertTrue(battle.console(garm).contains("INFO: Bullets hit|shot       = 0|0|0"));
		battle.assertNoException(garm);
	}

	@Test
	void mc07AimsWithRaikoGun() {
		String garm = "Galretec.sliNk.GarmMC07*";
		Battle battle = Battle.run(3, garm + ",sample.Walls");
		assertTrue(battle.console(garm).contains("INFO: GameMode = MC_07"));
		assertFalse(battle.shots(garm).isEmpty());
		assertTrue(battle.results[0].getBulletDamage() > 0);
		battle.assertNoException(garm);
	}

	@Test
	void debugPaintingRunsEveryTurn() {
		String garm = "Galretec.sliNk.Garm*";
		// Index 0 turns painting on for Garm, the robot listed first.
		Battle battle = Battle.run(1, garm + ",sample.SpinBot", 0);
		assertTrue(battle.console(garm).contains("INFO: Errors = 0"));
		battle.assertNoException(garm);
	}
}
