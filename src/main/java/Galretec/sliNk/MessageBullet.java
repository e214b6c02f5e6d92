package Galretec.sliNk;

import java.io.Serializable;

import robocode.Bullet;

/**
 * A bullet I fired, for the teammates. Nothing takes it yet (newTeamBullet is an empty hook), so
 * it carries no values.
 */
public class MessageBullet implements Serializable {
  private static final long serialVersionUID = 1L;

  public MessageBullet(Bullet bullet, double power, CustomTeamRobot robot) {
  }
}
