/*
 * Segments waves into a 3 by 5 by 2 grid of 151-bin stat rows with one hit counter per cell, by
 * distance, absolute lateral velocity and the sign of acceleration from the wave's first
 * segmentation values.
 */
package Galretec.sliNk;

class NormalDeptGunStatisticsA extends StaticGunStatistics{
	
	NormalDeptGunStatisticsA(int gf_type,double dept) {
        this.gf_type=gf_type;
        this.dept=dept;
        bins_number=151;

        int[] dimension = {3,5,2};
        stats=new MyDAArray(dimension,bins_number);
        hits=new MyIAArray(dimension,1);

        //important variables
        weight_real=1;
        weight_virtual=1;
	}

    // returns numeric list of segmentation values (distance, lateral velocity, acceleration)
    @Override
    protected int[] getSegmentationValues(MyWave wave){
    	//distance bin
        double distance=wave.segmentationvalues[0].getDistance();
        int distance_bin=0;
        // Each test is strict, so exactly 150 goes to bin 1 and exactly 400 to bin 2.
        if(distance<150) distance_bin=0; // very close
        else if(distance<400) distance_bin=1;    // middle range
        else  distance_bin=2;            // far away
    	//velocity bin
        double velocity_lateral=Math.abs(wave.segmentationvalues[0].getLateralVelocity_V());
        int velocity_lateral_bin=0;
        // The sign is dropped, so -5 and 5 both give bin 2.
        if(velocity_lateral<2) velocity_lateral_bin=0;            // slow
        else if(velocity_lateral<4) velocity_lateral_bin=1;        // medium
        else if(velocity_lateral<6) velocity_lateral_bin=2;        // medium
        else velocity_lateral_bin=3;            // fast
    	// acceleration bin
        int acceleration_bin=0;
        double acceleration=wave.segmentationvalues[0].getAcceleration_V();
        // Zero acceleration joins bin 0; only deceleration gives bin 1.
        if(acceleration<0) acceleration_bin=1;
        else acceleration_bin=0;
        // return values
        int[] segmentations=new int[3];
        segmentations[0]=distance_bin;
        segmentations[1]=velocity_lateral_bin;
        segmentations[2]=acceleration_bin;
    	return segmentations;
    }
}
