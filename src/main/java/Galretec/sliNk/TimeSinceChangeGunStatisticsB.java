/*
 * Gun statistics that split waves by the target's time since its last velocity change into five
 * segments, each with 151 bins.
 */
package Galretec.sliNk;

class TimeSinceChangeGunStatisticsB extends StaticGunStatistics {
  TimeSinceChangeGunStatisticsB(int gf_type, double dept) {
    super();
    this.gf_type = gf_type;
    this.dept = dept;
    bins_number = 151;
    int segmentations[] = { 5 };
    stats = new MyDAArray(segmentations, bins_number);
    hits = new MyIAArray(segmentations, 1);
    weight_real = 1;
    weight_virtual = 1;
  }

  @Override
  protected int[] getSegmentationValues(MyWave wave) {
    double change_time = wave.segmentationvalues[0].getLastVelocityChange_V();
    int segmentations[] = new int[1];
    // The cut points 1, 10, 23 and 60 give the five indices declared in the constructor; for
    // example, 0 gives segment 0 and 45 gives segment 3.
    if (change_time < 1) {
      segmentations[0] = 0;
    } else if (change_time < 10) {
      segmentations[0] = 1;
    } else if (change_time < 23) {
      segmentations[0] = 2;
    } else if (change_time < 60) {
      segmentations[0] = 3;
    } else {
      segmentations[0] = 4;
    }
    return segmentations;
  }
}
