package com.cs.logger.logic;

import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CSTCP_IP;
import com.cs.cscomm.CommConst;
import com.cs.cscomm.TCP_IP_RS485;
import com.cs.cscomm.structs.CSCOMM_DEVICE_MESSAGE;
import com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310;
import com.cs.cscomm.structs.CSCOMM_LOGGER_HEADER_SETTING;
import com.cs.cscomm.structs.CSCOMM_LOGGER_RUNNING_INFO_DS310;
import com.cs.cscomm.structs.CSCOMM_LOGGER_STATUS;
import com.cs.cscomm310.CommConstDS310;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.logger.dialog.StopRecordingDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Extends JComponent only to reuse its inherited listenerList as the store for
 * PropertyChangeListeners; nothing here paints or lays out anything.
 */
public class LoggerController extends JComponent {

	static Logger logger = Logger.getLogger(LoggerController.class.getName());

	/**
	 * Constructor used to start logging: it supplies every known device and the channels chosen
	 * for logging. myDB stays null and myLoggerDevices stays an empty list until startLogging
	 * rebuilds it. The comm argument becomes myComm, which deleteLoggerMemory and synchronizeTime
	 * use, while startLogging itself takes its links from CommonValue.
	 */
	public LoggerController(LoggerInformation loggerInfo,
			ArrayList<Device> devices, ArrayList<Channel> logChannels,
			PropertyChangeListener listener, CSComm comm) {
		myLoggerInfo = loggerInfo;
		myAllDevices = devices;
		myLogChannels = logChannels;
		myComm = comm;

		// A null listener is ignored by the override below, so callers may pass null.
		addPropertyChangeListener(listener);

		myInit();
	}

	/**
	 * Constructor used to read or append: the device list comes from the stored logger
	 * information. If loggerInfo is null, myLoggerInfo keeps its default empty LoggerInformation
	 * and myLoggerDevices stays empty. myAllDevices and myLogChannels stay null here, so
	 * startLogging on such an instance fires ERROR_PARAMETER and returns false.
	 */
	@SuppressWarnings("unchecked")
	public LoggerController(LoggerInformation loggerInfo,
			PropertyChangeListener listener, CSComm comm, CSMDF db) {
		if (loggerInfo != null) {
			myLoggerInfo = loggerInfo;
			myLoggerDevices = loggerInfo
					.getLoggerDevices();
		}
		myComm = comm;
		myDB = db;

		addPropertyChangeListener(listener);

		myInit();
	}

	private void myInit() {

	}

	/**
	 * Delivers the event synchronously on the calling thread to each listener held in
	 * listenerList, so a slow listener delays the device communication that fired it. Unlike the
	 * inherited firePropertyChange, it takes a ready-made event and does no old/new value
	 * comparison.
	 */
	public void firePropertyChangeEvent(PropertyChangeEvent event) {
		EventListener listeners[] = listenerList
				.getListeners(PropertyChangeListener.class);
		for (EventListener l : listeners) {
			((PropertyChangeListener) l).propertyChange(event);
		}
	}

