package Galretec.sliNk;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**<p>
 * Melee movement: evaluates four headings and avoids enemies that are too close.
 *  Extra risc points for being near enemies or nearer to an enemy than its closest other enemy.
 */
class WSMeleeMovement extends BasicMinimumRiscMovement {
  WSMeleeMovement() {
    super();
    // The four headings are 0, π/2, π and 3π/2, which are north, east, south and west in Robocode.
    way_n = 4;
    surf_waves = false;
    surf_time = true;
  }

  @Override
  public void newRound(Movement robot) {}

  /**
   * WSMelee: risc of the wave's source, weighted by the distance between source and victim.
   */
  @Override
  protected double getRisc(MyWave wave, Point2D.Double location, long time, double[][] gf_hit, boolean debug) {
    double risc = 0;
    risc = Garm.getEnemy(wave.source_stats_segmentation.name).getRisc(wave, location, time, gf_hit, debug);
    // The diagonal of the inner field is the largest possible distance.
    double distance_max = Math.sqrt(Garm.field_rect_inner.width * Garm.field_rect_inner.width + Garm.field_rect_inner.height * Garm.field_rect_inner.height);
    double distance = wave.source_stats_segmentation.location.distance(wave.victim_stats_segmentation[0].location);
    double base = .3;
    // The weight runs from 1.0 when the source is on the victim down to .3 at the full diagonal.
    // For example, half the diagonal gives .65.
    double factor = (1 - base) * (1 - distance / distance_max);
    risc *= (base + factor);
    return risc;
  }

  @Override
  protected double getDistancePoints(Point2D.Double location_me) {
    double risc = 0;

    for (Bot enemy : Data._enemies_array) {
      if (enemy.getNewestStats() == null || enemy.death) {
        continue;
      }

      double distance_my = enemy.getNewestStats().location.distance(location_me);

      double risc_new = 0;
      // stepped risc by distance
      if (distance_my < 100) {
        risc_new = .2;
      } else if (distance_my < 200) {
        risc_new = .1;
      } else if (distance_my < 300) {
        risc_new = .05;
      }
      risc += risc_new;

      // This adds risk for being closer to this enemy than its closest other enemy is.
      double enemy_closest = Data.getNearestEnemyDistance(enemy.getNewestStats().location);
      risc_new = 0;
      if (distance_my < enemy_closest - 100) {
        risc_new = .3;
      } else if (distance_my < enemy_closest) {
        risc_new = .2;
      } else if (distance_my < enemy_closest + 100) {
        risc_new = .1;
      }
      // Far enemies count less, and the result is then divided by 3. Example: at 600 with the
      // closest other at 650, .2 / 1.5 / 3 ≈ .044.
      if (distance_my > 700) {
        risc_new /= 2.0;
      } else if (distance_my > 500) {
        risc_new /= 1.5;
      }
      risc += risc_new / 3.0;
    }
    return risc;
  }

  @Override
  protected double[][] setNextDirection(long time, boolean direction_difference[], Point2D.Double location, double velocity_current, double heading_current, ArrayList<MyWave> waves, int w, Graphics2D g) {
    double directions[][] = new double[way_n][3];
    double heading_desired = 0;
    for (int i = 0; i < way_n; i++) { // headings 90 degrees apart
      // A SMOOTH of 0 means no side is marked for these fixed headings.
      directions[i][SMOOTH] = 0;

      double new_directions[] = goToAngle(velocity_current, heading_current, heading_desired);
      directions[i][HEADING] = new_directions[HEADING];
      directions[i][VELOCITY] = new_directions[VELOCITY];
      heading_desired += Math.PI / 2.0;
    }
    return directions;
  }

  @Override
  public void onPaint(Graphics2D g, Movement robot) {
    super.onPaint(g, robot);
  }

}
