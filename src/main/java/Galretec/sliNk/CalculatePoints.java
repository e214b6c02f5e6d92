/*
 * Keeps battle-wide tallies of damage, hits, misses, bullet collisions, wall hits, skipped turns
 * and round results in static fields, which outlast a single round, and prints a summary through
 * printStats when a round ends in a win or a death. Each Robocode event handler mainly bumps its
 * counter; onBulletMissed also passes the event on to DrawingBot.
 */
package Galretec.sliNk;

import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitWallEvent;
import robocode.SkippedTurnEvent;
import robocode.WinEvent;

public class CalculatePoints extends DrawingBot {
    

  private static double dmg_my =       0;
  private static double dmg_taken =    0;
  private static double dmg2_my =      0;
  private static double dmg2_taken =   0;
  private static int turns_skipped  =  0;
  private static int won =             0;
  private static int lost =            0;
  private static int hit =             0;
  private static int failed =          0;
  private static int collision =       0;
  private static double walldmg =      0;
  private static int wallhits =        0;
  /**
   * Per instance, unlike the counters: once this round is won, later bullet hits still count as
   * hits but add no damage.
   */
  private boolean win = false;

  boolean skippedlastturn = false;

public static int errors = 0;
    
    
    public void onBulletHit(BulletHitEvent event) 
    {
    	hit++;
        if(win) return;
        // Damage is capped at the first bot's last known energy, since a bullet cannot remove more
        // than the target has; with no snapshot the full damage counts.
        if(Data.getFirstBot()==null || Data.getFirstBot().getNewestStats()==null) 
            dmg_my += DataHandling.getDamage(event.getBullet().getPower());
        else 
            dmg_my += Math.min(DataHandling.getDamage(event.getBullet().getPower()),Data.getFirstBot().getNewestStats().energy);
    }
    
    public void onHitByBullet(HitByBulletEvent event) 
    {
        dmg_taken += DataHandling.getDamage(event.getBullet().getPower());
    }
    
    public void onSkippedTurn(SkippedTurnEvent ev)
    {
        turns_skipped++;
        System.out.println(getTime()+": Skipped Turns:"+turns_skipped);
        skippedlastturn = true;
    }
    
    public void onHitWall(HitWallEvent event)
    {
        System.out.println(getTime()+": Hit Wall");
        // Same wall damage formula as Bot's wall check, using our speed before the hit.
        walldmg+=Math.max(Math.abs(Garm.stats_my.velocity_last)*0.5-1,0);
        wallhits++;
    }
    
    public void onWin(WinEvent event)
    {
	win = true;
	won++;
        System.out.println("INFO: WIN!");

        // A win credits the full 100 to dmg2_my.
        dmg2_my+=100;
        
        // Statistics update
        printStats();
    }

    public void onDeath(DeathEvent event)
    {
        lost++;
        System.out.println("INFO: LOSS ;(");
        // On a loss dmg2_my gets 100 minus the first bot's remaining energy, if it was scanned.
        if(Data.getFirstBot()!=null && Data.getFirstBot().getNewestStats()!=null)
            dmg2_my+=100-Data.getFirstBot().getNewestStats().energy;
        
        // Statistics update
        printStats();
    }
    
    @Override
    public void onBulletMissed(BulletMissedEvent event)
    {
        failed++;
	super.onBulletMissed(event);
    }

    public void onBulletHitBullet(BulletHitBulletEvent e)
    {
        collision++;
    }
    
    private void printStats()
    {
        System.out.println("INFO: Walldamage = "+walldmg+" ("+wallhits+" hits)");
        // Shares of all resolved bullets, e.g. hit 30, failed 60, collision 10 gives 30%.
        System.out.println("INFO: Bullets hit|shot       = "+hit+"|"+failed+"|"+collision+" ("+(hit*100.0/(hit+failed+collision))+"%)");
        System.out.println("INFO: Bullets collision|shot = "+collision+"|"+failed+"|"+hit+" ("+(collision*100.0/(hit+failed+collision))+"%)");
        System.out.println("INFO: Rounds won|lost = "+won+"|"+lost+" ("+(100.0*won/(won+lost))+"%)");
        System.out.println("INFO: SkippedTurns = "+turns_skipped+" = "+((double)turns_skipped/(getRoundNum()+1))+" turns per round");
        System.out.println("INFO: Errors = "+errors);
        long tdiff = System.currentTimeMillis()-Garm.systemtime_start;
        // tdiff/100/10.0 gives tenths of a second, e.g. 12345 ms gives 12.3; per round divides by
        // rounds*10, then by 100.0, e.g. two rounds gives 617/100.0 = 6.17.
        System.out.println("INFO: Seconds = "+(tdiff/100/10.0)+" = "+(tdiff/((getRoundNum()+1)*10)/100.0)+" seconds per round");
    }
}
