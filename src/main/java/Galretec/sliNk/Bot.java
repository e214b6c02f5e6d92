/*
 * Tracks one scanned robot over a round: a 30-slot ring buffer of its Stats snapshots and, for
 * enemies only, the waves of bullets it is inferred to have fired, plus the gun and movement
 * statistics fed by those waves. newStats stores each newer snapshot, books wall-collision energy
 * loss, then moves the four-slot pipeline w0..w3 on, so a wave gets segmentation, start and end
 * snapshots on three successive scans before releaseWave checks and registers it. updateWave must
 * run between scans: it drops waves that have passed our robot and shifts the pipeline. Hit events
 * are matched back to a wave by getWave, update the gun statistics and remove the wave with its
 * split siblings, and getRisc turns the statistics into a danger value for one wave.
 */
package Galretec.sliNk;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;

class Bot extends ConstantBotStats
{
    /**
     * Waves in flight; each enters through newWave and leaves either in updateOldWaves once it has
     * passed us or in removeWave when a bullet is matched to it.
     */
    public LinkedList<MyWave> waves = new LinkedList<MyWave>();
    /**
     * Only cleared on a new round and painted in this class.
     */
    public LinkedList<MyWave> waves_display = new LinkedList<MyWave>();

    int arrayindex = 0;
    /**
     * Capacity of the snapshot ring buffer; getStatsAtPos and getTimeStats can look back at most
     * this many slots.
     */
    static final int stats_dept = 30;
    Stats stats[];
    /**
     * Slot of the newest snapshot, kept wrapped to 0..29; -1 means nothing is stored yet, which
     * every getter treats as empty.
     */
    int stats_pointer;
    /**
     * Counts all snapshots stored this round and is not capped at the buffer size.
     */
    int stats_number;
    boolean death;

    /**
     * Wave pipeline: w0 collects segmentation data on one scan, becomes w1 and gets its start
     * snapshot on the next, then as w2 gets its end snapshot and is released; w3 just holds the
     * previous w2 after a shift.
     */
    MyWave w0;
    MyWave w1;
    MyWave w2;
    MyWave w3;

    boolean enemy;
    double hitrating;
    String name;

    /**
     * Stays empty for teammates, because the constructor returns before filling it.
     */
    ArrayList<MovementStatistics> statistics_movement = new ArrayList<MovementStatistics>();
    ArrayList<GunStatistics> statistics_gun = new ArrayList<GunStatistics>();


    Bot(String name, Data robot)
    {
        // Variablen
        this.stats_pointer = -1;
        this.stats_number = 0;
        this.stats = new Stats[stats_dept];
        this.death = false;
        hitrating = 0;

	// Gegner
	this.enemy = !robot.isTeammate(name);
        this.name = name;
	// Teammates keep only the basic fields and get no statistics buffers.
	if(!this.enemy) 
            return;

        // Movement stats buffers
        int gf_type_movestats = 0;
        // The static counters are zeroed before the buffers are built; getRisc and
        // newGunStatistics loop up to GunStatistics.statistics_n instead of the list size.
        MovementStatistics.statistics_n=0;
        statistics_movement.add(new KomariousMovementStatistics(gf_type_movestats,1.0));
        statistics_movement.add(new KomariousMovementStatistics(gf_type_movestats,200.0));
        
        // Gun stats buffers
        int gf_type_gunstats = 0;
        GunStatistics.statistics_n=0;
        statistics_gun.add(new UnsegmentedGunStatistics(gf_type_gunstats,1.0));

        statistics_gun.add(new VelocityGunStatisticsA(gf_type_gunstats, 99999.0));
        statistics_gun.add(new VelocityGunStatisticsB(gf_type_gunstats, 99999.0));

        statistics_gun.add(new NormalGunStatisticsA(gf_type_gunstats, 3.0));
        statistics_gun.add(new NormalGunStatisticsB(gf_type_gunstats, 3.0));

        statistics_gun.add(new NormalDeptGunStatisticsA(gf_type_gunstats, 10.0));
        statistics_gun.add(new NormalDeptGunStatisticsB(gf_type_gunstats, 10.0));
        
        statistics_gun.add(new TimeSinceChangeGunStatisticsA(gf_type_gunstats, 10.0));
        statistics_gun.add(new TimeSinceChangeGunStatisticsB(gf_type_gunstats, 10.0));
        
        statistics_gun.add(new DistanceLast15StatisticsA(gf_type_gunstats, 8.0));
        statistics_gun.add(new DistanceLast15StatisticsB(gf_type_gunstats, 15.0));
        
        // Info
        System.out.println("INFO: Movement buffers = "+GunStatistics.statistics_n);
        System.out.println("INFO: Gun buffers      = "+MovementStatistics.statistics_n);
    }

