/*
 * Turns one wave's saved source and victim snapshots into twelve segmentation numbers, stored in
 * value under the index constants. initConstants fills the shared static min and max tables from
 * the battlefield size and the game's rules, and must run before any instance is built. The
 * constructor reads the snapshots, the victim's stored history and the wave's max escape angles.
 * For the two wall values it runs each of the four field borders through getWallGF.
 */
package Galretec.sliNk;

import robocode.AdvancedRobot;
import robocode.Rules;

/**
 * Holds the segmentation values of a wave's victim. Each type of segmentation
 * has an index into the value array, a minimum and a maximum value and a getter.
 */
public class SegmentationValues {
	/**
	 * Each index from 0 to 11 names one slot of value, value_min and value_max; BULLETFLIGHTTIME
	 * is 6, placed among the victim values, so a new type needs the next free index, not the next
	 * line.
	 */
	static final int DISTANCE = 0;
	static final int BULLETPOWER = 1;
	static final int BULLETFLIGHTTIME = 6;
	
	static final int VELOCITY_V = 2;
	static final int LATERALVELOCITY_V = 3;
	static final int ACCELERATION_V = 4;	
	static final int WALLDISTANCE_FORWARD_V = 5;
	static final int LASTAIMEDGF_S = 7;
	static final int TURNRATE_V = 8;
	static final int LASTVELOCITYCHANGE_V = 9;
	static final int WALLDISTANCE_BACKWARD_V = 10;
	static final int DISTANCELAST10_V = 11;
	
	static final int NSEGMENTTYPES = 12;
	
	/**
	 * Stays false until initConstants runs; a constructor called before that prints a warning and
	 * returns with every value still 0.
	 */
	static boolean init = false;
	
	double[] value = new double[NSEGMENTTYPES];
	static double[] value_max = new double[NSEGMENTTYPES];
	static double[] value_min = new double[NSEGMENTTYPES];
	
	SegmentationValues(BasicWave wave, int victimIndex) {
		if (!init) {
			System.out.println("SegmentationValues not initialised!!!");
			return;
		}

		final Stats stats_source = wave.source_stats_segmentation;
		final Stats stats_victim = wave.victim_stats_segmentation[victimIndex];

		final Bot victim = Data.getBot(stats_victim.name);
		
		this.value[DISTANCE] = stats_source.location.distance(stats_victim.location);
		this.value[BULLETPOWER] = wave.power;
		// Bullet speed is 20 - 3 * power, so a 400 pixel shot at power 2 moves 14 per tick and
		// takes about 28.6 ticks.
		this.value[BULLETFLIGHTTIME] = value[DISTANCE] / (20 - 3 * value[BULLETPOWER]);
		this.value[VELOCITY_V] = stats_victim.velocity;
		this.value[LATERALVELOCITY_V] = getLateralVelocity(stats_source, stats_victim);
		this.value[ACCELERATION_V] = stats_victim.acceleration;
		final double[] walldistance = getWallDistanceValues(wave, victimIndex);
		final int FORWARD = 0;
		final int BACKWARD = 1;
		this.value[WALLDISTANCE_FORWARD_V] = walldistance[FORWARD];
		this.value[WALLDISTANCE_BACKWARD_V] = walldistance[BACKWARD];
		this.value[LASTAIMEDGF_S] = stats_victim.lastaimedgf;
		this.value[TURNRATE_V] = stats_victim.heading_velocity;
		// Ticks since the victim's velocity last changed.
		this.value[LASTVELOCITYCHANGE_V] = stats_victim.time - stats_victim.velocity_lastchange_time;
		if (victim == null)
			this.value[DISTANCELAST10_V] = 0;
		else {
			// Distance travelled over the last ticks
			final Stats stats_past = victim.getTimeStats(stats_victim.time - Math.min(13, victim.stats_number-1));
			// The look-back is min(13, stats_number - 1) ticks, so a victim with 5 stored
			// snapshots is compared with 4 ticks ago; an unknown victim or no snapshot at that
			// time gives 0.
			if(stats_past == null)
				this.value[DISTANCELAST10_V] = 0.0;
			else
				this.value[DISTANCELAST10_V] = stats_past.location.distance(stats_victim.location);
		}
	}
	
