/*
 * Base for gun strategies: subclasses aim a MyBullet for a Gun and reset each round, and scan
 * events are ignored unless overridden.
 */
package Galretec.sliNk;

import robocode.ScannedRobotEvent;

abstract class BasicGun {		
	public void onScannedRobot(ScannedRobotEvent e){}
	
	public abstract void newRound(Gun gun);
	public abstract MyBullet aim(MyBullet bullet, Gun gun);
}
