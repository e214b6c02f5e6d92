package Galretec.sliNk;

class NormalGunStatisticsB extends StaticGunStatistics{
    
    NormalGunStatisticsB(int gf_type,double dept) {
        this.gf_type=gf_type;
        this.dept=dept;
        bins_number=151;

        int[] dimension = {4,4,3};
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
        if(distance<75) distance_bin=0; // very close
        else if(distance<275) distance_bin=1;    // middle range
        else if(distance<600) distance_bin=2;    // middle range
        else  distance_bin=3;            // far away
        //velocity bin
        double velocity_lateral=Math.abs(wave.segmentationvalues[0].getLateralVelocity_V());
        int velocity_lateral_bin=0;
        // The upper bounds 1 and 4 are inclusive while 7 is not, e.g. 4.0 lands in bin 1 and 7.0
        // in bin 3.
        if(velocity_lateral<=1) velocity_lateral_bin=0;            // slow
        else if(velocity_lateral<=4) velocity_lateral_bin=1;        // medium
        else if(velocity_lateral<7) velocity_lateral_bin=2;        // medium
        else velocity_lateral_bin=3;            // fast
        // acceleration bin
        int acceleration_bin=0;
        double acceleration=wave.segmentationvalues[0].getAcceleration_V();
        // Bin 0 is slowing down below -0.5 and bin 1 is speeding up above 0.5. Values from -0.5 to
        // 0.5 inclusive fall in bin 2.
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
