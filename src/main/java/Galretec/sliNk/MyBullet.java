/*
 * Models one bullet, virtual or real, as a circle growing at bullet speed from the predicted
 * firing point, and tracks it against every enemy known when it is fired. The constructor
 * snapshots each enemy's stats, firing bearing and escape angles, and reads the bins of each
 * movement statistic, then smooths and optionally weights them. After updateBulletSource swaps in
 * the actual firing state, step is called each tick: it grows the radius, collects the bearing
 * range over which the wave covers each enemy, and reports to that enemy's Bot. getHitGFs scales
 * that range by the maximum escape angles on each side.
 */
package Galretec.sliNk;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.Bullet;
import robocode.util.Utils;

class MyBullet extends BasicWave{
	Integer test;
	// real bullet (only set if !virtual)
	Bullet bullet;
	private double heading_last;
	// desired heading for this wave per enemy and statistic
	public double [][]heading_desired;
	public int beststats=-1;

    /**
     * Per enemy, the newest stats seen while the wave was still short of that enemy; set back to
     * null whenever a tick finds the wave overlapping it, so step only interpolates a crossing
     * that no tick observed.
     */
    private Stats[]victim_stats_lastscan;
    String enemy_aim="NONE";


	MyBullet(double power,double heading,Stats source_stats_start,Gun gun){
    	this.source_stats_segmentation=source_stats_start;
    	// The clone is moved to the gun's predicted next position, velocity and heading and one
    	// tick later, since the bullet leaves from there; the uncloned stats stay in
    	// source_stats_segmentation for the start direction.
    	this.source_stats_start=source_stats_start.cloneMe();
    	this.source_stats_start.location=gun.position_next;
    	this.source_stats_start.velocity=gun.velocity_next;
        this.source_stats_start.heading=gun.heading_next;
    	this.source_stats_start.time+=1;

  		offset_botwidth=-15;
    	this.power=power;
        // Robocode bullet speed: power 3 gives 11 and power 0.1 gives 19.7 pixels per tick; vb and
        // vb2 cache it for the hit-time formula in step.
        this.velocity=20.0-3.0*power;
        vb=velocity;
        vb2=velocity*velocity;

        // setting heading to desired heading
        // this variable can be changed shortly after creation and also when attaching a real bullet
        this.heading=heading;
        heading_last=heading;
        // start direction of perpendicular (left right)
        victim_quantity=Data._enemies_array.size();
        direction_start = new int[victim_quantity];
        // start values for calculation on segmentation data
        bins = new double[victim_quantity][MovementStatistics.statistics_n][];
        bins_factored = new double[victim_quantity][MovementStatistics.statistics_n][];
        hits= new int[victim_quantity][MovementStatistics.statistics_n][];
        hits_updated= new boolean[victim_quantity][MovementStatistics.statistics_n][];
        heading_desired= new double[victim_quantity][MovementStatistics.statistics_n];
        rating= new double[victim_quantity][MovementStatistics.statistics_n][];
        // start values for calculation on stats data
        gf_null_angle= new double[victim_quantity];
        gf_max_angles= new double[victim_quantity][5][2];
        gf_hit_angles= new double[victim_quantity][2];
        passed = new boolean[victim_quantity];
        hit = new boolean[victim_quantity];
        // init waves here
        victim_stats_lastscan= new Stats[victim_quantity];
        victim_stats_start = new Stats[victim_quantity];
        victim_stats_segmentation = new Stats[victim_quantity];
        initSegmentationValues();
        for(int e=0;e<victim_quantity;e++){
        	victim_stats_lastscan[e]=null;
        	// cancel bullet, if enemy stats information is not available (i.e. a robot died)
        	if(Data.getEnemy(e).getNewestStats()==null)passed[e]=true;
        	else{
	        	// An enemy without stats is marked passed at once and its per-statistic arrays
	        	// stay null, which is fine because step checks passed before anything else.
	        	victim_stats_start[e]=null;
	        	victim_stats_segmentation[e]=Data.getEnemy(e).getNewestStats();
	        	direction_start[e]=DataHandling.movedirection_angular(source_stats_segmentation,victim_stats_segmentation[e]);
	            passed[e] = false;
	            hit[e]=false;
	            // A dead enemy is also marked passed, and no angles or bins are computed for it.
	            if(Garm.getEnemy(e).death)passed[e]=true;
	            else{
		            // Bearing from the predicted firing point to the enemy; every hit bearing is
		            // stored as an offset from it.
		            gf_null_angle[e] = DataHandling.absoluteAngle(this.source_stats_start.location,victim_stats_segmentation[e].location);
		        	// Escape angles and segmentation are computed before the movement statistics
		        	// are queried with this wave.
		        	calculateMaxEscapeAngles(e);
		        	calculateSegmentation(e);
		            // bins[e].length is the number of movement statistics, so each statistic
		            // supplies its hits, bins and rating for this enemy; every per-bin update flag
		            // starts false.
		            for(int move=0;move<bins[e].length;move++){
		            	hits[e][move]=Data.getEnemy(e).statistics_movement.get(move).getHits(this,e);
		            	bins[e][move]=Data.getEnemy(e).statistics_movement.get(move).getBins(this,e);
		            	rating[e][move]=Data.getEnemy(e).statistics_movement.get(move).getRating(this,e);
		            	hits_updated[e][move]= new boolean[bins[e][move].length];
		            	for(int i=0;i<hits_updated[e][move].length;i++)hits_updated[e][move][i]=false;
		            }
		            factorBins(e);
	        	}
        	}
        }
    }