	/**
	 * The distance maximum is the field diagonal, 1000 on an 800 by 600 field, so flight time
	 * ranges from 32 / 19.7, about 1.62, up to 1000 / 11, about 90.9 ticks.
	 */
	public static void initConstants(AdvancedRobot robot) {
		// Set constant fields from the bot's environment data
		
		init = true;
		
		value_min[DISTANCE] = 32;
		value_max[DISTANCE] = Math.sqrt(Math.pow(robot.getBattleFieldHeight(), 2) + Math.pow(robot.getBattleFieldWidth(), 2));
		value_min[BULLETPOWER] = 0.1;
		value_max[BULLETPOWER] = 3.0;
		value_min[BULLETFLIGHTTIME] = value_min[DISTANCE] / (20 - 3 * value_min[BULLETPOWER]);
		value_max[BULLETFLIGHTTIME] = value_max[DISTANCE] / (20 - 3 * value_max[BULLETPOWER]);
		value_min[VELOCITY_V] = -Rules.MAX_VELOCITY;
		value_max[VELOCITY_V] = Rules.MAX_VELOCITY;
		value_min[LATERALVELOCITY_V] = -Rules.MAX_VELOCITY;
		value_max[LATERALVELOCITY_V] = Rules.MAX_VELOCITY;
		value_min[ACCELERATION_V] = -Rules.DECELERATION;
		value_max[ACCELERATION_V] = Rules.ACCELERATION;
		value_min[WALLDISTANCE_FORWARD_V] = 0;
		value_max[WALLDISTANCE_FORWARD_V] = 1;
		value_min[WALLDISTANCE_BACKWARD_V] = -1;
		value_max[WALLDISTANCE_BACKWARD_V] = 0;
		value_min[LASTAIMEDGF_S] = -1;
		value_max[LASTAIMEDGF_S] = 1;
		value_min[LASTVELOCITYCHANGE_V] = 0;
		value_max[LASTVELOCITYCHANGE_V] = Double.MAX_VALUE;
		value_min[DISTANCELAST10_V] = 0;
		// 13 ticks at full speed, 13 * 8 = 104, matching the 13 tick look-back in the constructor.
		value_max[DISTANCELAST10_V] = 13 * value_max[VELOCITY_V];
	}
	
	public double getDistance() {
		return value[DISTANCE];
	}

	public double getBulletPower() {
		return value[BULLETPOWER];
	}

	public double getBulletFlightTime() {
		return value[BULLETFLIGHTTIME];
	}
	
	public double getVelocity_V() {
		return value[VELOCITY_V];
	}
	
	public double getLateralVelocity_V() {
		return value[LATERALVELOCITY_V];
	}

	public double getAcceleration_V() {
		return value[ACCELERATION_V];
	}
	
	public double getWallGFForward_V() {
		return value[WALLDISTANCE_FORWARD_V];
	}
	
	public double getWallGFBackward_V() {
		return value[WALLDISTANCE_BACKWARD_V];
	}
	
	public double getLastAimedGF_S() {
		return value[LASTAIMEDGF_S];
	}
	
	public double getTurnrate_V() {
		return value[TURNRATE_V];
	}
	
	public double getLastVelocityChange_V() {
		return value[LASTVELOCITYCHANGE_V];
	}
	
	public double getDistanceLast10() {
		return value[DISTANCELAST10_V];
	}

	/**
	 * The victim's velocity times the sine of the angle between the source-to-victim direction, as
	 * DataHandling.absoluteAngle gives it, and the victim's heading; it is 0 when moving straight
	 * toward or away from the source.
	 */
	private double getLateralVelocity(Stats stats_source, Stats stats_object) {
		return stats_object.velocity
		* Math.sin(DataHandling.absoluteAngle(stats_source.location, stats_object.location)
				- stats_object.heading);
	}
	
