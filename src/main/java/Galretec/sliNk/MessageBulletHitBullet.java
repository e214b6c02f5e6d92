package Galretec.sliNk;

import java.io.Serializable;

import robocode.BulletHitBulletEvent;

/**
 * My bullet hit another bullet. Nothing takes it yet (newTeamBulletHitBullet is an empty hook),
 * so it carries no values.
 */
public class MessageBulletHitBullet implements Serializable {
  private static final long serialVersionUID = 1L;

  public MessageBulletHitBullet(BulletHitBulletEvent event) {
  }
}
