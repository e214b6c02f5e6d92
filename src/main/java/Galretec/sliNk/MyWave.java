package Galretec.sliNk;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.HitByBulletEvent;
import robocode.util.Utils;

/**
 * One wave per assumed enemy shot, seen from a drop of its energy: the enemy-side twin of
 * MyBullet, with one victim, me (index 0).
 */
class MyWave extends BasicWave implements Comparable<MyWave>, Cloneable {
	// Gaussian kernels for StaticGunStatistics.refreshBins, [sigma][distance in bins], sigma up to 30
	static final int binsmoothing_range = 90;
	static final double[][] binsmoothing_lut = new double[31][binsmoothing_range + 1];
	static {
		for (int sigma = 1; sigma < binsmoothing_lut.length; sigma++)
			for (int d = 0; d <= binsmoothing_range; d++)
				binsmoothing_lut[sigma][d] = DataHandling.getGauss(d, 0, sigma);
	}
	
	// a wave split over an uncertain firing time shares the probability; only its last part is last
	double probability = 1.0;
	boolean last = true;
	ArrayList<MyWave> waves_linked = null;
	
	// surfing: gf range per gf type that a simulated way covers, and whether it has passed
	double[][][] gf_hit_simulated = new double[1][][];
	boolean simulated_passed = false;
	
	// energy changes of the source between start and end that are not its shot, and damage it took
	private double energy_change = 0;
	private double energy_damage = 0;
	
	// bullet shadows: my real bullets in flight and the bearing interval (from gf_null_angle) of
	// this wave's front that each will meet, null where it meets none
	private ArrayList<MyBullet> collision_bullets = new ArrayList<MyBullet>();
	private ArrayList<double[]> collision_areas = new ArrayList<double[]>();
	
	MyWave() {
		victim_quantity = 1;
		hit = new boolean[1];
		passed = new boolean[1];
		gf_null_angle = new double[1];
		gf_max_angles = new double[1][5][2];
		gf_hit_angles = new double[1][2];
		direction_start = new int[1];
		victim_stats_segmentation = new Stats[1];
		victim_stats_start = new Stats[1];
		victim_stats_end = new Stats[1];
		hits = new int[1][GunStatistics.statistics_n][];
		bins = new double[1][GunStatistics.statistics_n][];
		bins_factored = new double[1][GunStatistics.statistics_n][];
	}
	
	// the scan before the shot
	public void setSegmentationStats(Stats source, Stats victim) {
		source_stats_segmentation = source.cloneMe();
		victim_stats_segmentation[0] = victim.cloneMe();
	}
	
	public void setStartStats(Stats source, Stats victim) {
		source_stats_start = source.cloneMe();
		victim_stats_start[0] = victim.cloneMe();
	}
	
	public void setEndStats(Stats source, Stats victim) {
		source_stats_end = source.cloneMe();
		victim_stats_end[0] = victim.cloneMe();
	}
	
	// energy the source gained (+) or lost (-) between start and end that is not its shot
	public void newEnergyChange(double energy_change, long time) {
		this.energy_change += energy_change;
	}
	
	// damage the source took between start and end; energy is its energy right after
	public void newEnergy(double energy, double damage, long time) {
		energy_damage += damage;
	}
	
	/**
	 * Power of the shot: the energy drop from start to end, corrected by the changes that are not
	 * the shot. Without a shot it is 0.
	 */
	public void calculatePower() {
		power = source_stats_start.energy - source_stats_end.energy + energy_change - energy_damage;
		velocity = 20 - 3 * power;
		vb = velocity;
		vb2 = velocity * velocity;
	}
	
	/**
	 * As MyBullet's constructor does for each enemy; then the rows of the firing Bot's gun
	 * statistics for this segment.
	 */
	public void calculateSegmentation() {
		gf_null_angle[0] = DataHandling.absoluteAngle(source_stats_start.location, victim_stats_segmentation[0].location);
		direction_start[0] = DataHandling.movedirection_angular(source_stats_segmentation, victim_stats_segmentation[0]);
		calculateMaxEscapeAngles(0);
		initSegmentationValues();
		calculateSegmentation(0);
		Bot source = Data.getBot(source_stats_segmentation.name);
		for (int g = 0; g < source.statistics_gun.size(); g++) {
			hits[0][g] = source.statistics_gun.get(g).getHits(this);
			bins[0][g] = source.statistics_gun.get(g).getBins(this);
		}
	}
	