	/**
	 * Called with the stats actually observed at firing: refreshes every enemy's start stats,
	 * prints a diagnostic if the predicted location differs by more than 0.001 in x or y while
	 * both predicted and actual energy are at least 0.01, then replaces the prediction so radii in
	 * step are measured from the real origin and time.
	 */
	public void updateBulletSource(Stats source_stats_start){
		for(int e=0;e<victim_stats_start.length;e++){
			victim_stats_start[e]=Data.getEnemy(e).getNewestStats();
		}
		// preciseprediction check
		if( (Math.abs(this.source_stats_start.location.x-source_stats_start.location.x)>0.001 || Math.abs(this.source_stats_start.location.y-source_stats_start.location.y)>0.001) && !(source_stats_start.energy<0.01) && !(source_stats_start.energy>=0.01 && this. source_stats_start.energy<0.01) )
		{
			System.out.println(source_stats_start.time+"ERROR: wrong position prediction!");
			System.out.println("--------------------");
			System.out.println("time "+source_stats_start.time);
			System.out.println(" ");
			System.out.println("ep "+this.source_stats_start.energy);
			System.out.println("er "+source_stats_start.energy);
			System.out.println(" ");
			System.out.println("dh = "+(this.source_stats_start.heading-source_stats_start.heading));
			System.out.println("dv = "+(this.source_stats_start.velocity-source_stats_start.velocity));
			System.out.println("vp= "+this.source_stats_start.velocity);
			System.out.println("vr= "+source_stats_start.velocity);
			System.out.println("hp= "+this.source_stats_start.heading);
			System.out.println("hr= "+source_stats_start.heading);
			System.out.println("dx = "+(this.source_stats_start.location.x-source_stats_start.location.x));
			System.out.println("dy = "+(this.source_stats_start.location.y-source_stats_start.location.y));
			System.out.println("x = "+this.source_stats_start.location.x);
			System.out.println("y = "+this.source_stats_start.location.y);
			System.out.println("xr= "+source_stats_start.location.x);
			System.out.println("yr= "+source_stats_start.location.y);
			System.out.println("--------------------");
		}
		// update time of start of bullet
		this.source_stats_start=source_stats_start;
	}


