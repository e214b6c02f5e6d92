/*
 * Base for statistics: each new instance takes the static counter statistics_n as its own index
 * statistics_this and increments it. Subclasses record hits, rate danger, expose bins and paint.
 */
package Galretec.sliNk;

import java.awt.Graphics2D;

abstract class GunStatistics
{
	public static int statistics_n = 0;
	public int statistics_this = 0; 
	
	GunStatistics()
	{
		statistics_this = statistics_n++;
	}
	
	abstract
	void newHit(MyWave wave);
	
	abstract
	double getDanger(MyWave wave, double[][] gf_hit, boolean debug);
	
	public abstract void refreshBins(MyWave wave);
	
	public abstract int[] getHits(MyWave wave);
	
	public abstract double[] getBins(MyWave wave);
	
	public abstract void onPaint(Graphics2D g, Garm garm);
}
