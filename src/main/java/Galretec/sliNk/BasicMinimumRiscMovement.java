/*
 * Chooses the robot's movement by simulating candidate ways against the enemy waves and keeping
 * the one with the lowest risk. step gathers live waves, resets the simulated hit ranges and has
 * calculateWays try the ways. getNewWay snapshots each wave's ranges and passed flag, runs the
 * tick-by-tick recursion in getWay, then restores them, so every way's run starts from the same
 * wave state. getWay widens each wave's guess-factor range, scores waves as they pass, may search
 * again for later waves, and records way_best and way_best_points. Subclasses supply the risk, the
 * distance score and the per-way directions.
 */
package Galretec.sliNk;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;

import robocode.util.Utils;

abstract class BasicMinimumRiscMovement 
{
	/**
	 * Adjusts a way's heading when its SMOOTH entry is nonzero; the sign of SMOOTH is passed as
	 * the boolean.
	 */
	Smoother smoother;
	
	/**
	 * way_n is the number of candidate ways, one row each in a direction table. way_best indexes
	 * the lowest-risk way found, and way_best_points holds that way's score.
	 */
	protected int way_n, way_best = 0;
	protected double way_best_points;
	
	/**
	 * Ticks from time_start until the last wave passed on the current best way; -1 until a best
	 * way is recorded, and used to weight the follow-up search.
	 */
	private long wave1_hittime = -1;
	
	/**
	 * Column indices into each row returned by setNextDirection and goToAngle.
	 */
	protected static final int VELOCITY = 0, HEADING = 1, SMOOTH = 2;

	public void step(Movement robot)
	{				
		Point2D.Double location_victim = new Point2D.Double(robot.getX(),robot.getY());
		ArrayList<MyWave> waves = getWaves();
		
		double heading_start = robot.getHeadingRadians();
		double velocity_start = robot.getVelocity();
		// time_start anchors wave1_hittime and the follow-up weighting for this whole search.
		time_start = robot.getTime();
		
		// Any scored way beats this, so the first finished way becomes the best and later ways
		// must score strictly lower.
		way_best_points = Double.MAX_VALUE;
		
		//_____Calculate dangerous areas_____
		
			//init calculate position2GF and calculate dangerous areas
			initHitarea(time_start, waves);
			
			// At wavenum 0 the return value is 0; the result is left in way_best.
			calculateWays(0,time_start, location_victim, heading_start, velocity_start, waves, null);
		
		//_____calculate new way_______________
		
			double[][] direction = setNextDirection(robot.getTime(),null, location_victim, robot.getVelocity(), robot.getHeadingRadians(),waves, 0, null);
					
			// Only the chosen way's row is used, computed again from the real position; smoothing
			// toward the first bot's newest location needs a nonzero SMOOTH and that bot's stats.
			if (direction[way_best][SMOOTH] != 0)
			{
				if (Data.getFirstBot() != null && Data.getFirstBot().getNewestStats() != null)
					direction[way_best][HEADING] = smoother.smooth(direction[way_best][HEADING], direction[way_best][SMOOTH] > 0, direction[way_best][VELOCITY], robot.getX(), robot.getY(), 
																Data.getFirstBot().getNewestStats().location.x, Data.getFirstBot().getNewestStats().location.y);
			}
			
			// Turns by the shortest signed angle to the chosen heading; a negative velocity makes
			// setAhead drive backward.
			robot.setTurnRightRadians(Utils.normalRelativeAngle(direction[way_best][HEADING]-robot.getHeadingRadians()));
			robot.setAhead(direction[way_best][VELOCITY]*40);
			
			robot.calculateNextPosition();
	}	
	
