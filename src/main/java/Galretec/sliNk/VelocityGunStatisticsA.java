/*
 * Gun statistics segmented two ways: whether the wall_gf value exceeds 0.9, and the absolute
 * lateral velocity in three bands.
 */
package Galretec.sliNk;

class VelocityGunStatisticsA extends StaticGunStatistics {
  VelocityGunStatisticsA(int gf_type, double dept) {
    super();
    this.gf_type = gf_type;
    this.dept = dept;
    bins_number = 151;
    int segmentations[] = { 2, 3 };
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
    // Integer truncation sets the bands: 0 to 2.01 gives 0, 2.01 to 6.01 gives 1, and above that
    // gives 2; for example, 8 gives 9.99/4, truncated to 2.
    segmentations[1] = (int) ((vel_abs + 1.99) / 4);
    return segmentations;
  }
}