	private double[] getWallDistanceValues(BasicWave wave, int victimIndex) {
		// 1.1 and -1.1 stand for no wall within reach on that side; each wall then lowers the
		// smallest non-negative GF or raises the largest negative one.
		double gf_positive = 1.1;
		double gf_negative = -1.1;
		double gf_new;
		
		Stats stats_source = wave.source_stats_segmentation;
		Stats stats_victim = wave.victim_stats_segmentation[victimIndex];
		
		final double dist = stats_source.location.distance(stats_victim.location);
		double source_walldist;
		double victim_walldist;
		double dist_wallparallel;
		
		source_walldist = stats_source.location.y - Garm.field_rect_border.y;
		victim_walldist = stats_victim.location.y - Garm.field_rect_border.y;
		dist_wallparallel = stats_victim.location.x - stats_source.location.x;
		gf_new = getWallGF(wave, source_walldist, victim_walldist, dist, dist_wallparallel);
		if (gf_new >= 0)
			gf_positive = Math.min(gf_new, gf_positive);
		else
			gf_negative = Math.max(gf_new, gf_negative);
		
		source_walldist = stats_source.location.x
		- Garm.field_rect_border.x;
		victim_walldist = stats_victim.location.x
		- Garm.field_rect_border.x;
		dist_wallparallel = stats_source.location.y - stats_victim.location.y;
		gf_new = getWallGF(wave, source_walldist, victim_walldist, dist, dist_wallparallel);
		if (gf_new >= 0) 
			gf_positive = Math.min(gf_new, gf_positive);
		else 
			gf_negative = Math.max(gf_new, gf_negative);
		
		source_walldist = Garm.field_rect_border.x
		+ Garm.field_rect_border.width - stats_source.location.x;
		victim_walldist = Garm.field_rect_border.x
		+ Garm.field_rect_border.width - stats_victim.location.x;
		dist_wallparallel = stats_victim.location.y - stats_source.location.y;
		gf_new = getWallGF(wave, source_walldist, victim_walldist, dist, dist_wallparallel);
		if (gf_new >= 0) 
			gf_positive = Math.min(gf_new, gf_positive);
		else 
			gf_negative = Math.max(gf_new, gf_negative);
		
		source_walldist = Garm.field_rect_border.y
		+ Garm.field_rect_border.height - stats_source.location.y;
		victim_walldist = Garm.field_rect_border.y
		+ Garm.field_rect_border.height - stats_victim.location.y;
		dist_wallparallel = stats_source.location.x - stats_victim.location.x;
		gf_new = getWallGF(wave, source_walldist, victim_walldist, dist, dist_wallparallel);
		if (gf_new >= 0)
			gf_positive = Math.min(gf_new, gf_positive);
		else 
			gf_negative = Math.max(gf_new, gf_negative);
		
		final double[] gf = new double[2];
		// For a victim starting anticlockwise, both sides are mirrored and swapped so index 0 is
		// always the side it moves toward: positive 0.4 and negative -0.7 become forward 0.7 and
		// backward -0.4.
		if (wave.direction_start[0] > 0) {
			// Use the enemy's direction, NOT ours! We don't wanna
			// surf away from a wall just because the enemy chooses to move.
			// We can then do vice versa
			gf[0] = gf_positive;
			gf[1] = gf_negative;
		} else {
			gf[0] = -gf_negative;
			gf[1] = -gf_positive;
		}

		return gf;
	}
	
	/**
	 * Gives the guess factor at which a circle of radius dist around the source meets one wall, or
	 * 1.1 when the source is at least dist from that wall.
	 */
	private double getWallGF(BasicWave wave, double source_walldist, double victim_walldist, double dist, double dist_wallparallel) {
		double angle;
		double angle_towall;
		double angle_tovictim;
		double gf_new;
		int dir;
		
		// The wall is out of reach
		if (source_walldist >= dist)
			return 1.1;
		// A zero offset along the wall counts as the positive side.
		final int sign = (dist_wallparallel >= 0) ? 1 : -1;
		// Angle from the wall-parallel line to where the circle crosses the wall, e.g. asin(100 /
		// 200) = 0.524 rad.
		angle_towall = sign * Math.asin(source_walldist / dist);
		// Angle of the victim from that same line; equal wall distances give 0.
		angle_tovictim = Math.atan((source_walldist - victim_walldist) / dist_wallparallel); 
		angle = angle_towall - angle_tovictim;
		dir = BasicWave.getDir(angle);
		// With the example above and a max escape angle of 0.85 rad for that direction, 0.524 /
		// 0.85 gives a GF of about 0.62.
		gf_new =  angle / wave.gf_max_angles[0][BasicWave.GF_TRADITIONAL][dir];
		return gf_new;
	}
	
	// TODO: WallGFs with more than one wall in mind
}
