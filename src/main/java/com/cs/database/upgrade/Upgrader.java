package com.cs.database.upgrade;

import java.io.File;

/**
 * Converts the database of an earlier program version into record files. The report file
 * records the outcome; while it exists the program does not offer the upgrade again.
 */
public interface Upgrader {

	/** The report file of the last upgrade attempt. */
	File getReportFile();

	/** 0 = an earlier database waits for the upgrade, -5 = there is none, -7 = already upgraded. */
	int checkIfDatabaseAlreadyUpgraded();

	/** Converts the earlier database and writes the report. 0 ok. */
	int doUpgrade();

	/** {converted record files, converted records} of the last doUpgrade. */
	int[] getUpgradeResults();

	/** Writes the report for a result: 0 ok, -2 declined by the user, other = failed. */
	void writeReportFile(int result);
}
