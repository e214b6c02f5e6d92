package Galretec.sliNk;

import java.awt.Graphics2D;

/**
 * Statistics of where the enemy stood when my bullets (MyBullet) reached it: the twin of
 * GunStatistics, which learns from the enemy's waves.
 */
abstract class MovementStatistics
{
	public static int statistics_n = 0;
	/** index of the buffer that Bot.onPaint paints **/
	public static int statistics_draw = 0;
	public int statistics_this = 0;
	
	/** how often this buffer aimed right, as a rolling average over all shots **/
	public double buffer_rating = 0;
	public int shots = 0;
	
	MovementStatistics()
	{
		// Each instance takes the next sequential id, its index in Bot.statistics_movement.
		statistics_this = statistics_n++;
	}
	
	abstract
	void newHit(MyBullet bullet, int enemy);
	
	public abstract void newHitareaUpdate(MyBullet bullet, int enemy);
	
	abstract
	double getBestAlpha(MyBullet bullet, int enemy, double gun_angle, double gun_maxTurn_angle);
	
	public abstract double getRatingFactor(int shots);
	
	public abstract int[] getHits(MyBullet bullet, int enemy);
	
	public abstract double[] getBins(MyBullet bullet, int enemy);
	
	public abstract double[] getRating(MyBullet bullet, int enemy);
	
	protected abstract int[] getSegmentationValues(MyBullet bullet, int enemy);
	
	public abstract void onPaint(Graphics2D g, Garm garm);
}
