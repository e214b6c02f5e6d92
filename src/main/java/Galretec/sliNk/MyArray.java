package Galretec.sliNk;

/**
 * An n-dimensional table stored as rows: one row (vertex) for each combination of segment values.
 */
abstract class MyArray {
	// sizes of the dimensions, kept for getVertexNum
	int[] dimension;

	// number of vertices: the product of all dimension sizes
	int getArrayVolume(int[] dimension) {
		this.dimension = dimension;
		int volume = 1;
		for (int i = 0; i < dimension.length; i++)
			volume *= dimension[i];
		return volume;
	}

	// row of one segment, counted like the digits of a number whose digits have the dimension sizes as base
	int getVertexNum(int[] segmentation) {
		int index = 0;
		for (int i = 0; i < dimension.length; i++)
			index = index * dimension[i] + segmentation[i];
		return index;
	}
}
