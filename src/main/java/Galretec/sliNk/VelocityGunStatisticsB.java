/*
 * Gun statistics segmented by whether the wall_gf value exceeds 0.9 and by the absolute lateral
 * velocity in five bands, each with 151 bins.
 */
package Galretec.sliNk;

class VelocityGunStatisticsB extends StaticGunStatistics {
  VelocityGunStatisticsB(int gf_type, double dept) {
    super();
    this.gf_type = gf_type;
    this.dept = dept;
    bins_number = 151;
    int segmentations[] = { 2, 5 };
    stats = new MyDAArray(segmentations, bins_number);
    hits = new MyIAArray(segmentations, 1);
    weight_real = 1;
    weight_virtual = 1;
  }

  @Override
  protected int[] getSegmentationValues(MyWave wave) {
    int segmentations[] = new int[2];
    double wall_gf = wave.segmentationvalues[0].getWallGFForward_V();
    if (wall_gf > .9) {
      segmentations[0] = 0;
    } else {
      segmentations[0] = 1;
    }
    double vel_abs = Math.abs(wave.segmentationvalues[0].getLateralVelocity_V());
    // The bands mix inclusive and exclusive bounds: exactly 1 and exactly 3 stay in the lower
    // band, while exactly 5 and exactly 7 move up. For example, 3 gives segment 1 and 5 gives
    // segment 3.
    if (vel_abs <= 1) {
      segmentations[1] = 0;
    } else if (vel_abs <= 3) {
      segmentations[1] = 1;
    } else if (vel_abs < 5) {
      segmentations[1] = 2;
    } else if (vel_abs < 7) {
      segmentations[1] = 3;
    } else {
      segmentations[1] = 4;
    }
    return segmentations;
  }
}
