package Galretec.sliNk;

import java.awt.geom.Rectangle2D;

/**
 * WallSmoothing, based on the wall smoothing of DrussGT.
 */
class VoidiousWallSmoother extends Smoother {
  double stick_length = 140;
  double fieldHeight;
  double fieldWidth;
  private Rectangle2D.Double _fieldRect;

  /**
   * Clear constructor. Size of playing field can be set here - adaptive.
   * 
   * @param robot robot to extract playing field size
   */
  public VoidiousWallSmoother(Movement robot) {
    fieldHeight = robot.getBattleFieldHeight();
    fieldWidth = robot.getBattleFieldWidth();
    // The 18-pixel inset is half the 36-pixel robot body, so the rectangle holds every position a
    // robot's center can reach.
    _fieldRect = new Rectangle2D.Double(18, 18, fieldWidth - 36, fieldHeight - 36);
  }

  /**
   * Wall smoothing:
   * Try to predict the position of the robot a defined distance in back or forward of the current position.
   * If the prediction is going to hit a wall, turn to compensate.
   * Smoothing along a wall is skipped when an enemy sits close to that wall, unless both directions would be skipped.
   * 
   * @param absbearing_rad angle to wall smoothing in rad
   * @return double turned angle to do collision avoiding
   */
  @Override
  double smooth(double absbearing_rad, boolean clockwise, double velocity, double location_me_x, double location_me_y, double ex, double ey) {
    // When reversing, the stick is cast in the direction of travel. The flip is undone before
    // returning.
    double angle = absbearing_rad + (velocity < 0 ? Math.PI : 0);
    int orientation = 1 * (clockwise ? 1 : -1);
    // Keeping the angle positive makes the (int) casts in the snapping steps act as floor.
    angle += 4 * Math.PI;
    double testX = location_me_x + Math.sin(angle) * stick_length;
    double testY = location_me_y + Math.cos(angle) * stick_length;

    double wallDistanceX = Math.min((location_me_x - 18), fieldWidth - location_me_x - 18);
    double wallDistanceY = Math.min((location_me_y - 18), fieldHeight - location_me_y - 18);

    double testDistanceX = Math.min((testX - 18), fieldWidth - testX - 18);
    double testDistanceY = Math.min((testY - 18), fieldHeight - testY - 18);

    double adjacent = 0;
    int g = 0;

    double minimum_enemydistance = 170;
    boolean smooth_horizontal = true;
    boolean smooth_vertical = true;
    // The loop stops once the 140-pixel stick's tip is inside the field, or after 25 corrections.
    while (!_fieldRect.contains(testX, testY) && g++ < 25) {

      // Smoothing along a wall is skipped when the enemy is within 170 of that wall on our half,
      // unless it is within 100 on the far side in the direction of travel.
      if ((location_me_y > fieldHeight / 2 && ey > fieldHeight - minimum_enemydistance && (Math.abs(location_me_x - ex) > 100 || location_me_x < ex))
          || (location_me_y < fieldHeight / 2 && ey < minimum_enemydistance && (Math.abs(location_me_x - ex) > 100 || location_me_x > ex))) {
        smooth_horizontal = false;
      }
      if ((location_me_x > fieldWidth / 2 && ex > fieldWidth - minimum_enemydistance && (Math.abs(location_me_y - ey) > 100 || location_me_y < ey))
          || (location_me_x < fieldWidth / 2 && ex < minimum_enemydistance && (Math.abs(location_me_y - ey) > 100 || location_me_y > ey))) {
        smooth_vertical = false;
      }
      // If both walls are disabled, horizontal smoothing is forced back on, so one wall is always
      // handled.
      if (!smooth_vertical && !smooth_horizontal) {
        smooth_horizontal = true;
      }
      // The top/bottom branch rounds the angle to a multiple of π (north or south). The left/right
      // branch floors it to a multiple of π and adds π/2 (east or west).
      if (smooth_horizontal && testDistanceY < 0 && (testDistanceY < testDistanceX || !smooth_vertical)) {
        // smooth along the top or bottom wall
        angle = (int) ((angle + Math.PI / 2) / Math.PI) * Math.PI;
        adjacent = Math.abs(wallDistanceY);

      } else if (smooth_vertical && testDistanceX < 0 && (testDistanceX <= testDistanceY || !smooth_horizontal)) {
        // smooth along the left or right wall
        angle = (int) (angle / Math.PI) * Math.PI + Math.PI / 2;
        adjacent = Math.abs(wallDistanceX);
      } else {
        break;
      }

      // acos(adjacent / stick) is the turn away from the wall direction at which the stick tip
      // just reaches the wall line. The extra .005 rad adds margin.
      angle += orientation * (Math.abs(Math.acos(adjacent / stick_length)) + .005);
      testX = location_me_x + Math.sin(angle) * stick_length;
      testY = location_me_y + Math.cos(angle) * stick_length;
      testDistanceX = Math.min((testX - 18), fieldWidth - testX - 18);
      testDistanceY = Math.min((testY - 18), fieldHeight - testY - 18);
    }

    // This restores the reverse flip applied at the start.
    angle -= velocity < 0 ? Math.PI : 0;
    return angle;

  }
}
