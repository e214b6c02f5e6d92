/*
 * One battle of three rounds against sample.Walls is run once for the class, and both tests read
 * it. The tests check that Garm moves, hits and wins, and that its console has one statistics
 * block per round.
 */
package Galretec.sliNk;

import static org.junit.jupiter.api.Assertions.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OneOnOneBattleTest {
	static final int ROUNDS = 3;
	static final String GARM = "Galretec.sliNk.Garm*";
	static Battle battle;

	/**
	 * Static, so the slow battle runs only once for both tests.
	 */
	@BeforeAll
	static void fight() {
		battle = Battle.run(ROUNDS, GARM + ",sample.Walls");
	}

	@Test
	void surfsFiresAndWinsRounds() {
		// One entry per round; each must exceed 200.
		for (double travelled : battle.travelled.get(GARM))
			assertTrue(travelled > 200, "Garm stood still in a round");
		assertTrue(battle.results[0].getBulletDamage() > 0);
		assertTrue(battle.results[0].getFirsts() > 0);
		battle.assertNoException(GARM);
	}

	@Test
	void printsRoundStatistics() {
		String out = battle.console(GARM);
		Matcher m = Pattern.compile("INFO: Rounds won\\|lost = (\\d+)\\|(\\d+)").matcher(out);
		int won = -1, lost = -1;
		// The last match holds the final totals, so earlier ones are overwritten.
		while (m.find()) {
			won = Integer.parseInt(m.group(1));
			lost = Integer.parseInt(m.group(2));
		}
		assertEquals(ROUNDS, won + lost, out);
		assertEquals(ROUNDS, count(out, "INFO: WIN!") + count(out, "INFO: LOSS ;("));
		assertEquals(ROUNDS, count(out, "INFO: Bullets hit|shot"));
		assertEquals(ROUNDS, count(out, "INFO: SkippedTurns = "));
	}

	static int count(String text, String part) {
		// The limit -1 keeps trailing empty pieces, e.g. "WIN!WIN!" splits into three pieces,
		// giving 2.
		return text.split(Pattern.quote(part), -1).length - 1;
	}
}