	/**
	 * Does not call super, so listeners go only into listenerList; events fired through the
	 * inherited JComponent change support never reach them, only those sent by
	 * firePropertyChangeEvent.
	 */
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		if (listener != null) {
			listenerList.add(PropertyChangeListener.class, listener);
		}
	}

	/**
	 * Start logging. Startup procedure: 1) Delete logger memory 2) Synchronize
	 * time 3) Configure loggers 4) Start logging (new protocol devices)
	 */
	public boolean startLogging(CommonValue common) {
		logger.debug("Begin: startLogging.");

		// Two links are used: comm for older devices and newCSProtocolComm for new-protocol
		// devices. On the older path deleteLoggerMemory and synchronizeTime still talk through the
		// field myComm, while configuration and setActionBlocking go through comm.
		CSComm comm = common.getComm();
		CSComm newCSProtocolComm = common.getNewCSProtocolComm();

		// Current Time
		Calendar actualStartTime = Calendar.getInstance();

		// Parameters
		if (myLoggerInfo == null || myLogChannels == null
				|| myLogChannels.isEmpty() || myAllDevices == null
				|| myAllDevices.isEmpty()) {
			// Any missing input ends the start before any device is contacted.
			firePropertyChangeEvent(new PropertyChangeEvent(this,
					ERROR_PARAMETER, null, null));
			logger.debug("StartLogging false. No loggerinfo/logchannels/devices.");
			return false;
		}

		/*
		 * Get Logger Devices. Logger Devices are those which have logging
		 * enabled channels.
		 */
		myLoggerDevices = new ArrayList<LoggerDevice>();
		// A device takes part only if at least one logging channel has a getChannelUUID equal to
		// its UUID; such channels are collected in list order, and a channel listed twice is added
		// twice. Devices keep the order of myAllDevices, which later fixes the column order when
		// the read methods merge data.
		for (Device device : myAllDevices) {
			boolean hasLogChannel = false;
			LoggerDevice logDevice = new LoggerDevice();
			logDevice.Device = device;

			for (Channel channel : myLogChannels) {
				if (channel.getChannelUUID().compareTo(device.getUUID()) == 0) {// add log channel to device
					logDevice.LogChannels.add(channel);
					hasLogChannel = true;
				}
			}
			if (hasLogChannel) {
				myLoggerDevices.add(logDevice);
			}
		}

		if (myLoggerDevices == null) {
			return true;
		}

		// Calculation
		long startTimeMilli = 0;
		// With a timed start the configured time is used as is. Otherwise the start is delayed by
		// one second per device with a minimum of 30 seconds: 12 devices give 12000 ms, raised to
		// 30000; 45 devices give 45000 ms. startInMinutes is that lead in minutes, e.g. 30000 ms
		// gives 0.5; a configured time already in the past gives a negative value.
		if (myLoggerInfo.isTimeStart()) {
			startTimeMilli = myLoggerInfo.getStartTime().getTimeInMillis();
		} else {
			long startDeley = ((1 * myLoggerDevices.size()) * 1000);
			if (startDeley < 30 * 1000) {
				startDeley = 30 * 1000;
			}
			startTimeMilli = System.currentTimeMillis() + startDeley;
		}
		double startInMinutes = (double) (startTimeMilli - System
				.currentTimeMillis()) / (60 * 1000);

		int sampleRate = myLoggerInfo.getSampleRate();
		// Circular mode means the logger overwrites old data, so "stop when full" is its inverse.
		boolean stopWhenMemoryFull = !myLoggerInfo.isCircularMode();

		// Start All Loggers
		boolean result = true;
		Device mySingleDevice = null;
		int status = -1;

		// Devices are handled one after another; a failure returns false at once, so devices
		// handled earlier stay cleared, configured and possibly started while LoggerInformation is
		// not rewritten. If no device has a logging channel the loop does nothing and the method
		// still saves the empty device list and fires LOGGER_STARTED.
		for (LoggerDevice loggerDevice : myLoggerDevices) {
			// Delete, synchronize, configure

			mySingleDevice = loggerDevice.Device;

			// New-protocol order is delete files on the SD card, set the clock, write settings,
			// then send an explicit start command. The older path below sends no start command;
			// the start time travels inside the header setting written by configureLoggers.
			if (mySingleDevice.isNewCSDevice()) {// 新的通信协议
				// 1) Delete logger memory
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						DELETING_LOGGER_MEMORY, null, null));

				if (!deleteLoggerAllFileFromSDCard(mySingleDevice,
						newCSProtocolComm)) {
					firePropertyChangeEvent(new PropertyChangeEvent(this,
							DELETE_LOGGER_MEMORY_FAIL, null, null));
					return false;
				}
				// 2) Synchronize Time.
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						SYNCHRONIZING_TIME, null, null));

				// Synchronize
				Calendar time = Calendar.getInstance();
				time.setTimeInMillis(System.currentTimeMillis());
				// The device clock is set to the current PC time; a negative status counts as
				// failure on this link.
				status = newCSProtocolComm.setDeviceTime(mySingleDevice, time);// 当前时钟
				if (status < 0) {
					firePropertyChangeEvent(new PropertyChangeEvent(this,
							SYNCHRONIZE_TIME_FAIL, null, null));
					return false;
				}

				// Only this failure event carries the device name as its value; the older-path
				// CONFIGURE_LOGGER_FAIL carries null.
				if (!configureLoggers(newCSProtocolComm, loggerDevice,
						sampleRate, stopWhenMemoryFull, startInMinutes,
						startTimeMilli)) {
					firePropertyChangeEvent(new PropertyChangeEvent(this,
							CONFIGURE_LOGGER_FAIL, null,
							loggerDevice.Device.getName()));
					return false;
				}

				status = newCSProtocolComm.startLogger(mySingleDevice);
				if (status < 0) {
					firePropertyChangeEvent(new PropertyChangeEvent(this,
							LOGGER_START_FAIL, null, null));
					return false;
				}

			} else {
				// 1) Delete logger memory
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						DELETING_LOGGER_MEMORY, null, null));

				// On any older-path failure, setActionBlocking(device, 1, false) is sent to the
				// device before the failure is reported, the same call StopLogging makes before
				// stopping.
				if (!deleteLoggerMemory(loggerDevice)) {
					comm.setActionBlocking(loggerDevice.Device, 1, false);
					firePropertyChangeEvent(new PropertyChangeEvent(this,
							DELETE_LOGGER_MEMORY_FAIL, null, null));
					return false;
				}

				// 2) Synchronize Time.
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						SYNCHRONIZING_TIME, null, null));
				if (!synchronizeTime(loggerDevice)) {
					comm.setActionBlocking(loggerDevice.Device, 1, false);
					firePropertyChangeEvent(new PropertyChangeEvent(this,
							SYNCHRONIZE_TIME_FAIL, null, null));
					return false;
				}

				// 3) Configure loggers
				if (!configureLoggers(comm, loggerDevice, sampleRate,
						stopWhenMemoryFull, startInMinutes, startTimeMilli)) {
					comm.setActionBlocking(loggerDevice.Device, 1, false);
					firePropertyChangeEvent(new PropertyChangeEvent(this,
							CONFIGURE_LOGGER_FAIL, null, null));
					return false;
				}
			}
		}

		// Update logger information for future use.
		myLoggerInfo.setLastPref(-1);
		Calendar lastActualStartTime = Calendar.getInstance();
		lastActualStartTime.setTimeInMillis(startTimeMilli);
		myLoggerInfo.setLastActualStartTime(lastActualStartTime);
		myLoggerInfo.setLoggerDevices(myLoggerDevices);
		myLoggerInfo.setNumOfLogChannels(myLogChannels.size());
		// Written to file because StopLogging does not use this instance: it reads the device list
		// back from the stored logger information.
		myLoggerInfo.writeToFile();

		firePropertyChangeEvent(new PropertyChangeEvent(this, LOGGER_STARTED,
				null, actualStartTime));

		logger.debug("End: startLogging. Return " + result + ".");
		return result;
	}

	/**
	 * Delete logger memory according to logger parameters. Return yes if
	 * successful.
	 */
	private boolean deleteLoggerMemory(LoggerDevice loggerDevice) {
		// Goes through myComm, not the link from CommonValue; only a reply of exactly 0 counts as
		// success, and any exception is logged and turned into false.
		logger.debug("Begin: deleteLoggerMemory.");

		try {
			// Device to use
			Device device = loggerDevice.Device;

			// Reply
			int reply = myComm.deleteProtocol(device, (short) 0);

			if (reply != 0) {
				logger.debug("Delete protocol fail. Return false.");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			return false;
		}

		logger.debug("End: deleteLoggerMemory. Return ture.");
		return true;
	}

	/**
	 * Synchronize time of logger. Logger should not be logging anymore.
	 */
	private boolean synchronizeTime(LoggerDevice loggerDevice) {
		// Sets the device clock to the PC's current local time through myComm; a non-zero reply or
		// an exception gives false.
		logger.debug("Begin: synchronizeTime.");

		try {
			// Device to use
			Device device = loggerDevice.Device;

			// Synchronize time of PC
			Calendar pcTime = Calendar.getInstance();

			// Reply
			if (myComm.setDeviceTime(device, pcTime) != 0) {
				logger.debug("Set device '" + device.getName() + "/"
						+ device.getUUID() + "' time fail. Return false.");
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			return false;
		}

		logger.debug("End: synchronizeTime. Return ture.");
		return true;
	}

	/**
	 * Configure the logger settings of one device. Logger should not be
	 * logging anymore.
	 */
	private boolean configureLoggers(CSComm comm, LoggerDevice loggerDevice,
			int sampleRate, boolean stopWhenMemoryFull, double startInMinutes,
			long startTimeMilli) {
		// Announces the start lead in minutes formatted to one decimal and trimmed, e.g. 0.5
		// becomes "0.5" and 0.75 becomes "0.8" under the formatter's half-up rounding.
		logger.debug("Begin: configureLoggers.");

		firePropertyChangeEvent(new PropertyChangeEvent(this,
				CONFIGURING_LOGGER_, null, String.format("%10.1f",
						startInMinutes).trim()));

		CSCOMM_LOGGER_HEADER_SETTING logSetting = new CSCOMM_LOGGER_HEADER_SETTING();
		// channels and channelNumBytes run parallel to LogChannels. The channel number is cast to
		// a byte, so a number above 127 changes value, e.g. 300 becomes 44.
		Channel[] channels = new Channel[loggerDevice.LogChannels.size()];
		byte[] channelNumBytes = new byte[channels.length];
		for (int i = 0; i < channels.length; i++) {
			channels[i] = loggerDevice.LogChannels.get(i);
			channelNumBytes[i] = (byte) channels[i].getChannelNoInDevice();
		}
		boolean success = false;

		// For new-protocol devices the settings are written into the single static
		// CommConstDS310.loggerSettings and the header call gets null, so initiateSettings must
		// run right before setLoggerProtocolHeaderSetting; the static object holds the settings of
		// whichever device was configured last.
		if (loggerDevice.Device.isNewCSDevice()) {// 同时兼容了新老通信协议
			Calendar startTime = Calendar.getInstance();
			startTime.setTimeInMillis(startTimeMilli);
			CommConstDS310.loggerSettings.initiateSettings(channelNumBytes,
					sampleRate, stopWhenMemoryFull, false,
					myLoggerInfo.isTimeStart(), startTime, "CS Logger");
			// settings were prepared in CommConstDS310.loggerSettings
			int reply = comm.setLoggerProtocolHeaderSetting(loggerDevice.Device,
					null);
			if (reply == 0) {
				success = true;
			}
		}

		else {
			// Settings
			logSetting.initiateSettings(channels, sampleRate,
					stopWhenMemoryFull, true, false, startTimeMilli);
			// Configure logger

			int reply = comm.setLoggerProtocolHeaderSetting(loggerDevice.Device,
					logSetting);
			if (reply == 0) {
				success = true;
			}
		}
		// On either path only a reply of 0 from setLoggerProtocolHeaderSetting counts as success.
		if (!success) {
			logger.debug("Device " + loggerDevice.Device.getUUID()
					+ " configured loggers unsuccessfully. Return false.");

			return false;
		}

		logger.debug("End: configureLoggers. Return true.");
		return true;
	}

	/**
	 * Static flags reset at the start of every StopLogging and shared by all instances:
	 * isDeviceKeyStart is set when a running new-protocol logger reports access code 0,
	 * isDeviceStopNow when a new-protocol logger is already stopped. They tell, after a false
	 * return, which of these cases occurred.
	 */
	static public boolean isDeviceKeyStart = false;
	static public boolean isDeviceStopNow = false;

	/**
	 * Static, so it works from the stored logger information rather than an instance's state. It
	 * returns true only if the value left in result after the last device that changed it is true:
	 * a stop that succeeds sets it true, while a later new-protocol logger found already stopped
	 * sets it back to false. The stored information is rewritten only when the final result is
	 * true.
	 */
	public static boolean StopLogging(CommonValue common) {
		logger.debug("Begin: StopLogging.");

		isDeviceKeyStart = false;
		isDeviceStopNow = false;

		CSComm comm = common.getComm();
		CSComm newCSProtocolComm = common.getNewCSProtocolComm();

		boolean result = false;

		// Get logger information.
		LoggerInformation loggerInfo = new LoggerInformation();
		// If the stored logger information cannot be read, no device is contacted.
		if (!loggerInfo.readFromFile()) {
			logger.debug("Read LOGGER_CONFIG_FILE_NAME = csloggerinfo.cfg fail. Return false.");
			return result;
		}
		@SuppressWarnings("unchecked")
		ArrayList<LoggerDevice> loggerDevices = loggerInfo
				.getLoggerDevices();

		// Stop all loggers
		Device mySingleDevice = null;
		int status = -1;

		for (LoggerDevice logDevice : loggerDevices) {
			mySingleDevice = logDevice.Device;

			// For new-protocol devices the status is read first. A missing SD card is tested
			// before a failed status read, so when both flags are false the user sees the SD-card
			// message. Each message is a modal dialog that blocks this thread until dismissed, and
			// the device is then skipped.
			if (mySingleDevice.isNewCSDevice()) {
				CSCOMM_LOGGER_STATUS loggerStatus = new CSCOMM_LOGGER_STATUS();
				status = newCSProtocolComm.getLoggerStatus(mySingleDevice,
						loggerStatus);
				if (!loggerStatus.LOG_DISK_SD_IN) {
					JOptionPane
							.showMessageDialog(
									null,
									ResourceBundle
											.getBundle("com/cs/Main/eng")
											.getString("Device")
											+ "["
											+ mySingleDevice.getUUID()
											+ "]. "
											+ ResourceBundle.getBundle(
													"com/cs/Main/eng")
													.getString("no_sd_card"));
					continue;
				}
				if (!loggerStatus.GET_LOGGER_STATUS_SUC) {
					JOptionPane
							.showMessageDialog(
									null,
									ResourceBundle
											.getBundle("com/cs/Main/eng")
											.getString("Device")
											+ "["
											+ mySingleDevice.getUUID()
											+ "]. "
											+ ResourceBundle.getBundle(
													"com/cs/Main/eng")
													.getString(
															"get_logger_status_fail"));
					continue;
				}

				// A running logger whose access code bytes convert to 0 is not stopped:
				// isDeviceKeyStart is set and the loop ends, so the devices after it are not
				// stopped either and the information file is not rewritten.
				if (loggerStatus.LOG_STATE_RUN) {
					CSCOMM_LOGGER_RUNNING_INFO_DS310 logSetting = newCSProtocolComm
							.getLoggerRunningInfo(mySingleDevice);
					if ((logSetting != null)
							&& (CommConst.byteArrayToShort(logSetting.accessCode) == 0)) {
						isDeviceKeyStart = true;
						result = false;
						break;// 如果logger正在运行中，直接跳出循环，不停止
					}
				}

				// The status check is placed after the running test, so a negative status from
				// getLoggerStatus still let the running-info request be tried before the device is
				// skipped.
				if (status < 0) {
					continue;
				}
				// A logger already in a stop or stop-cycle state is reported through
				// isDeviceStopNow and left alone.
				status = CommConstDS310.checkLoggerStatus(loggerStatus);
				if ((status == CommConstDS310.LOG_STATUS_STOP)
						|| (status == CommConstDS310.LOG_STATUS_STOP_CYCLE)) {
					isDeviceStopNow = true;

					result = false;

					continue;
				}

				// Any non-negative reply counts as stopped and clears isDeviceStopNow set by an
				// earlier device.
				status = newCSProtocolComm.stopLogger(mySingleDevice);
				if (status >= 0) {
					result = true;
					isDeviceStopNow = false;
				}

			} else {
				// On the two TCP-based links a failed status query closes the device port; the
				// stop command is still sent afterwards.
				if (comm instanceof CSTCP_IP || comm instanceof TCP_IP_RS485) {
					logger.debug("CSComm instanceof CSTCP_IP/TCP_IP_RS485.");
					if (comm.getLoggerStatus(mySingleDevice) < 0) {
						comm.closeDevicePort(mySingleDevice);
						logger.debug("server is not reply, socket closed and try again.");
					}
				}
				comm.setActionBlocking(mySingleDevice, 1, false);
				int reply = comm.stopLogger(mySingleDevice);

				// RC_LOG_NOT_START is accepted as success, so a logger that was not running counts
				// as stopped.
				if ((reply < 0)
						&& (reply != CSCOMM_DEVICE_MESSAGE.RC_LOG_NOT_START)) {
					logger.debug("Stop device " + mySingleDevice.getUUID()
							+ " logger fail.");
					continue;
				}

				result = true;
			}
		}

		if (result) {
			loggerInfo.setLoggerDevices(loggerDevices);
			loggerInfo.writeToFile();
		}

		logger.debug("End: StopLogging. return " + result);
		return result;
	}

	@SuppressWarnings("unused")
	private boolean lockLoggers(LoggerDevice device) {
		try {
			setLoggerLocked(myComm, device.Device, false);
			myComm.setActionBlocking(device.Device, 1, true);
			return true;
		} catch (Exception e) {
			logger.error("lockLoggers exception message " + e.getMessage());
		}
		return true;
	}

	/**
	 * Compares only the first two bytes read from the logger: a match with this PC's key is tested
	 * before the unlock key, any other pair means another PC holds the lock, and an exception maps
	 * to LOGGER_STATUS_READ_KEY_FAILED.
	 */
	private static int getLoggerLockStatus(CSComm comm, Device dev) {
		try {
			byte[] key = comm.getLoggerLockKey(dev);
			byte[] localKey = getLocalLockKey();

			logger.debug("getLoggerLockStatus key[0]=" + key[0]);
			logger.debug("getLoggerLockStatus key[1]=" + key[1]);

			if (key == null) {
				return LOGGER_STATUS_READ_KEY_FAILED;
			} else if (key[0] == localKey[0] && key[1] == localKey[1]) {
				return LOGGER_STATUS_LOCKED_BY_THIS_PC;
			} else if (key[0] == LOGGER_UNLOCK_KEY[0]
					&& key[1] == LOGGER_UNLOCK_KEY[1]) {
				return LOGGER_STATUS_NOT_LOCKED;
			} else {
				return LOGGER_STATUS_LOCKED_BY_OTHER_PC;
			}
		} catch (Exception e) {
			logger.error("getLoggerLockStatus Exception " + e.getMessage());
			return LOGGER_STATUS_READ_KEY_FAILED;
		}
	}

	/**
	 * Writes this PC's key to lock or LOGGER_UNLOCK_KEY to unlock; only a reply of 0 returns true.
	 */
	private static boolean setLoggerLocked(CSComm comm, Device dev,
			boolean toLock) {
		byte[] key = LOGGER_UNLOCK_KEY;
		if (toLock) {
			key = getLocalLockKey();
		}

		if (comm.setLoggerLockKey(dev, key) == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Both bytes start as LOGGER_DEFAULT_LOCAL_KEY and are then replaced by the last two bytes of
	 * the hardware address of the interface bound to the local host address; for a six-byte
	 * address ending in 0x4D, 0x5E the key is {0x4D, 0x5E}. With no such interface the two bytes
	 * of LOGGER_UNLOCK_KEY are used. getHardwareAddress may return null, and the resulting
	 * exception is caught before either byte is replaced, so the defaults remain.
	 */
	private static byte[] getLocalLockKey() {
		byte[] key = new byte[2];
		Arrays.fill(key, LOGGER_DEFAULT_LOCAL_KEY); // By default we would set
													// it to 0x11
		try {
			// The key is taken from the last two bytes of the local MAC address
			InetAddress addr = InetAddress.getLocalHost();
			NetworkInterface ni = NetworkInterface.getByInetAddress(addr);
			byte[] maca = LOGGER_UNLOCK_KEY;
			if (ni != null)
				maca = ni.getHardwareAddress();
			key[0] = maca[maca.length - 2];
			key[1] = maca[maca.length - 1];
			logger.debug("loggercontroller/getLocalLockKey key[0]=" + key[0]);
			logger.debug("loggercontroller/getLocalLockKey key[1]=" + key[1]);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("getLocalLockKey exception message " + e.getMessage());
		}

		return key;
	}

	/**
	 * Read loggers.
	 */
	@SuppressWarnings("unchecked")
	public boolean readLogger(boolean chooseTimePeriod, Calendar startTime,
			Calendar endTime, boolean append) {
		// Reads every device in myLoggerDevices through myComm into per-device record files,
		// merges them into one main file in myDB, then deletes the per-device files. It needs
		// myDB, so only the constructor taking a CSMDF can use it. With chooseTimePeriod only the
		// span between startTime and endTime is read; with append it may continue the file from
		// the previous read.
		logger.debug("Begin: readLogger.");

		try {
			// Variables
			// Active loggers
			ArrayList<LoggerDevice> activeLoggerDevices = new ArrayList<LoggerDevice>();

			// Channel numbers of all active loggers
			int totalNumOfChannels = 0;

			// Device IDs of all active loggers
			int totalDeviceID = 0;

			// Protocol headers read from all active loggers
			ArrayList<NProtocolHeader> pheaders = new ArrayList<NProtocolHeader>();

			// Channel headers read from all active loggers
			ArrayList<NChannelHeader> chheaders = new ArrayList<NChannelHeader>();

			// Read protocol header of single device
			NProtocolHeader pheader = null;
			// Ends as the sample rate of the last device whose settings were read; it is only used
			// for the record estimate.
			int sampleRate = 1;

			// Estimated parameters
			int estimatedNumOfRecords = 0;
			int estimatedNumOfChannels = 0;

			// Some device failed
			boolean someDeviceFailed = false;

			// A null time defaults to now, so a period read with both times null covers an empty
			// span.
			if (startTime == null) {
				startTime = Calendar.getInstance();
			}
			if (endTime == null) {
				endTime = Calendar.getInstance();
			}

			// Get protocol header colect from loggers.
			firePropertyChangeEvent(new PropertyChangeEvent(this,
					READING_GET_LOGGER_INFORMATION, null, null));

			// Probe pass: each device's stored sample count times its recorded channels is added
			// to the estimate, e.g. 1000 samples on 4 channels adds 4000 records. A device that
			// cannot be read aborts the whole read in append mode, because its columns would be
			// missing from the existing file; otherwise it is skipped with
			// READING_SINGLE_DEVICE_FAIL.
			for (LoggerDevice logDevice : myLoggerDevices) {
				// Get logger protocol header setting
				CSCOMM_LOGGER_HEADER_SETTING logSetting = myComm
						.getLoggerProtocolHeaderSetting(logDevice.Device,
								(short) 1);

				if (logSetting != null) {
					// Active devices
					activeLoggerDevices.add(logDevice);

					estimatedNumOfRecords += (logSetting.StoredNumberOfSample * logSetting.ChannelNumRecorded);
					sampleRate = logSetting.SampleRate;
					estimatedNumOfChannels += logSetting.ChannelNumRecorded;
				} else {
					logger.debug("Get logger protocol header setting null. Device "
							+ logDevice.Device.getUUID());
					logger.debug("Is append: " + append);

					if (append) {
						// Append failed if some devices can not be read and u
						// are appending data to existing file.
						firePropertyChangeEvent(new PropertyChangeEvent(this,
								READING_SINGLE_DEVICE_FAIL_WHEN_APPENDING, null,
								logDevice.Device.getName()));
						return false;
					} else {
						someDeviceFailed = true;

						firePropertyChangeEvent(new PropertyChangeEvent(this,
								READING_SINGLE_DEVICE_FAIL, null,
								logDevice.Device.getName()));
					}
				}
			}

			if (activeLoggerDevices.size() == 0) {
				logger.debug("Active logger devices is 0.");

				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_GET_LOGGER_INFORMATION_FAIL, null, null));

				return false;
			}

			// Read
			NProtocolHeader mainPHeader = new NProtocolHeader();
			ArrayList<NChannelHeader> mainCHHeaders = new ArrayList<NChannelHeader>();
			// Whichever path is taken below, mainFile is reassigned to the found append file or to
			// the newly created one before anything is written to it.
			File mainFile = new File("ddddd");

			// Is appending a new file or existing file?
			boolean existingFile = false;
			// Appending reuses the last record file only if its start time matches, to the second,
			// the start time now stored in the first active logger: 5123 ms and 5999 ms both give
			// 5 s and match. The read then runs from that file's stop time up to now; otherwise a
			// new file is created.
			if (append) {
				logger.debug("Append last pref is " + myLoggerInfo.getLastPref());
				mainFile = CSMDF.findRecordFile(myLoggerInfo.getLastPref());

				if (mainFile != null) {
					logger.debug("Append to file " + mainFile.getName());

					// 添加启动时间
					CSCOMM_LOGGER_HEADER_SETTING pSetting = myComm
							.getLoggerProtocolHeaderSetting(
									activeLoggerDevices.get(0).Device,
									(short) 1);

					mainPHeader = myDB.readProtocolHeader(mainFile);

					// Same start time in seconds
					if ((mainPHeader.StartTime / 1000) == (CSCOMM_LOGGER_HEADER_SETTING
							.convertTime(pSetting.StartTime).getTime() / 1000)) {
						existingFile = true;

						mainCHHeaders = CSMDF.readChannelHeaders(mainFile);

						// Change startTime to the final stop time
						startTime.setTimeInMillis(mainPHeader.StopTime);
						endTime.setTimeInMillis(System.currentTimeMillis());
						logger.debug("Append file is existing.");
					}
				} else {
					logger.debug("Append file isn't existing.");
				}
			}

			int totalActiveDevice = activeLoggerDevices.size();

			// Reading success
			boolean readingSuccess = false;

			// Estimated numnber of records
			if (chooseTimePeriod || (append && existingFile)) {// 读取给出的本机时间段的从机logger记录
				// For a time span the estimate is span / (sampleRate × 1000) samples times the
				// channel total, so sampleRate is seconds per sample here: one hour at 10 s on 6
				// channels gives 360 × 6 = 2160 records.
				estimatedNumOfRecords = (int) (((endTime.getTimeInMillis() - startTime
						.getTimeInMillis()) / (sampleRate * 1000)) * estimatedNumOfChannels);
			}

			// Ten seconds per device plus records divided by the link's read rate, at least 60
			// seconds: 3 devices and 2160 records at 100 per second give 30 + 21 = 51, raised to
			// 60. A read rate of 0 throws, which the outer catch turns into false.
			int estimatedTime = 10 * activeLoggerDevices.size()
					+ (estimatedNumOfRecords / myComm
							.getRecordsReadPerSecond());
			if (estimatedTime < 60) {
				estimatedTime = 60;
			}

			// Estimated time
			firePropertyChangeEvent(new PropertyChangeEvent(this,
					READING_ESTIMATED_READ_TIME, null, String
							.valueOf(estimatedTime)));

			// Read protocol header and channel header from all devices.
			for (int i = 0; i < totalActiveDevice; i++) {
				LoggerDevice logDevice = activeLoggerDevices.get(i);
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_SINGLE_DEVICE, String.valueOf(i + 1), String
								.valueOf(totalActiveDevice)));

				if (chooseTimePeriod || (append && existingFile)) {
					pheader = myComm.readSinglePHeaderByTimePeriod(logDevice.Device, myDB, 1, null, true, startTime, endTime);
					pheaders.add(pheader);
				} else {// 读取全部logger记录
					pheader = myComm.readLoggedData(logDevice.Device, myDB, 1);
					pheaders.add(pheader);
				}

				if (pheader != null) {
					ArrayList<NChannelHeader> tempChheader = CSMDF
							.findChannelHeaders(pheader.Pref);
					for (int ii = 0; ii < tempChheader.size(); ii++) {
						chheaders.add(tempChheader.get(ii));
					}

					totalNumOfChannels += pheader.NumOfChannels;
					totalDeviceID += pheader.DeviceID;

					readingSuccess = true;
				} else {
					logger.debug("READING_SINGLE_DEVICE_FAIL. Device "
							+ logDevice.Device.getUUID());
					someDeviceFailed = true;

					firePropertyChangeEvent(new PropertyChangeEvent(this,
							READING_SINGLE_DEVICE_FAIL, null, logDevice.Device
									.getName()));
				}
			}

			if (!readingSuccess) {
				logger.debug("READING_SINGLE_DEVICE_FAIL.");

				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_ALL_DEVICE_FAIL, null, null));

				return false;
			}

			// Combine main file.
			firePropertyChangeEvent(new PropertyChangeEvent(this,
					READING_COMBING_FILE, null, null));
			if (append) {
				if (existingFile) {
					firePropertyChangeEvent(new PropertyChangeEvent(this,
							READING_APPEND_TO_FILE, null, mainFile.getName()));
				} else {
					firePropertyChangeEvent(new PropertyChangeEvent(this,
							READING_NO_FILE_TO_APPEND, null, null));
				}
			}

			// Create new file
			if (!append || !existingFile) {// 创建新文件
				logger.debug("Create a new file.");

				// Protocol header of main file
				mainPHeader = new NProtocolHeader();
				for (NProtocolHeader tpheader : pheaders) {
					if (tpheader != null) {
						mainPHeader.copy(tpheader);
					}
				}
				mainPHeader.DeviceID = totalDeviceID;
				mainPHeader.NumOfChannels = totalNumOfChannels;
				mainPHeader.NumOfSamples = 0;

				if (chooseTimePeriod && mainPHeader.StartTime < startTime.getTimeInMillis()) {// 确定主标头开始记录时间早于用户选择的开始计有才替换
					mainPHeader.StartTime = startTime.getTimeInMillis();
				}
				if (chooseTimePeriod && mainPHeader.StopTime > endTime.getTimeInMillis()) {// 确定主标头结束时间晚于用户选择的结束计有才替换
					mainPHeader.StopTime = endTime.getTimeInMillis();
				}
				mainCHHeaders = chheaders;

				// Write protocol header and channel header into main file from
				// first device
				if (myDB
						.createRecordFile(activeLoggerDevices.get(0).Device
								.getName(), mainPHeader, chheaders) != 0) {
					logger.debug("Create a new file fail.");

					firePropertyChangeEvent(new PropertyChangeEvent(this,
							READING_CREATE_FILE_FAIL, null, null));

					return false;
				}

				mainFile = CSMDF.findRecordFile(mainPHeader.Pref);

				if (mainFile == null) {
					logger.debug("Find the new file is null.");

					firePropertyChangeEvent(new PropertyChangeEvent(this,
							READING_CREATE_FILE_FAIL, null, null));

					return false;
				}

				mainCHHeaders = CSMDF.readChannelHeaders(mainFile);
			}

			// Records of main file
			ArrayList<NMeasurementRecordLine> mainRLines = new ArrayList<NMeasurementRecordLine>();
			NMeasurementRecordLine mainRLine;
			// Read measurement records of all devices.
			boolean toContinue = true;
			int mainStartID = 0;
			int mainEndID = 999999999;
			int startID ;
			int endID ;
			// mainStartID shifts device record IDs into main-file IDs: the elapsed time from the
			// main start divided by SampleRate × SampleRateFactor. For example 60000 ms at 10000
			// ms per sample gives an offset of 6, and negative offsets are clipped to 0.
			if (chooseTimePeriod) {// 读取规定时间段的logger参数
				mainStartID = (int) ((startTime.getTimeInMillis() - mainPHeader.StartTime) / (mainPHeader.SampleRate * mainPHeader.SampleRateFactor));
				if(mainStartID < 0){
					mainStartID = 0;
				}
				startID = 0;
				endID = startID + 500000;
				if(endID > mainEndID){
					endID = mainEndID;
				}
			} else {
				if (append && existingFile) {// 读取规定时间段的logger参数
					mainStartID = (int) ((mainPHeader.StopTime - mainPHeader.StartTime) / (mainPHeader.SampleRate * mainPHeader.SampleRateFactor));
					if(mainStartID < 0){
						mainStartID = 0;
					}
					
				}
				startID = 0;
				// Records are fetched in windows of 500001 IDs: 0 to 500000, then 500001 to
				// 1000001, and so on.
				endID = startID+500000;// 读取全部logger参数
			}
			logger.debug("Start ID: " + startID);
			logger.debug("End ID: " + endID);

			// A window ends the loop when no device returned any rows for it, which also writes
			// that last, empty, batch.
			while (toContinue) {// 快速读取logger中的数据
				mainRLines.clear();

				// 读取logger中数据
				int valueChannelNo = 0;
				boolean rlinesInitialized = false;
				toContinue = false;
				for (int i = 0; i < pheaders.size(); i++) {
					NProtocolHeader combinePHeader = pheaders.get(i);
					// A device contributes only while the window's first sample time does not pass
					// its stop time.
					if (combinePHeader != null && mainPHeader.StartTime + (startID*combinePHeader.SampleRate*combinePHeader.SampleRateFactor) <= combinePHeader.StopTime && startID <= mainEndID) {// 说明该文件参数属于logger记录范围内
						ArrayList<NMeasurementRecordLine> rLines = myDB.queryMeasurementRecordByRecordID(combinePHeader.Pref, null, startID, endID);
						
						// The first device with rows fixes the row count and IDs for this window;
						// later devices write only up to that count, dropping extra rows, while
						// missing rows keep -9999.
						if (rLines != null && !rLines.isEmpty()) {
							toContinue = true;

							int rLineSize = rLines.size();

							// Initialize main record lines.
							if (!rlinesInitialized) {
								for (int j = 0; j < rLineSize; j++) {
									mainRLine = new NMeasurementRecordLine();
									mainRLine.Values = new double[totalNumOfChannels];
									mainRLine.ID = rLines.get(j).ID + mainStartID;
									Arrays.fill(mainRLine.Values, -9999);

									mainRLines.add(mainRLine);
								}
								rlinesInitialized = true;
							}

							if (rLineSize > mainRLines.size()) {
								rLineSize = mainRLines.size();
							}
							

							// Combine to main records lines.
							for (int j = 0; j < rLineSize; j++) {
								mainRLine = mainRLines.get(j);
								NMeasurementRecordLine rLine = rLines.get(j);

								for (int k = 0; k < rLine.Values.length; k++) {
									mainRLine.Values[valueChannelNo + k] = rLine.Values[k];
								}
							}

						} else {
							logger.debug("Query MeasurementRecordByRecordID is null/empty. Pheader description: "
									+ combinePHeader.getDescription());
						}
					}
					// Columns advance by each non-null header's channel count, so a device with 2
					// channels fills columns 0 and 1 and the next device starts at column 2; a
					// null header takes no columns.
					if (combinePHeader != null) {
						valueChannelNo += combinePHeader.NumOfChannels;
					}
				}

				// Add to csd file
				myDB.addMeasurementRecordLines(mainFile, mainRLines);

				// Continue
				startID = endID + 1;
				endID = startID + 500000;
			}

			// 读取出的logger文件参数全部写入csd 删除logger文件
			logger.debug("Begin deleteRecordFile after combine.");
			int delFileReturnValue = 0;

			// Per-device files are deleted once merged; the return codes -1, -7 and -21 are only
			// logged and never change the result.
			for (NProtocolHeader tempPHeader : pheaders) {
				if (tempPHeader == null) {
					logger.debug("Pheader is null. Continue.");
					continue;
				}
				delFileReturnValue = myDB.deleteRecordFile(tempPHeader);
				if (delFileReturnValue == -1) {
					logger.debug("Delete fail. File description: " + tempPHeader.getDescription());
				}
				if (delFileReturnValue == -7) {
					logger.debug("File is not existing. File description: " + tempPHeader.getDescription());
				}
				if (delFileReturnValue == -21) {
					logger.debug("File currently open. File description: " + tempPHeader.getDescription());
				}
			}
			logger.debug("End deleteRecordFile after combine.");

			// Finish combining files
			firePropertyChangeEvent(new PropertyChangeEvent(this,
					READING_COMBING_FILE_COMPLETED, null, mainPHeader));

			// The rename dialog is shown only for a newly created main file.
			if (!append || !existingFile) {
				dealWithRecordFileAfterRecording(mainFile);
			}

			// A period read leaves the last record reference unchanged, so a later append still
			// targets the file from the last full read.
			if (!chooseTimePeriod) {
				// Remember last prefs if not reading a time period only
				myLoggerInfo.setLastPref(mainPHeader.Pref);
			}

			// Last reading time
			myLoggerInfo.setLastReadTime(Calendar.getInstance());

			// Write out logger information
			myLoggerInfo.writeToFile();

			// Finish
			if (someDeviceFailed) {
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_LOGGER_READ_PARTLY_SUCCESSFULLY, null,
						mainPHeader));
			} else {
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_LOGGER_READ_SUCCESSFULLY, null, mainPHeader));
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());

			return false;
		}

		logger.debug("End: readLogger. Return true.");
		return true;
	}

	public boolean newReadLogger(boolean chooseTimePeriod, Calendar startTime,
			Calendar endTime, boolean append, CommonValue common) {
		// Reads all devices over a time span in chunks of up to 1000 samples, merges their
		// channels into one row per sample and appends the rows to a csd file: a new one named by
		// the user, or in append mode the file of the last full read, created if it cannot be
		// found. The caller's endTime object is moved forward chunk by chunk and ends at the
		// stored stop time.
		logger.debug("Begin: readLogger.");
		CSComm newCSComm = common.getNewCSProtocolComm();
		try {
			// Variables
			// Active loggers
			ArrayList<LoggerDevice> activeLoggerDevices = new ArrayList<LoggerDevice>();

			// Channel headers of all logged channels
			ArrayList<NChannelHeader> chheaders = new ArrayList<NChannelHeader>();

			// Some device failed
			boolean someDeviceFailed = false;

			if (startTime == null) {
				startTime = Calendar.getInstance();
			}
			if (endTime == null) {
				endTime = Calendar.getInstance();
			}
			logger.debug("ReadLogger startTime=" + startTime.getTimeInMillis());
			logger.debug("ReadLogger endTime=" + endTime.getTimeInMillis());

			NProtocolHeader csdPHeader = new NProtocolHeader();
			// Is appending a new file or existing file?
			if (!append) {
				logger.debug("ReadLogger create a new csd file.");

				if (myLoggerInfo != null) {
					csdPHeader.Pref = myLoggerInfo.getLastPref();
					csdPHeader.NumOfDevices = myLoggerDevices.size();
					csdPHeader.NumOfChannels = myLoggerInfo
							.getNumOfLogChannels();
					csdPHeader.NumOfSamples = 0;
					csdPHeader.SampleRate = myLoggerInfo.getSampleRate();
					csdPHeader.StartTime = startTime.getTimeInMillis();
					csdPHeader.StopTime = myLoggerInfo.getLastReadTime()
							.getTimeInMillis();
					csdPHeader.Status = 3;
				}
				ArrayList<Channel> logChannels = null;
				Channel myCh = new Channel();
				int singleDevChCount = 0;
				int chIndex = 0;
				// Channel headers are numbered from 0 in device order and then channel order, the
				// same order in which the values are placed in columns below.
				for (LoggerDevice logDevice : myLoggerDevices) {
					logChannels = logDevice.LogChannels;
					singleDevChCount = logChannels.size();
					for (int j = 0; j < singleDevChCount; j++) {
						myCh = logChannels.get(j);
						NChannelHeader csdCH = new NChannelHeader();
						csdCH.Pref = csdPHeader.Pref;
						csdCH.ChannelNumber = chIndex;
						csdCH.setDescription(myCh.getDescription());
						csdCH.Unit = myCh.getType();
						csdCH.setUnitText(myCh.getMeasurementUnit());
						csdCH.Resolution = myCh.getResolution();
						csdCH.newDeviceID = myCh.getDeviceID();
						csdCH.subDeviceID = myCh.getSubDeviceID();
						csdCH.channelID = myCh.getChannelID();
						csdCH.sensorID = myCh.getSensorID();
						csdCH.subDeviceDescription = myCh
								.getSubDeviceDescription();
						csdCH.sensorDescription = myCh.getSensorName();
						csdCH.slaveAddress = myCh.getSlaveAddress();

						chheaders.add(csdCH);
						chIndex++;
					}

				}

				boolean toContinue = true;
				// Name loop: selection 1 cancels the whole read; selection 2 takes the typed
				// description, anything else keeps the default. A create result of -5 asks again;
				// -3 or any other error shows a message and leaves the loop without a file, and
				// the file lookup below then ends the read.
				String title = "<html>"
						+ ResourceBundle.getBundle("com/cs/Main/eng")
								.getString("Default_record_file_name_is")
						+ " '" + csdPHeader.getDescription() + "'. <br>"
						+ ResourceBundle.getBundle("com/cs/Main/eng")
								.getString("Please_enter_a_new_one_or_accept_the_default")
						+ "<br></html>";
				while (toContinue) {
					StopRecordingDialog dlg = new StopRecordingDialog(null,
							title, csdPHeader.getDescription());
					dlg.setVisible(true);
					if (dlg.getSelection() == 1) {
						logger.debug("StopRecordingDialog discard.");
						toContinue = false;
						firePropertyChangeEvent(new PropertyChangeEvent(this,
								CANCEL_CREATE_CSD_LOGGER_FILE, null, null));
						return false;
					}
					String newName = csdPHeader.getDescription();
					String resultMessage = null;
					if (dlg.getSelection() == 2) {
						newName = dlg.getNewDescription();
						csdPHeader.setDescription(newName);
					}
					logger.debug("newName:" + newName);
					int result = myDB.createRecordFileByFileName(newName,
							csdPHeader, chheaders, false);
					logger.debug("Create record file result:" + result);
					if (result == 0) {
						logger.debug("changeRecordFileName suc.");
						toContinue = false;
						continue;
					} else if (result == -5) {
						logger.debug("File is already existing.");
						resultMessage = ResourceBundle.getBundle(
								"com/cs/Main/eng").getString(
								"File_exists_Please_try_another_one");
						JOptionPane.showMessageDialog(this, resultMessage);
						continue;
					} else if (result == -3) {
						resultMessage = ResourceBundle.getBundle(
								"com/cs/Main/eng").getString(
								"Sorry_config_information_invalid");
						logger.debug(resultMessage);
						JOptionPane.showMessageDialog(this, resultMessage);
						toContinue = false;
						continue;
					} else {
						resultMessage = ResourceBundle.getBundle(
								"com/cs/Main/eng").getString(
								"Sorry_write_information_into_file_fail");
						logger.debug(resultMessage);
						JOptionPane.showMessageDialog(this, resultMessage);
						toContinue = false;
						continue;
					}

				}
			}

			else {
				// Append mode continues the file of the last full read; if its header is missing,
				// a new file is built and named exactly as above, otherwise its stored channel
				// headers are kept.
				csdPHeader = myDB.findProtocolHeader(myLoggerInfo
						.getLastPref());
				if (csdPHeader == null) {
					logger.debug("ReadLogger append can't find out the csd file and create a new one.");
					csdPHeader = new NProtocolHeader();

					if (myLoggerInfo != null) {
						csdPHeader.Pref = myLoggerInfo.getLastPref();
						csdPHeader.NumOfDevices = myLoggerDevices.size();
						csdPHeader.NumOfChannels = myLoggerInfo
								.getNumOfLogChannels();
						csdPHeader.NumOfSamples = 0;
						csdPHeader.SampleRate = myLoggerInfo.getSampleRate();
						csdPHeader.StartTime = startTime.getTimeInMillis();
						csdPHeader.StopTime = myLoggerInfo.getLastReadTime()
								.getTimeInMillis();
						csdPHeader.Status = 3;
					}
					ArrayList<Channel> logChannels = null;
					Channel myCh = new Channel();
					int singleDevChCount = 0;
					int chIndex = 0;
					for (LoggerDevice logDevice : myLoggerDevices) {
						logChannels = logDevice.LogChannels;
						singleDevChCount = logChannels.size();
						for (int j = 0; j < singleDevChCount; j++) {
							myCh = logChannels.get(j);
							NChannelHeader csdCH = new NChannelHeader();
							csdCH.Pref = csdPHeader.Pref;
							csdCH.ChannelNumber = chIndex;
							csdCH.setDescription(myCh.getDescription());
							csdCH.Unit = myCh.getType();
							csdCH.setUnitText(myCh.getMeasurementUnit());
							csdCH.Resolution = myCh.getResolution();
							csdCH.newDeviceID = myCh.getDeviceID();
							csdCH.subDeviceID = myCh.getSubDeviceID();
							csdCH.channelID = myCh.getChannelID();
							csdCH.sensorID = myCh.getSensorID();
							csdCH.subDeviceDescription = myCh
									.getSubDeviceDescription();
							csdCH.sensorDescription = myCh.getSensorName();
							csdCH.slaveAddress = myCh.getSlaveAddress();

							chheaders.add(csdCH);
							chIndex++;
						}

					}

					boolean toContinue = true;
					String title = "<html>"
							+ ResourceBundle.getBundle("com/cs/Main/eng")
									.getString("Default_record_file_name_is")
							+ " '" + csdPHeader.getDescription() + "'. <br>"
							+ ResourceBundle.getBundle("com/cs/Main/eng")
									.getString("Please_enter_a_new_one_or_accept_the_default")
							+ "<br></html>";
					while (toContinue) {
						StopRecordingDialog dlg = new StopRecordingDialog(
								null, title, csdPHeader.getDescription());
						dlg.setVisible(true);
						if (dlg.getSelection() == 1) {
							logger.debug("StopRecordingDialog discard.");
							toContinue = false;
							firePropertyChangeEvent(new PropertyChangeEvent(
									this, CANCEL_CREATE_CSD_LOGGER_FILE, null,
									null));
							return false;
						}
						String newName = csdPHeader.getDescription();
						String resultMessage = null;
						if (dlg.getSelection() == 2) {
							newName = dlg.getNewDescription();
							csdPHeader.setDescription(newName);
						}
						logger.debug("newName:" + newName);
						int result = myDB.createRecordFileByFileName(newName,
								csdPHeader, chheaders, false);
						logger.debug("Create record file result:" + result);
						if (result == 0) {
							logger.debug("changeRecordFileName suc.");
							toContinue = false;
							continue;
						} else if (result == -5) {
							logger.debug("File is already existing.");
							resultMessage = ResourceBundle.getBundle(
									"com/cs/Main/eng").getString(
									"File_exists_Please_try_another_one");
							JOptionPane.showMessageDialog(this, resultMessage);
							continue;
						} else if (result == -3) {
							resultMessage = ResourceBundle.getBundle(
									"com/cs/Main/eng").getString(
									"Sorry_config_information_invalid");
							logger.debug(resultMessage);
							JOptionPane.showMessageDialog(this, resultMessage);
							toContinue = false;
							continue;
						} else {
							resultMessage = ResourceBundle.getBundle(
									"com/cs/Main/eng").getString(
									"Sorry_write_information_into_file_fail");
							logger.debug(resultMessage);
							JOptionPane.showMessageDialog(this, resultMessage);
							toContinue = false;
							continue;
						}

					}
				} else {
					chheaders = CSMDF.findChannelHeaders(csdPHeader.Pref);
				}

			}
			logger.debug("LoggerController/csdPHeader.Pref=" + csdPHeader.Pref);
			File readLoggerFile = CSMDF.findRecordFile(csdPHeader.Pref);
			if (readLoggerFile == null) {
				JOptionPane
						.showMessageDialog(
								this,
								ResourceBundle
										.getBundle("com/cs/Main/eng")
										.getString(
												"Sorry_write_information_into_file_fail"));
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_CREATE_FILE_FAIL, null, null));
				return false;
			}
			// A copy is advanced chunk by chunk so the caller's startTime is left unchanged.
			Calendar myStartTime = Calendar.getInstance();
			myStartTime.setTimeInMillis(startTime.getTimeInMillis());
			// Reading success
			boolean readingSuccess = false;

			// One ID per sample over the span: one hour at SampleRate 10 gives 360 IDs, read in a
			// single chunk of 360. 2500 IDs need three chunks of 1000, 1000 and 500; 3000 IDs give
			// three chunks of 1000. A span shorter than one sample gives no chunks, so nothing is
			// read and the read fails; a SampleRate of 0 throws and is caught.
			int logIDs = (int) ((endTime.getTimeInMillis() - startTime
					.getTimeInMillis()) / (1000 * csdPHeader.SampleRate));
			System.out.println("logIDs is " + logIDs);

			int oneTimeIDs = 1000;
			int replyTime = logIDs / oneTimeIDs;
			if (logIDs % oneTimeIDs > 0)
				replyTime++;

			if (replyTime == 1)
				oneTimeIDs = logIDs;
			logger.debug("logIDs=" + logIDs);
			logger.debug("replyTime=" + replyTime);

			CSComm comm = common.getComm();

			// Get protocol header collect from loggers.
			firePropertyChangeEvent(new PropertyChangeEvent(this,
					READING_GET_LOGGER_INFORMATION, null, null));
			// Probe pass. A new-protocol device needs a good status read and an SD card; when
			// running or waiting its running info must be available, when stopped it needs at
			// least one file on the card, and then an access code is requested and saved.
			// activeLoggerDevices only decides whether reading starts and feeds the time estimate;
			// the read loop below goes over every device in myLoggerDevices.
			for (LoggerDevice logDevice : myLoggerDevices) {
				// Get logger protocol header setting
				if (logDevice.Device.isNewCSDevice()) {// 同时兼容了新老通信协议
					CSCOMM_LOGGER_STATUS loggerStatus = new CSCOMM_LOGGER_STATUS();
					newCSComm.getLoggerStatus(logDevice.Device, loggerStatus);
					if (!(loggerStatus.GET_LOGGER_STATUS_SUC && loggerStatus.LOG_DISK_SD_IN)) {
						continue;
					}

					if (loggerStatus.LOG_STATE_RUN
							|| loggerStatus.LOG_STATE_WAIT) {// run or wait
																// status get
																// settings
						CSCOMM_LOGGER_RUNNING_INFO_DS310 logSetting = newCSComm
								.getLoggerRunningInfo(logDevice.Device);
						if (logSetting != null) {
							activeLoggerDevices.add(logDevice);
						}
					} else {// stop

						ArrayList<CSCOMM_LOGGER_FILE_INFO_DS310> fileList = newCSComm
								.getLoggerFileList(logDevice.Device, 1, 0);
						if ((fileList != null) && fileList.size() > 0
								&& fileList.get(0) != null) {
							activeLoggerDevices.add(logDevice);

							if (newCSComm.requestAccessCode(logDevice.Device) >= 0) {
								newCSComm.saveAccessRight(logDevice.Device);
							}
						}
					}
				} else {
					CSCOMM_LOGGER_HEADER_SETTING logSetting = comm
							.getLoggerProtocolHeaderSetting(logDevice.Device,
									(short) 1);

					if (logSetting != null) {
						// Active devices
						activeLoggerDevices.add(logDevice);
					} else {
						logger.debug("Get logger protocol header setting null. Device "
								+ logDevice.Device.getUUID());
						logger.debug("Is append: " + append);
					}
				}

			}
			if (activeLoggerDevices.size() == 0) {
				logger.debug("Active logger devices is 0.");

				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_GET_LOGGER_INFORMATION_FAIL, null, null));

				return false;
			}
			logger.debug("Active logger devices number is "
					+ activeLoggerDevices.size());

			// Estimated time
			int estimatedTime = 10 * activeLoggerDevices.size()
					+ (logIDs * csdPHeader.NumOfChannels / 1400);
			if (estimatedTime < 60) {
				estimatedTime = 60;
			}
			firePropertyChangeEvent(new PropertyChangeEvent(this,
					READING_ESTIMATED_READ_TIME, null, String
							.valueOf(estimatedTime)));
			int myLoggerDeviceSize = myLoggerDevices.size();
			int logChCount = csdPHeader.NumOfChannels;
			ArrayList<NMeasurementRecordLine> resultMRecordLine = new ArrayList<NMeasurementRecordLine>();

			Hashtable<Integer, NMeasurementRecordLine> htMRLS = new Hashtable<Integer, NMeasurementRecordLine>();
			ArrayList<NMeasurementRecordLine> resultMRecordLines = new ArrayList<NMeasurementRecordLine>();
			NMeasurementRecordLine mRecordLine = null;
			int preValueIndex = 0;
			int singleDevRecordSize = 0;
			int singleDveLogChCount = 0;
			logger.debug("Start reading logger");

			// Each chunk covers oneTimeIDs samples starting at myStartTime, and myStartTime moves
			// to the chunk end afterwards, so chunks abut without overlap.
			for (int reply = 1; reply <= replyTime; reply++) {
				if ((reply == replyTime) && (reply != 1) && (logIDs % oneTimeIDs > 0)) {
					oneTimeIDs = logIDs % oneTimeIDs;
				}
				preValueIndex = 0;
				htMRLS = new Hashtable<Integer, NMeasurementRecordLine>();
				resultMRecordLines = new ArrayList<NMeasurementRecordLine>();
				endTime.setTimeInMillis(myStartTime.getTimeInMillis()
						+ ((long) oneTimeIDs * (1000 * csdPHeader.SampleRate)));
				// Row k of every device is merged into row k of htMRLS, which takes its ID from
				// the first device that returned that row. preValueIndex advances by each device's
				// channel count even when its read fails, so columns keep fixed positions: with 2-
				// and 3-channel devices, columns 0–1 and 2–4, and a failed first device leaves 0–1
				// at -9999.
				for (int i = 0; i < myLoggerDeviceSize; i++) {
					LoggerDevice logDevice = myLoggerDevices.get(i);

					firePropertyChangeEvent(new PropertyChangeEvent(this,
							READING_SINGLE_DEVICE, String.valueOf(i + 1),
							String.valueOf(myLoggerDeviceSize)));
					singleDveLogChCount = logDevice.LogChannels.size();
					if (logDevice.Device.isNewCSDevice()) {
						resultMRecordLine = newCSComm
								.readLoggerSampleByTimePeriod(logDevice.Device,
										myStartTime, endTime,
										singleDveLogChCount,
										csdPHeader.NumOfSamples, oneTimeIDs);
					} else {
						resultMRecordLine = myComm
								.readLoggedDataByTimePeriod(logDevice.Device,
										myDB, 1,
										myStartTime, endTime, csdPHeader,
										oneTimeIDs, singleDveLogChCount);
					}

					if (resultMRecordLine != null) {

						singleDevRecordSize = resultMRecordLine.size();
						for (int k = 0; k < singleDevRecordSize; k++) {

							if (htMRLS.get(k) == null) {
								mRecordLine = new NMeasurementRecordLine();
								mRecordLine.Values = new double[logChCount];
								mRecordLine.ID = resultMRecordLine.get(k).ID;
								for (int inik = 0; inik < logChCount; inik++)
									mRecordLine.Values[inik] = -9999;
							} else {
								mRecordLine = htMRLS.get(k);
							}
							for (int ki = 0; ki < singleDveLogChCount; ki++) {
								mRecordLine.Values[preValueIndex + ki] = resultMRecordLine
										.get(k).Values[ki];
							}

							htMRLS.put(k, mRecordLine);

						}

						readingSuccess = true;
					} else {
						System.out
								.println("CSM LoggerController readLoggerSampleByTimePeriod error");
						logger.debug("READING_SINGLE_DEVICE_FAIL. Device "
								+ logDevice.Device.getUUID());
						someDeviceFailed = true;

						firePropertyChangeEvent(new PropertyChangeEvent(this,
								READING_SINGLE_DEVICE_FAIL, null,
								logDevice.Device.getName()));
					}
					preValueIndex += singleDveLogChCount;

				}

				// Rows are collected by position from 0 upward, so the file receives them in the
				// order the devices returned them.
				for (int n = 0; n < htMRLS.size(); n++) {
					resultMRecordLines.add(htMRLS.get(n));
				}

				myDB.addMeasurementRecordLines(readLoggerFile,
						resultMRecordLines);
				// The header is reloaded after each write so that the next chunk's new-protocol
				// reads receive the updated NumOfSamples.
				csdPHeader = myDB.findProtocolHeader(csdPHeader.Pref);
				myStartTime.setTimeInMillis(endTime.getTimeInMillis());

			}
			// Every new-protocol logger is told the read is finished; those not running or waiting
			// have their access right released again, pairing with the one saved during the probe.
			for (int i = 0; i < myLoggerDeviceSize; i++) {
				LoggerDevice logDevice = myLoggerDevices.get(i);
				if (logDevice.Device.isNewCSDevice()) {
					newCSComm.readLoggerFinish(logDevice.Device);
					CSCOMM_LOGGER_STATUS loggerStatus = new CSCOMM_LOGGER_STATUS();
					newCSComm.getLoggerStatus(logDevice.Device, loggerStatus);
					if (loggerStatus.GET_LOGGER_STATUS_SUC
							&& loggerStatus.LOG_DISK_SD_IN) {
						if (!(loggerStatus.LOG_STATE_RUN || loggerStatus.LOG_STATE_WAIT)) {
							newCSComm.releaseAccessRight(logDevice.Device);
						}
					}

				}
			}
			logger.debug("Start reading logger end.");

			if (!readingSuccess) {
				logger.debug("READING_SINGLE_DEVICE_FAIL.");

				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_ALL_DEVICE_FAIL, null, null));

				return false;
			}
			logger.debug("Last pref is " + csdPHeader.Pref);
			logger.debug("LastActualStartTime "
					+ myLoggerInfo.getLastActualStartTime().getTimeInMillis());
			// As in readLogger, a period read never becomes the append target.
			if (!chooseTimePeriod) {
				myLoggerInfo.setLastPref(csdPHeader.Pref);
			}

			csdPHeader.Status = 2;
			// The stored stop time is taken from the records actually written, not from the
			// requested endTime. After a full read it also becomes the last read time.
			csdPHeader.StopTime = CSMDF.calculateEndTime(csdPHeader.Pref);
			endTime.setTimeInMillis(csdPHeader.StopTime);
			// Last reading time
			if (!chooseTimePeriod) {
				myLoggerInfo.setLastReadTime(endTime);
			}
			// The information file is rewritten even after a period read, in which case the last
			// record reference and read time keep their earlier values.
			myLoggerInfo.writeToFile();

			myDB.updateProtocolHeader(csdPHeader, readLoggerFile);
			logger.debug("Write logger information into file end.");

			// Finish
			if (someDeviceFailed) {
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_LOGGER_READ_PARTLY_SUCCESSFULLY, null,
						csdPHeader));
			} else {
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_LOGGER_READ_SUCCESSFULLY, null, csdPHeader));
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
			firePropertyChangeEvent(new PropertyChangeEvent(this,
					READING_ALL_DEVICE_FAIL, null, null));
			return false;
		}

		logger.debug("End: readLogger. Return true.");
		return true;
	}

	// Reads the loggers for a time period and appends the records to an existing csd file
	public boolean readLoggerAppendToOldCSDFile(long oldCSDPref,
			Calendar startTime, Calendar endTime, CommonValue common) {
		// Same chunked read and column merge as newReadLogger, but into the file chosen by
		// oldCSDPref with no fallback when it is missing. The probe skips the SD-card check,
		// treats only a running logger as running and requests no access code, and the stored
		// logger information is neither read nor written.
		logger.debug("Begin: readLoggerAppendToOldCSDFile.");

		try {
			// Variables
			// Active loggers
			ArrayList<LoggerDevice> activeLoggerDevices = new ArrayList<LoggerDevice>();

			// Some device failed
			boolean someDeviceFailed = false;

			if (startTime == null) {
				startTime = Calendar.getInstance();
			}
			if (endTime == null) {
				endTime = Calendar.getInstance();
			}
			logger.debug("readLoggerAppendToOldCSDFile startTime="
					+ startTime.getTimeInMillis());
			logger.debug("readLoggerAppendToOldCSDFile endTime="
					+ endTime.getTimeInMillis());

			NProtocolHeader csdPHeader = new NProtocolHeader();

			csdPHeader = myDB.findProtocolHeader(oldCSDPref);
			if (csdPHeader == null) {
				logger.debug("readLoggerAppendToOldCSDFile append can't find out the csd file.");
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_CREATE_FILE_FAIL, null, null));
				return false;
			}

			logger.debug("readLoggerAppendToOldCSDFile/csdPHeader.Pref="
					+ csdPHeader.Pref);
			File readLoggerFile = CSMDF.findRecordFile(csdPHeader.Pref);
			if (readLoggerFile == null) {
				JOptionPane
						.showMessageDialog(
								this,
								ResourceBundle
										.getBundle("com/cs/Main/eng")
										.getString(
												"Sorry_write_information_into_file_fail"));
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_CREATE_FILE_FAIL, null, null));
				return false;
			}
			Calendar myStartTime = Calendar.getInstance();
			myStartTime.setTimeInMillis(startTime.getTimeInMillis());
			// Reading success
			boolean readingSuccess = false;

			// Same chunk arithmetic as newReadLogger: the span divided by 1000 × SampleRate, read
			// in chunks of up to 1000 IDs.
			int logIDs = (int) ((endTime.getTimeInMillis() - startTime
					.getTimeInMillis()) / (1000 * csdPHeader.SampleRate));

			int oneTimeIDs = 1000;
			int replyTime = logIDs / oneTimeIDs;
			if (logIDs % oneTimeIDs > 0)
				replyTime++;

			if (replyTime == 1)
				oneTimeIDs = logIDs;
			logger.debug("logIDs=" + logIDs);
			logger.debug("replyTime=" + replyTime);

			// Get protocol header collect from loggers.
			firePropertyChangeEvent(new PropertyChangeEvent(this,
					READING_GET_LOGGER_INFORMATION, null, null));
			for (LoggerDevice logDevice : myLoggerDevices) {
				// Get logger protocol header setting
				if (logDevice.Device.isNewCSDevice()) {// 同时兼容了新老通信协议
					CSCOMM_LOGGER_STATUS loggerStatus = new CSCOMM_LOGGER_STATUS();
					common.getNewCSProtocolComm().getLoggerStatus(logDevice.Device, loggerStatus);
					if (!loggerStatus.GET_LOGGER_STATUS_SUC) {
						continue;
					}
					if (loggerStatus.LOG_STATE_RUN) {// run status
						CSCOMM_LOGGER_RUNNING_INFO_DS310 logSetting = common
								.getNewCSProtocolComm().getLoggerRunningInfo(
										logDevice.Device);
						if (logSetting != null) {
							activeLoggerDevices.add(logDevice);
						}
					} else {
						ArrayList<CSCOMM_LOGGER_FILE_INFO_DS310> fileList = common
								.getNewCSProtocolComm().getLoggerFileList(
										logDevice.Device, 1, 0);
						if ((fileList != null) && fileList.size() > 0
								&& fileList.get(0) != null) {
							activeLoggerDevices.add(logDevice);
						}
					}
				} else {
					// Older devices are probed and read through myComm here, whereas newReadLogger
					// probes them through common.getComm().
					CSCOMM_LOGGER_HEADER_SETTING logSetting = myComm
							.getLoggerProtocolHeaderSetting(logDevice.Device,
									(short) 1);

					if (logSetting != null) {
						// Active devices
						activeLoggerDevices.add(logDevice);
					} else {
						logger.debug("Get logger protocol header setting null. Device "
								+ logDevice.Device.getUUID());

					}
				}
			}

			if (activeLoggerDevices.size() == 0) {
				logger.debug("Active logger devices is 0.");

				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_GET_LOGGER_INFORMATION_FAIL, null, null));

				return false;
			}
			logger.debug("Active logger devices number is "
					+ activeLoggerDevices.size());

			// Estimated time
			int estimatedTime = 10 * activeLoggerDevices.size()
					+ (logIDs * csdPHeader.NumOfChannels / 1400);
			if (estimatedTime < 60) {
				estimatedTime = 60;
			}
			firePropertyChangeEvent(new PropertyChangeEvent(this,
					READING_ESTIMATED_READ_TIME, null, String
							.valueOf(estimatedTime)));
			int myLoggerDeviceSize = myLoggerDevices.size();
			int logChCount = csdPHeader.NumOfChannels;
			ArrayList<NMeasurementRecordLine> resultMRecordLine = new ArrayList<NMeasurementRecordLine>();

			Hashtable<Integer, NMeasurementRecordLine> htMRLS = new Hashtable<Integer, NMeasurementRecordLine>();
			ArrayList<NMeasurementRecordLine> resultMRecordLines = new ArrayList<NMeasurementRecordLine>();
			NMeasurementRecordLine mRecordLine = null;
			int preValueIndex = 0;
			int singleDevRecordSize = 0;
			int singleDveLogChCount = 0;
			logger.debug("Start reading logger");

			for (int reply = 1; reply <= replyTime; reply++) {
				if ((reply == replyTime) && (reply != 1) && (logIDs % oneTimeIDs > 0)) {
					oneTimeIDs = logIDs % oneTimeIDs;
				}
				preValueIndex = 0;
				htMRLS = new Hashtable<Integer, NMeasurementRecordLine>();
				resultMRecordLines = new ArrayList<NMeasurementRecordLine>();
				endTime.setTimeInMillis(myStartTime.getTimeInMillis()
						+ ((long) oneTimeIDs * (1000 * csdPHeader.SampleRate)));
				for (int i = 0; i < myLoggerDeviceSize; i++) {
					LoggerDevice logDevice = myLoggerDevices.get(i);

					firePropertyChangeEvent(new PropertyChangeEvent(this,
							READING_SINGLE_DEVICE, String.valueOf(i + 1),
							String.valueOf(myLoggerDeviceSize)));
					singleDveLogChCount = logDevice.LogChannels.size();
					if (logDevice.Device.isNewCSDevice()) {
						resultMRecordLine = common
								.getNewCSProtocolComm()
								.readLoggerSampleByTimePeriod(logDevice.Device,
										myStartTime, endTime,
										singleDveLogChCount,
										csdPHeader.NumOfSamples, oneTimeIDs);
					} else {
						resultMRecordLine = myComm
								.readLoggedDataByTimePeriod(logDevice.Device,
										myDB, 1,
										myStartTime, endTime, csdPHeader,
										oneTimeIDs, singleDveLogChCount);
					}

					if (resultMRecordLine != null) {

						singleDevRecordSize = resultMRecordLine.size();
						for (int k = 0; k < singleDevRecordSize; k++) {

							if (htMRLS.get(k) == null) {
								mRecordLine = new NMeasurementRecordLine();
								mRecordLine.Values = new double[logChCount];
								mRecordLine.ID = resultMRecordLine.get(k).ID;
								for (int inik = 0; inik < logChCount; inik++)
									mRecordLine.Values[inik] = -9999;
							} else {
								mRecordLine = htMRLS.get(k);
							}
							for (int ki = 0; ki < singleDveLogChCount; ki++) {
								mRecordLine.Values[preValueIndex + ki] = resultMRecordLine
										.get(k).Values[ki];
							}

							htMRLS.put(k, mRecordLine);

						}

						readingSuccess = true;
					} else {
						System.out.println("error");
						logger.debug("READING_SINGLE_DEVICE_FAIL. Device "
								+ logDevice.Device.getUUID());
						someDeviceFailed = true;

						firePropertyChangeEvent(new PropertyChangeEvent(this,
								READING_SINGLE_DEVICE_FAIL, null,
								logDevice.Device.getName()));
					}
					preValueIndex += singleDveLogChCount;

				}

				for (int n = 0; n < htMRLS.size(); n++) {
					resultMRecordLines.add(htMRLS.get(n));
				}

				myDB.addMeasurementRecordLines(readLoggerFile,
						resultMRecordLines);
				csdPHeader = myDB.findProtocolHeader(csdPHeader.Pref);
				myStartTime.setTimeInMillis(endTime.getTimeInMillis());

			}

			logger.debug("Start reading logger end.");

			if (!readingSuccess) {
				logger.debug("READING_SINGLE_DEVICE_FAIL.");

				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_ALL_DEVICE_FAIL, null, null));

				return false;
			}
			logger.debug("Last pref is " + csdPHeader.Pref);
			csdPHeader.Status = 2;
			// The stop time comes from the records actually written, not from the requested end;
			// the caller's endTime is set to it as well.
			csdPHeader.StopTime = CSMDF.calculateEndTime(csdPHeader.Pref);
			endTime.setTimeInMillis(csdPHeader.StopTime);

			myDB.updateProtocolHeader(csdPHeader, readLoggerFile);

			// Finish
			if (someDeviceFailed) {
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_LOGGER_READ_PARTLY_SUCCESSFULLY, null,
						csdPHeader));
			} else {
				firePropertyChangeEvent(new PropertyChangeEvent(this,
						READING_LOGGER_READ_SUCCESSFULLY, null, csdPHeader));
			}
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("readLoggerAppendToOldCSDFile/Exception message "
					+ e.getMessage());
			firePropertyChangeEvent(new PropertyChangeEvent(this,
					READING_ALL_DEVICE_FAIL, null, null));
			return false;
		}

		logger.debug("End: readLoggerAppendToOldCSDFile. Return true.");
		return true;
	}

	public void dealWithRecordFileAfterRecording(File recordFile) {
		// Lets the user rename a newly created record file. Selection 1 keeps the current name
		// without writing anything; otherwise the header is updated with the typed or default
		// description and the file is renamed to it. A rename result of -5 asks again, any other
		// error shows a message and keeps the old name.
		logger.debug("Begin: dealWithRecordFileAfterRecording.");
		NProtocolHeader pheader = myDB.readProtocolHeader(recordFile);
		if (recordFile == null || pheader == null) {
			logger.debug("Record file is null Or read protocolHeader null. Return.");
			return;
		}

		String title = "<html>Default record file name is '"
				+ recordFile.getName()
				+ "'. <br>Please enter a new one or accept the default.<br></html>";
		boolean toContinue = true;
		while (toContinue) {
			StopRecordingDialog dlg = new StopRecordingDialog(null, title,
					pheader.getDescription());
			dlg.setVisible(true);
			if (dlg.getSelection() == 1) {
				logger.debug("StopRecordingDialog discard.");
				toContinue = false;
				continue;
			}
			String newName = pheader.getDescription();
			if (dlg.getSelection() == 2) {
				newName = dlg.getNewDescription();
				pheader.setDescription(newName);
			}
			logger.debug("newName:" + newName);
			logger.debug("updateProtocolHeader");
			myDB.updateProtocolHeader(pheader, recordFile);

			// Wait a while to prevent inserting the protocol header and
			// searching the record file instantly.
			try {
				Thread.sleep(300);
			} catch (Exception e) {
			}

			logger.debug("changeRecordFileName");
			int result = myDB.changeRecordFileName(recordFile, newName);
			if (result == 0) {
				logger.debug("changeRecordFileName suc.");
				toContinue = false;
			} else if (result == -5) {
				logger.debug("File is already existing.");
				String resultMessage = "File exists. Please try another one.";
				JOptionPane.showMessageDialog(this, resultMessage);
			} else {
				String oldName = recordFile.getName();
				int index = oldName.indexOf("\\");
				if (index >= 0) {
					oldName = oldName.substring(index);
				}

				String resultMessage = "Sorry, changing file name failed. File name remains '"
						+ oldName + "'.";
				logger.debug("Change file name failed. File name is " + oldName);
				JOptionPane.showMessageDialog(this, resultMessage);

				toContinue = false;
			}
		}

		logger.debug("End: dealWithRecordFileAfterRecording.");
	}

	/**
	 * Both key bytes fall back to this value when the local hardware address cannot be read.
	 */
	public static final byte LOGGER_DEFAULT_LOCAL_KEY = 0x11;

    /**
     * Written to a logger to unlock it and compared against the key read back to recognise an
     * unlocked logger.
     */
    public static final byte[] LOGGER_UNLOCK_KEY = new byte[] { 0x00, 0x00 };

    /**
     * Codes returned by getLoggerLockStatus.
     */
    public static final int LOGGER_STATUS_NOT_LOCKED = 0;
    public static final int LOGGER_STATUS_LOCKED_BY_THIS_PC = 1;
    public static final int LOGGER_STATUS_LOCKED_BY_OTHER_PC = 2;
    public static final int LOGGER_STATUS_READ_KEY_FAILED = -1;

    /**
     * Property names of the events sent to listeners; failure events end the current operation
     * except READING_SINGLE_DEVICE_FAIL, after which reading goes on with the other devices.
     */
    public static final String ERROR_PARAMETER = "ERROR PARAMETER";
	public static final String DELETING_LOGGER_MEMORY = "DELETING LOGGER MEMORY";
	public static final String DELETE_LOGGER_MEMORY_FAIL = "DELETE LOGGER MEMORY FAIL";
	public static final String SYNCHRONIZING_TIME = "SYNCHRONIZING TIME";
	public static final String SYNCHRONIZE_TIME_FAIL = "SYNCHRONIZE TIME FAIL";
	/**
	 * The new value of this event is the start lead in minutes as text.
	 */
	public static final String CONFIGURING_LOGGER_ = "CONFIGURING LOGGER_"; // Time delay

	public static final String CONFIGURE_LOGGER_FAIL = "CONFIGURE LOGGER FAIL";
	public static final String LOGGER_STARTED = "LOGGER STARTED";
	public static final String LOGGER_LOCKED_BY_OTHER_PC = "LOGGER LOCKED BY OTHER PC";
	public static final String LOGGER_START_FAIL = "LOGGER START FAIL";

	public static final String READING_GET_LOGGER_INFORMATION = "GET_LOGGER_INFORMATION";
	public static final String READING_GET_LOGGER_INFORMATION_FAIL = "GET_LOGGER_INFORMATION_FAIL";
	/**
	 * The new value is the estimated read time in seconds as text, never below 60.
	 */
	public static final String READING_ESTIMATED_READ_TIME = "READING_ESTIMATED_READ_TIME";
	/**
	 * The old value is the 1-based device index and the new value the device total, both as text.
	 */
	public static final String READING_SINGLE_DEVICE = "READING_SINGLE_DEVICE";
	public static final String READING_SINGLE_DEVICE_FAIL = "READING_SINGLE_DEVICE_FAIL";
	public static final String 
		READING_SINGLE_DEVICE_FAIL_WHEN_APPENDING = "READING_SINGLE_DEVICE_FAIL_WHEN_APPENDING";
	public static final String READING_ALL_DEVICE_FAIL = "READING_ALL_DEVICE_FAIL";
	public static final String READING_COMBING_FILE = "READING_COMBING_FILE";
	public static final String READING_COMBING_FILE_COMPLETED = "READING_COMBING_FILE_COMPLETED";
	public static final String READING_APPEND_TO_FILE = "READING_APPEND_TO_FILE";
	public static final String READING_NO_FILE_TO_APPEND = "READING_NO_FILE_TO_APPEND";
	public static final String READING_CREATE_FILE_FAIL = "READING_CREATE_FILE_FAIL";
	public static final String CANCEL_CREATE_CSD_LOGGER_FILE = "CANCEL_CREATE_CSD_LOGGER_FILE";
	/**
	 * The new value of both read-result events is the protocol header of the written file.
	 */
	public static final String READING_LOGGER_READ_PARTLY_SUCCESSFULLY = "READING_LOGGER_READ_PARTLY_SUCCESSFULLY";
	public static final String READING_LOGGER_READ_SUCCESSFULLY = "READING_LOGGER_READ_SUCCESSFULLY";

	/**
	 * Replaced by the constructors; both read methods and startLogging read and write the stored
	 * information through this object.
	 */
	private LoggerInformation myLoggerInfo = new LoggerInformation();
	private ArrayList<Device> myAllDevices; // All devices
	private ArrayList<Channel> myLogChannels;
	private CSComm myComm;
	private CSMDF myDB;

	/**
	 * Filled by startLogging or by the constructor taking stored logger information; the read
	 * methods iterate it, so its order sets the column order.
	 */
	private ArrayList<LoggerDevice> myLoggerDevices = new ArrayList<LoggerDevice>();

	/**
	 * Deletes all logger files on the SD card of the device. Returns true if
	 * there is no file to delete, false as soon as one deletion fails.
	 */
	private boolean deleteLoggerAllFileFromSDCard(Device myDevice,
			CSComm myComm) {
		// The parameter myComm hides the field; startLogging passes the new-protocol link. File
		// names are fetched in batches of up to 5, the third argument being 0 for the first batch
		// and 1 for later ones: 12 headers give batches of 5, 5 and 2, and 3 headers one batch of
		// 3. A count of 0 or less returns true at once.
		try {

			int numOfPHeader = myComm.getLoggerNumberOfProtocolHeader(myDevice);

			if (numOfPHeader <= 0) {
				return true;
			}

			int oneTimeGetNum = 5;
			if (numOfPHeader < oneTimeGetNum) {
				oneTimeGetNum = numOfPHeader;
			}

			int getTimes = numOfPHeader / oneTimeGetNum;
			if ((numOfPHeader % oneTimeGetNum) > 0) {
				getTimes++;
			}
			ArrayList<byte[]> fileNameLists = new ArrayList<byte[]>();

			ArrayList<CSCOMM_LOGGER_FILE_INFO_DS310> pSettingLists;
			int listSize = 0;

			for (int i = 1; i <= getTimes; i++) {
				if (i * oneTimeGetNum > numOfPHeader) {
					oneTimeGetNum = numOfPHeader - (i - 1) * oneTimeGetNum;
				}
				if (i == 1) {
					pSettingLists = myComm.getLoggerFileList(myDevice,
							oneTimeGetNum, 0);
				} else {
					pSettingLists = myComm.getLoggerFileList(myDevice,
							oneTimeGetNum, 1);
				}

				// A batch that comes back null is skipped, so fewer names than counted may be
				// collected and deleted.
				if (pSettingLists != null) {
					listSize = pSettingLists.size();

					for (int j = 0; j < listSize; j++) {
						fileNameLists.add(pSettingLists.get(j).fileName);
						System.out
								.println("pSettingLists.get("
										+ j
										+ ").fileName.toString()="
										+ CommConst
												.byteArrayToString(pSettingLists
														.get(j).fileName));
					}
				}
			}

			if (fileNameLists != null) {
				if (fileNameLists.size() > 0) {
					int reply = -1;
					int fileSize = fileNameLists.size();
					// readLoggerFinish is sent before each delete. The first negative reply
					// returns false and files deleted before it stay deleted.
					for (int i = 0; i < fileSize; i++) {
						myComm.readLoggerFinish(myDevice);
						reply = myComm.deleteLoggerCSDFile(myDevice,
								fileNameLists.get(i));
						System.out
								.println("myComm.deleteLoggerCSDFile reply="
										+ reply);
						if (reply < 0) {
							return false;
						}
					}
					return true;
				} else {
					// With no names collected the user is told there is no file and the memory
					// counts as cleared.
					JOptionPane.showMessageDialog(this, ResourceBundle
							.getBundle("com/cs/Main/eng").getString(
									"No_file"));
					return true;
				}

			} else {
				JOptionPane.showMessageDialog(this, ResourceBundle.getBundle(
						"com/cs/Main/eng").getString("No_file"));
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
