/*
 * Gun statistics on a 4×5 grid: bullet flight time falls into four bands split at 10, 20 and 30,
 * and the value from getDistanceLast10 into five bands split at 10, 50, 120 and 150. Each cell
 * holds 151 bins and one hit counter, and real and virtual waves weigh the same.
 */
package Galretec.sliNk;

class DistanceLast15StatisticsB extends StaticGunStatistics
{	 
	DistanceLast15StatisticsB(int gf_type, double dept)
	{
		this.gf_type = gf_type;
		this.dept = dept;
		bins_number = 151;
		int[] dimension = {4,5};
		stats = new MyDAArray(dimension, bins_number); 
		hits = new MyIAArray(dimension, 1);
		
		weight_real = 1.0;
		weight_virtual = 1.0;
	}
	
	
	@Override
	protected
	int[] getSegmentationValues(MyWave wave)
	{
		double flighttime = wave.segmentationvalues[0].getBulletFlightTime();
		int ftime_bin = 0;
		if (flighttime < 10)
			ftime_bin = 0;
		else if (flighttime < 20)
			ftime_bin = 1;
		else if (flighttime < 30)
			ftime_bin = 2;
		else
			ftime_bin = 3;
		
		// Example: a value of 75 falls in bin 2.
		double distance15 = wave.segmentationvalues[0].getDistanceLast10();
		int distance15_bin;
		if (distance15 < 10)
			distance15_bin = 0;
		else if (distance15 < 50)
			distance15_bin = 1;
		else if (distance15 < 120)
			distance15_bin = 2;
		else if (distance15 < 150)
			distance15_bin = 3;
		else
			distance15_bin = 4;
		
		// Index 0 is the flight-time band and index 1 the distance band, in the same order and
		// sizes as dimension {4,5}.
		int[] segmentations = new int[2];
		segmentations[0] = ftime_bin;
		segmentations[1] = distance15_bin;
		return segmentations;
	}
}
