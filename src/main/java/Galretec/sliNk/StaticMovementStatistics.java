package Galretec.sliNk;

import java.awt.Graphics2D;

/**
 * TODO: Add a "danger" array, which is updated automatically as hits are added 
 *
 */
abstract class StaticMovementStatistics extends MovementStatistics {
	
	int bins_number;
	MyDAArray stats;
	MyIAArray hits;
	MyDAArray rating;
	
	int segments_number;
	
	double dept;
	int gf_type;
	
	double weight_real;
	double weight_virtual;
	
	// -1 until a best bin is stored; bins_number is not yet set when fields are initialised.
	private int lastbin = -1;
	
	// TODO: Why are many of the things below here non-static???
	// TODO: SHOTS NEEDS TO CHECK OUT
	/* (non-Javadoc)
	 * @see Galretec.sliNk.MovementStatistics#newHit(Galretec.sliNk.MyBullet, int)
	 */
	@Override
	void newHit(MyBullet bullet, int enemy) {
		
		double weight = (bullet.virtual) ? weight_virtual : weight_real;
		
		// The bullet holds these arrays per enemy and per statistics_this.
		final double[] bins = bullet.bins[enemy][statistics_this];
		final int[] this_hits = bullet.hits[enemy][statistics_this];
		final double[] this_rating = bullet.rating[enemy][statistics_this];
		
		for (int i = 0; i < bins_number; i++) {
			// Bins already credited by newHitareaUpdate for this bullet are skipped; all others
			// decay toward 0.
			if (!bullet.hits_updated[enemy][statistics_this][i])
				bins[i] = DataHandling.rollingAvg(bins[i], 0.0, Math.min(dept, this_hits[0] + 1), weight);
		}
		
		final double hitangle_relative = bullet.heading_desired[enemy][statistics_this] - bullet.gf_null_angle[enemy];
		
		// TODO: Changed to relative angle?
		// Aligned within half a degree
		boolean aligned =  Math.abs(bullet.heading - bullet.heading_desired[enemy][statistics_this]) < 0.008726646259971648;
		
		
		// The rating moves toward 1 when the desired heading fell within the hit angles, otherwise
		// toward 0. Misses weigh more than hits, except for aligned real shots, which weigh 5
		// either way.
		if ((hitangle_relative >= bullet.gf_hit_angles[enemy][0]) && (hitangle_relative <= bullet.gf_hit_angles[enemy][1])) {
			// Should this be weighted more the nearer the bullets is so more recent stats have precedence?
			
			// Top rating is automatically assumed to be at index == 0
			
			// Alighned shots should be weighed higher, they are more interesting for us
			if (aligned && !bullet.virtual)
				weight = 5.0;
			else if (!bullet.virtual)
				weight = 2.0;
			else
				weight =  1.0;
			
			// Depth is capped at 99999.
			buffer_rating = DataHandling.rollingAvg(buffer_rating, 1.0, Math.min(shots, 99999), weight);
			this_rating[0] = DataHandling.rollingAvg(this_rating[0], 1.0, Math.min(this_hits[0], 99999), weight);
		}
		else {
			
			// Alighned shots should be weighed higher, they are more interesting for us
			if (aligned && !bullet.virtual)
				weight = 5.0;
			else if (!bullet.virtual)
				weight = 3.0;
			else
				weight =  2.0;
			
			buffer_rating = DataHandling.rollingAvg(buffer_rating, 0.0, Math.min(shots, 99999), weight);
			this_rating[0] = DataHandling.rollingAvg(this_rating[0], 0.0, Math.min(this_hits[0], 99999), weight);
		}
		
		// Counters advance after the averages, so a first shot averages with depth 0.
		this_hits[0]++;
		shots++;
	}
	
	/* (non-Javadoc)
	 * @see Galretec.sliNk.MovementStatistics#newHitareaUpdate(Galretec.sliNk.MyBullet, int)
	 * 
	 * TODO: Right now all hitareas have predefined sizes and position.
	 */
	@Override
	public void newHitareaUpdate(MyBullet bullet, int enemy) {
		
		final double[][] gf_hit = bullet.getHitGFs(enemy);
		final double bin0 = DataHandling.getBin(gf_hit[gf_type][0], bins_number);
		final double bin1 = DataHandling.getBin(gf_hit[gf_type][1], bins_number);
		final double bin_min = Math.min(bin0, bin1);
		final double bin_max = Math.max(bin0, bin1);
		
		final int[] this_hits = bullet.hits[enemy][statistics_this];
		final double[] bins = bullet.bins[enemy][statistics_this];
		final double weight = bullet.virtual ? weight_virtual : weight_real;
		
		// Add all bins in the hitarea
		for(int i = 0; i < bins_number; i++) {
			// A hit range within a single bin value credits nothing; hits_updated makes sure each
			// bin is credited at most once per bullet.
			if(bin_min != bin_max && i >= bin_min && i <= bin_max && !bullet.hits_updated[enemy][statistics_this][i]) {
				bins[i] = DataHandling.rollingAvg(bins[i], 1.0, Math.min(dept, this_hits[0] + 1), weight);
				bullet.hits_updated[enemy][statistics_this][i] = true;
			}
		}
	}

