/*
 * Keeps one shared registry of enemies and teammates, the robot's own bullets and its own last
 * three state snapshots, and feeds them from Robocode events and team messages. Scans and team
 * scans become Stats objects that are routed to a per-name Bot, which is created on first sight.
 * Hit, ram and bullet events update the matching enemy Bot's energy or hit records. Each tick,
 * step() refreshes the own snapshot, advances and prunes bullets, updates every enemy's waves and
 * then hands control to the superclass. All collections are static, so every instance and every
 * round sees the same data.
 */
package Galretec.sliNk;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;

import robocode.Bullet;
import robocode.BulletHitBulletEvent;
import robocode.BulletHitEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;

public class Data extends Scan
{
  /**
   * The map serves lookups by name and the array keeps registration order, and both always hold
   * the same Bot objects. newRound leaves them untouched, so bots and their indices persist across
   * rounds.
   */
  public static HashMap<String, Bot> _enemies_map = new HashMap<String, Bot>();
  public static ArrayList<Bot> _enemies_array = new ArrayList<Bot>();
  public static HashMap<String, Bot> _mates_map = new HashMap<String, Bot>();
  public static ArrayList<Bot> _mates_array = new ArrayList<Bot>();
  /**
   * Entries are dropped in updateBullets once MyBullet.step returns false.
   */
  public static ArrayList<MyBullet> _bullets = new ArrayList<MyBullet>();
  
  /**
   * Own snapshots for the current tick, the previous one and the one before; createNewMyStats
   * shifts them along.
   */
  protected static Stats stats_my = null;
  protected static Stats stats_my_last = null;
  protected static Stats stats_my_lastlast = null;

  /**
   * Clears only the own snapshots and bullets, so the enemy and mate registries and their learned
   * data carry over into the next round.
   */
  public void newRound()
  {
    stats_my = null;
    stats_my_last = null;
    stats_my_lastlast = null;
    _bullets.clear();
  }

  @Override
  protected void step()
  {
    // Runs before bullets and waves are advanced, so this tick's own snapshot already exists when
    // they run.
    createNewMyStats();
    
    updateBullets();
    updateWaves();

    super.step();
  }

  @Override
  public void onScannedRobot(ScannedRobotEvent event)
  {
    // Creating the own snapshot first means Bot.newStats receives the own state for the same tick
    // as the scan.
    createNewMyStats();
    newStats(new Stats(event,this));
    super.onScannedRobot(event);
  }

  @Override
  public void newTeamScan(MessageScan scan)
  {
    createNewMyStats();
    newStats(new Stats(scan));
  }

  /**
   * The shown code never removes from the registries, so arrayindex stays valid for the life of
   * the Bot.
   */
  private void newStats(Stats stats)
  {
    if (isTeammate(stats.name))
    {
      
      if (!_mates_map.containsKey(stats.name))
      {
        Bot bot_new = new Bot(stats.name,this);
        _mates_map.put(stats.name, bot_new);
        _mates_array.add(bot_new);
        // Right after add, indexOf returns the last position, size() - 1.
        bot_new.arrayindex = _mates_array.indexOf(bot_new);
        System.out.println("new Mate: " + stats.name);
      }
      _mates_map.get(stats.name).newStats(stats,stats_my); 
    }
    else
    {
      if (!_enemies_map.containsKey(stats.name))
      {
        Bot bot_new = new Bot(stats.name,this);
        _enemies_map.put(stats.name, bot_new);
        _enemies_array.add(bot_new);
        bot_new.arrayindex = _enemies_array.indexOf(bot_new);
        System.out.println("new Enemy: " + stats.name + " [" + bot_new.arrayindex + "]");
      }
      _enemies_map.get(stats.name).newStats(stats,stats_my);
    }
  }

  protected void newBullet(MyBullet bullet_new)
  {
    _bullets.add(bullet_new);
    
    // Virtual bullets are only tracked here; each real one is also given to every registered
    // enemy, dead or alive.
    if (!bullet_new.virtual)
      for (int b=0; b<_enemies_array.size();b++)
        getEnemy(b).newBullet(bullet_new);
  }

