package com.cs.database.upgrade;

import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Upgrade from the HSQLDB database of earlier versions (a "name.properties" + "name.script" pair
 * in the database directory) to record files, and import of record files exported earlier.
 */
public class UpgraderHSQLDBToCSMDF implements Upgrader {

	static Logger logger = Logger.getLogger(UpgraderHSQLDBToCSMDF.class.getName());

	private static final String REPORT_FILE_NAME = "DB_Upgrade_Report.txt";

	private int[] results = new int[] { 0, 0 };

	public File getReportFile() {
		return new File(REPORT_FILE_NAME);
	}

	private File findHSQLDatabase() {
		File[] files = new File(new CSMDF().getDatabaseDirectory()).listFiles();
		if (files != null) {
			for (File f : files) {
				String name = f.getName();
				if (name.endsWith(".script") && new File(f.getParentFile(), name.substring(0, name.length() - 7) + ".properties").exists()) {
					return f;
				}
			}
		}
		return null;
	}

	public int checkIfDatabaseAlreadyUpgraded() {
		if (findHSQLDatabase() == null) {
			return -5;
		}
		return getReportFile().exists() ? -7 : 0;
	}

	/**
	 * The tables of the earlier database are not described anywhere this version can read, so
	 * nothing is converted: the attempt is reported as failed.
	 */
	public int doUpgrade() {
		results = new int[] { 0, 0 };
		File db = findHSQLDatabase();
		logger.error("Upgrade of database " + db + " is not supported.");
		writeReportFile(-1);
		return -1;
	}

	public int[] getUpgradeResults() {
		return results;
	}

	public void writeReportFile(int result) {
		try (PrintWriter out = new PrintWriter(new FileWriter(getReportFile()))) {
			out.println("Database upgrade " + new Date());
			if (result == 0) {
				out.println("Upgrade was successful: " + results[0] + " record files converted, " + results[1] + " records.");
			} else if (result == -2) {
				out.println("Upgrade was declined by the user.");
			} else {
				out.println("Upgrade failed (" + result + "): the earlier database format can not be read by this version.");
			}
		} catch (IOException ex) {
			logger.error("Write upgrade report failed: " + ex.getMessage());
		}
	}

	/**
	 * Copies a record file, or every record file of a directory, into the database as a new
	 * record (new Pref; "-n" is added to a name already taken). Returns the number of files taken,
	 * or -1 when the file does not exist or is not a record file.
	 */
	public int importFromPreviousExportation(String fileName, CSMDF db) {
		File source = new File(fileName);
		File[] files = source.isDirectory() ? source.listFiles() : new File[] { source };
		if (!source.exists() || files == null) {
			return -1;
		}
		int count = 0;
		for (File f : files) {
			if (f.isFile() && f.getName().toLowerCase(Locale.ROOT).endsWith(".csd") && importFile(f, db)) {
				count++;
			}
		}
		return (count == 0 && !source.isDirectory()) ? -1 : count;
	}

	private boolean importFile(File file, CSMDF db) {
		NProtocolHeader h = db.readProtocolHeader(file);
		ArrayList<NChannelHeader> chs = CSMDF.readChannelHeaders(file);
		if (h == null || chs == null) {
			return false;
		}
		long lineLength = 4 + 8L * h.NumOfChannels;
		long linesStart = CSMDF.POSITION_1ST_CHANNEL_HEADER + 918L * h.NumOfChannels;
		long length = Math.min((long) h.NumOfSamples * lineLength, Math.max(0, file.length() - linesStart) / lineLength * lineLength);
		String base = file.getName().substring(0, file.getName().length() - 4);
		String name = base;
		int result;
		for (int n = 1; (result = db.createRecordFileByFileName(name, h, chs, false)) == -5; n++) {
			name = base + "-" + n;
		}
		File target = CSMDF.findRecordFile(h.Pref);
		if (result != 0 || target == null) {
			return false;
		}
		try (FileChannel in = new FileInputStream(file).getChannel();
				FileChannel out = new FileOutputStream(target, true).getChannel()) {
			for (long done = 0; done < length;) {
				done += in.transferTo(linesStart + done, length - done, out);
			}
		} catch (IOException ex) {
			logger.error("Import of " + file + " failed: " + ex.getMessage());
			db.deleteRecordFile(target);
			return false;
		}
		h.NumOfSamples = (int) (length / lineLength);
		db.updateProtocolHeader(h, target);
		return true;
	}
}