	/* (non-Javadoc)
	 * @see Galretec.sliNk.MovementStatistics#getBestAlpha(Galretec.sliNk.MyBullet, int, double, double)
	 */
	@Override
	double getBestAlpha(MyBullet bullet, int enemy, double gun_angle, double gun_maxTurn_angle) {

		final int bin_best = getBestBin(bullet, enemy, gun_angle, gun_maxTurn_angle);
		double gf_best = DataHandling.convertBin2GF(bin_best, bins_number);
		// Turns the GF into an absolute side using the enemy's starting direction.
		gf_best *= bullet.direction_start[enemy];
		final int dir = MyBullet.getDir(gf_best);
		
		final double angle_best = gf_best * bullet.gf_max_angles[enemy][gf_type][dir];
		
		return bullet.gf_null_angle[enemy] + angle_best;
	}
	
	private int getBestBin(MyBullet bullet, int enemy, double gun_angle,
			double gun_maxTurn_angle) {
		final double[] gf_max = new double[2];
		// First bound comes from GF_PRECISE_MAX; the winner is later clamped to the GF_PRECISE_MIN
		// bounds.
		gf_max[1] = convertAngle2GF(bullet.gf_max_angles[enemy][BasicWave.GF_PRECISE_MAX][BasicWave.CLOCK], bullet,
				enemy);
		gf_max[0] = convertAngle2GF(-bullet.gf_max_angles[enemy][BasicWave.GF_PRECISE_MAX][BasicWave.ACLOCK], bullet,
				enemy);
		int bin_clock = DataHandling.getBin(gf_max[1], bins_number);
		int bin_aclock = DataHandling.getBin(gf_max[0], bins_number);
		int bin_min = Math.min(bin_clock, bin_aclock);
		int bin_max = Math.max(bin_clock, bin_aclock);

		int bin_best = DataHandling.getMaxIndex(
				bullet.bins_factored[enemy][statistics_this], 0, bin_min,
				bin_max);

		// No waves, use lastbest
		if (bin_best == -1)
			return Math.max(Math.min(lastbin == -1 ? (bins_number - 1) / 2 : lastbin, bin_max), bin_min);

		gf_max[1] = convertAngle2GF(bullet.gf_max_angles[enemy][BasicWave.GF_PRECISE_MIN][BasicWave.CLOCK], bullet,
				enemy);
		gf_max[0] = convertAngle2GF(-bullet.gf_max_angles[enemy][BasicWave.GF_PRECISE_MIN][BasicWave.ACLOCK], bullet,
				enemy);
		bin_clock = DataHandling.getBin(gf_max[1], bins_number);
		bin_aclock = DataHandling.getBin(gf_max[0], bins_number);
		bin_min = Math.min(bin_clock, bin_aclock);
		bin_max = Math.max(bin_clock, bin_aclock);

		// Max absolute bin GF must not be exceeded
		bin_best = Math.max(bin_min, Math.min(bin_max, bin_best));

		// Kept for the fallback above when no bin wins.
		lastbin = bin_best;
		return bin_best;
	}
		
	private double convertAngle2GF(double angle_delta, MyBullet bullet, int enemy) {
		final int dir = BasicWave.getDir(angle_delta);
		// Divides by that side's maximum angle, then applies the start direction, e.g. an angle
		// equal to that maximum with direction -1 gives -1.
		return angle_delta / bullet.gf_max_angles[enemy][gf_type][dir] * bullet.direction_start[enemy];
	}

	/* (non-Javadoc)
	 * @see Galretec.sliNk.MovementStatistics#getRatingFactor(int)
	 */
	@Override
	public double getRatingFactor(int shots) {
		// Grows linearly to 1: with dept up to 5 it saturates after 5 shots, otherwise after 10,
		// e.g. 3 shots at dept 10 give 0.3.
		if (dept <= 5)
			return Math.min(shots / 5.0, 1.0);
		else
			return Math.min(shots / 10.0, 1.0);
	}
	
	/* (non-Javadoc)
	 * @see Galretec.sliNk.MovementStatistics#getHits(Galretec.sliNk.MyBullet)
	 */
	@Override
	public int[] getHits(MyBullet bullet, int enemy) {
		final int[] segments = getSegmentationValues(bullet, enemy);
		return hits.getVertex(segments);
	}

	/* (non-Javadoc)
	 * @see Galretec.sliNk.MovementStatistics#getBins(Galretec.sliNk.MyBullet)
	 */
	@Override
	public double[] getBins(MyBullet bullet, int enemy) {
		final int[] segments = getSegmentationValues(bullet, enemy);
		return stats.getVertex(segments);
	}	
	
	/* (non-Javadoc)
	 * @see Galretec.sliNk.MovementStatistics#getRating(Galretec.sliNk.MyBullet)
	 */
	@Override
	public double[] getRating(MyBullet bullet, int enemy) {
		final int[] segments = getSegmentationValues(bullet, enemy);
		return rating.getVertex(segments);
	}	

	@Override
	public void onPaint(Graphics2D g, Garm robot) {
		// Do nothing
		// TODO: Could paint some nice bars here. Not more than one however...
	}
}