    /**
     * Clears everything tied to one round while keeping the statistics buffers, so what they
     * learned carries over to the next round.
     */
    public void newRound()
    {
        // Wellen
        waves.clear();
        waves_display.clear();
        // Pipeline waves left over would otherwise pair snapshots from two different rounds.
        w0 = w1 = w2 = w3 = null;

        // Variablen
        stats = new Stats[stats_dept];
        stats_pointer = -1;
        stats_number = 0;
        death = false;
        
        // Info
        System.out.println("INFO: Rating Gun1 = "+statistics_movement.get(0).buffer_rating*100);
        if(statistics_movement.size()>1)
        System.out.println("INFO: Rating Gun2 = "+statistics_movement.get(1).buffer_rating*100);
        System.out.println("INFO: Shots       = "+statistics_movement.get(0).shots);
    }

    /**
     * Snapshots of other robots are ignored, and so is any snapshot not strictly newer than the
     * stored one, so a repeated snapshot for the same tick is stored only once.
     */
    public void newStats(Stats stats_new, Stats stats_victim) 
    {
        // Wenn neue Daten
        if(!stats_new.name.equals(this.name)) return;
        if(getNewestStats()==null || stats_new.time > getNewestStats().time) 
        {
            // Update Stats
            stats_new.update(getNewestStats());
            
            // Speichere Stats
            stats_pointer = (stats_pointer + 1) % stats_dept;
            stats[stats_pointer]  = stats_new;
            stats_number++;

            // New Wall Hit ?
            checkWallCollision();

            // Create new wave
            handleWaves(stats_victim);
            
            // Missed Scan
            if(!Garm.meleegame && !(getStatsAtPos(1)==null) 
            && getNewestStats().time - getStatsAtPos(1).time > 1) 
            System.out.println(getNewestStats().time+": Missed Scan ("+(getNewestStats().time-getStatsAtPos(1).time)+")");
        }
    }
    
    /**
     * Our new bullet gets a collision area on every wave already in flight.
     */
    public void newBullet(MyBullet b)
    {
        // Bullet Collision Waves
        for(int w=0;w<waves.size();w++) 
        {
            waves.get(w).createNewCollisionArea(b);
        }
    }
    
    /**
     * Must run before handleWaves in newStats, so the wall loss is booked on w2 before handleWaves
     * closes and releases that wave.
     */
    private void checkWallCollision()
    {
        // New Wall Hit ?
        if(getNewestStats()==null || getStatsAtPos(1)==null) 
            return;
        
        // A speed change of more than 2 per tick within 0.1 of a wall counts as a wall hit; the
        // loss max(|v|*0.5-1, 0) of the previous speed is booked as negative, e.g. speed 8 gives
        // 3.
        if(Math.abs(getNewestStats().velocity - getStatsAtPos(1).velocity)/(getNewestStats().time-getStatsAtPos(1).time) > 2 
        && DataHandling.wallDistance(getNewestStats().location)<=0.1) 
            newEnergyChange(-Math.max(Math.abs(getStatsAtPos(1).velocity)*0.5-1,0),getNewestStats().time);
    }
    
    /**
     * Each call moves every stage on by one scan with the current snapshots of source and victim;
     * w2 is released on the same scan that sets its end snapshot.
     */
    private void handleWaves(Stats victim_stats)
    {
        if(w0==null) w0 = new MyWave();
        w0.setSegmentationStats(getNewestStats(),victim_stats);
        if(w1!=null) w1.setStartStats(getNewestStats(), victim_stats);
        if(w2!=null) w2.setEndStats(getNewestStats(), victim_stats);
        if(w2!=null) releaseWave(w2, victim_stats.time);
    }
    
