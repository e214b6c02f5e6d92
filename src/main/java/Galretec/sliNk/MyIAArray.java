package Galretec.sliNk;

class MyIAArray extends MyArray {
    // counts the times, the n and m 'th degree wave have hit (size says how often)
    // by n/the bin from here adressed and m/each vertex of SegmentationValues
    int[][] array;

    // creates a new array
    // dimension contains the numbers of values for each Segmentationvalue in this order from high to lowing value (imagine the size of the array to be width*height*depth...)
    // size describes the size of each vertex of the n-dim. array
    MyIAArray(int[] dimension, int size) {
    	// get the number of vertex (i.e. the size of the array)
        int volume = getArrayVolume(dimension);
        // generate statistics data for each statistic and each vertex
    	array=new int[volume][size];
    }

	/**
	 * Returns the stored counter row itself, not a copy. Callers increment it in place, so the
	 * count for that segment changes directly.
	 */
	public int[] getVertex(int[] segmentation) {
        int index=getVertexNum(segmentation);
		return array[index];
	}
}
