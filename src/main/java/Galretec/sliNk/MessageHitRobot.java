package Galretec.sliNk;

import java.io.Serializable;

import robocode.HitRobotEvent;

/**
 * I rammed the robot named; its energy right after.
 */
public class MessageHitRobot implements Serializable {
  private static final long serialVersionUID = 1L;

  final String name;
  final double energy;
  final long time;

  public MessageHitRobot(HitRobotEvent event) {
    name = event.getName();
    energy = event.getEnergy();
    time = event.getTime();
  }
}