	//___________________________Calculate new way and way_best_points___________
	protected double calculateWays(int wavenum, long time, Point2D.Double location_start, double heading_start, double velocity_start, ArrayList<MyWave> waves, Graphics2D g)
	{	
		double way_best_point_old = 0;
		int way_best_old = 0;
		long wave1_hittime_old = -1;
		
		// A nested search (wavenum > 0) must not overwrite the outer best way or its hit time, so
		// the outer result is saved here and restored before returning only the nested minimum.
		if (wavenum > 0)
		{
			way_best_point_old = way_best_points;
			way_best_old = way_best;
			wave1_hittime_old = wave1_hittime;
			way_best_points = Double.MAX_VALUE;
			wave1_hittime = -1;
		}
		
		boolean[] direction_difference = new boolean[way_n];	//true = directions have ever been different
		// A way becomes finished when it is scored, pruned, or shares its path with a pruned way,
		// so the second loop skips it.
		boolean[] finished = new boolean[way_n];
		
		for (int i = 0;i<way_n;i++)
		{
			finished[i] = false;
			direction_difference[i] = false;
		}		
		
		// The current best way runs first, so its score gives an early bound that lets getWay
		// prune later ways.
		getNewWay(wavenum, time,0, 35,way_best,0,0,finished,direction_difference, location_start,velocity_start, 
					heading_start,waves, g);
		
		//Evaluate the remaining unfinished ways
		for (int i = 0;i<way_n;i++)
		{
			if (!finished[i])
			{
				getNewWay(wavenum, time, 0,35,i,0,0,finished,direction_difference, location_start, velocity_start, 
							heading_start,waves, g);				
			}
		}
		
		if (wavenum > 0)
		{
			double risc_minimum = way_best_points;
			way_best = way_best_old;
			way_best_points = way_best_point_old;
			wave1_hittime = wave1_hittime_old;
			
			// The caller adds this nested minimum, weighted, to its own risk.
			return risc_minimum;
		}
				
		return 0;
	}
	
	protected void initHitarea(long time, ArrayList<MyWave> waves)
	{
		if (waves == null)
			return;
		for (int w = 0;w<waves.size();w++)
		{
			MyWave wave_current = waves.get(w);
			// Each wave gets a fresh 5x2 array of [min, max] guess-factor ranges, one per gf_type;
			// -10 marks an untouched range, which getWay replaces instead of widening.
			wave_current.gf_hit_simulated[0] = new double[5][2];
			wave_current.simulated_passed = false;
			
				for (int gf_type = 0;gf_type<5;gf_type++)
					for (int way = 0;way<way_n;way++)
					{
						wave_current.gf_hit_simulated[0][gf_type][0] = -10;
						wave_current.gf_hit_simulated[0][gf_type][1] = -10;
					}	
		}
	}
	
	protected double[][][] saveHitarea(ArrayList<MyWave> waves)
	{
		if (waves == null)
			return new double[0][5][2];
		// Values are copied into new arrays, so widening in getWay does not alter the snapshot.
		double[][][] hit_simulated_old = new double[waves.size()][5][2];
		for (int w = 0;w<waves.size();w++)
		{
			for (int gf_type = 0;gf_type<5;gf_type++)
			{
				for (int way = 0;way<way_n;way++)
				{
					hit_simulated_old[w][gf_type][0] = waves.get(w).gf_hit_simulated[0][gf_type][0];
					hit_simulated_old[w][gf_type][1] = waves.get(w).gf_hit_simulated[0][gf_type][1];
				}
			}			
		}
		
		return hit_simulated_old;	
	}
	
	protected boolean[] saveBulletsPassed(ArrayList<MyWave> waves)
	{
		if (waves == null)
			return new boolean[0];
		boolean[] waves_passed = new boolean[waves.size()];
		for (int w = 0;w<waves.size();w++)
		{
			waves_passed[w] = waves.get(w).simulated_passed;
		}
		
		return waves_passed;
	}
	
	protected void recoverHitarea(double[][][] hit_simulated_old, boolean[] wavespassed, ArrayList<MyWave> waves)
	{
		if (waves == null)
			return;
		for (int w = 0;w<waves.size();w++)
		{
			// Puts the snapshot array back in place; the list must have the same size and order as
			// when it was saved.
			waves.get(w).gf_hit_simulated[0] = hit_simulated_old[w];
			waves.get(w).simulated_passed = wavespassed[w];
		}		
	}
	