    /**
     * Turns a closed wave into one or more live waves; a power outside the legal bullet range
     * 0.1..3 cannot be a shot, so no wave is created for it.
     */
    private void releaseWave(MyWave wave, long time)
    {
        // Calculate stat
        wave.calculatePower();

        // My Power :	0.1 -> 3.0
        if(!(wave.power>=0.0999 && wave.power<=3))  
        {
            // Only positive out-of-range powers are logged; zero or negative ones return silently.
            if(wave.power>0) 
            {
                System.out.println("new wave with power = "+wave.power);
                System.out.println("Energy0 = "+wave.source_stats_start.energy+" energy1 = "+ wave.source_stats_end.energy);
            }
            return;
        }

        // Update Gun stats
        wave.calculateSegmentation();
        // Gun bins are refreshed with the whole unsplit interval, before any splitting.
        for(int gun=0;gun<statistics_gun.size();gun++) 
        {
            statistics_gun.get(gun).refreshBins(wave);
        }

        // Segmentation
        newWave(wave);
        // The original is already registered; when more than 2 ticks lie between the two snapshots
        // the firing tick is unknown, so the interval is cut into 2-tick pieces.
        long time_delta = wave.source_stats_end.time-wave.source_stats_start.time;
        final int STEP = 2;
        ArrayList<MyWave> waves_linked = new ArrayList<MyWave>();
        if(time_delta>STEP)
        {
            // Split the firing interval into several waves
            double distance_source = wave.source_stats_start.location.distance(wave.source_stats_end.location);
            double distance_victim = wave.victim_stats_start[0].location.distance(wave.victim_stats_end[0].location);
            double angle = DataHandling.absoluteAngle(wave.source_stats_start.location,wave.source_stats_end.location);
            double angle_victim = DataHandling.absoluteAngle(wave.victim_stats_start[0].location,wave.victim_stats_end[0].location);
            // E.g. time_delta 5 gives (5-1)/2+1 = 3 pieces and time_delta 3 gives 2; the original
            // keeps the first piece and wavenum-1 clones cover the rest.
            int wavenum = (int)((time_delta-1)/STEP)+1;

            // Probability
            wave.probability = 1.0/wavenum;

            // Create waves
            for(int i=1;i<wavenum;i++) 
            {
                MyWave wave_new = wave.cloneMe();
                
                // Source Stats Start
                wave_new.source_stats_start.location = DataHandling.project(wave.source_stats_start.location, angle, distance_source*(i*STEP)/time_delta);
                wave_new.source_stats_start.time = wave.source_stats_start.time+i*STEP;
                
                // Source Stats End
                wave_new.source_stats_end.location = DataHandling.project(wave.source_stats_start.location, angle, distance_source*(i*STEP+1)/time_delta);
                wave_new.source_stats_end.time = wave.source_stats_start.time+i*STEP+1;

                // Victim point
                wave_new.victim_stats_start[0].location =  DataHandling.project(wave.victim_stats_start[0].location,  angle_victim, distance_victim*(i*STEP)/time_delta);
                wave_new.victim_stats_start[0].time = wave.victim_stats_start[0].time+i*STEP;
           
                // Victim end point
                wave_new.victim_stats_end[0].location = DataHandling.project(wave.victim_stats_start[0].location,  angle_victim, distance_victim*(i*STEP+1)/time_delta);
                wave_new.victim_stats_end[0].time = wave.victim_stats_start[0].time+i*STEP+1;

                
                // Debug draw
                DrawingBot.drawBigPoint(wave.source_stats_start.location, Color.RED);
                DrawingBot.drawBigPoint(wave.source_stats_end.location, Color.RED);
                DrawingBot.drawBigPoint(wave_new.source_stats_start.location, Color.CYAN);

                // Last wave ?
                if(i==wavenum-1) wave_new.last=true;
                else wave_new.last=false;
                
                // Linked wave list
                wave_new.waves_linked = waves_linked;
                waves_linked.add(wave_new);

                // Create wave
                newWave(wave_new);
            }

            // Reset this wave
            wave.last=false;
            // The original is trimmed in place to the first tick of the interval; it is already in
            // waves, so it needs no second newWave.
            wave.source_stats_end.location =  DataHandling.project(wave.source_stats_start.location, angle, distance_source/time_delta);
            wave.source_stats_end.time = wave.source_stats_start.time+1;
            wave.waves_linked = waves_linked;
            waves_linked.add(wave);
        }
    }
    
