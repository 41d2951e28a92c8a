package com.cs.database;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * The record file of the running PC recording. PHeader is its protocol header: Status 4 while the
 * recording runs, 2 once it is stopped. Each record line is put at the ID of its time, so
 * StartTime + ID*SampleRate*SampleRateFactor stays the time it was measured at; line slots missed
 * meanwhile are filled with N/A (-9999) lines.
 */
public class ActiveRecordFile {

	static Logger logger = Logger.getLogger(ActiveRecordFile.class.getName());

	public NProtocolHeader PHeader;

	private CSMDF myDB;

	public ActiveRecordFile(CSMDF db) {
		myDB = db;
	}

	public boolean isActivated() {
		return PHeader != null && PHeader.Status == 4;
	}

	public boolean isRecordFileCreated() {
		return PHeader != null && CSMDF.findRecordFile(PHeader.Pref) != null;
	}

	/**
	 * Creates "name.csd" for a new recording from header h (StartTime, SampleRate in seconds,
	 * NumOfChannels, ...) and the channel headers, and makes it the active file. Returns the
	 * result of CSMDF.createRecordFileByFileName (0 ok).
	 */
	public int activate(String name, NProtocolHeader h, ArrayList<NChannelHeader> chs) {
		h.Status = 4;
		h.StopTime = 0;
		h.NumOfSamples = 0;
		int result = myDB.createRecordFileByFileName(name, h, chs, false);
		if (result == 0) {
			PHeader = h;
		}
		return result;
	}

	/** Continues the unstopped recording of header h in its file. False when the file is gone. */
	public boolean reactivate(NProtocolHeader h) {
		NProtocolHeader stored = myDB.findProtocolHeader(h.Pref);
		if (stored == null) {
			return false;
		}
		stored.Status = 4;
		PHeader = stored;
		return true;
	}

	/**
	 * Appends the values measured at time (ms) as the line of that time. A time whose line is
	 * already written is skipped. 0 ok, -1 not active or write error, -7 file gone.
	 */
	public int addRecordLine(double[] values, long time) {
		if (!isActivated()) {
			return -1;
		}
		File file = CSMDF.findRecordFile(PHeader.Pref);
		if (file == null) {
			return -7;
		}
		long period = (long) PHeader.SampleRate * PHeader.SampleRateFactor;
		long id = Math.round((time - PHeader.StartTime) / (double) period);
		if (id < PHeader.NumOfSamples) {
			return 0;
		}
		ArrayList<NMeasurementRecordLine> lines = new ArrayList<NMeasurementRecordLine>();
		for (long i = PHeader.NumOfSamples; i <= id; i++) {
			NMeasurementRecordLine line = new NMeasurementRecordLine();
			line.ID = (int) i;
			line.Values = values;
			if (i < id) {
				line.Values = new double[PHeader.NumOfChannels];
				Arrays.fill(line.Values, -9999);
			}
			lines.add(line);
		}
		int result = myDB.addMeasurementRecordLines(file, lines);
		if (result == 0) {
			PHeader.NumOfSamples += lines.size();
		}
		return result;
	}

	/** Stops the recording: Status 2 and StopTime = time of the last line. 0 ok. */
	public int deactivate() {
		if (!isActivated()) {
			return -1;
		}
		PHeader.Status = 2;
		PHeader.StopTime = CSMDF.calculateEndTime(PHeader.Pref);
		int result = myDB.updateProtocolHeader(PHeader, CSMDF.findRecordFile(PHeader.Pref));
		logger.debug("Recording stopped, result " + result);
		return result;
	}
}