	public ArrayList<MyWave> getWaves()
	{
		ArrayList<Bot> enemies = Data._enemies_array;
		ArrayList<MyWave> waves = new ArrayList<MyWave>();
		//---------------Bullets sammeln
				
		for (int e = 0;e<enemies.size();e++)		
			waves.addAll(enemies.get(e).waves);		
		
		// Waves whose hitbullet or hit[0] is set are dropped; w-- keeps the element that shifts
		// into slot w from being skipped.
		for (int w = 0;w<waves.size();w++)
		{
			if (waves.get(w).hitbullet || waves.get(w).hit[0])
			{
				waves.remove(w--);
			}
		}
		
		// Sorted by MyWave's own ordering, which sets the order that getWay walks from index
		// wavenum.
		Collections.sort(waves);
		return waves;
	}
	
	//____________________________Check way points_________________________________
	private void getNewWay(int wavenum, long time, int n,int period, int way, double risc, double distance_points, boolean[] finished, boolean[] direction_difference, 
								Point2D.Double location, double velocity_current, double heading_current, ArrayList<MyWave> waves, Graphics2D g)
	{
		// The snapshot is taken before the run and restored after it, even when getWay throws, so
		// the ranges one way widened do not carry into the next way.
		double[][][] hit_simulated_old = saveHitarea(waves);
		boolean[] wavespassed_simulated = saveBulletsPassed(waves);
		try	
		{
			getWay(wavenum, time, n,period,way,risc,distance_points,finished,direction_difference,location,velocity_current, 
						heading_current, waves, g);
		}
		catch (Throwable t)
		{			
			StackTraceElement[] trace = t.getStackTrace();
			String trace_text="";
			for (int k = 0;k<Math.min(10,trace.length);k++)
				trace_text+=trace[k];
			System.out.println("Error: Nullpointer exception in getWay!  "+trace_text);
			
			CalculatePoints.errors++;
		}

		recoverHitarea(hit_simulated_old, wavespassed_simulated, waves);
	}
	
