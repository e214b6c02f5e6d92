package Galretec.sliNk;

import java.io.Serializable;

import robocode.ScannedRobotEvent;

/**
 * A scan of mine for the teammates, with the scanned robot's absolute position.
 */
public class MessageScan implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;
  private final double x;
  private final double y;
  private final double energy;
  private final long time;
  private final double heading;
  private final double velocity;

  public MessageScan(ScannedRobotEvent e, CustomTeamRobot robot) {
    // the scanned robot's absolute position, as my own scans get it
    Stats stats = new Stats(e, robot);
    name = stats.name;
    x = stats.getX();
    y = stats.getY();
    energy = stats.energy;
    time = stats.time;
    heading = stats.heading;
    velocity = stats.velocity;
  }

  public String getName() {
    return name;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getEnergy() {
    return energy;
  }

  public long getTime() {
    return time;
  }

  public double getHeading() {
    return heading;
  }

  public double getVelocity() {
    return velocity;
  }
}