    /**
     * Advances the wave to the given time against the latest stats per enemy, indexed like the
     * constructor's arrays; returns false once the count of passed enemies equals the length of
     * that array.
     */
    public boolean step(long time,Stats[] new_enemies_stats){
    	int passed_n=0;
    	// The radius grows linearly from the firing tick: at speed 14 (power 2), 10 ticks give
    	// 140.
    	double wave_radius=velocity*(time-source_stats_start.time);
    	double bot_distance;
    	for( int e=0;e<victim_quantity;e++){
    		// leave old waves
    		if(passed[e])passed_n++;
    		// only if values are up to date
    		else if( time <= new_enemies_stats[e].time){

    			// Enemies whose stats are older than this tick are skipped and retried on a later
    			// call. Three bands pick the case: radius below distance minus 22 means in flight,
    			// above distance plus 18 plus one tick of travel means fully past, anything
    			// between means the wave overlaps the enemy now.
    			bot_distance=DataHandling.getDistance(source_stats_start.location,new_enemies_stats[e].location);

    			// if bullet is still in the air
    			if( wave_radius < bot_distance-22.0 ){
    				// remember last stats if wave is still in the air for hit calculation when wave hits
    				victim_stats_lastscan[e]=new_enemies_stats[e];
    			}
    			// if wave has passed the enemy
    			else if(wave_radius>bot_distance+18.0+velocity){
    				//wave came from last update, so we can calculate the hit in last time step
    				if(victim_stats_lastscan[e]!=null){
    					// distance from enemy to source
    					double d=DataHandling.getDistance(victim_stats_lastscan[e].location,source_stats_start.location);
    					double d2 = d*d;
                        // base points
    		            double a0=DataHandling.getAngle(victim_stats_lastscan[e].location,source_stats_start.location);
    		            // a0 points from the last scan toward the source and a1 along the enemy's
    		            // straight move to the new scan; b is the angle between them.
    		            double a1=DataHandling.getAngle(victim_stats_lastscan[e].location,new_enemies_stats[e].location);
    		            // angle between last scan and shoot
    		            double b=Math.abs(Utils.normalRelativeAngle(a1-a0));
                        // time from firing until last scan
    		            double t0=victim_stats_lastscan[e].time-source_stats_start.time;
    		            // delta time
    		            double t_delta=new_enemies_stats[e].time-victim_stats_lastscan[e].time;
    		            // enemy abs velocity
    		           	double vr=DataHandling.getDistance(victim_stats_lastscan[e].location,new_enemies_stats[e].location)/t_delta;
    		            // vr is the average speed between the two scans, taken as constant along a
    		            // straight line.
    		            double vr2 = vr*vr;
    		            // convert b to cos(b) for later use
    		            double cos_b = Math.cos(b);
                        // time and distance the enemy moved from the last scan until the wave reached it
    		            double t_hit= (Math.sqrt(d2*vr2*cos_b*cos_b+2*d*t0*vb2*vr*cos_b+d2*(vb2-vr2)+t0*t0*vb2*vr2)-d*vr*cos_b-t0*vb2)/(vb2-vr2);
    		            double s= vr*t_hit;
                        // This radius and pos_new are the extrapolated state when the wave front
                        // reached the enemy, and the hit bearings are taken from them.
                        double wave_radius_interpolated=velocity*(victim_stats_lastscan[e].time-source_stats_start.time+t_hit);
    					//calculate Hitpoint on old edge
    					Point2D.Double pos_new=DataHandling.project(victim_stats_lastscan[e].location,a1,s);

                        // check, if the wave hits the enemy 
    		            if(Garm.getEnemy(e).precise_hitprediction){
	                        // Precise mode makes three DataHandling calls, at the front radius and
	                        // at the radius one tick of travel behind it, passing hit[e] into each
	                        // and storing what it returns.
	                        hit[e]=DataHandling.setHitEdgeBearing(wave_radius_interpolated,pos_new,source_stats_start,gf_null_angle[e],velocity,gf_hit_angles[e],hit[e]);
	                        hit[e]=DataHandling.setHitCurveBearing(wave_radius_interpolated,pos_new,source_stats_start,gf_null_angle[e],gf_hit_angles[e],hit[e]);
	                        hit[e]=DataHandling.setHitCurveBearing(wave_radius_interpolated-velocity,pos_new,source_stats_start,gf_null_angle[e],gf_hit_angles[e],hit[e]);
                        }
                        else setConstantMinHitBearing(e,wave_radius_interpolated,pos_new);
                        // Sent once for the interpolated crossing, as the contact branch does on
                        // each overlapping tick.
                        newHitUpdate(e);
    				}
    				// mark as passed
    				passed[e] = true;
    				passed_n++;
    				// newHit is sent once per enemy, when the wave is marked passed, and is
    				// skipped when Garm.MC_07 is set; in that mode the contact branch below
    				// records nothing either.
    				if(!Garm.MC_07)newHit(e);
    			}
    			// if bullet should hit now (in this tick)
    			else{
    				// Clearing the last scan stops the pass branch from interpolating later, since
    				// overlap ticks record hits directly.
    				victim_stats_lastscan[e]=null;
    			    if(!Garm.MC_07){
		    		    //set hitprediction
		                if(Garm.getEnemy(e).precise_hitprediction){
		                    hit[e]=DataHandling.setHitEdgeBearing(wave_radius,new_enemies_stats[e].location,source_stats_start,gf_null_angle[e],velocity,gf_hit_angles[e],hit[e]);
		                    hit[e]=DataHandling.setHitCurveBearing(wave_radius,new_enemies_stats[e].location,source_stats_start,gf_null_angle[e],gf_hit_angles[e],hit[e]);
		                    hit[e]=DataHandling.setHitCurveBearing(wave_radius-velocity,new_enemies_stats[e].location,source_stats_start,gf_null_angle[e],gf_hit_angles[e],hit[e]);
		                }
		                else setConstantMinHitBearing(e,wave_radius,new_enemies_stats[e].location);
		                newHitUpdate(e);
	    		    }
    			}
    		}
    	}
    	// wave stays active until it has passed all enemies
        return (passed_n != new_enemies_stats.length);
    }

