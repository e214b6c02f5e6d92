/*
 * Keeps guess-factor bins for a gun statistic inside each wave. newHit pushes the hit bin of the
 * wave's raw bins toward 1 and every other bin toward 0, refreshBins copies or smooths the raw
 * bins into bins_factored, and getDanger sums the factored bins over a hit range, so refreshBins
 * has to run before getDanger. Subclasses supply getSegmentationValues, which picks the vertex
 * getBins and getHits return from stats and hits.
 */
package Galretec.sliNk;

import java.awt.Graphics2D;

/**
 * TODO: Pull out all common stuff from this and StaticMovementStatistics into a higher level ancestor
 */
abstract class StaticGunStatistics extends GunStatistics {
	
	int bins_number;
	MyDAArray stats;
	MyIAArray hits;
	
	double dept;
	
	double weight_real;
	double weight_virtual;
	
	int gf_type = 0;
	
	/* (non-Javadoc)
	 * @see Galretec.sliNk.GunStatistics#newHit(Galretec.sliNk.MyWave)
	 */
	@Override
	void newHit(MyWave wave) {
		final double[] gf_hit = wave.getHitGFs();
		final int bin = DataHandling.getBin(gf_hit[gf_type], bins_number);
		final int[] this_hits = wave.hits[0][statistics_this];
		// The count goes up before averaging, so the first hit uses depth 1; the depth is capped
		// at dept.
		this_hits[0]++;
		final double[] bins = wave.bins[0][statistics_this];

		double weight;
		if (wave.virtual)
			weight = weight_virtual;
		else
			weight = weight_real;
		
		for (int i = 0; i < bins_number; i++) {
			if (i == bin)
				bins[i] = DataHandling.rollingAvg(bins[i], 1.0, Math.min(dept, this_hits[0]), weight);
			else
				bins[i] = DataHandling.rollingAvg(bins[i], 0.0, Math.min(dept, this_hits[0]), weight);
		}
	}

	/* (non-Javadoc)
	 * @see Galretec.sliNk.GunStatistics#getDanger(Galretec.sliNk.MyWave, double[][], boolean)
	 */
	@Override
	double getDanger(MyWave wave, double[][] gf_hit, boolean debug) {
		double gf_hit_min = Math.min(gf_hit[gf_type][0], gf_hit[gf_type][1]);
		double gf_hit_max = Math.max(gf_hit[gf_type][0], gf_hit[gf_type][1]);
		// getBin gives whole bin indices, held here as doubles; the loop casts them back to int.
		double bin_min = DataHandling.getBin(gf_hit_min, bins_number);
		double bin_max = DataHandling.getBin(gf_hit_max, bins_number);
		
		if (bin_min > bin_max)
			System.out.println("bin_min" + bin_min + " bin_max" + bin_max + "!!!!!!!!!!AAAA!!!!!!!!!");
		
		// Reads the factored bins, which only refreshBins writes.
		final double bins[] = wave.bins_factored[0][statistics_this];
		double danger = 0;
		
		// Both ends are included, so a range inside one bin still adds that bin.
		for (int i = (int) bin_min; i <= (int) bin_max; i++) {
			danger += bins[i];
		}
		
		return danger;
	}
	
	/* (non-Javadoc)
	 * @see Galretec.sliNk.GunStatistics#refreshBins(Galretec.sliNk.MyWave)
	 */
	@Override
	public void refreshBins(MyWave w) {
		double[] bins_smoothed = new double[bins_number];
		
		// The flag is read from the enemy named in the wave's source snapshot.
		if (Garm.getEnemy(w.source_stats_segmentation.name).movement_binsmoothing) {
			
			final int sigma;
			
			// Fewer hits give wider smoothing
			switch (w.hits[0][statistics_this][0]) {
			case 0:
				sigma = 30;
				break;
				
			case 1:
				sigma =  10;
				break;
				
			case 2: 
				sigma = 3;
				break;
				
			default:
				sigma = 2;
				break;
			}
			
			// Each non-zero bin spreads into neighbours within binsmoothing_range, weighted by the
			// lookup entry for sigma and the bin distance; indices are clipped to 0 and
			// bins_number - 1.
			for (int bin = 0; bin < bins_number; bin++) {
				if (w.bins[0][statistics_this][bin] == 0.0)
					continue;
					
				for (int i = Math.max(bin - MyWave.binsmoothing_range, 0); i <= Math.min(bin + MyWave.binsmoothing_range, bins_number - 1); i++) {
					bins_smoothed[i] += MyWave.binsmoothing_lut[sigma][Math.abs(i - bin)] * w.bins[0][statistics_this][bin];
				}
			}
		}
		else {
			for (int bin = 0; bin < bins_number; bin++) {
				bins_smoothed[bin] = w.bins[0][statistics_this][bin];
			}
		}
		
		// A fresh array replaces bins_factored every time, so the raw bins are never changed by
		// smoothing.
		w.bins_factored[0][statistics_this] = bins_smoothed;
	}
	
	/* (non-Javadoc)
	 * @see Galretec.sliNk.GunStatistics#getHits(Galretec.sliNk.MyWave)
	 */
	@Override
	public int[] getHits(MyWave wave) {
		final int[] segments = getSegmentationValues(wave);
		return hits.getVertex(segments);
	}
	
	protected abstract int[] getSegmentationValues(MyWave wave);

	/* (non-Javadoc)
	 * @see Galretec.sliNk.GunStatistics#getBins(Galretec.sliNk.MyWave)
	 */
	@Override
	public double[] getBins(MyWave wave) {
		final int[] segments = getSegmentationValues(wave);
		return stats.getVertex(segments);
	}
	
	/* (non-Javadoc)
	 * @see Galretec.sliNk.GunStatistics#onPaint(java.awt.Graphics2D, Galretec.sliNk.Garm)
	 */
	@Override
	public void onPaint(Graphics2D g, Garm robot) {
		// Do nothing atm
	}
}
