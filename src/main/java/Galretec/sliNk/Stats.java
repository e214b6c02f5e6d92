package Galretec.sliNk;

import java.awt.geom.Point2D;

import robocode.AdvancedRobot;
import robocode.ScannedRobotEvent;
import robocode.util.Utils;

/**
 * DataTrackingAndPreparing:
 * Container for all physical information about one robot.
 */
public class Stats implements Cloneable {
  // robot properties
  public String name; // name of the robot
  public double energy = 0; // energy when robot was registered/last update
  public Point2D.Double location; // location of robot - may be result of calculations
  public Point2D.Double location_last; // location of robot in the last time instance
  public double velocity; // velocity of robot - may be result of calculations
  public double velocity_last; // velocity of robot in the last time instance
  public double velocity_lastchange; // velocity that robot has last changed from
  public long velocity_lastchange_time; // time of last change of velocity
  public double velocity_nonenull; // last non-null velocity of robot
  public double acceleration = 0; // change of velocity since last update
  public double heading; // heading of robot
  public double heading_last; // heading kept while the robot is moving
  public double heading_velocity = 0; // heading_velocity since last update
  public double lastaimedgf; // last guessfactor of enemy to me
  public long time = 0; // time of last update
  /**
   * Clear constructor. Copies properties from an Event.
   * 
   * @param e Event of a robot
   * @param me robot extending AdvancedRobot
   */
  public Stats(ScannedRobotEvent e, AdvancedRobot me) {
    name = e.getName();
    // Robocode measures angles clockwise from north, so sin gives the x offset and cos the y
    // offset. The bearing is relative to our heading, hence the sum. Example: at (100,100) with
    // heading 0, bearing π/2 and distance 200 give (300,100).
    location = new Point2D.Double(me.getX() + Math.sin(e.getBearingRadians() + me.getHeadingRadians())
        * e.getDistance(), me.getY()
        + Math.cos(e.getBearingRadians() + me.getHeadingRadians()) * e.getDistance());
    energy = e.getEnergy();
    time = e.getTime();
    heading = e.getHeadingRadians();
    velocity = e.getVelocity();
  }

  /**
   * Clear constructor. Copies properties from a team message.
   * 
   * @param scan_team team message
   */
  public Stats(MessageScan scan_team) {
    name = scan_team.getName();
    location = new Point2D.Double(scan_team.getX(), scan_team.getY());
    energy = scan_team.getEnergy();
    time = scan_team.getTime();
    heading = scan_team.getHeading();
    velocity = scan_team.getVelocity();
  }

  /**
   * Clear constructor. Copies properties from an AdvancedRobot.
   * 
   * @param me robot extending AdvancedRobot
   */
  public Stats(AdvancedRobot me) {
    name = me.getName();
    location = new Point2D.Double(me.getX(), me.getY());
    energy = me.getEnergy();
    time = me.getTime();
    heading = me.getHeadingRadians();
    velocity = me.getVelocity();
  }

  /**
   * Update the information that can be calculated from this stats object and the previous one:
   * last location, acceleration, heading velocity, last velocity change and last non-null velocity.
   * 
   * @param stats_last previous stats object of the same robot
   */
  public void update(Stats stats_last) {
    // Without a previous sample the derived fields keep their defaults: location_last stays null
    // and the rest stay zero.
    if (stats_last == null) {
      return;
    }
    location_last = stats_last.location;
    // This compares speeds, not signed velocities. A reversal from -8 to 8 gives 0, and slowing
    // from 8 to 6 gives -2.
    acceleration = Math.abs(velocity) - Math.abs(stats_last.velocity);
    heading_velocity = Utils.normalRelativeAngle(heading - stats_last.heading);
    velocity_last = stats_last.velocity;
    // The check is against the speed of the last change, not the previous sample's, so the change
    // time holds while speed holds. A sign flip at equal speed does not count as a change.
    if (stats_last.velocity_lastchange != Math.abs(velocity)) { // record velocity of last change of enemy movement -> enemy bot changed direction or went from moving to halt or vice versa
      velocity_lastchange_time = time;
      velocity_lastchange = Math.abs(velocity);
    } else { // velocity has not changed in this instance
      velocity_lastchange_time = stats_last.velocity_lastchange_time;
      velocity_lastchange = stats_last.velocity_lastchange;
    }

    // A stop keeps the previous non-zero velocity, so the last direction of travel survives a
    // standstill.
    if (velocity != 0) { // update last non-null velocity of enemy
      velocity_nonenull = velocity;
      heading_last = heading;
    } else { // set last non-null velocity of enemy to last stat object's one
      velocity_nonenull = stats_last.velocity_nonenull;
      heading_last = stats_last.heading_last;
    }
  }

  /**
   * Return the last known robot x position.
   * 
   * @return double position of x
   */
  public double getX() {
    return location.getX();
  }

  /**
   * Return the last known robot y position.
   * 
   * @return double position of y
   */
  public double getY() {
    return location.getY();
  }

  /**
   * Clone this object.
   * 
   * @return Stats clone of "this"
   */
  public Stats cloneMe() {
    // Object.clone is shallow, so the clone shares the location and location_last Point2D objects
    // with this one.
    Stats stat = null;
    try {
      stat = (Stats) this.clone();
    } catch (CloneNotSupportedException e) {
      return null;
    }
    return stat;
  }
}
