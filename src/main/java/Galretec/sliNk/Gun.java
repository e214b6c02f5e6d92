/*
 * Sits between movement and the robot and owns one static gun chosen in round zero: RaikoGun under
 * MC_07, Gun1on1 with no melee or team play, GunMelee otherwise. The gun is rebound to this robot
 * each round. Each step keeps a two-slot pipeline: the bullet prepared last tick goes back to the
 * gun, which may fire it, and the new bullet returned is stamped with the gun heading expected
 * after this turn.
 */
package Galretec.sliNk;

import robocode.Bullet;
import robocode.Rules;
import robocode.ScannedRobotEvent;

public class Gun extends Movement
{
	static BasicGun gun = null;
	boolean mc07_shot = false;
	MyBullet bullet_next = null;
	MyBullet bullet_last = null;
	static double gunorientation_next = 0;
	
	@Override
	public void newRound()
	{
		super.newRound();
		if (getRoundNum() == 0)
		{
			if (Garm.MC_07)
				gun = new RaikoGun();
			else if (!Garm.meleegame && !Garm.teamgame)
				gun = new Gun1on1();
			else
				gun = new GunMelee();
		}
		if (gun != null)
			gun.newRound(this);
		
	}	
	
	@Override
	protected void step()
	{		
		super.step();
		
		if (gun == null || Garm.MC)
			return;
		
		if (bullet_last != null)
			bullet_last.readHeadingFromBullet();
		
		if (bullet_next != null)	
			bullet_next.updateBulletSource(Data.stats_my);
				
		// aim may fire bullet_next and returns the bullet for next tick, or null.
		MyBullet bullet_new = gun.aim(this.bullet_next,this);
		if (bullet_new != null)
			bullet_new.setCorrectHeading(gunorientation_next);
		
		bullet_last = bullet_next;
		bullet_next = bullet_new;
	}
	
	@Override
	public void onScannedRobot(ScannedRobotEvent e)
	{		
		gun.onScannedRobot(e);		
		super.onScannedRobot(e);
	}
	
	@Override
	public void setTurnGunRightRadians(double angle) {
		super.setTurnGunRightRadians(angle);
		// the gun turns at most 20 degrees per tick
		double anglenew = Math.min(Rules.GUN_TURN_RATE_RADIANS, Math.max(-Rules.GUN_TURN_RATE_RADIANS, angle));
		gunorientation_next = getGunHeadingRadians()+anglenew;
	}
	
	
	public void setFire(MyBullet bullet, boolean virtual)
	{
		if (!virtual)
		{			
			Bullet b = robot.setFireBullet(bullet.power);				
			bullet.addRealBullet(b);
		}
		newBullet(bullet);
	}
}
