package Galretec.sliNk;

/**
 * Each implementation chooses the smoothing; callers pass the desired heading, the turning side,
 * the velocity, my position and the enemy's position.
 */
abstract class Smoother {

  abstract double smooth(double absbearing_rad, boolean clockwise, double velocity, double location_me_x, double location_me_y, double ex, double ey);

}
