package Galretec.sliNk;

/**
 * Look-up table over two inputs (start velocity, heading delta) and time, holding two values per
 * entry (X, Y). getMin answers from the nearest grid entry.
 */
class LUTable_2x2D {
	/** longest time in the table, in ticks **/
	int t_max;
	/** step for loops that walk the table's times **/
	int t_step;
	
	double velocity_min;
	double velocity_step;
	double heading_step;
	
	// [velocity][heading delta][2 * time + X|Y]
	float[][][] table;
	
	LUTable_2x2D(int t_max, int t_step, double velocity_min, double velocity_step, int velocity_n, double heading_step, int heading_n) {
		this.t_max = t_max;
		this.t_step = t_step;
		this.velocity_min = velocity_min;
		this.velocity_step = velocity_step;
		this.heading_step = heading_step;
		table = new float[velocity_n][heading_n][2 * (t_max + 1)];
	}
	
	/**
	 * Returns {X, Y} of the nearest entry; inputs outside the grid take its border.
	 */
	float[] getMin(double velocity, double heading_delta, int time) {
		int v = (int) Math.round((velocity - velocity_min) / velocity_step);
		v = Math.max(0, Math.min(table.length - 1, v));
		int h = (int) Math.round(heading_delta / heading_step);
		h = Math.max(0, Math.min(table[v].length - 1, h));
		int t = Math.max(0, Math.min(t_max, time));
		float[] row = table[v][h];
		return new float[] { row[2 * t], row[2 * t + 1] };
	}
}