	public void setAimAngle(int enemy,double heading_desired,int statistic_n){
		this.heading_desired[enemy][statistic_n]=heading_desired;
	}

    public void setCorrectHeading(double heading){ 
        this.heading=heading; 
    }
    // takes the heading from the real bullet
    public void readHeadingFromBullet() {
        // With no Bullet attached the heading is left as it is, and a message is printed only for
        // a non-virtual wave.
        if (bullet != null)
        	heading=bullet.getHeadingRadians();
        else if(!virtual)System.out.println("bullet == null !!!!!!!!!!!!!!!!!!! error");
    }

	/**
	 * For each movement statistic, builds bins_factored from a smoothed copy and then applies the
	 * edge and middle weightings the enemy's flags enable, in that order; bins keeps the values
	 * read from the statistics.
	 */
	private void factorBins(int e){
        for(int seg=0;seg<bins[e].length;seg++){
        	bins_factored[e][seg] = smoothBins(bins[e][seg],e);
    	    if (Garm.getEnemy(e).gun_weightangles){
                bins_factored[e][seg] =weightEdgeAngles(bins_factored[e][seg],e);
            }
            if (Garm.getEnemy(e).gun_weightmiddleangles){
    	        bins_factored[e][seg] =weightMiddleAngles(bins_factored[e][seg],e);
    	    }
        }
	}