	/**
	 * A copy with its own stats, hit flags and simulation; the statistics arrays stay shared.
	 */
	public MyWave cloneMe() {
		MyWave wave;
		try {
			wave = (MyWave) clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		wave.source_stats_segmentation = source_stats_segmentation.cloneMe();
		wave.source_stats_start = source_stats_start.cloneMe();
		wave.source_stats_end = source_stats_end.cloneMe();
		wave.victim_stats_segmentation = new Stats[] { victim_stats_segmentation[0].cloneMe() };
		wave.victim_stats_start = new Stats[] { victim_stats_start[0].cloneMe() };
		wave.victim_stats_end = new Stats[] { victim_stats_end[0].cloneMe() };
		wave.hit = hit.clone();
		wave.passed = passed.clone();
		wave.gf_hit_angles = new double[][] { gf_hit_angles[0].clone() };
		wave.gf_hit_simulated = new double[1][][];
		wave.collision_bullets = new ArrayList<MyBullet>();
		wave.collision_areas = new ArrayList<double[]>();
		return wave;
	}
	
	public void newHit(HitByBulletEvent e) {
		hit[0] = true;
		setHitAngle(e.getBullet());
	}
	
	public void newBulletHitBullet(BulletHitBulletEvent e) {
		hitbullet = true;
		setHitAngle(e.getHitBullet());
	}
	
	// where the enemy's bullet was, as a bearing from gf_null_angle
	private void setHitAngle(Bullet b) {
		double angle = Utils.normalRelativeAngle(DataHandling.absoluteAngle(source_stats_start.location, new Point2D.Double(b.getX(), b.getY())) - gf_null_angle[0]);
		gf_hit_angles[0][0] = angle;
		gf_hit_angles[0][1] = angle;
	}
	
	/**
	 * The place of the hit as one guess factor per gf type.
	 */
	public double[] getHitGFs() {
		double[] gf = new double[5];
		for (int gf_type = 0; gf_type < 5; gf_type++)
			gf[gf_type] = getGF(gf_hit_angles[0][0], gf_type);
		return gf;
	}
	
	// bearing from gf_null_angle to guess factor, oriented by the victim's start direction
	private double getGF(double angle, int gf_type) {
		return angle / gf_max_angles[0][gf_type][getDir(angle)] * direction_start[0];
	}
	
	/**
	 * The guess-factor range per gf type that a robot standing at location covers on this wave
	 * during tick time, or null when the front does not touch it then. With check_collision, a
	 * range inside the shadow of my bullet counts as not touched where the firing Bot checks
	 * bullet collisions.
	 */
	public double[][] calculatePosition2GFs(Point2D.Double location, long time, boolean check_collision) {
		double radius = velocity * (time - source_stats_start.time);
		double[] angles = new double[2];
		boolean touched = DataHandling.setHitEdgeBearing(radius, location, source_stats_start, gf_null_angle[0], velocity, angles, false);
		touched = DataHandling.setHitCurveBearing(radius, location, source_stats_start, gf_null_angle[0], angles, touched);
		touched = DataHandling.setHitCurveBearing(radius - velocity, location, source_stats_start, gf_null_angle[0], angles, touched);
		if (!touched)
			return null;
		
		if (check_collision && Data.getBot(source_stats_segmentation.name).gf_checkbulletcollision) {
			for (double[] area : collision_areas) {
				if (area != null && angles[0] >= area[0] && angles[1] <= area[1])
					return null;
			}
		}
		
		double[][] gf = new double[5][2];
		for (int gf_type = 0; gf_type < 5; gf_type++) {
			gf[gf_type][0] = getGF(angles[0], gf_type);
			gf[gf_type][1] = getGF(angles[1], gf_type);
		}
		return gf;
	}
	
	/**
	 * Soonest first: by the time the front reaches my current position.
	 */
	public int compareTo(MyWave wave) {
		return Double.compare(getArrivalTime(), wave.getArrivalTime());
	}
	
	private double getArrivalTime() {
		return source_stats_start.time + source_stats_start.location.distance(Data.stats_my.location) / velocity;
	}
	
	public void createNewCollisionArea(MyBullet bullet) {
		// virtual bullets cast no shadow
		if (bullet.virtual)
			return;
		collision_bullets.add(bullet);
		collision_areas.add(getCollisionArea(bullet));
	}
	
	public void updateBulletCollisionArea(long time) {
		for (int i = 0; i < collision_bullets.size(); i++)
			collision_areas.set(i, getCollisionArea(collision_bullets.get(i)));
	}
	
	public void removeCollisionArea(Bullet bullet) {
		for (int i = 0; i < collision_bullets.size(); i++) {
			if (collision_bullets.get(i).bullet == bullet) {
				collision_bullets.remove(i);
				collision_areas.remove(i--);
			}
		}
	}
	
	/**
	 * Steps my bullet until it meets this wave's front; the bearings of its two ends in that tick
	 * are the shadow. Null when it is already behind the front or leaves the field first.
	 */
	private double[] getCollisionArea(MyBullet bullet) {
		long time = Math.max(bullet.source_stats_start.time, source_stats_start.time);
		Point2D.Double position = DataHandling.project(bullet.source_stats_start.location, bullet.heading, bullet.velocity * (time - bullet.source_stats_start.time));
		if (position.distance(source_stats_start.location) <= velocity * (time - source_stats_start.time))
			return null;
		while (Garm.field_rect_border.contains(position)) {
			time++;
			Point2D.Double position_next = DataHandling.project(position, bullet.heading, bullet.velocity);
			if (position_next.distance(source_stats_start.location) <= velocity * (time - source_stats_start.time)) {
				double a0 = Utils.normalRelativeAngle(DataHandling.absoluteAngle(source_stats_start.location, position) - gf_null_angle[0]);
				double a1 = Utils.normalRelativeAngle(DataHandling.absoluteAngle(source_stats_start.location, position_next) - gf_null_angle[0]);
				return new double[] { Math.min(a0, a1), Math.max(a0, a1) };
			}
			position = position_next;
		}
		return null;
	}
	
	public void onPaint(Graphics2D g, long time) {
		if (!Garm.debug_enemy_waves)
			return;
		int radius = (int) (velocity * (time - source_stats_start.time));
		g.setColor(last ? Color.RED : Color.ORANGE);
		g.drawOval((int) source_stats_start.location.x - radius, (int) source_stats_start.location.y - radius, 2 * radius, 2 * radius);
		if (!Garm.debug_bulletcollisionarea)
			return;
		g.setColor(Color.WHITE);
		for (double[] area : collision_areas) {
			if (area == null)
				continue;
			Point2D.Double p0 = DataHandling.project(source_stats_start.location, gf_null_angle[0] + area[0], radius);
			Point2D.Double p1 = DataHandling.project(source_stats_start.location, gf_null_angle[0] + area[1], radius);
			g.drawLine((int) p0.x, (int) p0.y, (int) p1.x, (int) p1.y);
		}
	}
	
	/**
	 * Draws the traditional gf range of the simulated way on the front.
	 */
	public void drawHitArea(long time) {
		if (!Garm.debug_enemy_waves || gf_hit_simulated[0] == null || gf_hit_simulated[0][GF_TRADITIONAL][0] == -10)
			return;
		double radius = velocity * (time - source_stats_start.time);
		for (int i = 0; i < 2; i++) {
			double gf = gf_hit_simulated[0][GF_TRADITIONAL][i] * direction_start[0];
			double angle = gf_null_angle[0] + gf * gf_max_angles[0][GF_TRADITIONAL][getDir(gf)];
			DrawingBot.drawLine(source_stats_start.location, DataHandling.project(source_stats_start.location, angle, radius), Color.YELLOW);
		}
	}
}
