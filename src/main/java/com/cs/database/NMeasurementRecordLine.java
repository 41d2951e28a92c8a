package com.cs.database;

import java.io.Serializable;

/**
 * One record line: the sample index ID (counted from the file's StartTime) and one value per
 * channel of the file. -9999 = N/A, -8888 = over range, -8887 = sensor change, -8886 = unit change.
 */
public class NMeasurementRecordLine implements Serializable {

	private static final long serialVersionUID = 1L;

	public int ID;
	public double[] Values;
}