  private void updateBullets()
  {
    // Holds the newest Stats of each enemy, in the same order as _enemies_array.
    Stats enemies_stats [] = new Stats[_enemies_array.size()];
    for (int i=0; i<_enemies_array.size(); i++)
      enemies_stats[i] = getEnemy(i).getNewestStats();
    
    for (int i=0; i<_bullets.size(); i++)
    {
      MyBullet bullet = getBullet(i);
      if (!bullet.step(getTime(),enemies_stats))
      {
        // The later elements shift left, so i is decremented to keep the next bullet from being
        // skipped.
        _bullets.remove(i);
        i--;
      }
    }
  }

  private void updateWaves()
  {
    for (int i=0; i<_enemies_array.size();i++)
      getEnemy(i).updateWave(getTime(),this);
  }

  public void onRobotDeath(RobotDeathEvent ev)
  {
    if (!isTeammate(ev.getName()))
    {
      // A dead enemy is only flagged and stays registered, which keeps every index stable; the
      // living-enemy queries filter on this flag.
      Bot bot = getEnemy(ev.getName());
      if (bot != null)
        bot.death = true;
      else
        System.out.println("bot not known!! (onRobotDeath)");
    }
  }

  @Override
  public void onHitRobot(HitRobotEvent event)
  {
    super.onHitRobot(event);
    if (!isTeammate(event.getName()))
    {
      Bot bot = getEnemy(event.getName());
      if (bot != null)
        bot.newEnergy(event.getEnergy(), 0.6, event.getTime());
      else
        System.out.println("bot not known!! (onHitRobot)");
    }
  }

  @Override
  public void onBulletHitBullet(BulletHitBulletEvent event)
  {
    if (!isTeammate(event.getHitBullet().getName()))
    {
      Bot bot = getEnemy(event.getHitBullet().getName());
      if (bot != null)
        bot.bulletHitBullet(event);
      else
        System.out.println("bot not known!! (onBulletHitBullet)");
    }
    // Also notifies our own MyBullet if this robot fired the bullet and still tracks it.
    if (getBullet(event.getBullet()) != null)
      getBullet(event.getBullet()).newBulletHitBullet();
    super.onBulletHitBullet(event);
  }

  @Override
  public void newTeamHitByBullet(MessageHitByBullet bullet)
  {
    // The shooter regains 3 x power, as Bot.hitRobot credits for a hit on me.
    Bot bot = getEnemy(bullet.name);
    if (bot != null)
      bot.newEnergyChange(DataHandling.getEnergyGain(bullet.power), bullet.time);
  }

  @Override
  public void newTeamBulletHit(MessageBulletHit bullet)
  {
    // A teammate reports hitting this enemy, giving its remaining energy and the damage dealt.
    Bot bot = getEnemy(bullet.name);
    if (bot != null)
      bot.newEnergy(bullet.energy, bullet.damage, bullet.time);
  }

  @Override
  public void newTeamRam(MessageHitRobot event)
  {
    // A teammate rammed this enemy; it uses the same 0.6 ram damage as onHitRobot.
    Bot bot = getEnemy(event.name);
    if (bot != null)
      bot.newEnergy(event.energy, 0.6, event.time);
  }

  public static MyBullet getBullet(int i)
  {
    return _bullets.get(i);
  }

  public static MyBullet getBullet(Bullet bullet)
  {
    // Matches by reference against the Bullet object stored in each MyBullet; returns null when
    // none matches.
    for (MyBullet b : _bullets)
      if (b.bullet == bullet)
        return b;

    return null;
  }

  public static Bot getBot(String name)
  {
    // Enemies are checked before mates, so a name in both maps resolves to the enemy.
    if (_enemies_map.containsKey(name))
      return getEnemy(name);
    if (_mates_map.containsKey(name))
      return getMate(name);

    return null;
  }

  public static Bot getEnemy(int i)
  {
    // An index past the end gives null instead of an exception; a negative index still throws.
    if (i >= _enemies_array.size())
      return null;

    return _enemies_array.get(i);
  }

  public static Bot getEnemy(String name)
  {
    return _enemies_map.get(name);
  }

  public static double getNearestEnemyDistance(Point2D.Double location)
  {
    // Double.MAX_VALUE is returned when no living enemy with stats qualifies. Enemies within 18 of
    // the location are ignored, so a location that is itself an enemy's position does not count as
    // zero.
    double dist = Double.MAX_VALUE;
    for (Bot enemy : _enemies_array)
    {
      if (enemy.getNewestStats() != null && !enemy.death && enemy.getNewestStats().location.distance(location) > 18.0)
      {
        dist = Math.min(dist, enemy.getNewestStats().location.distance(location));
      }
    }
    return dist;
  }

