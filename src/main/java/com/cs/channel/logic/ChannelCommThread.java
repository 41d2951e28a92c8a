/*
 * Polls measurement values for every sensor panel in a loop and writes them into the shared
 * channel list and onto the panels. Each cycle reloads the found devices and available channels
 * from CommonValue. It then walks the panels: a new-protocol device gets one bulk read per run of
 * its panels, and any other device gets one read per displayed channel, with the other
 * connection's port closed before reading. If no device answers in a whole resumed cycle,
 * errorAndOffline is raised. Cycles last at least 1.5 s, and the loop stops once CommonValue's
 * continue flag is cleared.
 */
package com.cs.channel.logic;

import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSComm;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.Sensor;
import com.cs.option.logic.Options;
import com.cs.sensor.SensorPanel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class ChannelCommThread extends Thread {
	private CommonValue comValue;
	private Hashtable<String, SensorPanel> allSensorPanel;
	private ArrayList<Channel> availableChannels;
	private Hashtable<String, Device> foundDevices;

	private CSComm csComm;
	private static final int SLEEP_INTERNVAL = 50;

	private boolean paused = false;
	private volatile boolean resumed = false;
	private boolean offLine = true;
	private CSComm newCSProtocolComm = null;

	private int GET_MEASUREMENT_VALUE_INTERVAL = 1;
	static Logger logger = Logger.getLogger(ChannelCommThread.class.getName());

	private int communicationType = -1;

	/**
	 * Sets the shared continue flag so run's loop can start, and starts in the resumed state.
	 */
	public ChannelCommThread(CommonValue comValue, Hashtable<String, SensorPanel> sensorPs, int communicationType) {
		comValue.setChannelCommThreadIsContinue(true);
		this.resumed = true;
		this.comValue = comValue;
		allSensorPanel = sensorPs;

		this.communicationType = communicationType;

		logger.debug("Communication type is " + this.communicationType);
	}

	private void initData() {
		foundDevices = comValue.getHtFoundDevices();
		availableChannels = comValue.getAvailableChannels();
	}

	/**
	 * Resolves each displayed channel the same way refurbishAllDisplayChannelInfomation does, but
	 * stores nothing.
	 */
	private void cleanChannelDB() {
		for (Enumeration e = allSensorPanel.elements(); e.hasMoreElements();) {
			SensorPanel mySP = (SensorPanel) e.nextElement();
			Sensor mySensor = mySP.getSensor();
			String mySPId = mySensor.getSensorID();
			String myStrDeviceUUID = mySPId.substring(0, mySPId.lastIndexOf("_"));

			if (foundDevices == null)
				continue;
			Device myDevice = foundDevices.get(myStrDeviceUUID);
			if (myDevice == null)
				continue;

			if (availableChannels != null) {
				if (availableChannels.size() > 0) {
					ArrayList<Integer> displayChannelNo = mySP.getDisplayChannelNoList();
					int intDisplayChannelNoListLen = displayChannelNo.size();
					for (int i = 0; i < intDisplayChannelNoListLen; i++) {
						Channel myChannel = availableChannels.get(displayChannelNo.get(i).intValue() - 1);
						myChannel.getChannelNoInDevice();
					}
				}
			}
		}
	}

	/**
	 * Returns false if any exception is thrown while walking the panels, and true otherwise. run
	 * treats only a true result as a finished cycle that can raise the offline error.
	 */
	private boolean refurbishAllDisplayChannelInfomation() {
		try {
			Channel myChannel = null;
			ArrayList<Integer> displayChannelNo = null;

			int intChannelNoInDevice = 0;
			int intDisplayChannelNoListLen = 0;

			System.currentTimeMillis();
			boolean isSameDevice = false;

			boolean isOnline = false;
			// A device ID that no sensor matches, so the first new-protocol panel always counts as
			// a new device.
			String tmpDeviceId = "-111";

			for (Enumeration e = allSensorPanel.elements(); e.hasMoreElements();) {
				SensorPanel mySP = (SensorPanel) e.nextElement();
				Sensor mySensor = mySP.getSensor();
				String mySPId = mySensor.getSensorID();
				// The device ID is the sensor ID up to its last underscore, for example "ab_cd_2"
				// gives "ab_cd". An ID with no underscore throws, which makes this method return
				// false.
				String myStrDeviceUUID = mySPId.substring(0, mySPId.lastIndexOf("_"));

				if (foundDevices == null)
					continue;
				Device myDevice = foundDevices.get(myStrDeviceUUID);
				if (myDevice == null)
					continue;

				// Each matched panel adds 500 ms, so three panels already take 1.5 s of sleeping.
				Thread.sleep(500);

				if (myDevice.isNewCSDevice()) {
					isSameDevice = true;

					// Only consecutive panels of the same device share a bulk read and its online
					// result. Hashtable enumeration order does not group panels by device, so one
					// device's panels can be read more than once per cycle.
					if (!tmpDeviceId.equals(myStrDeviceUUID)) {
						tmpDeviceId = myStrDeviceUUID;
						isSameDevice = false;
						isOnline = false;
					}

					if (availableChannels.size() > 0) {
						displayChannelNo = mySP.getDisplayChannelNoList();
						intDisplayChannelNoListLen = displayChannelNo.size();
						if (!isSameDevice) {
							if (csComm != null) {
								if (communicationType == Options.DS300_USB) {
									csComm.closePort("");
								} else {
									csComm.closeDevicePort(myDevice);
								}
							}
							if (newCSProtocolComm != null) {
								int reply = newCSProtocolComm.retrieveAllMeasurementValues(myDevice);

								// Replies of 0 and -22 are both treated as success.
								if ((reply == 0) || (reply == -22)) {
									isOnline = true;
								} else {

									SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									logger.debug(sdf.format(System.currentTimeMillis()) + " - "
											+ "retrieveAllMeasurementValues" + " reply" + " - " + reply);
									isOnline = false;
								}
							}
						}

						for (int i = 0; i < intDisplayChannelNoListLen; i++) {

							// Display channel numbers are 1-based, so display number 1 maps to
							// index 0.
							myChannel = availableChannels.get(displayChannelNo.get(i).intValue() - 1);
							intChannelNoInDevice = myChannel.getChannelNoInDevice();
							// While not resumed, channel values are left as they were.
							if (resumed) {
								if (isOnline) {
									myChannel.setMeasurementValue(myDevice.getMeasurementValue(intChannelNoInDevice));
									myChannel.setResolution(myDevice.getChannel(intChannelNoInDevice).getResolution());
									myChannel.setMeasurementValueStatus(2);
								} else {
									myChannel.setMeasurementValue(-9999.0D);
									myChannel.setMeasurementValueStatus(2);
								}
							}
						}
					}
				} else {
					// Resets the tracked device so the next new-protocol panel does a fresh bulk
					// read.
					isOnline = false;
					tmpDeviceId = "-111";
					if (availableChannels == null)
						continue;
					if (availableChannels.size() > 0) {
						displayChannelNo = mySP.getDisplayChannelNoList();
						intDisplayChannelNoListLen = displayChannelNo.size();
						for (int i = 0; i < intDisplayChannelNoListLen; i++) {
							myChannel = availableChannels.get(displayChannelNo.get(i).intValue() - 1);
							intChannelNoInDevice = myChannel.getChannelNoInDevice();
							if (resumed) {
								// The new-protocol connection is closed before each per-channel
								// read on the other connection.
								if (newCSProtocolComm != null) {
									if (communicationType == Options.DS300_USB) {
										newCSProtocolComm.closePort("");
									} else {
										newCSProtocolComm.closeDevicePort(myDevice);
									}
								}

								int reply = getCsComm().retrieveMeasurementValue(myDevice, intChannelNoInDevice);
								// On success, value, unit, resolution and status are copied from
								// the device's channel. On failure they are reset to -9999.0, an
								// empty unit, resolution 0 and status 2.
								if ((reply == 0) || (reply == -22)) {
									myChannel.setMeasurementValue(myDevice.getMeasurementValue(intChannelNoInDevice));
									myChannel.setMeasurementUnit(myDevice.getMeasurementUnit(intChannelNoInDevice));
									myChannel.setResolution(myDevice.getChannel(intChannelNoInDevice).getResolution());
									myChannel.setMeasurementValueStatus(myDevice.getChannel(intChannelNoInDevice)
											.getMeasurementValueStatus());
									isOnline = true;
								} else {
									myChannel.setMeasurementValue(-9999.0D);
									myChannel.setMeasurementUnit("");
									myChannel.setResolution(0);
									myChannel.setMeasurementValueStatus(2);
								}
							}
						}
					}
				}
				// One panel online is enough to clear offLine for the whole cycle. Either way, the
				// sensor gets status 1 and sensor checking is cleared. When offline, USB closes
				// the whole port, while other types close only this device's port on both
				// connections.
				if (isOnline) {
					this.offLine = false;
					mySP.getSensor().setStatus(1);
					this.comValue.setSensorChecking(false);
				} else {
					mySP.getSensor().setStatus(1);
					this.comValue.setSensorChecking(false);

					if (communicationType == Options.DS300_USB) {
						if (csComm != null) {
							csComm.closePort("");
						}

						if (newCSProtocolComm != null) {
							newCSProtocolComm.closePort("");
						}

					} else {
						getCsComm().closeDevicePort(myDevice);

						if (newCSProtocolComm != null) {
							newCSProtocolComm.closeDevicePort(myDevice);
						}

					}

				}

				// When resumed the panel shows the new values, and otherwise all of its channels
				// are shown as offline.
				if (resumed) {
					mySP.setDisplays();
				} else {
					mySP.setAllSensorChannelOffLine();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out.println("refurbishAllDisplayChannelInfomation: " + ex.getMessage());
			return false;
		}
		return true;
	}

	long showOnlineStartTime = 0L;
	long showOnlineUsedTime = 0L;
	/**
	 * The minimum length of one polling cycle, in milliseconds.
	 */
	long showOnlineTotalTime = 1500L;

	public void run() {
		while (this.comValue.isChannelCommThreadIsContinue()) {
			showOnlineStartTime = System.currentTimeMillis();
			try {
				// Counts only for a cycle that runs online from its start; a device that answers clears it.
				this.offLine = this.resumed;

				initData();
				// Online, but no device answered in a whole cycle: the window goes offline.
				if (refurbishAllDisplayChannelInfomation() && this.resumed && this.offLine && !allSensorPanel.isEmpty()) {
					comValue.errorAndOffline();
				}
			} catch (Exception e) {
				logger.error(e.getMessage());
			}

			try {

				// For example, 400 ms used gives a sleep of 1100 ms. A negative time, from the
				// clock going back, skips the sleep.
				showOnlineUsedTime = (System.currentTimeMillis() - showOnlineStartTime);

				// Keep each polling cycle at least showOnlineTotalTime long
				if ((showOnlineUsedTime >= 0L) && (showOnlineUsedTime < showOnlineTotalTime)) {
					sleep(showOnlineTotalTime - showOnlineUsedTime);

				}

			} catch (InterruptedException ex) {
			}

		}
	}

	public boolean isPaused() {
		return this.paused;
	}

	public void setPaused(boolean paused) {
		logger.debug("paused=" + paused);
		this.paused = paused;
	}

	public boolean isResumed() {
		return this.resumed;
	}

	/**
	 * Read by the polling thread while it walks panels, so a change applies from the next channel
	 * or panel checked.
	 */
	public void setResumed(boolean resumed) {
		logger.debug("resumed=" + resumed);
		this.resumed = resumed;
	}

	public CSComm getCsComm() {
		return this.csComm;
	}

	public void setCsComm(CSComm csComm) {
		this.csComm = csComm;
	}

	public CSComm getNewCSProtocolComm() {
		return newCSProtocolComm;
	}

	/**
	 * Connection used for the bulk reads of new-protocol devices.
	 */
	public void setNewCSProtocolComm(CSComm newCSProtocolComm) {
		this.newCSProtocolComm = newCSProtocolComm;
	}
}
