package Galretec.sliNk;

import java.awt.Color;
import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

public class BasicWave {	
	public double velocity;
	public double heading;
	public double power;
	boolean virtual = true;
	boolean hitbullet;																	//whether bullet hit or not (or not fired)
	
	double offset_botwidth = 0;
	
	boolean [] hit;							//not fired, hit
	boolean [] passed;
	double [] gf_null_angle;
	double [][][] gf_max_angles;
	double [][] gf_hit_angles;
	int [] direction_start;

	int victim_quantity = 0;
	
	final double vr = 8,
				vr2 = vr * vr;
	double	vb,
		vb2;
	
	public Stats [] victim_stats_segmentation = null;	//actual stats for every enemy (ABS heading, location)	
	public Stats [] victim_stats_start = null;	//stats for every enemy at bullet fired
	public Stats [] victim_stats_end = null;	//stats for every enemy at hit
	
	public Stats source_stats_segmentation = null;
	public Stats source_stats_start = null;	//source friendly (me) stats at bullet fired
	public Stats source_stats_end = null;	//source friendly (me) stats at hit
	
	double [][][] bins;							//bins for every enemy and gun, depending on distance and time
	double [][][] bins_factored;
	int [][][] hits;

	boolean [][][] hits_updated;
	double [][][] rating;								//rating non virtual guns
	
	static final int CLOCK = 1;
	static final int ACLOCK = 0;
	
	static final int
		GF_TRADITIONAL = 0,							// use a single traditional guess factor
		GF_PRECISE_MIN = 1,							// use precise min max for specific direction
		GF_PRECISE_MAX = 2,							// use precise min max for specific direction
		GF_PRECISE_NW_MIN = 3,						// use precise min max for specific direction
		GF_PRECISE_NW_MAX = 4;
	public static final int
		GF_CARDI = 5;								// use Cardilini
	
	static final LUTable_2x2D LUT_acceleration = new GF_TimeAcceleration();
	
	SegmentationValues [] segmentationvalues;
	
	/**
	 * victim_quantity must be set first, as with 0 the array is empty and calculateSegmentation
	 * throws.
	 */
	public void initSegmentationValues(){
		segmentationvalues = new SegmentationValues[victim_quantity];
	}
	
	public void calculateSegmentation(int victim){
		segmentationvalues[victim] = new SegmentationValues(this, victim);
	}
	
	public static int getDir(double angle){
		// Negative angles map to ACLOCK (0); zero and positive to CLOCK.
		return angle < 0 ? ACLOCK : CLOCK;
	}

	public void calculateMaxEscapeAngles(int enemy) {
		// Plain escape angle with 20 percent margin; velocity 14 gives 1.2 * asin(8 / 14) = 0.73
		// rad. Below 8 asin returns NaN.
		gf_max_angles[enemy][GF_TRADITIONAL][CLOCK] = 1.20 * Math.asin(Rules.MAX_VELOCITY / velocity);
		gf_max_angles[enemy][GF_TRADITIONAL][ACLOCK] = 1.20 * Math.asin(Rules.MAX_VELOCITY / velocity);

		calculatePreciseMaxEscAngle(CLOCK,  gf_null_angle[enemy] + Math.PI / 2, enemy);
		calculatePreciseMaxEscAngle(ACLOCK, gf_null_angle[enemy] - Math.PI / 2, enemy);

		double distance = DataHandling.getDistance(source_stats_start.location, victim_stats_segmentation[enemy].location);
		Point2D.Double position_enemy = victim_stats_segmentation[enemy].location;
		Point2D.Double position_self = source_stats_start.location;
		Point2D.Double position_clock;
		Point2D.Double position_aclock;

		//simple escape angle
		position_clock  = DataHandling.project(position_self, gf_null_angle[enemy] + gf_max_angles[enemy][GF_TRADITIONAL][CLOCK],  distance);
		position_aclock = DataHandling.project(position_self, gf_null_angle[enemy] - gf_max_angles[enemy][GF_TRADITIONAL][ACLOCK], distance);
		DrawingBot.drawLine(position_self, position_clock, Color.MAGENTA);
		DrawingBot.drawLine(position_self, position_aclock, Color.MAGENTA);

		//calculated escape angle
		position_clock  = DataHandling.project(position_self, gf_null_angle[enemy] + gf_max_angles[enemy][GF_PRECISE_MIN][CLOCK],  distance);
		position_aclock = DataHandling.project(position_self, gf_null_angle[enemy] - gf_max_angles[enemy][GF_PRECISE_MIN][ACLOCK], distance);
		DrawingBot.drawLine(position_self, position_clock, Color.RED);
		DrawingBot.drawLine(position_self, position_aclock, Color.RED);

		//escape angle from the first guess, also outside the battlefield
		position_clock  = DataHandling.project(position_self, gf_null_angle[enemy] + gf_max_angles[enemy][GF_PRECISE_NW_MIN][CLOCK],  distance);
		position_aclock = DataHandling.project(position_self, gf_null_angle[enemy] - gf_max_angles[enemy][GF_PRECISE_NW_MIN][ACLOCK], distance);
		DrawingBot.drawLine(position_self, position_clock,  Color.GREEN);
		DrawingBot.drawLine(position_self, position_aclock, Color.GREEN);

		//perpendicular to gun position
		position_clock  = DataHandling.project(position_enemy, gf_null_angle[enemy] + Math.PI / 2, 500);
		position_aclock = DataHandling.project(position_enemy, gf_null_angle[enemy] - Math.PI / 2, 500);
		DrawingBot.drawLine(position_clock, position_aclock, Color.GRAY);
	}

