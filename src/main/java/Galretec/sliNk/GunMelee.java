/*
 * Melee version of the aiming loop. Each tick it first picks the nearest living enemy with data as
 * the target. It fires whenever the gun is cool and energy allows, with no barrel-angle check, and
 * otherwise shares the bullet preparation and statistic ranking of the one-on-one gun.
 */
package Galretec.sliNk;

import java.awt.geom.Point2D;

import robocode.util.Utils;

class GunMelee extends BasicGun
{
	Gun robot;
	Bot aim_best;
	
	@Override
	public void newRound(Gun robot)
	{
		this.robot = robot;
		aim_best = null;
	}
	
	@Override
	public
	MyBullet aim(MyBullet bullet_next,Gun gun)
	{						
		MyBullet bullet_new = null;
		if (Garm.getFirstLivingEnemy() == null || Garm.getFirstLivingEnemy().getNewestStats() == null)
			return null;
		
		// A living current target counts as 100 pixels closer, so a rival must be more than 100
		// nearer to take over; e.g. the target at 300 sets the bar at 200, and an enemy at 190
		// replaces it.
		double distance_old = aim_best != null && !aim_best.death ? DataHandling.getDistance(aim_best.getNewestStats().location, Data.stats_my.location)-100 : Double.MAX_VALUE;
		for (int i = 0; i < Data._enemies_array.size(); i++)
		{
			Bot enemy_this = Data.getEnemy(i);
			if (enemy_this.getNewestStats() == null || enemy_this.death)
				continue;
			
			Point2D.Double enemy_pos = enemy_this.getNewestStats().location;
			double distance_new = DataHandling.getDistance(enemy_pos, Data.stats_my.location);
			
			if (distance_new < distance_old)
			{
				aim_best = enemy_this;
				distance_old = distance_new;
			}
		}
		
		int enemy = aim_best.arrayindex;
					
		if (bullet_next != null)
		{
			// Fires as soon as the gun is cool, without checking the barrel angle.
			if (robot.getGunHeat() == 0 && robot.getEnergy() >= 0.1)
			{
				gun.setFire(bullet_next,false);
			}
			else if (robot.getRoundNum() <= aim_best.tickwaves)
			{						
				gun.setFire(bullet_next,true);
			}
		}
		
		boolean tickwave = (robot.getRoundNum() <= aim_best.tickwaves);
		
		double aimheat = 0.5; 
		double angle_delta = 0;
		
		// Prepares a new bullet only once heat is 0.5 or less, or in tick-wave rounds.
		if ( robot.getGunHeat() <= aimheat || tickwave)
		{
			long time_rest = Math.round(robot.getGunHeat() * 10);
			double max_gun_turn = time_rest * Math.toRadians(20);
			max_gun_turn = Math.PI;
			double energy_virtual = robot.getEnergy();
			if (energy_virtual < 0.1){ energy_virtual = 0.2; max_gun_turn = Math.PI; }
					
			double power = setPower(aim_best.getNewestStats().location.distance(Garm.stats_my.location), aim_best.getNewestStats().energy);

			bullet_new = new MyBullet(power, robot.getGunHeadingRadians(), Data.stats_my, robot);
			bullet_new.enemy_aim = aim_best.name;
			
			for (int statis = 0; statis < MovementStatistics.statistics_n; statis++)
			{
				double angle = aim_best.statistics_movement.get(statis).getBestAlpha(bullet_new,enemy,robot.getGunHeadingRadians(), max_gun_turn);
				bullet_new.setAimAngle(enemy, angle, statis);				
			}

			//*********** find the best gun to use
			int bestgun = -1;
			double rating_best = -1;
			double rating_this;
			
			// Only a strictly greater product replaces the best, so ties keep the earlier
			// statistic.
			for (int i = 0; i < MovementStatistics.statistics_n; i++)
			{
				rating_this = aim_best.statistics_movement.get(i).getRatingFactor(bullet_new.hits[enemy][i][0])*bullet_new.rating[enemy][i][0];
				if (rating_this > rating_best)
				{	
					bestgun = i;
					rating_best = rating_this;
				}
			}

			double angle = bullet_new.heading_desired[enemy][bestgun];
			
			angle_delta = Utils.normalRelativeAngle(angle - robot.getGunHeadingRadians());
		} // end if gunheat 
		// Above 0.5 heat, the direct bearing to the target replaces any angle chosen above.
		if ( robot.getGunHeat() > aimheat)
		{
			angle_delta = Utils.normalRelativeAngle(DataHandling.absoluteAngle(Garm.stats_my.location, aim_best.getNewestStats().location) - robot.getGunHeadingRadians());
		}
		robot.setTurnGunRightRadians(angle_delta);
		return bullet_new;
	}
	
	
	private double setPower(double d, double energy_enemy)
	{
		
		// In TC mode, always full power, capped by own energy.
		if (Garm.TC)
			return Math.min(3,robot.getEnergy());
		
		double p = Math.max(0.1,Math.min(3, -0.0045*d+4));
		p = Math.min(energy_enemy/4, p);
		p = Math.min(p, robot.getEnergy()-1e-6);
		// Beyond 250 pixels power is capped at 2: at 240 the linear rule gives 2.92 and keeps it,
		// at 260 it gives 2.83 and drops to 2.
		if (d > 250)
		{			
			p = Math.min(2.0, p);
		}
		
		return Math.max(0.1,p);
	}


}