  public static ArrayList<Bot> getLivingEnemies()
  {
    ArrayList<Bot> botlist_living = new ArrayList<Bot>();
    for (int i = 0; i < _enemies_array.size(); i++)
    {
      if (!getEnemy(i).death)
        botlist_living.add(getEnemy(i));
    }
    return botlist_living;
  }

  public static ArrayList<Bot> getLivingEnemiesWithStats()
  {
    ArrayList<Bot> botlist_living = new ArrayList<Bot>();
    for (int i = 0; i < _enemies_array.size(); i++)
    {
      if (!getEnemy(i).death && getEnemy(i).getNewestStats() != null)
        botlist_living.add(getEnemy(i));
    }
    return botlist_living;
  }

  public static Bot getMate(int i)
  {
    return _mates_array.get(i);
  }

  public static Bot getMate(String name)
  {
    return _mates_map.get(name);
  }

  /**
   * Picks the living enemy whose newest stats are oldest, that is, the one scanned least recently.
   * Because of <=, a tie goes to the later index.
   */
  public static Bot getLastScannedEnemy()
  {
    long oldest = Long.MAX_VALUE;
    Bot bot_best = null;
    for (int i = 0; i < _enemies_array.size(); i++)
    {
      Bot bot_current = getEnemy(i);
      if (!bot_current.death && bot_current.enemy && bot_current.getNewestStats() != null &&bot_current.getNewestStats().time <= oldest)
      {
        oldest = bot_current.getNewestStats().time;
        bot_best = bot_current;
      }
    }
    return bot_best;
  }

  /**
   * Each enemy whose newest time is at or below the running minimum moves the previous pick into
   * slot 1. With limit 100 and times 50, 40, 45, the result is [bot 1, bot 0], and bot 2 is
   * skipped because 45 > 40.
   */
  public static Bot[] getLastScannedEnemies(long time)
  {
    Bot bot_best[] = new Bot[2];
    bot_best[0] = null;
    bot_best[1] = null;
    long oldest = time;
    for (int i = 0; i < _enemies_array.size(); i++)
    {
      Bot bot_current = getEnemy(i);
      if (!bot_current.death && bot_current.enemy)
      {
        if (bot_current.getNewestStats().time <= oldest)
        {
          oldest = bot_current.getNewestStats().time;
          bot_best[1] = bot_best[0];
          bot_best[0] = bot_current;
        }
      }
    }
    return bot_best;
  }

  /**
   * Returns the first living enemy in registration order, or null.
   */
  public static Bot getFirstLivingEnemy()
  {
    for (int i = 0; i < _enemies_array.size(); i++)
      if (!getEnemy(i).death)
        return getEnemy(i);
    return null;
  }

  /**
   * Returns the first registered enemy even if it is dead, or null when there are none.
   */
  public static Bot getFirstBot()
  {
    for (int i = 0; i < _enemies_array.size(); i++)
      return getEnemy(i);
    return null;
  }

  /**
   * Creates at most one snapshot per tick, so later calls in the same tick, such as from step and
   * then onScannedRobot, do nothing. The new snapshot is updated from the previous one before the
   * history shifts.
   */
  private void createNewMyStats()
  {
    if (stats_my == null || stats_my.time < getTime())
    {
      Stats stats_new = new Stats(this);
      stats_new.update(stats_my);
      stats_my_lastlast = stats_my_last;
      stats_my_last = stats_my;
      stats_my = stats_new;
    }
  }

  @Override
  public void onBulletHit(BulletHitEvent event)
  {
    super.onBulletHit(event);
    if (!isTeammate(event.getName()))
    {
      // Our bullet hit this enemy.
      Bot bot = getEnemy(event.getName());
      if (bot != null)
        bot.hitByBullet(event);
      else
        System.out.println("bot not known!! (onBulletHit)");
    }

  }

  @Override
  public void onHitByBullet(HitByBulletEvent event)
  {
    super.onHitByBullet(event);
    if (!isTeammate(event.getName()))
    {

      // This enemy's bullet hit us.
      Bot bot = getEnemy(event.getName());
      if (bot != null)
        bot.hitRobot(event);
      else
        System.out.println("bot not known!! (hitRobot)");
    }
  }
}
