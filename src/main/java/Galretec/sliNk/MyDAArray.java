package Galretec.sliNk;

class MyDAArray extends MyArray {
	// statistics data of each vertex
    double[][] array;

    // creates a new array
    // dimension contains the numbers of values for each Segmentationvalue in this order from high to lowing value (imagine the size of the array to be width*height*depth...)
    // size describes the size of each vertex of the n-dim. array
    MyDAArray(int[] dimension, int size) {
    	// get the number of vertex (i.e. the size of the array)
        int volume = getArrayVolume(dimension);
        // generate statistics data for each statistic and each vertex
        array=new double[volume][size];
    }

	/**
	 * Returns the stored row itself, not a copy, so callers writing to it change that segment's
	 * statistics.
	 */
	public double[] getVertex(int[] segmentation) {
        int index=getVertexNum(segmentation);
		return array[index];
	}
}