    /**
     * Without the shift, handleWaves keeps overwriting the same w0 and no wave ever reaches w2.
     */
    public void updateWave(long time_current, Data data)
    {
        // Alle alten Wellen
        updateOldWaves(time_current, data);

        // Neue Wellen verschieben
        shiftNewWaves();
    }
    
    /**
     * A wave is removed once the distance it has flown exceeds its source-to-us distance by more
     * than 25.5 plus one tick of travel, so its front has passed our robot.
     */
    private void updateOldWaves(long time_current, Data data)
    {
        for(int i=0;i<waves.size();i++) 
        {
            MyWave wave = waves.get(i);

            // Update bullet collision
            wave.updateBulletCollisionArea(time_current);

            // Alte Waves loshen
            long time_delta = time_current-wave.source_stats_start.time;
            double distance_flight = wave.velocity*time_delta;
            double distance_source_delta;
            double distance_source = wave.source_stats_start.location.distance(Data.stats_my.location);
            distance_source_delta = distance_source-distance_flight;
            // E.g. velocity 14, source 300 away, 25 ticks: 350 flown, 300-350 = -50 < -39.5, so it
            // is removed.
            if(distance_source_delta<-25.5-wave.velocity)
            {
                // Stepping i back keeps the loop from skipping the wave that slides into the freed
                // slot.
                waves.remove(i--);
            }
        }
    }
    
    private void shiftNewWaves()
    {
        // With nothing new this tick the pipeline stays put rather than pushing a null into w1.
        if(w0==null) return;
        w3=w2;
        w2=w1;
        w1=w0;
        w0=null;
    }
    
    // New Wave
    private void newWave(MyWave wave)
    {
        // Bullets already in Data._bullets get collision areas here; newBullet covers bullets
        // fired later.
        waves.add(wave);

        // Add for every bullet a collisionarea
        for(int b=0;b<Data._bullets.size();b++) 
        {
            wave.createNewCollisionArea(Data._bullets.get(b));
        }
    }
    
    // When my bot got hit
    public void hitRobot(HitByBulletEvent event)
    {
        // Determine energyloss for enemy
        newEnergyChange(event.getPower()*3,event.getTime());

        // Get matching wave
        MyWave wave = getWave(event.getBullet(),event.getTime());
        // By this point the shooter's energy gain of 3×power has gone to w2; a matched wave is
        // then marked, fed to the gun statistics and removed with its split siblings.
        if(wave==null) 
        {
            System.out.println("  In hitRobot");
        }
        else 
        {
            // Set HIT
            wave.newHit(event);
            
            // Update Statistics
            newGunStatistics(wave);

            // Remove Collision data
            removeWave(wave);
        }
        
        // Refresh wave bins
        refreshWaveBins();
    }
    
    /**
     * After a hit changes the gun statistics, the bins of all remaining waves are recomputed so
     * their dangers use the new data.
     */
    private void refreshWaveBins()
    {
        for(int gun=0;gun<statistics_gun.size();gun++) 
            for(int w=0;w<waves.size();w++)
                statistics_gun.get(gun).refreshBins(waves.get(w));
    }
    
    // When my bullet hits enemy
    public void hitByBullet(BulletHitEvent event)
    {
        // Our bullet hit this robot: its remaining energy and the damage dealt go to w2, if the
        // event is later than w2's start snapshot.
        newEnergy(event.getEnergy(),DataHandling.getDamage(event.getBullet().getPower()),event.getTime());
    }
    
