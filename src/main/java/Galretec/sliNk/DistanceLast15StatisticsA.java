/*
 * Gun statistics over 151 guess-factor bins, segmented into 3 bullet flight time classes and 4
 * classes of a recent distance value taken from the wave's first segmentation entry.
 */
package Galretec.sliNk;

class DistanceLast15StatisticsA extends StaticGunStatistics
{

  DistanceLast15StatisticsA(int gf_type, double dept)
  {
    this.gf_type = gf_type;
    this.dept = dept;
    bins_number = 151;

    // The sizes match the two indices that getSegmentationValues returns, flight time first.
    int dimension[] =
    {
      3,4
    };
    stats = new MyDAArray(dimension, bins_number);
    hits = new MyIAArray(dimension, 1);
    weight_real = 1;
    weight_virtual = 1;
  }

  @Override
  protected int[] getSegmentationValues(MyWave wave)
  {
    // For example, flight time 20 and distance 100 give segment [1, 2].
    double flighttime = wave.segmentationvalues[0].getBulletFlightTime();
    //Divide the flight times into segments by using appropriate thresholds.
    int ftime_bin = 0;
    if (flighttime < 15)
      ftime_bin = 0;
    else if (flighttime < 25)
      ftime_bin = 1;
    else
      ftime_bin = 2;
    
    double distance15 = wave.segmentationvalues[0].getDistanceLast10(); 

    int distance15_bin;
    if (distance15 < 20)
      distance15_bin = 0;
    else if (distance15 < 70)
      distance15_bin = 1;
    else if (distance15 < 200)
      distance15_bin = 2;
    else
      distance15_bin = 3;

    
    //Store the indexes
    int segmentations[] = new int[2];
    segmentations[0] = ftime_bin;
    segmentations[1] = distance15_bin;

    return segmentations;
  } //getSegmentationValues

}
