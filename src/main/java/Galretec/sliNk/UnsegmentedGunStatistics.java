/*
 * Gun statistics with a single segment of 151 bins, seeded with 1.0 in bin 75 and 0.5 in bins 72
 * and 78.
 */
package Galretec.sliNk;

class UnsegmentedGunStatistics extends StaticGunStatistics {
  UnsegmentedGunStatistics(int gf_type, double dept) {
    super();
    this.gf_type = gf_type;
    this.dept = dept;
    bins_number = 151;
    int segmentations[] = { 1 };
    stats = new MyDAArray(segmentations, bins_number);
    hits = new MyIAArray(segmentations, 1);
    weight_real = 1;
    weight_virtual = 1;
    int segment_zero[] = new int[1];
    // initial peak around the center bin
    stats.getVertex(segment_zero)[72] = .5;
    stats.getVertex(segment_zero)[75] = 1.0;
    stats.getVertex(segment_zero)[78] = .5;
  }

  @Override
  protected int[] getSegmentationValues(MyWave wave) {
    // Every wave maps to index 0, the only segment that exists.
    int segments[] = new int[1];
    segments[0] = 0;
    return segments;
  }
}
