/*
 * Gun statistics that split waves by the target's time since its last velocity change into four
 * segments, each with 151 bins; weight_real and weight_virtual are both set to 1.
 */
package Galretec.sliNk;

class TimeSinceChangeGunStatisticsA extends StaticGunStatistics {
  TimeSinceChangeGunStatisticsA(int gf_type, double dept) {
    super();
    this.gf_type = gf_type;
    this.dept = dept;
    bins_number = 151;
    int segmentations[] = { 4 };
    stats = new MyDAArray(segmentations, bins_number);
    hits = new MyIAArray(segmentations, 1);
    weight_real = 1;
    weight_virtual = 1;
  }

  @Override
  protected int[] getSegmentationValues(MyWave wave) {
    double change_time = wave.segmentationvalues[0].getLastVelocityChange_V();
    int segmentations[] = new int[1];
    // The cut points 5, 15 and 30 give the four segment indices declared in the constructor; for
    // example, 12 falls into segment 1.
    if (change_time < 5) {
      segmentations[0] = 0;
    } else if (change_time < 15) {
      segmentations[0] = 1;
    } else if (change_time < 30) {
      segmentations[0] = 2;
    } else {
      segmentations[0] = 3;
    }
    return segmentations;
  }
}
