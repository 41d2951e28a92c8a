package com.cs.database;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Protocol header of a record file: one per file, stored at CSMDF.POSITION_PROTOCOL_HEADER in the
 * block that ends at CSMDF.POSITION_1ST_CHANNEL_HEADER. Times are epoch milliseconds; the time of
 * record line ID is StartTime + ID*SampleRate*SampleRateFactor. Status 2 = finished, 3 = being
 * filled by a logger read, 4 = online recording not stopped.
 */
public class NProtocolHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	static Logger logger = Logger.getLogger(NProtocolHeader.class.getName());

	/** Size of the stored header block. */
	static final int SIZE = CSMDF.POSITION_1ST_CHANNEL_HEADER - CSMDF.POSITION_PROTOCOL_HEADER;

	public long Pref = -1;
	public long StartTime;
	public long StopTime;
	public int NumOfChannels;
	public int NumOfSamples;
	public int NumOfDevices;
	public int SampleRate;
	public int SampleRateFactor = 1000;
	public int DeviceID;
	public int Status;
	/** Day count from 1900-01-01, 0 = none. */
	public long CalibrationDate;
	public String FileName = "";
	public String CompanyName = "";
	public String DeviceName = "";
	public String TesterName = "";
	public String ServiceCompanyName = "";
	public String ServiceCompanyShortAddress = "";

	private String Description;

	/**
	 * Until a description is set, the start time (or the current time) serves as one, in a form
	 * that is also a valid file name.
	 */
	public String getDescription() {
		if (Description != null) {
			return Description;
		}
		return new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(new Date(StartTime != 0 ? StartTime : System.currentTimeMillis()));
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void copy(NProtocolHeader h) {
		Pref = h.Pref;
		StartTime = h.StartTime;
		StopTime = h.StopTime;
		NumOfChannels = h.NumOfChannels;
		NumOfSamples = h.NumOfSamples;
		NumOfDevices = h.NumOfDevices;
		SampleRate = h.SampleRate;
		SampleRateFactor = h.SampleRateFactor;
		DeviceID = h.DeviceID;
		Status = h.Status;
		CalibrationDate = h.CalibrationDate;
		FileName = h.FileName;
		CompanyName = h.CompanyName;
		DeviceName = h.DeviceName;
		TesterName = h.TesterName;
		ServiceCompanyName = h.ServiceCompanyName;
		ServiceCompanyShortAddress = h.ServiceCompanyShortAddress;
		Description = h.Description;
	}

	/**
	 * Fills this header from the file at pos. Returns false (and logs) when the file is too short
	 * or unreadable; the fields are then unchanged.
	 */
	public boolean readFromFile(RandomAccessFile raf, long pos) {
		try {
			byte[] b = new byte[SIZE];
			raf.seek(pos);
			raf.readFully(b);
			ByteBuffer bb = ByteBuffer.wrap(b);
			Pref = bb.getLong();
			StartTime = bb.getLong();
			StopTime = bb.getLong();
			NumOfChannels = bb.getInt();
			NumOfSamples = bb.getInt();
			NumOfDevices = bb.getInt();
			SampleRate = bb.getInt();
			SampleRateFactor = bb.getInt();
			DeviceID = bb.getInt();
			Status = bb.getInt();
			CalibrationDate = bb.getLong();
			Description = CSMDF.getString(bb, 256);
			FileName = CSMDF.getString(bb, 128);
			CompanyName = CSMDF.getString(bb, 128);
			DeviceName = CSMDF.getString(bb, 128);
			TesterName = CSMDF.getString(bb, 128);
			ServiceCompanyName = CSMDF.getString(bb, 128);
			ServiceCompanyShortAddress = CSMDF.getString(bb, 128);
			return true;
		} catch (IOException ex) {
			logger.error("Read protocol header failed: " + ex.getMessage());
			return false;
		}
	}

	void writeToFile(RandomAccessFile raf, long pos) throws IOException {
		ByteBuffer bb = ByteBuffer.allocate(SIZE);
		bb.putLong(Pref).putLong(StartTime).putLong(StopTime);
		bb.putInt(NumOfChannels).putInt(NumOfSamples).putInt(NumOfDevices).putInt(SampleRate);
		bb.putInt(SampleRateFactor).putInt(DeviceID).putInt(Status).putLong(CalibrationDate);
		CSMDF.putString(bb, getDescription(), 256);
		CSMDF.putString(bb, FileName, 128);
		CSMDF.putString(bb, CompanyName, 128);
		CSMDF.putString(bb, DeviceName, 128);
		CSMDF.putString(bb, TesterName, 128);
		CSMDF.putString(bb, ServiceCompanyName, 128);
		CSMDF.putString(bb, ServiceCompanyShortAddress, 128);
		raf.seek(pos);
		raf.write(bb.array());
	}
}
