package Galretec.sliNk;

import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.Rules;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Gun of the MC_07 mode: a plain guess-factor gun that learns by itself. Every scan sends a wave
 * from my position at the enemy; when it reaches the enemy, the guess factor where the enemy
 * stands is counted in a table segmented by distance and lateral velocity.
 */
class RaikoGun extends BasicGun
{
	static final int BINS = 31;
	static final double POWER = 2.0;
	// [distance: 200 px each][lateral velocity: <2, <6, more][bin]; static, so it outlives the rounds
	static int[][][] stats = new int[6][3][BINS];
	
	Gun robot;
	ArrayList<Wave> waves = new ArrayList<Wave>();
	// from the last scan: the enemy, its direction around me and the row of its segment
	String name = null;
	int direction = 1;
	int[] bins_current = null;
	
	private static class Wave
	{
		String name;
		Point2D.Double source;
		double bearing;
		double velocity;
		long time;
		int direction;
		int[] bins;
	}
	
	@Override
	public void newRound(Gun robot)
	{
		this.robot = robot;
		waves.clear();
		name = null;
		bins_current = null;
	}
	
	@Override
	public void onScannedRobot(ScannedRobotEvent e)
	{
		Point2D.Double source = new Point2D.Double(robot.getX(), robot.getY());
		double bearing = robot.getHeadingRadians() + e.getBearingRadians();
		Point2D.Double enemy = DataHandling.project(source, bearing, e.getDistance());
		
		// waves that reached this enemy count where it stands
		for (int i = 0; i < waves.size(); i++)
		{
			Wave w = waves.get(i);
			if (w.name.equals(e.getName()) && w.velocity * (e.getTime() - w.time) >= w.source.distance(enemy))
			{
				double angle = Utils.normalRelativeAngle(DataHandling.absoluteAngle(w.source, enemy) - w.bearing);
				double gf = Math.max(-1, Math.min(1, angle / Math.asin(Rules.MAX_VELOCITY / w.velocity) * w.direction));
				w.bins[(int) Math.round((gf + 1) * (BINS - 1) / 2)]++;
				waves.remove(i--);
			}
		}
		
		double velocity_lateral = e.getVelocity() * Math.sin(e.getHeadingRadians() - bearing);
		if (velocity_lateral != 0)
			direction = velocity_lateral > 0 ? 1 : -1;
		int lateral_bin = Math.abs(velocity_lateral) < 2 ? 0 : Math.abs(velocity_lateral) < 6 ? 1 : 2;
		name = e.getName();
		bins_current = stats[Math.min(stats.length - 1, (int) (e.getDistance() / 200))][lateral_bin];
		
		Wave w = new Wave();
		w.name = name;
		w.source = source;
		w.bearing = bearing;
		w.velocity = Rules.getBulletSpeed(getPower());
		w.time = e.getTime();
		w.direction = direction;
		w.bins = bins_current;
		waves.add(w);
	}
	
	@Override
	public MyBullet aim(MyBullet bullet_next, Gun gun)
	{
		if (name == null || Data.getEnemy(name) == null || Data.getEnemy(name).getNewestStats() == null)
			return null;
		
		// fire the bullet prepared last turn
		if (bullet_next != null && robot.getGunHeat() == 0 && robot.getEnergy() >= 0.1)
			gun.setFire(bullet_next, false);
		
		double power = getPower();
		MyBullet bullet_new = new MyBullet(power, robot.getGunHeadingRadians(), Data.stats_my, robot);
		bullet_new.enemy_aim = name;
		
		// the most visited guess factor of the current segment
		int bin_best = (BINS - 1) / 2;
		for (int i = 0; i < BINS; i++)
			if (bins_current[i] > bins_current[bin_best])
				bin_best = i;
		double gf = (bin_best - (BINS - 1) / 2.0) / ((BINS - 1) / 2.0);
		
		double bearing = DataHandling.absoluteAngle(Data.stats_my.location, Data.getEnemy(name).getNewestStats().location);
		double angle = bearing + direction * gf * Math.asin(Rules.MAX_VELOCITY / Rules.getBulletSpeed(power));
		robot.setTurnGunRightRadians(Utils.normalRelativeAngle(angle - robot.getGunHeadingRadians()));
		return bullet_new;
	}
	
	private double getPower()
	{
		return Math.max(Rules.MIN_BULLET_POWER, Math.min(POWER, robot.getEnergy() - 0.1));
	}
}