    // raises each bin by the bot width relative to the escape width, seen at the bin's angle
    double[] weightEdgeAngles(double[] bins,int enemy){
        for(int i=0;i<bins.length;i++){
            double gf=DataHandling.convertBin2GF(i,bins.length);
            // gf is turned to the enemy's start direction and scaled by the escape angle on that
            // side, giving the absolute bearing the bin represents.
            gf*=direction_start[enemy];
            int dir=getDir(gf);
            double angle = gf_null_angle[enemy]+ gf * gf_max_angles[enemy][GF_TRADITIONAL][dir];
            // a is the bearing's offset from the diagonal within its quarter turn, so
            // sqrt(2)*cos(a)*18 below is 18 along an axis and about 25.5 on a diagonal, the
            // half-width of a square bot seen from that bearing.
            double a = Math.PI/4.0 - angle % (Math.PI/2.0);
            // b is the escape arc length at the enemy's distance, both sides summed.
            double b = DataHandling.getDistance(source_stats_start.location,victim_stats_segmentation[enemy].location)*(gf_max_angles[enemy][GF_TRADITIONAL][CLOCK]+gf_max_angles[enemy][GF_TRADITIONAL][ACLOCK]);
            // Example: at distance 400 with 0.4 rad total escape, b is 160, and at an axis bearing
            // relativewidth is 0.3*18/160, about 0.034; Math.pow with exponent 1 returns its base.
            double relativewidth=0.3*Math.pow(Math.cos(a)*Math.sqrt(2)*18.0/b, 1);
            // Moves the bin toward 1 by that fraction, so 0.5 becomes about 0.517; the array is
            // changed in place and returned.
            bins[i]+=relativewidth - bins[i]*relativewidth;
        }
        return bins;
    }

    //add weight to the middle bins
    double[] weightMiddleAngles(double[] bins,int enemy){
        double n=bins.length;
        // b makes the p values sum to exactly 1 over all n bins, since the squared offsets sum to
        // n(n+1)/(12(n-1)); n must be at least 2. With 151 bins p is about 0.0123 in the middle
        // and about -0.0044 at both ends, so end bins are lowered slightly.
        double b=(n*n+181*n-180)/(180*n*(n-1));
        for(int i=0;i<bins.length;i++){
            double p=b-Math.pow((i/(n-1)-0.5),2)/15;
            // Same blend toward 1 as the edge weighting, away from it where p is negative; done in
            // place.
            bins[i]+= p - bins[i] * p;
        }
        return bins;
    }

	/**
	 * Returns a new array in both branches, so the in-place weighting after it leaves the
	 * statistics' own bins unchanged.
	 */
	double[] smoothBins(double[] bins,int enemy){
        double bins_smoothed[] = new double[bins.length];
		if(Garm.getEnemy(enemy).gun_binsmoothing){
		    int maxRadius = 1;
		    // weight Hits in bins by surrounding bins
		    for (int i = 0; i < bins.length; i++) {
		        bins_smoothed[i]=0;
		        double sum=0;
		        for (int j = i - maxRadius; j <= i + maxRadius; j++) {
		            // Neighbours weigh 1/2^4 = 1/16 against 1 for the bin itself, and clamped
		            // indices make an end bin count itself as its missing neighbour; dividing by
		            // the 1.125 weight sum normalizes. Example: {0,1,0} becomes about {0.056,
		            // 0.889, 0.056}.
		            bins_smoothed[i] += bins[Math.min(Math.max(j,0),bins.length-1)] / Math.pow(Math.abs(j - i) + 1, 4.0);
		            sum+=1 /Math.pow(Math.abs(j - i)+1,4.0);
		        }
		        bins_smoothed[i]/=sum;
		    }
		}
		else {
			for(int i=0;i<bins.length;i++)bins_smoothed[i]=bins[i];
		}
		return bins_smoothed;
	}

    /**
     * Attaching a Bullet makes the wave real, so readHeadingFromBullet can take its heading.
     */
    public void addRealBullet(Bullet bullet){
    	this.bullet=bullet;
    	virtual=false;
    }
    
