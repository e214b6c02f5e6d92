/*
 * Copies a hit-by-bullet event into a serializable message with the shooter's name, the bullet's
 * power and the tick.
 */
package Galretec.sliNk;

import java.io.Serializable;

import robocode.HitByBulletEvent;

/**
 * A bullet of the robot named hit me.
 */
public class MessageHitByBullet implements Serializable {
  private static final long serialVersionUID = 1L;

  final String name;
  final double power;
  final long time;

  public MessageHitByBullet(HitByBulletEvent event) {
    name = event.getName();
    // Kept as raw bullet power, not converted to damage.
    power = event.getPower();
    time = event.getTime();
  }
}
