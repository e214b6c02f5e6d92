package Galretec.sliNk;

class NormalGunStatisticsA extends StaticGunStatistics{
    
    NormalGunStatisticsA(int gf_type,double dept) {
        this.gf_type=gf_type;
        this.dept=dept;
        bins_number=151;

        int[] dimension = {3,3,2};
        stats=new MyDAArray(dimension,bins_number);
        hits=new MyIAArray(dimension,1);

        //important variables
        weight_real=1;
        weight_virtual=1;
    }

    // returns numeric list of segmentation values (distance, lateral velocity, acceleration)
    @Override
    protected int[] getSegmentationValues(MyWave wave){
        //distance bin (distance is not used, always the first bin)
        double distance=0;
        int distance_bin=0;
        if(distance<150) distance_bin=0; // very close
        else if(distance<400) distance_bin=1;    // middle range
        else  distance_bin=2;            // far away
        //velocity bin
        double velocity_lateral=Math.abs(wave.segmentationvalues[0].getLateralVelocity_V());
        int velocity_lateral_bin=0;
        // Here 2.0 itself counts as slow, unlike the strict bounds in the distance-split variant.
        if(velocity_lateral<=2) velocity_lateral_bin=0;            // slow
        else if(velocity_lateral<6) velocity_lateral_bin=1;        // medium
        else velocity_lateral_bin=2;            // fast
        // acceleration bin
        int acceleration_bin=0;
        double acceleration=wave.segmentationvalues[0].getAcceleration_V();
        // Zero acceleration shares bin 0 with speeding up.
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
