package Galretec.sliNk;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

import robocode.util.Utils;

/**
 * Wave surfing movement for one-on-one: evaluates two directions orthogonal to the wave source
 * (or to the enemy, when no wave is known).
 */
class WS1on1Movement extends BasicMinimumRiscMovement {
  WS1on1Movement() {
    super();
    // The two candidates are the directions on either side of the wave source or enemy.
    way_n = 2;
  }

  @Override
  public void newRound(Movement robot) {
    smoother = new VoidiousWallSmoother(robot);
  }

  /**
   * WS1on1: risc of the enemy that fired the wave.
   */
  @Override
  protected double getRisc(MyWave wave, Point2D.Double location, long time, double[][] gf_hit, boolean debug) {
    double risc = 0;
    // Only the enemy that fired the wave adds risk.
    risc += Garm.getEnemy(wave.source_stats_segmentation.name).getRisc(wave, location, time, gf_hit, debug); // get analyzing target of the current wave as the only risk
    return risc;
  }

  @Override
  protected double getDistancePoints(Point2D.Double location) {
    double distance_new = 0.0;
    int en;
    // The loop ends with en at the enemy count + 1, so the sum is divided by one more than the
    // count. One enemy 300 away gives 150, and no enemies give 0.
    for (en = 1; en < Data.getLivingEnemiesWithStats().size() + 1; en++) {
      distance_new += location.distance(Data.getLivingEnemiesWithStats().get(en - 1).getNewestStats().location);
    }
    return distance_new / en;
  }

  @Override
  protected double[][] setNextDirection(long time, boolean direction_difference[], Point2D.Double location, double velocity_current, double heading_current, ArrayList<MyWave> waves, int w, Graphics2D g) {
    double directions[][] = new double[way_n][3]; // 3 dimension: [VELOCITY],[HEADING],[SMOOTH]
    double wave_angle_difference = Math.toRadians(10 - .75 * Math.abs(velocity_current));
    double alpha;

    double distance_desired = 400; // desired distance to the enemy

    double distance;
    if (Data.getFirstLivingEnemy() != null && Data.getFirstLivingEnemy().getNewestStats() != null) {
      distance = location.distance(Data.getFirstLivingEnemy().getNewestStats().location);
    } else {
      // With no known enemy, the distance equals the desired distance, so any distance correction
      // is zero.
      distance = distance_desired;
    }

    if (waves == null || w >= waves.size()) { // no current wave -> move orthogonally to the enemy
      Bot enemy = Data.getFirstLivingEnemy();
      if (enemy != null && enemy.getNewestStats() != null) {
        for (int i = 0; i < way_n; i++) { // then add the correction angle
          double new_angle = DataHandling.absoluteAngle(enemy.getNewestStats().location, location); // angle between enemy location and own location

          // a / sqrt(1 + a²) saturates in (-1, 1), so alpha stays within ±π/4. Example: a distance
          // of 440 gives a = 1 and alpha ≈ -0.555 rad.
          double a = (distance - distance_desired) / 40.0;
          alpha = a / Math.sqrt(1 + a * a);
          alpha *= -Math.PI / 4.0;
          if (i == 0) { // first orthogonal direction
            new_angle -= Math.PI / 2.0;
            new_angle += alpha;
            // The SMOOTH entry marks the side. Its signs here are the reverse of those in the wave
            // branch below.
            directions[i][SMOOTH] = -1;
          } else if (i == 1) { // second orthogonal direction
            new_angle += Math.PI / 2.0;
            new_angle -= alpha;
            directions[i][SMOOTH] = 1;
          }
          double new_directions[] = goToAngle(velocity_current, heading_current, new_angle); // go to the mathematical first orthogonal surf angle
          directions[i][HEADING] = new_directions[HEADING];
          directions[i][VELOCITY] = new_directions[VELOCITY];
        }
        return directions;
      } else {
        // With neither wave nor enemy, placeholder entries get HEADING = 1 and SMOOTH = 1, and
        // VELOCITY stays 0.
        for (int i = 0; i < way_n; i++) {
          directions[i][SMOOTH] = 1;
          directions[i][HEADING] = 1;
        }
        return directions; // return -> no further calculation now possible as wave data was not there.
      }
    }
    double angles_desired_forward[] = new double[2]; // desired heading for each direction
    double gf0_angle = DataHandling.absoluteAngle(waves.get(w).victim_stats_start[0].location, waves.get(w).source_stats_start.location); // angle to gf0

    // With a following wave, the GF0 angle moves halfway toward that wave's angle. Normalizing
    // keeps this correct across the 0/2π wrap. Example: 0.2 and 0.6 rad give 0.4.
    if (waves.size() > w + 1 && w + 1 < waves.size()) { // a further wave is known
      double gf0_angle_new = DataHandling.absoluteAngle(waves.get(w + 1).victim_stats_start[0].location, waves.get(w + 1).source_stats_start.location);
      gf0_angle_new = .5 * Utils.normalRelativeAngle(gf0_angle_new - gf0_angle);
      gf0_angle += gf0_angle_new;
    }
    for (int i = 0; i < way_n; i++) { // then add the correction angle
      double distance_delta_factored = distance - distance_desired;
      if (distance_delta_factored < 0) { // lowering of the angle goes faster when distance is less
        distance_delta_factored /= 200.0;
      } else {
        distance_delta_factored /= 70.0;
      }
      alpha = distance_delta_factored / Math.sqrt(1 + distance_delta_factored * distance_delta_factored);
      if (distance_delta_factored < 0) {
        alpha *= Math.PI / 7;
      } else {
        alpha *= Math.PI / 10;
      }
      alpha = 0;
      if (i == 0) { // first orthogonal direction
        // Both candidates are perpendicular to the line from the wave source to our start
        // position.
        angles_desired_forward[i] = gf0_angle - Math.PI / 2.0 + alpha;
        directions[i][SMOOTH] = 1;
      } else if (i == 1) { // second orthogonal direction
        angles_desired_forward[i] = gf0_angle + Math.PI / 2.0 - alpha;
        directions[i][SMOOTH] = -1;
      } else { // no correction
        angles_desired_forward[i] = gf0_angle;
      }
      double new_directions[] = goToAngle(velocity_current, heading_current, angles_desired_forward[i]); // go to the mathematical first orthogonal surf angle
      directions[i][HEADING] = new_directions[HEADING];
      directions[i][VELOCITY] = new_directions[VELOCITY];
    }
    return directions;
  }

  @Override
  public void onPaint(Graphics2D g, Movement robot) {
    super.onPaint(g, robot);
  }

}
