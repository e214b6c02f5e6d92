/*
 * Movement statistics over four segments: velocity-change timing (dimension 5), lateral speed (3),
 * wall closeness (4) and distance (3). Each cell holds 151 bins, a hit count and a rating. Real
 * hits weigh 4.0 and virtual ones 0.5.
 */
package Galretec.sliNk;

class KomariousMovementStatistics extends StaticMovementStatistics
{
	KomariousMovementStatistics(int gf_type, double dept)
	{
		this.gf_type = gf_type;
		this.dept = dept;

		bins_number = 151;
		segments_number = 4;
		int[] dimension = {5,3,4,3};
		stats = new MyDAArray(dimension, bins_number);
		hits = new MyIAArray(dimension, 1);
		rating = new MyDAArray(dimension, 1);
		
		weight_real = 4.0;
		weight_virtual = 0.5;
	}
	
	@Override
	protected
	int[] getSegmentationValues(MyBullet bullet, int enemy)
	{
		SegmentationValues segval = bullet.segmentationvalues[enemy];
		Stats stats_source = bullet.source_stats_segmentation;
		Stats stats_object = bullet.victim_stats_segmentation[enemy];
		
		int[] segmentations = new int[segments_number];
		double delta_change_time = segval.getLastVelocityChange_V();
		int bin_velocitychange = 0;
		double acceleration = segval.getAcceleration_V();
		// Zero ticks since the last velocity change gives bin 1 when accelerating, else 0; under 5
		// ticks gives 2, otherwise 3.
		if (delta_change_time == 0)
		{
			bin_velocitychange = 0;
			if (acceleration > 0)
			{
				bin_velocitychange = 1;
			}	
		}
		else if (delta_change_time < 5)
		{
			bin_velocitychange = 2;
		}
		else
		{
			bin_velocitychange = 3;
		}
		segmentations[0] = bin_velocitychange;
		// Absolute lateral speed below 1 gives 0, below 5 gives 1, else 2.
		double velocity_lateral = Math.abs(segval.getLateralVelocity_V());
		segmentations[1] = 2;
		
		if (velocity_lateral < 1)
			segmentations[1] = 0;
		else if (velocity_lateral < 5)
			segmentations[1] = 1;
		
		
		double distance = segval.getDistance();
		int bin_walldistance = 0;

		// each further wall hit at a larger angle raises the bin by one
		bin_walldistance = DataHandling.collidesWallAtDistance(stats_source.location, DataHandling.absoluteAngle(stats_source.location,stats_object.location), stats_object.velocity, distance, 0.20358498553, stats_object.heading)
				? DataHandling.collidesWallAtDistance(stats_source.location, DataHandling.absoluteAngle(stats_source.location,stats_object.location), stats_object.velocity, distance, 0.40716997107, stats_object.heading)
						? DataHandling.collidesWallAtDistance(stats_source.location, DataHandling.absoluteAngle(stats_source.location,stats_object.location), stats_object.velocity, distance, 0.61075495659, stats_object.heading) ? 3 : 2
						: 1
				: 0;
		// Clamped to 0..3 to match dimension size 4.
		bin_walldistance = Math.max(0, Math.min(bin_walldistance, 3));
		segmentations[2] = bin_walldistance;
		
		// Distance under 150 gives 0, under 400 gives 1, else 2; e.g. 300 gives 1.
		segmentations[3] = 2;
		if (distance < 150)
			segmentations[3] = 0;
		else if (distance < 400)
			segmentations[3] = 1;
		
		return segmentations;
	}	
}