    /**
     * Matches the enemy's bullet (getHitBullet) to a wave; our own bullet (getBullet) is gone, so
     * its collision areas are removed from every wave.
     */
    public void bulletHitBullet(BulletHitBulletEvent event)
    {
        // Get matching wave
        MyWave wave = getWave(event.getHitBullet(),event.getTime());
        
        // Do checks
        if(wave!=null) 
        {
            // Set hit
            wave.newBulletHitBullet(event);
            
            // Update Statistics
            newGunStatistics(wave);
            
            // Remove hit behind collisionareas
            for(MyWave w : waves) 
            {
                w.removeCollisionArea(event.getBullet());
            }
        }
        else 
        {
            System.out.println("  In bulletHitBullet");
        }
        
        // Refresh wave bins
        refreshWaveBins();
    }
    
    /**
     * Returns 0 for a wave already stopped by a bullet or when no hit range is given.
     */
    public double getRisc(MyWave wave, Point2D.Double location, long time, double gf_hit[][], boolean debug)
    {
        double risc = 0;
        
        // Bullethit allways with risc = 0
        if(wave.hitbullet) return 0;
        if(gf_hit==null) 
            return 0;
       
        // RISC
        double risc_new = 0;
        // The final danger is the merged statistics value times this damage plus shooter energy
        // gain, times the wave's probability.
        double damage = DataHandling.getDamage(wave.power)+DataHandling.getEnergyGain(wave.power);

        // Statistics
        for(int s=0;s<GunStatistics.statistics_n;s++)
        {
            // Dangers merge like independent probabilities, r = c + r(1-c): 0.5 then 0.4 gives 0.4
            // + 0.5*0.6 = 0.7.
            GunStatistics statistics = statistics_gun.get(s);
            
            // RISC
            double risc_current = statistics.getDanger(wave,gf_hit,debug);

            // RISC SUM
            risc_new = risc_current + risc_new*(1-risc_current);
        }

        // Total wave risc
        risc += risc_new*damage*wave.probability;
        return risc;
    }
    
    /**
     * Returns a sorted copy in MyWave's own ordering, so callers can change the list without
     * touching waves; waves stopped by a bullet or marked hit are left out.
     */
    public ArrayList<MyWave> getFirstWaves()
    {
        ArrayList<MyWave> waves_first = new ArrayList<MyWave>();
        waves_first.addAll(waves); 
        
        // Sort by OFFSET
        Collections.sort(waves_first);
        
        // Walk through waves
        for(int w=0;w<waves_first.size();w++) 
        {
            MyWave wave = waves_first.get(w);
            
            // Already shot or already hitbullet -> remove it
            if(wave.hitbullet || wave.hit[0]) 
            {
                waves_first.remove(wave);
                // Stepping w back keeps the index aligned after the removal.
                w--;
            }
        }
        
        // Results!
        return waves_first;
    }
    
    /**
     * Picks the wave that best explains a bullet: power within 0.1 and the bullet's distance from
     * the wave source within 30 of the distance flown, then the lowest (100·Δpower)² + Δdistance²,
     * e.g. Δpower 0.05 and Δdistance 4 give 25 + 16 = 41; null if none qualifies.
     */
    private MyWave getWave(Bullet b, long event_time)
    {
	// Variablen
	MyWave wave_best = null;
	double best = 99999999;
        
	// Alle Wellen
	for(int i=0;i<waves.size();i++) 
        {
            MyWave wave_current = waves.get(i);
            
            // Zeit
            long time = event_time-wave_current.source_stats_start.time;

            // Distanz
            double distance_flight = wave_current.velocity*time;
            double distance_source = wave_current.source_stats_start.location.distance(b.getX(),b.getY());

            // Metriks
            double power_diff = b.getPower()-wave_current.power;
            double distance_diff = distance_flight-distance_source;

            // Nicht plausibel
            if(Math.abs(power_diff)>0.1) continue;
            if(Math.abs(distance_diff)>30) continue;

            // Einschätzen
            double current = Math.pow(power_diff*100,2) + Math.pow(distance_diff,2);
            if(current<best) 
            {
                best = current;
                wave_best = wave_current;
            }
        }
	
	// Debug
	if(wave_best==null) 
        {
            System.out.println("ERROR:  No matching wave found!!"+" size="+waves.size()+" power= "+b.getPower()+" velocity= "+b.getVelocity());
        }
	
	// Ergebniss
	return wave_best;
    }
    