	/**
	 * Simulates one way by recursing with n+1, where n is the number of ticks since time and risc
	 * and distance_points are running totals. A tick ends by scoring when the last wave passes, by
	 * a timed or wave-free stop, by pruning, or by a step to the next position.
	 */
	protected void getWay(int wavenum, long time,int n,int period, int way, double risc, double distance_points, 
				boolean[] finished, boolean[] direction_difference, Point2D.Double location, double velocity_current, 
				double heading_current, ArrayList<MyWave> waves, Graphics2D g)
	{	
		double risc_new = 0;
			
		//___________Berechne ob Risiken neu hinzugekommen sind________
			if (waves != null)
			for (int w_current_i = 0;w_current_i<waves.size();w_current_i++)			//berechne und speicher an Bulletstelle stehend alle hits
			{
				MyWave w_current = waves.get(w_current_i);
				
				// Returns the guess-factor span this position covers for each gf_type at time+n,
				// or null. Spans merge into the wave's running range, which then covers every
				// position on the path so far.
				double[][] gf_hit = w_current.calculatePosition2GFs(location, time+n, true);
				
				if (gf_hit != null)
				{
					for (int gf_type = 0;gf_type<5;gf_type++)
					{
						double gf_min = Math.min(gf_hit[gf_type][0], gf_hit[gf_type][1]);
						double gf_max = Math.max(gf_hit[gf_type][0], gf_hit[gf_type][1]);
						
						if (w_current.gf_hit_simulated[0][gf_type][0] == -10)
						{
							w_current.gf_hit_simulated[0][gf_type][0] = gf_min;
							w_current.gf_hit_simulated[0][gf_type][1] = gf_max;
						}
						else
						{
							w_current.gf_hit_simulated[0][gf_type][0] = Math.min(gf_min, w_current.gf_hit_simulated[0][gf_type][0]);
							w_current.gf_hit_simulated[0][gf_type][1] = Math.max(gf_max, w_current.gf_hit_simulated[0][gf_type][1]);
						}
					}					 
				}				
			}
			
		//________Berechne Risiko für jede einzelne Welle am nächsten Punkt_________
		risc += risc_new;
		// distance_points sums a per-position score; dividing by n+1 gives its average over the
		// positions visited.
		distance_points += getDistancePoints(location);
						
		// The red channel grows with risk and is capped at 255.
		DrawingBot.drawPoint(location, new Color((int)Math.min(risc+risc_new,255),100,100));
		
		for (int w_current_i = wavenum;w_current_i<waves.size();w_current_i++)
		{
			MyWave wave_current = waves.get(w_current_i);
			
			if (!wave_current.simulated_passed)
			{
				// A wave counts as passed once its bullet has traveled farther than this
				// position's distance plus one tick of bullet travel plus 20. Example: velocity
				// 14, fired 30 ticks ago, has traveled 420; at 390 from the source the limit is
				// 424, so the wave has not passed.
				double bullet_traveled = wave_current.velocity*(time+n - wave_current.source_stats_start.time);
				double distance_bullet = location.distance(wave_current.source_stats_start.location)+wave_current.velocity+20;
				
				if (bullet_traveled > distance_bullet)
				{					
					finished[way] = true;
					wave_current.simulated_passed = true;
					
					double distance_average = distance_points / (n+1);
					
					// The wave is scored with the whole range gathered along the path, not only
					// this position.
					risc_new = getRisc(wave_current, location, time+n, wave_current.gf_hit_simulated[0], true);					
					risc += risc_new;
					
					// With one enemy left, a short average distance adds a penalty and then
					// doubles the risk. Example: an average of 150 and risc 4 gives (4+15)*2 = 38.
					if (Data.getLivingEnemies().size() <= 1)
					{
						if (distance_average < 120)
						{
							risc += 20;
							risc *= 2;
						}
						else if (distance_average < 200)
						{
							risc += 15;
							risc *= 2;
						}
						else if (distance_average < 250)
						{
							risc += 10;
							risc *= 2;
						}						
					}
					
					if (g != null)	
						DrawingBot.drawPoint(location, Garm.bot_color[way]);
					
					wave_current.drawHitArea(Garm.time_current);
					
					//only the last wave finishes the evaluation of this way
					if (surf_waves && wave_current.last)
					{
						if (wavenum == 0)	//calculate best way for the following waves
						{						
							risc_new = calculateWays(wavenum+1, time+n, location, heading_current, velocity_current,waves, g);
						
							// The follow-up risk is scaled by this way's ticks relative to the
							// best way's last-wave time. Example: 15 ticks against 30 gives 0.5.
							// With a single wave it stays 0.6.
							double factor = 0.6;
							
							if (waves.size() > 1)
							{
								if (wave1_hittime == -1)
									System.out.println("blaaaaaaaaaaaaaaaaXXXXXXXX");
								
								factor = (double)(time+n-time_start)/wave1_hittime;
							}
								 
							
							risc += factor * risc_new;
						}
						
						if (way_best_points > risc)
						{
							// Ticks from the search start until the last wave passed on this way.
							wave1_hittime = time+n-time_start;
							
							way_best_points = risc;
							way_best = way;						
						}
						
						return;
					}
				}
			}
		}
		
		// In time mode every 15th tick once n exceeds 1 ends the way. Within 20 ticks of the
		// current time it also adds 0.66 of a nested search from here, then the average distance
		// score.
		if (surf_time && (time+n)%15 == 0 && n > 1)
		{
			finished[way] = true;
			
			if (time + n - Garm.time_current < 20)
				risc += 0.66 * calculateWays(wavenum+1, time+n, location, heading_current, velocity_current,waves, g);
			
			risc += distance_points / (n+1);
			
			if (way_best_points > risc)
			{
				way_best_points = risc;
				way_best = way;
			}
			
			return;
		}
		
		// No waves remain at this level, so after at least 20 ticks the way is scored on distance
		// alone. A wave this way has already passed no longer counts.
		int waves_open = 0;
		for (int w_current_i = wavenum;w_current_i<waves.size();w_current_i++)
			if (!waves.get(w_current_i).simulated_passed)
				waves_open++;
		if (surf_waves && waves_open <= 0 && n >= 20)
		{
			finished[way] = true;
			
			double distance_average = distance_points / (n+1);
			
			// Example: with an average of 100, one enemy and risc 3, the way scores (3+1)*2 = 8.
			if (distance_average < 120 && Data.getLivingEnemies().size() <= 1)
			{
				risc += 1;
				risc *= 2;
			}
			
			if (way_best_points > risc)
			{
				way_best_points = risc;
				way_best = way;
			}							
			
			return;
		}
		
		//setNextDirection
		double[][] direction_next = setNextDirection(time+n, direction_difference, location,velocity_current,heading_current, waves, wavenum, null);
		
		// Each way's desired velocity is limited to one tick of change: up to 2 when slowing
		// against the current direction, up to 1 when speeding up or starting from 0. Example: at
		// 8 aiming for -8 gives 6; at 3 aiming for 8 gives 4.
		for (int i = 0;i<way_n;i++)
		{			
			double velocity_delta = Math.min(Math.max(-2,direction_next[i][VELOCITY] - velocity_current),2);
			
			if (velocity_delta*velocity_current >= 0)
				velocity_delta = Math.min(Math.max(-1,velocity_delta),1);
			
			direction_next[i][VELOCITY] = velocity_current + velocity_delta;
		}
		
		Point2D.Double location_smoothobject;
		
		// Smoothing aims at the first living enemy that has stats, or at the field center if there
		// is none.
		if (Data.getFirstLivingEnemy() != null && Data.getFirstLivingEnemy().getNewestStats() != null)
			location_smoothobject = Data.getFirstLivingEnemy().getNewestStats().location;
		else 
			location_smoothobject = Garm.center;
		
		//Smooth direction[way]
		if (direction_next[way][SMOOTH] != 0)
		{
			direction_next[way][HEADING] = smoother.smooth(direction_next[way][HEADING], direction_next[way][SMOOTH] > 0, direction_next[way][VELOCITY],
					location.x,location.y,location_smoothobject.x,location_smoothobject.y);
		}		
		
		// The turn per tick shrinks with speed, from 10 degrees at rest to 4 at speed 8; the
		// heading change is clamped to it.
		double heading_max = Math.toRadians(10-0.75*Math.abs(velocity_current));
		
		direction_next[way][HEADING] = heading_current + Math.min(Math.max(Utils.normalRelativeAngle(direction_next[way][HEADING]-heading_current),-heading_max),heading_max);
		
		//next simulated position after one tick
		Point2D.Double location_new = new Point2D.Double(location.getX() + Math.sin(direction_next[way][HEADING]) * direction_next[way][VELOCITY],
														location.getY() + Math.cos(direction_next[way][HEADING]) * direction_next[way][VELOCITY]);
		
		// A way stays marked once it has differed from this way in velocity, in heading, or in
		// SMOOTH where smoothing would change its heading. Unmarked ways have so far followed the
		// same path.
		boolean[] direction_difference_new = new boolean[way_n];
		//check if direction turned, else it only recalculates to the same
		for (int i = 0;i<way_n;i++)
		{			
			if (direction_difference[i])
				direction_difference_new[i] = true;
			else direction_difference_new[i] = direction_next[i][VELOCITY] != direction_next[way][VELOCITY] || 
											direction_next[i][HEADING] != direction_next[way][HEADING] ||
											direction_next[i][SMOOTH] != direction_next[way][SMOOTH] &&
											direction_next[i][HEADING] != smoother.smooth(direction_next[i][HEADING], direction_next[i][SMOOTH] > 0, direction_next[i][VELOCITY],
																location.x,location.y,location_smoothobject.x,location_smoothobject.y);
		}
		
		for (int i = 0;i<way_n;i++)
		{
			if (!finished[i] && i != way && !direction_difference[i] && !direction_difference_new[i])
			{
			}
		}		
		
		//check if wallhit
		if (!Garm.field_rect_inner.contains(location_new))
		{
			// Leaving the inner field costs 0.4 times the wall damage for this speed, pulls the
			// point just inside the edges and stops every way.
			risc_new = 0.4 * DataHandling.getWallHitDamage(direction_next[way][VELOCITY]);
			risc += risc_new;
		
			location_new.x = Math.max(location_new.x,Garm.field_rect_inner.x+0.001);
			location_new.x = Math.min(location_new.x,Garm.field_rect_inner.x+Garm.field_rect_inner.width-0.001);
			location_new.y = Math.max(location_new.y,Garm.field_rect_inner.y+0.001);
			location_new.y = Math.min(location_new.y,Garm.field_rect_inner.y+Garm.field_rect_inner.height-0.001);
						
			for (int i = 0;i<way_n;i++)
				direction_next[i][VELOCITY] = 0;
			
		}
		
		//Check Robocollision
		for (int en = 0;en<Data.getLivingEnemiesWithStats().size();en++)
		{
			Point2D.Double location_object = Data.getLivingEnemiesWithStats().get(en).getNewestStats().location;
			
			double dx = location_new.x - location_object.x;
			double dy = location_new.y - location_object.y;
		
			// Within 32 of an enemy on both axes, the point is pushed to the diagonal corner 32
			// away on each axis, gains 10 risk and stops every way.
			if (Math.abs(dx) <= 32 && Math.abs(dy) < 32)
			{
				dx = dx > 0 ? 32 : -32;
				dy = dy > 0 ? 32 : -32;
				
				location_new.x = location_object.x + dx;
				location_new.y = location_object.y + dy;
				
				risc += 10;
				
				for (int i = 0;i<way_n;i++)
					direction_next[i][VELOCITY] = 0;
			}
		}
		
		//prune: this way can no longer beat the best one
		if (risc >= way_best_points)
		{
				// Ways that never diverged would repeat this path and its score, so they are
				// finished along with it.
				for (int i = 0; i<direction_difference.length;i++)
					if (!direction_difference[i])
						finished[i] = true;
			
			return;
		}
		
		try	
		{
			// Time and the running totals pass down unchanged; only n, position, velocity, heading
			// and the difference flags advance.
			getWay(wavenum, time, n+1,period,way,risc,distance_points,finished,direction_difference_new,location_new, direction_next[way][VELOCITY], 
						direction_next[way][HEADING], waves, g);
		}
		catch (Throwable t)
		{			
			StackTraceElement[] trace = t.getStackTrace();
			String trace_text="";
			for (int k = 0;k<Math.min(10,trace.length);k++)
				trace_text+=trace[k];
			System.out.println("Error: Nullpointer exception in getWay!"+trace_text);
			
			// After a failure deeper in the path, no further way is tried at this level.
			for (int i = 0;i<way_n;i++)
				finished[i] = true;
			
			CalculatePoints.errors++;
		}		
		
	}
	
