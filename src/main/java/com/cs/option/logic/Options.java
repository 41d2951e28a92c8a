/*
 * Holds serializable settings for a measurement application: polling intervals, panel layout, bus
 * type, COM port, protocol type and a baud-rate index, plus the current protocol header and two
 * lists of measurement record lines. The no-argument constructor fills in defaults through
 * initValues, while Options(true) skips it, leaving the header and the lists null until copy or
 * deserialization supplies them. The setProtocolHeader overloads copy a new header into the
 * existing header object and then clear or reload MRecordLines, so the lines always belong to the
 * current header.
 */
package com.cs.option.logic;

import com.cs.common.logic.GUIConst;
import com.cs.consumption.logic.MyCSMDF;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.device.DeviceConst;

import java.io.Serializable;
import java.util.ArrayList;

public class Options implements Serializable {
	private static final long serialVersionUID = 30259984190144982L;

	public final static int BAUD_RATES[] = new int[] { 115200, 76800, 57600,
			38400, 19200, 9600, 4800, 2400, 1200 };

	private int protocolType = 0;

	private int baudRateIndex = 0;

	public Options() {
		initValues();
	}

	/**
	 * With loadme true no defaults are set, so the header-setting methods fail and return false
	 * until myPHeader is assigned, and the add methods fail while the lists are null.
	 */
	public Options(boolean loadme) {
		if (!loadme)
			initValues();
	}

	private void initValues() {
		GET_MEASUREMENT_VALUE_INTERVAL = 1;
		RECORD_MEASUREMENT_VALUE_INTERVAL = 10;
		// Stored as the product, 18000.
		AUTO_DISCOVER_DEVICE_INTERVAL = 300 * 60;
		DEVICE_PANEL_PER_ROW = 3;
		MAX_CHANNEL_PER_DEVICE = DeviceConst.MAX_CHANNEL_PER_DEVICE;
		ALARM_PER_CHANNEL = 2;
		BUS_TYPE = DS300_USB;
		COM_PORT = 1;
		SELECTED_VIEW = 0;
		AUTO_START_RECORDING = false;
		myPHeader = new NProtocolHeader();
		MRecordLines = new ArrayList<NMeasurementRecordLine>();
		DBMRecordLines = new ArrayList<NMeasurementRecordLine>();

		protocolType = 0;
		baudRateIndex = 0;
	}

	/**
	 * myPHeader is assigned by reference, so both objects then share one header; the record lists
	 * and the backup header are not copied.
	 */
	public void copy(Options o) {
		GET_MEASUREMENT_VALUE_INTERVAL = o.GET_MEASUREMENT_VALUE_INTERVAL;
		RECORD_MEASUREMENT_VALUE_INTERVAL = o.RECORD_MEASUREMENT_VALUE_INTERVAL;
		AUTO_DISCOVER_DEVICE_INTERVAL = o.AUTO_DISCOVER_DEVICE_INTERVAL;
		DEVICE_PANEL_PER_ROW = o.DEVICE_PANEL_PER_ROW;
		MAX_CHANNEL_PER_DEVICE = o.MAX_CHANNEL_PER_DEVICE;
		ALARM_PER_CHANNEL = o.ALARM_PER_CHANNEL;
		COM_PORT = o.COM_PORT;
		SELECTED_VIEW = o.SELECTED_VIEW;
		BUS_TYPE = o.BUS_TYPE;
		AUTO_START_RECORDING = o.AUTO_START_RECORDING;
		myPHeader = o.myPHeader;
		newCSProtocolDevice = o.newCSProtocolDevice;
		protocolType = o.getProtocolType();
		baudRateIndex = o.getBaudRateIndex();
	}

	public NProtocolHeader getProtocolHeader() {
		return myPHeader;
	}

