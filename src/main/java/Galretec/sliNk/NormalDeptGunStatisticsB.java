/*
 * Segments waves into a 4 by 6 by 3 grid, 72 cells of 151-bin stat rows with one hit counter each,
 * by distance, absolute lateral velocity and acceleration from the wave's first segmentation
 * values.
 */
package Galretec.sliNk;

class NormalDeptGunStatisticsB extends StaticGunStatistics{
	
	NormalDeptGunStatisticsB(int gf_type,double dept) {
        this.gf_type=gf_type;
        this.dept=dept;
        bins_number=151;

        int[] dimension = {4,6,3};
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
        // Each test is strict, so exactly 75, 275 or 550 moves up to the next bin.
        if(distance<75) distance_bin=0; // very close
        else if(distance<275) distance_bin=1;    // middle range
        else if(distance<550) distance_bin=2;    // middle range
        else  distance_bin=3;            // far away
    	//velocity bin
        double velocity_lateral=Math.abs(wave.segmentationvalues[0].getLateralVelocity_V());
        int velocity_lateral_bin=0;
        // Absolute value, so 6 and -6 both land in bin 3, and 7 or more is bin 4.
        if(velocity_lateral<1) velocity_lateral_bin=0;            // slow
        else if(velocity_lateral<3) velocity_lateral_bin=1;        // medium
        else if(velocity_lateral<5) velocity_lateral_bin=2;        // medium
        else if(velocity_lateral<7) velocity_lateral_bin=3;        // medium
        else velocity_lateral_bin=4;            // fast
    	// acceleration bin
        int acceleration_bin=0;
        double acceleration=wave.segmentationvalues[0].getAcceleration_V();
        // Acceleration from -0.5 to 0.5 inclusive, such as braking by exactly 0.5, counts as the
        // steady bin 2 rather than bin 0.
        if(acceleration<-0.5){ acceleration_bin=0;}
        else if(acceleration>0.5)acceleration_bin=1;
        else{ acceleration_bin=2;}//-0.5<=acceleration<=0.5
        // return values
        int[] segmentations=new int[3];
        segmentations[0]=distance_bin;
        segmentations[1]=velocity_lateral_bin;
        segmentations[2]=acceleration_bin;
    	return segmentations;
    }
}