    /**
     * Removes every piece of a split group, the matched one included; clearing the shared list
     * means a later call on another piece of that group removes nothing.
     */
    private void removeWave(MyWave w)
    {
        // Zu entfernende Wave/Wellen
        if(w.waves_linked!=null) 
        {
            for(int i=0;i<w.waves_linked.size();i++) 
            {
                waves.remove(w.waves_linked.get(i));
            }
            w.waves_linked.clear();
        }
        else 
        {
            waves.remove(w);
        }
    }

    /**
     * Changes are booked on w2 only when later than its start snapshot, so events from before its
     * interval are not counted.
     */
    public void newEnergyChange(double energy_change, long time)
    {
        if(w2==null || w2.source_stats_start==null || time<=w2.source_stats_start.time) 
            return;
        w2.newEnergyChange(energy_change, time);
    }
    
    public void newEnergy(double energy, double damage, long time)
    {
        if(w2==null || w2.source_stats_start==null || time<=w2.source_stats_start.time) 
            return;
        w2.newEnergy(energy, damage, time);
    }

    public Stats getNewestStats()
    {
        if(stats_pointer<0) 
            return null;
        // stats_pointer is already wrapped, so the modulo leaves it unchanged.
        return stats[stats_pointer%stats_dept];
    }

    /**
     * i counts back from the newest (0 = newest); adding stats_dept keeps the index non-negative
     * for i up to 30, e.g. pointer 2, i 5 gives (2-5+30)%30 = 27; unfilled slots return null.
     */
    public Stats getStatsAtPos(int i)
    {
        if(stats_pointer<0) 
            return null;
        return stats[(stats_pointer-i+stats_dept) % stats_dept];
    }

    /**
     * Maps a tick to a slot as if one snapshot were stored per tick: newest time 100 in slot 4,
     * time 97 gives (97-100+4+30)%30 = 1; null when the tick is more than 30 before the newest.
     */
    public Stats getTimeStats(long time)
    {
        // Stat erzeugt und zeitlich in der Liste vorhanden ?
        if(stats_pointer<0 || stats[stats_pointer].time-time > stats_dept)
        return null;
        return stats[(int)((time - stats[stats_pointer].time+stats_pointer+stats_dept) % stats_dept)];
    }

    public void onPaint(Graphics2D g, Color color, Garm robot)
    {
        g.setColor(color);
        
        // Robot drawing
        Stats s = getNewestStats();
        if(s==null) return;
        // A 36 by 36 box centred on the last known position.
        g.draw3DRect((int)s.location.x - 18, (int)s.location.y - 18, 36, 36,false);

        // Wellen
        for(int i=0;i<waves.size();i++) 
        {
            waves.get(i).onPaint(g, robot.getTime());
        }

        // Wellen
        for(int i=0;i<waves_display.size();i++) 
        {
            waves_display.get(i).onPaint(g, robot.getTime());
        }

        // Draw Stats
        statistics_movement.get(MovementStatistics.statistics_draw).onPaint(g, robot);
    }
    
    /**
     * Forwards to every movement buffer; for teammates the list is empty and nothing happens.
     */
    public void newMovementStatisticsHit(MyBullet bullet, int enemy)
    {
        for(int i=0;i<statistics_movement.size();i++) 
            statistics_movement.get(i).newHit(bullet,enemy);
    }
    
    public void newMovementStatisticsUpdate(MyBullet bullet, int enemy)
    {
        for(int i=0;i<statistics_movement.size();i++) 
            statistics_movement.get(i).newHitareaUpdate(bullet,enemy);
    }
    
    private void newGunStatistics(MyWave wave)
    {
        for(int i=0;i<GunStatistics.statistics_n;i++) 
            statistics_gun.get(i).newHit(wave);
    }
}
