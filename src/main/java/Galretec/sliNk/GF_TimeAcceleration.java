package Galretec.sliNk;

import robocode.Rules;

/**
 * Acceleration table for the precise escape angles: the track of a robot that starts with a
 * velocity (negative is backwards along its heading), turns by a heading delta onto a new heading
 * and drives forward at full throttle, under Robocode's movement rules. X is the distance along
 * the new heading less 8 per tick, Y the sideways offset from that line as a magnitude.
 */
class GF_TimeAcceleration extends LUTable_2x2D {
	
	static final int HEADING_N = 46;	// 0..PI in steps of 4 degrees
	
	GF_TimeAcceleration() {
		// Longest bullet flight: the field's diagonal at the slowest bullet (11 px per tick).
		super((int) Math.ceil(Math.hypot(Garm.field_rect_border.width, Garm.field_rect_border.height) / Rules.getBulletSpeed(Rules.MAX_BULLET_POWER)),
				2, -Rules.MAX_VELOCITY, 1, 17, Math.PI / (HEADING_N - 1), HEADING_N);
		
		for (int v = 0; v < table.length; v++)
			for (int h = 0; h < HEADING_N; h++)
				fill(table[v][h], velocity_min + v * velocity_step, h * heading_step);
	}
	
	private void fill(float[] row, double velocity, double heading_delta) {
		// x along the new heading, y sideways; the angle still to turn is heading_delta
		double x = 0, y = 0;
		for (int t = 1; t <= t_max; t++) {
			// turn first, with the rate of the current speed
			double turn = Math.min(heading_delta, Rules.getTurnRateRadians(velocity));
			heading_delta -= turn;
			// then the speed: backwards it brakes by 2, and past zero the rest of the tick accelerates by 1
			if (velocity < 0) {
				if (velocity + Rules.DECELERATION <= 0)
					velocity += Rules.DECELERATION;
				else
					velocity = Rules.ACCELERATION * (1 + velocity / Rules.DECELERATION);
			}
			else
				velocity = Math.min(Rules.MAX_VELOCITY, velocity + Rules.ACCELERATION);
			// then the move along the current heading
			x += velocity * Math.cos(heading_delta);
			y += velocity * Math.sin(heading_delta);
			row[2 * t] = (float) (x - Rules.MAX_VELOCITY * t);
			row[2 * t + 1] = (float) Math.abs(y);
		}
	}
}
