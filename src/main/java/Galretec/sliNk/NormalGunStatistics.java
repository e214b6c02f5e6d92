/*
 * Sorts waves into 3 distance × 3 lateral-velocity × 2 deceleration cells, each holding 151 bins,
 * a hit counter and a standard deviation. Every getter recomputes the cell indices from the wave
 * and returns that cell's inner array itself, so callers that write into it update the stored
 * statistics.
 */
package Galretec.sliNk;

/**
 * Statistics for a virtual bullet from a normal gun.
 * The segmentation is based on the distance to the gun, the
 * lateral velocity of the target and whether the target decelerates.
 */
class NormalGunStatistics extends StaticGunStatistics {
    double stats[][][][];   // bins over possible bearing offsets
    int hits[][][][];       // number of hits for each segment
    double standard_deviation[][][][];
    
    NormalGunStatistics() {
        bins_number = 151;
        segments_number = 3;
        dept = 3.0;

        // Sizes must match the bin ranges produced by getSegmentationValues; hits and
        // standard_deviation hold one value per cell.
        stats = new double[3][3][2][bins_number];
        hits = new int[3][3][2][1];
        standard_deviation = new double[3][3][2][1];

        weight_real = 5;
        weight_virtual = 1;
    }

    @Override
    public int[] getHits(MyWave wave) {
        int[] segments = getSegmentationValues(wave);
        return hits[segments[0]][segments[1]][segments[2]];
    }

    @Override
    public double[] getBins(MyWave wave) {
        int[] segments = getSegmentationValues(wave);

        return stats[segments[0]][segments[1]][segments[2]];
    }

    @Override
    public double[] getStandardDeviation(MyWave wave)
    {
        int[] segments = getSegmentationValues(wave);

        return standard_deviation[segments[0]][segments[1]][segments[2]];
    }
    
    protected int[] getSegmentationValues(MyWave wave) {
        Stats stats_source = wave.stats_segmentation;
        Stats stats_object = wave.stats_victim_segmentation;
        double distance = stats_source.location.distance(stats_object.location);
        int distance_bin = 0;
        // For example a distance of 300 falls into bin 1.
        if (distance < 150) {
            distance_bin = 0;
        } else if (distance < 400) {
            distance_bin = 1;
        } else {
            distance_bin = 2;
        }

        // Angle between the victim's direction of travel and the line to the source; adding PI
        // when velocity is negative uses the direction actually moved.
        double bearing = DataHandling.absoluteAngle(stats_object.location, stats_source.location)
                - stats_object.heading + (stats_object.velocity < 0 ? Math.PI : 0);
        // For example speed 8 at a right angle gives 8, bin 2, and at PI/6 gives 4, bin 1.
        double velocity_lateral = Math.abs(stats_object.velocity * Math.sin(bearing));
        int velocity_lateral_bin = 0;
        if (velocity_lateral < 2) {
            velocity_lateral_bin = 0;
        } else if (velocity_lateral < 6) {
            velocity_lateral_bin = 1;
        } else {
            velocity_lateral_bin = 2;
        }

        int acceleration_bin = 0;
        // Zero and positive acceleration both share bin 0.
        if (stats_object.acceleration < 0) {
            acceleration_bin = 1;
        }
        
        // Relies on segments_number being 3, as set in the constructor.
        int[] segmentations = new int[segments_number];
        segmentations[0] = distance_bin;
        segmentations[1] = velocity_lateral_bin;
        segmentations[2] = acceleration_bin;
        
        return segmentations;
    }
}
