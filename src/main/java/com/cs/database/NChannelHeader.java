/*
 * Holds one channel's header and moves it between memory and a fixed 918-byte slot of a record
 * file. readFromFile fills the fields from the slot at a given offset, and writeToFile lays the
 * same fields out in the same order and writes the slot back. Both use a ByteBuffer in its default
 * big-endian order, pass the text fields through CSMDF's fixed-length string helpers, and keep min
 * and max at offset 852. copy transfers every field from another header.
 */
package com.cs.database;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.nio.ByteBuffer;

/**
 * Channel header of a record file, SIZE bytes each, stored one after the other from
 * CSMDF.POSITION_1ST_CHANNEL_HEADER. The minimum and maximum of the channel's values are the
 * doubles at +852 and +860 (-9999 = not known).
 */
public class NChannelHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every slot has this size, so with k counted from 0 the k-th header starts SIZE*k bytes after
	 * the first; bytes 868 to 917 after max are ignored on read and written as zeros.
	 */
	static final int SIZE = 918;
	static final int POSITION_MIN = 852;

	public long Pref = -1;
	/** 0-based position of the channel's value in a record line. */
	public int ChannelNumber;
	public int Unit;
	public int Resolution;
	public int newDeviceID;
	public int subDeviceID = -1;
	public int channelID;
	public int sensorID;
	public int slaveAddress;
	public String subDeviceDescription = "";
	public String sensorDescription = "";

	private String description = "";
	private String unitText = "";
	private double min = -9999;
	private double max = -9999;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUnitText() {
		return unitText;
	}

	public void setUnitText(String unitText) {
		this.unitText = unitText;
	}

	public void copy(NChannelHeader h) {
		Pref = h.Pref;
		ChannelNumber = h.ChannelNumber;
		Unit = h.Unit;
		Resolution = h.Resolution;
		newDeviceID = h.newDeviceID;
		subDeviceID = h.subDeviceID;
		channelID = h.channelID;
		sensorID = h.sensorID;
		slaveAddress = h.slaveAddress;
		subDeviceDescription = h.subDeviceDescription;
		sensorDescription = h.sensorDescription;
		description = h.description;
		unitText = h.unitText;
		min = h.min;
		max = h.max;
	}

	void readFromFile(RandomAccessFile raf, long pos) throws IOException {
		byte[] b = new byte[SIZE];
		raf.seek(pos);
		// The whole slot is read before any field is set, so a file that ends early throws
		// EOFException and leaves this header unchanged.
		raf.readFully(b);
		ByteBuffer bb = ByteBuffer.wrap(b);
		Pref = bb.getLong();
		ChannelNumber = bb.getInt();
		Unit = bb.getInt();
		Resolution = bb.getInt();
		newDeviceID = bb.getInt();
		subDeviceID = bb.getInt();
		channelID = bb.getInt();
		sensorID = bb.getInt();
		slaveAddress = bb.getInt();
		description = CSMDF.getString(bb, 256);
		unitText = CSMDF.getString(bb, 64);
		subDeviceDescription = CSMDF.getString(bb, 128);
		sensorDescription = CSMDF.getString(bb, 128);
		// Jumping to the fixed offset keeps min and max at 852 and 860, however many bytes the
		// string helpers consume.
		bb.position(POSITION_MIN);
		min = bb.getDouble();
		max = bb.getDouble();
	}

	void writeToFile(RandomAccessFile raf, long pos) throws IOException {
		// allocate gives a zero-filled buffer, so any gap the strings leave before 852 and the
		// tail after max are written as zeros.
		ByteBuffer bb = ByteBuffer.allocate(SIZE);
		bb.putLong(Pref).putInt(ChannelNumber).putInt(Unit).putInt(Resolution).putInt(newDeviceID);
		bb.putInt(subDeviceID).putInt(channelID).putInt(sensorID).putInt(slaveAddress);
		CSMDF.putString(bb, description, 256);
		CSMDF.putString(bb, unitText, 64);
		CSMDF.putString(bb, subDeviceDescription, 128);
		CSMDF.putString(bb, sensorDescription, 128);
		bb.position(POSITION_MIN);
		bb.putDouble(min).putDouble(max);
		raf.seek(pos);
		raf.write(bb.array());
	}
}
