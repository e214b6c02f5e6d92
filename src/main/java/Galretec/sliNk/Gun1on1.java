/*
 * Aims at the single enemy. Each tick aim first fires the bullet prepared last tick if the gun is
 * cool, energy is at least 0.1 and the barrel lies within tolerance; otherwise, in tick-wave
 * rounds, it keeps the bullet as virtual. When heat is 0.5 or less, or in tick-wave rounds, it
 * builds a new bullet, asks every movement statistic for an angle and turns toward the best-rated
 * one. While hotter it points straight at the enemy. The returned bullet comes back as bullet_next
 * on the next tick.
 */
package Galretec.sliNk;

import robocode.util.Utils;

class Gun1on1 extends BasicGun
{
	Gun robot;
	
	@Override
	public void newRound(Gun robot)
	{
		this.robot = robot;
		
	}
	
	@Override
	public
	MyBullet aim(MyBullet bullet_next,Gun gun)
	{
		MyBullet bullet_new = null;
		if (Garm.getFirstLivingEnemy() == null || Garm.getFirstLivingEnemy().getNewestStats() == null)
		{
			return null;
		}
		
		Bot aim = Garm.getFirstBot(); 
		int enemy = aim.arrayindex;
		if (enemy != 0)
			System.out.println("Error: enemy index is wrong H\u00d6UAEGFI\u00d6FI\u00d6FI\u00d6FI\u00d6FI\u00d6FI\u00d6FI\u00d6FI\u00d6FI\u00d6FI\u00d6FI\u00d6SGDJKFHJSDHF");

		if (bullet_next != null)
		{
			// fire the prepared bullet once the gun is cool and aimed
			if (robot.getGunHeat() == 0 && robot.getEnergy() >= 0.1 && this.gunIsAimed(bullet_next,enemy))
			{
				gun.setFire(bullet_next,false);				
			}
			// otherwise keep it as a virtual bullet during tick wave rounds
			else if (robot.getRoundNum() <= aim.tickwaves)
			{						
				gun.setFire(bullet_next,true);
			}
		}
		
		boolean tickwave = (robot.getRoundNum() <= aim.tickwaves);
		
		double aimheat = 0.5;
		double angle_delta = 0;
		
		if ( robot.getGunHeat() <= aimheat || tickwave)
		{
			long time_rest = Math.round(robot.getGunHeat() * 10);
			double max_gun_turn = time_rest * Math.toRadians(20);
			max_gun_turn = Math.PI;
			double energy_virtual = robot.getEnergy();
			if (energy_virtual < 0.1){ energy_virtual = 0.2; max_gun_turn = Math.PI; }
					
			// Power depends on the distance and the enemy's latest energy; see setPower.
			double power = setPower(aim.getNewestStats().location.distance(Garm.stats_my.location), Garm.getFirstBot().getNewestStats().energy);

			bullet_new = new MyBullet(power, robot.getGunHeadingRadians(), Data.stats_my, robot);
			bullet_new.enemy_aim = aim.name;
			
			for (int statis = 0; statis < MovementStatistics.statistics_n; statis++)
			{
				double angle = aim.statistics_movement.get(statis).getBestAlpha(bullet_new,enemy,robot.getGunHeadingRadians(), max_gun_turn);
				bullet_new.setAimAngle(enemy, angle, statis);				
			}

			//*********** find the best gun to use
			int bestgun = -1;
			double rating_best = -1;
			double rating_this;
			
			// Score is rating factor times stored rating. Only a strictly greater score replaces
			// the current best, so ties keep the earlier index.
			for (int i = 0; i < MovementStatistics.statistics_n; i++)
			{
				rating_this = aim.statistics_movement.get(i).getRatingFactor(bullet_new.hits[enemy][i][0])*bullet_new.rating[enemy][i][0];
				if (rating_this > rating_best)
				{	
					bestgun = i;
					rating_best = rating_this;
				}
			}

			// Stored so gunIsAimed checks against the same angle on the next tick.
			bullet_new.beststats = bestgun;
			double angle = bullet_new.heading_desired[enemy][bestgun];
			
			angle_delta = Utils.normalRelativeAngle(angle - robot.getGunHeadingRadians());
		} // end if gunheat 
		// Above 0.5 heat this replaces any angle chosen above, which happens only in tick-wave
		// rounds, and tracks the enemy directly.
		if (robot.getGunHeat() > aimheat)
		{
			angle_delta = Utils.normalRelativeAngle(DataHandling.absoluteAngle(Garm.stats_my.location, aim.getNewestStats().location) - robot.getGunHeadingRadians());
		}
		robot.setTurnGunRightRadians(angle_delta);
		return bullet_new;
	}
	
	private boolean gunIsAimed(MyBullet bullet, int enemy) {
		double angle_delta = bullet.heading_desired[enemy][bullet.beststats] - robot.getGunHeadingRadians();
		angle_delta = Math.abs(Utils.normalRelativeAngle(angle_delta));
		// allowed aiming error shrinks with the distance to the enemy
		double dist = bullet.victim_stats_segmentation[enemy].location.distance(bullet.source_stats_segmentation.location);
		// Tolerance is 20/dist radians, e.g. 0.05 at 400 pixels and 0.2 at 100.
		if (angle_delta > (20d/dist)) return false;
		return true;
	}

	private double setPower(double d, double energy_enemy)
	{
		
		// In TC mode, always full power, capped by own energy.
		if (Garm.TC) return Math.min(3,robot.getEnergy());
		
		// Linear in distance and clamped to 0.1..3: 222 pixels or closer gives 3, 500 gives 1.75,
		// and about 867 or more gives 0.1.
		double p = Math.max(0.1,Math.min(3, -0.0045*d+4));
		// Capped at a quarter of the enemy's energy and kept just below own energy, then raised
		// back to at least 0.1.
		p = Math.min(energy_enemy/4, p);
		p = Math.min(p, robot.getEnergy()-1e-6);
		
		return Math.max(0.1,p);
	}

}