	/**
	 * Returns four slots: 0 and 1 for the forward track on either side, 2 and 3 for the reversed
	 * one; a slot stays null when its side does not apply, and a heading_delta of exactly 0 fills
	 * neither slot of the pair.
	 */
	private double [][] getAccTrackFromLUT(int dir, double heading_setpoint, int time, int enemy) {
	    final int X 	  			= 0;
	    final int Y 	  			= 1;
		           
		double vel = victim_stats_segmentation[enemy].velocity;
		double heading = victim_stats_segmentation[enemy].heading;

		int velfactor = 1;
		if(vel < 0)
			velfactor = -1;

		double heading_delta = Utils.normalRelativeAngle(heading_setpoint - heading);
		double [][] s_new = new double[4][];

		//normal
		float [] s0 = LUT_acceleration.getMin(vel, Math.abs(heading_delta), time);

		if(dir == ACLOCK){
		    if(heading_delta < 0){
		    	s_new[0]    = new double[2];
		    	s_new[0][Y] = s0[Y] * -1;
		    	s_new[0][X] = s0[X];
		    }
		    if(heading_delta > 0){
		    	s_new[1]    = new double[2];
		    	s_new[1][Y] = s0[Y];
		    	s_new[1][X] = s0[X];
		    }
		}else{
		    if(heading_delta > 0){
		    	s_new[0]    = new double[2];
		    	s_new[0][Y] = s0[Y] * -1;
		    	s_new[0][X] = s0[X];
		    }
		    if(heading_delta < 0){
		    	s_new[1]    = new double[2];
		    	s_new[1][Y] = s0[Y];
		    	s_new[1][X] = s0[X];
		    }
		}

		//alternative reverse direction
		double heading_delta_local = Utils.normalRelativeAngle(heading_delta - Math.PI);
		float [] s1 = LUT_acceleration.getMin(-vel, Math.abs(heading_delta_local), time);

		if(dir == ACLOCK){
		    if(heading_delta_local < 0){
		    	s_new[2]    = new double[2];
		    	s_new[2][Y] = s1[Y] * -1;
		    	s_new[2][X] = s1[X];
		    }
		   if(heading_delta_local > 0){
		    	s_new[3]    = new double[2];
		    	s_new[3][Y] = s1[Y];
		    	s_new[3][X] = s1[X];
		    }
		}else{
		    if(heading_delta_local > 0){
		    	s_new[2]    = new double[2];
		    	s_new[2][Y] = s1[Y] * -1;
		    	s_new[2][X] = s1[X];
		    }
		    if(heading_delta_local < 0){
		    	s_new[3]    = new double[2];
		    	s_new[3][Y] = s1[Y];
		    	s_new[3][X] = s1[X];
		    }
		}
		
		//move the normal track to the other side if the abs heading points away from the gun
		if(Math.abs(Utils.normalRelativeAngle(heading - gf_null_angle[enemy] + (velfactor < 0 ? 0 : 0 ))) > Math.PI/2 && s_new[0] != null){
			s_new[1] = new double[2];
			s_new[1][Y] = s_new[0][Y];
			s_new[1][X] = s_new[0][X];
			s_new[0] = null;
		}
		
		//move the reverse track to the other side if the abs heading points toward the gun
		if(Math.abs(Utils.normalRelativeAngle(heading - gf_null_angle[enemy] + (velfactor < 0 ? 0 : 0 ))) < Math.PI/2 && s_new[2] != null){
			s_new[3] = new double[2];
			s_new[3][Y] = s_new[2][Y];
			s_new[3][X] = s_new[2][X];
			s_new[2] = null;
		}
		
		return s_new;
	}