    /**
     * Treats the enemy as a circle of radius 18 and the wave as a band from the radius back one
     * tick of travel; the half-width of their overlap becomes an angle on both sides of the
     * enemy's bearing.
     */
    protected void setConstantMinHitBearing(int enemy, double wave_radius,Point2D.Double new_enemies_stats){
    	double angle0=DataHandling.absoluteAngle(source_stats_start.location, new_enemies_stats);
        double angle;
        double d,distance0;
        double width;
        distance0=DataHandling.getDistance(source_stats_start.location, new_enemies_stats);
        if(wave_radius>distance0-18.0 && wave_radius<distance0+18.0+velocity){
            // d is how far the enemy centre lies beyond the front: positive means only the front
            // has entered, below -velocity means only the back edge is still inside, and between
            // those the band covers the centre and the full 18 counts.
            d=distance0-wave_radius;
        	if(d>0){
        		if(d*d>324.0)System.out.println("blseef");
                // Half-chord of the circle at that distance from its centre: d = 10 gives
                // sqrt(324-100), about 14.97.
                width = Math.sqrt(324.0-d*d);
        	}
        	else if(d<-velocity){
        		d=Math.abs(d);
        		// The back edge lies velocity behind the front, so |d| - velocity is the centre's
        		// distance past it.
        		d-=velocity;
        		if(d*d>324.0)System.out.println("blseef2");
                width = Math.sqrt(324.0-d*d);
        	}
        	else width=18.0;
        	// Example: width 14.97 at distance 400 gives about 0.0374 rad on each side.
        	angle=Math.atan(width/distance0);
        	updateMinMaxHitBearing(enemy,angle0+angle);
            updateMinMaxHitBearing(enemy,angle0-angle);
        }
    }

    /**
     * hit[enemy] doubles as the flag that the range holds a value: the first bearing sets both
     * ends, later ones only widen it. Offsets from gf_null_angle are normalized to -pi..pi, so a
     * bearing across the wrap point still gives a small offset.
     */
    private void updateMinMaxHitBearing(int enemy,double bearing_new){
        double bearing_new_delta=Utils.normalRelativeAngle(bearing_new - gf_null_angle[enemy]);
        if(hit[enemy]){
            gf_hit_angles[enemy][0]=Math.min(gf_hit_angles[enemy][0], bearing_new_delta);
            gf_hit_angles[enemy][1]=Math.max(gf_hit_angles[enemy][1], bearing_new_delta);
        }
        else{
            gf_hit_angles[enemy][0]=gf_hit_angles[enemy][1]=bearing_new_delta;
            hit[enemy]=true;
        }
    }

    public void newBulletHitBullet(){
        hitbullet=true;
    }

    /**
     * Looks the enemy up by the name in its firing-time stats, not by index, and skips dead
     * enemies; newHit is sent once when the wave passes, newHitUpdate on each recorded overlap.
     */
    private void newHit(int enemy_number){
    	Bot enemy = Garm.getEnemy(victim_stats_segmentation[enemy_number].name);
        if(!enemy.death)enemy.newMovementStatisticsHit(this,enemy_number);
    }

   private void newHitUpdate(int enemy_number){
        Bot enemy = Garm.getEnemy(victim_stats_segmentation[enemy_number].name);
        if(!enemy.death)enemy.newMovementStatisticsUpdate(this,enemy_number);
    }

    /**
     * For each of the five escape-angle types, divides the low and high hit offsets by the escape
     * angle on their own side, applies the start direction and reorders: offsets -0.05 and 0.02
     * with 0.1 per side and direction -1 give [-0.2, 0.5]. Offsets nothing ever wrote stay 0 and
     * give 0.
     */
    public double[][] getHitGFs(int enemy){
        double gf_new_0,gf_new_1;
        double [][]gf = new double[5][2];
        for (int gf_type = 0; gf_type < 5; gf_type++) {
            int dir = getDir(gf_hit_angles[enemy][0]);
            gf_new_0 = gf_hit_angles[enemy][0]/ gf_max_angles[enemy][gf_type][dir];
            gf_new_0 *= direction_start[enemy];
            dir = getDir(gf_hit_angles[enemy][1]);
            gf_new_1 = gf_hit_angles[enemy][1]/gf_max_angles[enemy][gf_type][dir];
            gf_new_1 *= direction_start[enemy];
            gf[gf_type][0]=Math.min(gf_new_0,gf_new_1);
            gf[gf_type][1]=Math.max(gf_new_0,gf_new_1);
        }
        return gf;
    }
    
    public void onPaint(Graphics2D g,AdvancedRobot r){
    }
    
}
