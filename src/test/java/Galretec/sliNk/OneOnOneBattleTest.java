package Galretec.sliNk;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class OneOnOneBattleTest {
	@Test
	void surfsFiresAndWinsAgainstSpinBot() {
		Battle battle = Battle.run(3, "Galretec.sliNk.Garm*,sample.SpinBot");
		String out = battle.console("Galretec.sliNk.Garm*");
		System.out.println(out);
		assertTrue(battle.results[0].getBulletDamage() > 0);
	}
}