	public void onPaint(Graphics2D g, Movement e)
	{
	}

	public abstract void newRound(Movement e); 
		
	//__________________abstract Methods______________
		
	abstract double getRisc(MyWave wave, Point2D.Double location, long time,double[][] gf_hit, boolean simulated);
	
	//Values n_velocity, next_direction, smooth
	protected abstract double[][] setNextDirection(long time, boolean[] direction_difference, Point2D.Double location,double velocity,double heading, ArrayList<MyWave> waves, int wavenum, Graphics2D g);
	
	protected abstract double getDistancePoints(Point2D.Double location);
	
	protected long time_start;
	/**
	 * surf_waves ends a way when its last wave passes or when no waves remain; surf_time ends it
	 * on every 15th tick.
	 */
	protected boolean surf_waves = true;
	protected boolean surf_time = false;
	public double distance_best = 600;
	
	/**
	 * Returns [velocity, heading, smooth] for driving toward heading_desired at full speed. If the
	 * target is more than 90 degrees off, the robot backs up and the heading is turned by PI.
	 * Example: heading 0 and desired 3PI/4 give heading 7PI/4 and velocity -8. SMOOTH stays 0.
	 */
	protected double[] goToAngle(double velocity, double heading, double heading_desired) 
	{
		//Grösse = 0, direction = 1, smooth = 2
		double[] directions = new double[3];
		
		double angle = Utils.normalRelativeAngle(heading_desired-heading);
		
		if (Math.abs(angle) > Math.PI/2)	//wenn wieder abgedreht werden muss	
		{	
			directions[HEADING] = angle + heading + Math.PI; 
						
			directions[VELOCITY] = -8;			
		}	
		else
		{			
			directions[HEADING] = angle + heading;
			
			directions[VELOCITY] = 8;
		}
		
		return directions;
	}
}
