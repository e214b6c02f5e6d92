package Galretec.sliNk;

import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * Radar layer: each step sets a radar lock or sweep before the rest of the robot's step runs.
 */
public class Scan extends CustomTeamRobot {

	int dir_last = 0;
	Bot aim = null;
	double enemyAbsoluteBearing;
	long timeSinceLastScan;

	@Override
	protected void step() {
		// With one enemy the radar locks onto it; in melee it sweeps so every enemy keeps being
		// rescanned.
		if (!Garm.meleegame)
			doScannerWiki();
		else
			doScanner();
		
		super.step();
	}
	
	@Override
	public void onScannedRobot(ScannedRobotEvent event) {
		// Absolute bearing in radians, left unnormalised; doScannerWiki normalises the difference
		// to the radar heading.
		enemyAbsoluteBearing = getHeadingRadians() + event.getBearingRadians();
		// Reset here so doScannerWiki holds the lock for the next two ticks.
		timeSinceLastScan = 0;

		if (aim == null || aim.name.equals(event.getName()))
			setNewAim();
		
		super.onScannedRobot(event);
		// TODO: Find a better enemy
	}
	
	private void doScannerWiki() {
		timeSinceLastScan++;
		double radarOffset = Double.POSITIVE_INFINITY;
		// After two ticks without a scan the offset stays infinite and the radar spins left until
		// something is seen again.
		if (timeSinceLastScan < 3) {
			// Lock onto the enemy, overshooting slightly
			radarOffset = Utils.normalRelativeAngle(getRadarHeadingRadians() - enemyAbsoluteBearing);
			// Adds 0.02 rad in the direction of the turn so the beam passes just beyond the target
			// and still catches it next tick.
			radarOffset += sign(radarOffset) * 0.02;
		} // Otherwise just keep sweeping

		setTurnRadarLeftRadians(radarOffset);
	}
	
	int sign(double in) {
		// Zero maps to -1, so a radar already on target still gets the overshoot.
		return (in > 0) ? 1 : -1;
	}
	
	private void doScanner() {
		
		// The sweep direction is chosen only once, on the first call, and kept afterwards.
		if (dir_last == 0) {
			// Start sweeping towards the field's centre
			double alpha = Math.atan2(getBattleFieldWidth() / 2 - getX(),
					getBattleFieldHeight() / 2 - getY());
		
			double alpha_delta = Utils.normalRelativeAngle(alpha
					- getRadarHeadingRadians());
		
			dir_last = (int) DataHandling.mySignum(alpha_delta);
		}
		
		// All enemies have been seen at least once
		if ((getOthers() - Garm.nummates) <= Garm._enemies_array.size()
				&& getOthers() != 0) {
			
			// We have scanned all targets?
			for(int i = 0; i < Garm._enemies_array.size(); i++)
				if(Garm.getEnemy(i).getNewestStats() == null) {
					setTurnRadarRightRadians(Double.MAX_VALUE * dir_last);
					return;
				}
			
			// TODO: Decide whom to aim for
			
			// Set new aim if the enemy has dropped out:
			if(aim == null || aim.death)
				setNewAim();
			
		} else {
			// infinite scan
			setTurnRadarRightRadians(Double.MAX_VALUE * dir_last);
		}
	}
	
	private void setNewAim() {
		// May be null before any enemy is seen; the radar order is then left as it was.
		aim = Data.getLastScannedEnemy();
		
		if(aim == null)
			return;
		
		// Turn the radar towards the new aim
		double alpha_0 = Math.atan2(aim.getNewestStats().getX() - getX(), aim.getNewestStats().getY() - getY());
		double alpha_delta_0 = Utils.normalRelativeAngle(alpha_0 - getRadarHeadingRadians());
		// Spin towards the nearer side of the target; the infinite turn holds until a later call
		// replaces it.
		if (alpha_delta_0 > 0)
			setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
		else
			setTurnRadarRightRadians(Double.NEGATIVE_INFINITY);
	}

	private void doOldScanner() {
		// All enemies have been seen at least once
		if (getOthers() <= Garm._enemies_array.size()
				&& getOthers() != 0) {
			
			for(int i = 0; i < Garm._enemies_array.size(); i++)
				if(Garm.getEnemy(i).stats == null) {
					setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
					return;
				}
			
			if (getOthers() == 1) {					
				Bot enemy = Garm.getFirstBot();
				Stats stats_enemy = enemy.getNewestStats();
				
				double alpha = Math.atan2(stats_enemy.getX() - getX(),
						stats_enemy.getY() - getY());
				
				double alpha_delta = Utils.normalRelativeAngle(alpha
						- getRadarHeadingRadians());
				alpha_delta = Math.signum(alpha_delta) * Math.PI / 14.0 + alpha_delta;
				double alpha_new = Utils
						.normalRelativeAngle(alpha_delta);
				setTurnRadarRightRadians(alpha_new);
			} else {
				// More than one enemy: sweep towards the one that was scanned longest ago
				Stats last = null;
				for (int i = 0; i < Garm._enemies_array.size(); i++) {
					if ((last == null || Garm.getEnemy(i).getNewestStats().time < last.time) && !Garm.getEnemy(i).death) {
						last = Garm.getEnemy(i).getNewestStats();
					}
				}
				
				double alpha = Math.atan2(last.getX() - getX(), last.getY() - getY());
				if (Utils.normalRelativeAngle(alpha- getRadarHeadingRadians()) < 0)
					setTurnRadarLeftRadians(Double.POSITIVE_INFINITY);
				else
					setTurnRadarRightRadians(Double.POSITIVE_INFINITY);			
			}
		} else {
			// infinite scan
			setTurnRadarRightRadians(Double.POSITIVE_INFINITY);
		}
	}
	
}