	public boolean addMeasurementRecordLine(NMeasurementRecordLine line) {
		try {
			// once the number of lines exceeds the maximum, the oldest
			// line is dropped before the new one is appended
			if (MRecordLines.size() > GUIConst.ONLINE_MAX_MEASUREVALUELINE_COUNT_IN_GUI + 5) {
				MRecordLines.remove(0);
				MRecordLines.add(line);
			} else
				MRecordLines.add(line);

			return true;

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean addDBMeasurementRecordLine(NMeasurementRecordLine line) {
		try {
			DBMRecordLines.add(line);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean setProtocolHeader(NProtocolHeader header, boolean force) {
		if (header == null)
			return false;
		try {
			// A header with the same Pref is ignored unless force is set; otherwise its values go
			// into the existing header object, and the lines of the previous header are dropped.
			if (header.Pref != this.myPHeader.Pref || force) {
				myPHeader.copy(header);
				MRecordLines.clear();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private NProtocolHeader myBackUpPHeader;
	
	public NProtocolHeader getBackeUpPHeader(){
		return myBackUpPHeader;
	}
	
	/**
	 * The backup object is created on first use and then reused, so every call returns the same
	 * instance, overwritten with the latest header.
	 */
	public NProtocolHeader saveBackeUpPHeader(NProtocolHeader header){
		if (myBackUpPHeader == null) myBackUpPHeader = new NProtocolHeader();
		myBackUpPHeader.copy(header);
		return myBackUpPHeader;
	}
	
	public boolean setProtocolHeader(NProtocolHeader header) {
		return this.setProtocolHeader(header, false);
	}
	public boolean setProtocolHeaderNew(NProtocolHeader header) {
		return this.setProtocolHeaderNew(header, false);
	}
	public boolean setProtocolHeaderNew(NProtocolHeader header,boolean force) {
		if (header == null)
			return false;
		try {
			if (header.Pref != this.myPHeader.Pref || force) {
				myPHeader.copy(header);
				// A Pref of -1 selects no stored data and the list is just cleared; for any other
				// Pref the list is replaced by MyCSMDF's next record lines, and if it has none the
				// previous lines stay.
				if (myPHeader.Pref != -1) {
					MyCSMDF db = MyCSMDF.getMyCSMDF(header.Pref);
					if (db.hasMoreRecordLine()) {
						MRecordLines = db.nextRecordLines();
					}
				} else {
					MRecordLines.clear();
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * The int argument is not read; this variant always copies the header and clears the lines,
	 * whatever Pref is.
	 */
	public boolean setProtocolHeader(NProtocolHeader header, int nothing) {
		if (header == null)
			return false;
		try {
			myPHeader.copy(header);
			MRecordLines.clear();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean setProtocolHeader(NProtocolHeader header,String dbPath) {
		if (header == null)
			return false;
		try {
			// Unlike the two-argument form, there is no force flag here, so an equal Pref always
			// leaves the header and lines unchanged.
			if (header.Pref != this.myPHeader.Pref) {
				myPHeader.copy(header);
				MRecordLines.clear();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public int COM_PORT = 1;
	public int SELECTED_VIEW = 0;
	public int BUS_TYPE;
	public boolean AUTO_START_RECORDING;

	private boolean newCSProtocolDevice = false;

	public boolean isNewCSProtocolDevice() {
		return newCSProtocolDevice;
	}

	public void setNewCSProtocolDevice(boolean newProtocol) {
		this.newCSProtocolDevice = newProtocol;
	}

	private NProtocolHeader myPHeader;
	
	public ArrayList<NMeasurementRecordLine> MRecordLines;
	public 	ArrayList<NMeasurementRecordLine> DBMRecordLines;

	public static final int CS_2390 = -99;
	public static final int FLOW_PROCESSOR = 99;
	public static final int DS300_TCPIP = 0;
	public static final int CS_BUS = 1;
	/**
	 * These derived codes are 6, 2, 4, 5 and 3 for DS300_BUS_TCPIP, DS300_USB, FA300, VA300 and
	 * DP5XX_USB.
	 */
	public static int DS300_BUS_TCPIP = DS300_TCPIP + 6;
	public static int DS300_USB = DS300_TCPIP + 2;
	public static int FA300 = DS300_TCPIP + 4;
	public static int VA300 = DS300_TCPIP + 5;
	public static int DP5XX_USB = DS300_TCPIP + 3;

	// the device polling values and intervals
	public short GET_MEASUREMENT_VALUE_INTERVAL;
	public short RECORD_MEASUREMENT_VALUE_INTERVAL;
	public int AUTO_DISCOVER_DEVICE_INTERVAL;
	public int DEVICE_PANEL_PER_ROW;
	public int MAX_CHANNEL_PER_DEVICE;
	public int ALARM_PER_CHANNEL;

	public int getProtocolType() {
		return this.protocolType;
	}

	public void setProtocolType(int _protocolType) {
		this.protocolType = _protocolType;
	}

	public int getBaudRate() {
		// The index must be between 0 and 8, for example 0 gives 115200 and 5 gives 9600;
		// setBaudRateIndex does not check the range, so a larger value throws
		// ArrayIndexOutOfBoundsException here.
		return Options.BAUD_RATES[baudRateIndex];
	}

	public int getBaudRateIndex() {
		return baudRateIndex;
	}

	public void setBaudRateIndex(int _baudRateIndex) {
		this.baudRateIndex = _baudRateIndex;
	}
}
