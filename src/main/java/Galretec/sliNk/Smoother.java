package Galretec.sliNk;

/**
 * Each implementation chooses the smoothing; callers pass the value's bounds, bin and ranges with
 * it.
 */
abstract class Smoother {

  abstract double smooth(double value, boolean isReal, double min, double max, double bin, double rangeReal, double range);

}