	/**
	 * Tries up to eight headings (x = 0..7) from a_start for four LUT tracks and writes
	 * PRECISE_MIN/MAX and PRECISE_NW_MIN/MAX for dir; a_const (-PI/2) marks a track with no result
	 * yet.
	 */
	private void calculatePreciseMaxEscAngle(int dir, double a_start, int enemy) {
		final int X			= 0;
		final int Y 		= 1;
		final int NWALL 	= 0;
		final int WALL 		= 1;
		
		double d, d2, t0, dx, dy, dx2, dy2;
		d = DataHandling.getDistance(source_stats_start.location, victim_stats_segmentation[enemy].location);
		
		d2 = d*d;

		// Ticks between the enemy scan and the shot; below 1 only a warning is printed and the
		// value is used anyway.
		t0 = source_stats_start.time - victim_stats_segmentation[enemy].time;
		
		if(t0 < 1)
			System.out.println("WARNING: virtual=" + virtual + "  time0 = " + t0);

		dx = victim_stats_segmentation[enemy].location.x - source_stats_start.location.x;
		dy = victim_stats_segmentation[enemy].location.y - source_stats_start.location.y;
		
		dx2 = dx*dx;
		dy2 = dy*dy;
		
		double b_width = 10; 
		double b_width2 = b_width* b_width;
		double offset_botwidth_min = 10;// Robot bounding box; 8 plus some latency from decision making
		double offset_botwidth_max = 18;// Max Robot bounding box escape angle

		double a, b;
		// ACLOCK gives -1 and b = +PI/2, CLOCK gives +1 and b = -PI/2.
		int dir_factor = (dir == ACLOCK ? -1 : 1);
		b = - dir_factor * Math.PI / 2;
		double s_new = 0;

		int WAY_N = 4;
		double [] angle_end_min = new double[WAY_N];
		double [] angle_end_max = new double[WAY_N];

		Point2D.Double [] position_last = new Point2D.Double[WAY_N];

		boolean [] inbattlefield = new boolean[WAY_N];// whether a position inside the battlefield was found for this way
		final double a_const = -Math.PI / 2;
		// Both NW entries of dir start at 0 before max-accumulating.
		gf_max_angles[enemy][GF_PRECISE_NW_MAX][dir] = 0;
		gf_max_angles[enemy][GF_PRECISE_NW_MIN][dir] = 0;
		angle_end_min[3] = a_const;
		angle_end_min[2] = a_const;
		angle_end_min[1] = a_const;
		angle_end_min[0] = a_const;
		inbattlefield[3] = false;
		inbattlefield[2] = false;
		inbattlefield[1] = false;
		inbattlefield[0] = false;
		position_last[0] = null;
		position_last[1] = null;
		position_last[2] = null;
		position_last[3] = null;

		double angle_step = 10;// first try every 10th angle
		double sin_a, cos_a, sin2_a, cos2_a, cos_ab, sin_ab, cos2_ab, sin2_ab, fx, fy, fx2, fy2, distance_source;
		Point2D.Double position;
		Point2D.Double position_temp0;
		int way_i, t_lut, x = -1;
		a = a_start;

		while (x < 7){
			x++;
			sin_a = Math.sin(a);
			cos_a = Math.cos(a);
			sin2_a = sin_a * sin_a;
			cos2_a = cos_a * cos_a;
			cos_ab = Math.cos(a + b);
			sin_ab = Math.sin(a + b);
			cos2_ab = cos_ab * cos_ab;
			sin2_ab = sin_ab * sin_ab;
			for(way_i = 0; way_i < WAY_N; way_i++){
				if(inbattlefield[way_i]){ 
					continue;
				}else{
					position = null;
					//find escape distance s_new
					for(t_lut = LUT_acceleration.t_max; t_lut > 0; t_lut -= LUT_acceleration.t_step){
						double[][] sa = getAccTrackFromLUT(dir, a, t_lut, enemy);
						if(sa[way_i] == null){
							break;
						}
						fx = sa[way_i][X];// user acceleration
						fy = sa[way_i][Y];// user acceleration
						fx2 = fx*fx;
						fy2 = fy*fy;
						// Closed-form distance s_new the enemy covers along heading a (plus the
						// LUT offsets fx, fy) so that a bullet of speed vb, fired t0 ticks after
						// the scan, arrives at the same moment. The denominator is zero when vb
						// equals vr, and a negative radicand gives NaN.
						s_new = vr * (
								Math.sqrt(
										   fy2*vr2*sin_a*cos_a*Math.sin(2*a + 2*b) 
										 + fy2*vr2*cos2_a*cos2_ab + 2*fy*cos_ab*(dy*vr2*cos2_a + cos_a*(dx*vr2*sin_a - vb*(b_width*vr - (fx + t0*vr)*vb)) + dy*(vb2 - vr2)) 
										 + fy2*vr2*sin2_a*sin2_ab + 2*fy*sin_ab*(dy*vr2*sin_a*cos_a + dx*vr2*sin2_a + vb*(vb*(fx + t0*vr) - b_width*vr)*sin_a + dx*(vb2 - vr2)) 
										 + dy2*vr2*cos2_a + 2*dy*cos_a*(dx*vr2*sin_a - vb*(b_width*vr - (fx + t0*vr)*vb)) 
										 + dx2*vr2*sin2_a + 2*dx*vb*(vb*(fx + t0*vr) - b_width*vr)*sin_a + b_width2*vr2 - 2*b_width*vb*vr*(fx + t0*vr) + dx2*(vb2 - vr2) + dy2*(vb2 - vr2) + fx2*vb2 + 2*fx*t0*vb2*vr + fy2*(vb2 - vr2) + t0*t0*vb2*vr2
										 ) +fy*vr*cos_a*cos_ab + fy*vr*sin_a*sin_ab + dy*vr*cos_a + dx*vr*sin_a - b_width*vb + fx*vr + t0*vb2
										 ) / (vb2 - vr2);

						position = DataHandling.project(victim_stats_segmentation[enemy].location, a, s_new);
						// a + b is perpendicular to the heading, so fy is the sideways part of the
						// LUT track and fx the part along it.
						position = DataHandling.project(position, a + b, fy);
						position = DataHandling.project(position, a, fx);
						
						//recalc t
						distance_source = position.distance(source_stats_start.location);
						// Flight time is truncated to whole ticks; with velocity 14 and distance_source
						// 295 it is (295 - 15) / 14 = 20.
						double t_this = (int)((distance_source - 15)/velocity);//time interval

						if(t_this >= t_lut){// bullet needs at least as long as the LUT time
						    break;
						}
					}

					if(position == null) {
						continue;
					}
					
					// Off-field points are remembered; on the first try they still feed the NW (no
					// wall) angles, later tries skip them until a point inside lets the wall
					// crossing be clipped.
					if(!Garm.field_rect_inner.contains(position)) {//check battlefield boundaries
						position_last[way_i] = position;
						
						if(x > 0){
							continue;
						}
					}else{
						inbattlefield[way_i] = true;
					}
					
					if(x > 0 && position_last[way_i] != null){
						position = DataHandling.getLineRectIntersection(position, position_last[way_i], Garm.field_rect_inner);
					}

					//escape angle check
					double angle_new = Utils.normalRelativeAngle(DataHandling.absoluteAngle(source_stats_start.location, position) - gf_null_angle[enemy]);//calc, no update yet
					
					// Mirrored so both directions grow positive away from the null angle.
					if(dir == ACLOCK){
						angle_new *= -1;
					}

					// Widens by the bot size in radians; at distance 400 that is 10 / 400 = 0.025
					// inward and 18 / 400 = 0.045 outward.
					double angle_new_min = angle_new - offset_botwidth_min / source_stats_start.location.distance(position);
					double angle_new_max = angle_new + offset_botwidth_max / source_stats_start.location.distance(position);
					
					if(x == 0){
					    gf_max_angles[enemy][GF_PRECISE_NW_MIN][dir] = Math.max(angle_new_min, gf_max_angles[enemy][GF_PRECISE_NW_MIN][dir]);
					    gf_max_angles[enemy][GF_PRECISE_NW_MAX][dir] = Math.max(angle_new_max, gf_max_angles[enemy][GF_PRECISE_NW_MAX][dir]);
					} else {
						position_last[way_i] = null;
					}

					if(x > 0 || Garm.field_rect_inner.contains(position)){
						//write max to array
					    angle_end_min[way_i] = Math.max(angle_new_min, angle_end_min[way_i]);
					    angle_end_max[way_i] = Math.max(angle_new_max, angle_end_max[way_i]);
					}
				}
			}

			// Stops once all four tracks have a result.
			if(angle_end_min[0] != a_const && angle_end_min[1] != a_const && angle_end_min[2] != a_const && angle_end_min[3] != a_const){
				break;
			}
			// The step grows by 3 degrees per try: 10, 13, 16, ... degrees, signed by dir.
			a += (angle_step + 3*x) /180 * dir_factor * Math.PI;// step grows with every try
		}
		
		// Fallback when no track reached the field: moves the last off-field point 300 sideways
		// and takes where that line crosses the inner field.
		if(angle_end_min[0] == a_const && angle_end_min[1] == a_const && angle_end_min[2] == a_const && angle_end_min[3] == a_const){
			for(way_i = 0; way_i < WAY_N; way_i++){
				if(angle_end_min[way_i] == a_const && position_last[way_i] != null){
					position_temp0 = DataHandling.project(position_last[way_i], gf_null_angle[enemy] + Math.PI / 2 * (dir == CLOCK ? -1 : +1), 300);
					position_last[way_i] = DataHandling.getLineRectIntersection(position_temp0, position_last[way_i], Garm.field_rect_inner);

					if(position_last[way_i] != null){
						angle_end_min[way_i] = Utils.normalRelativeAngle(DataHandling.absoluteAngle(source_stats_start.location, position_last[way_i]) - gf_null_angle[enemy]);
						angle_end_max[way_i] = angle_end_min[way_i];

						if(dir == ACLOCK){
							angle_end_min[way_i] *= -1;
							angle_end_max[way_i] *= -1;
						}
						angle_end_min[way_i] -= offset_botwidth_min / source_stats_start.location.distance(position_last[way_i]);
						angle_end_max[way_i] += offset_botwidth_max / source_stats_start.location.distance(position_last[way_i]);
					}
				}
			}
		}

		gf_max_angles[enemy][GF_PRECISE_MIN][dir] = Math.max(angle_end_min[0], angle_end_min[1]);
		gf_max_angles[enemy][GF_PRECISE_MIN][dir] = Math.max(gf_max_angles[enemy][GF_PRECISE_MIN][dir], angle_end_min[2]);
		gf_max_angles[enemy][GF_PRECISE_MIN][dir] = Math.max(gf_max_angles[enemy][GF_PRECISE_MIN][dir], angle_end_min[3]);
		gf_max_angles[enemy][GF_PRECISE_MAX][dir] = Math.max(angle_end_max[0], angle_end_max[1]);
		gf_max_angles[enemy][GF_PRECISE_MAX][dir] = Math.max(gf_max_angles[enemy][GF_PRECISE_MAX][dir], angle_end_max[2]);
		gf_max_angles[enemy][GF_PRECISE_MAX][dir] = Math.max(gf_max_angles[enemy][GF_PRECISE_MAX][dir], angle_end_max[3]);

		// Still the sentinel means nothing was found, so both precise angles for dir become 0.
		if(gf_max_angles[enemy][GF_PRECISE_MIN][dir] == a_const){
			System.out.println("WARNING: not possible to calculate escape angle");
			gf_max_angles[enemy][GF_PRECISE_MAX][dir] = 0;
			gf_max_angles[enemy][GF_PRECISE_MIN][dir] = 0;
		}
	}
}
