package Galretec.sliNk;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AccelerationTableTest {
	@Test
	void tracksFollowRobocodesMovementRules() {
		long start = System.nanoTime();
		GF_TimeAcceleration lut = new GF_TimeAcceleration();
		assertTrue(System.nanoTime() - start < 1_000_000_000L, "the table builds in well under a second");

		// full speed on the new heading: no lag, no offset
		for (int t = 1; t <= lut.t_max; t++) {
			assertEquals(0, lut.getMin(8, 0, t)[0], 1e-4);
			assertEquals(0, lut.getMin(8, 0, t)[1], 1e-4);
		}
		// from rest: 1+2+...+8 = 36 against 64, and no more lag after that
		assertEquals(-28, lut.getMin(0, 0, 8)[0], 1e-4);
		assertEquals(-28, lut.getMin(0, 0, 30)[0], 1e-4);
		// a turn gives a sideways offset that grows with the heading delta
		assertTrue(lut.getMin(8, 0.5, 20)[1] > 0);
		assertTrue(lut.getMin(8, 1.5, 20)[1] > lut.getMin(8, 0.5, 20)[1]);
		// moving backwards first loses more ground than the same speed forwards
		assertTrue(lut.getMin(-4, 0, 20)[0] < lut.getMin(4, 0, 20)[0]);
	}
}
