package Galretec.sliNk;

import java.io.Serializable;

import robocode.BulletHitEvent;

/**
 * My bullet hit a robot: its name, its energy right after the hit and the damage.
 */
public class MessageBulletHit implements Serializable {
  private static final long serialVersionUID = 1L;

  final String name;
  final double energy;
  final double damage;
  final long time;

  public MessageBulletHit(BulletHitEvent event) {
    name = event.getName();
    energy = event.getEnergy();
    damage = DataHandling.getDamage(event.getBullet().getPower());
    time = event.getTime();
  }
}
