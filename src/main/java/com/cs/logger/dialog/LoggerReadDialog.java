/*
 * Shows a window that reports the logger state of the configured devices and starts reading their
 * logged samples into a record file. The constructor loads saved logger information. It then
 * queries devices until one answers, which fills the status, record count and end-of-data time,
 * and fills the start and last-read labels. Pressing start checks the state, the time range and
 * the read type, sets the in-progress flag, starts a one-second progress timer and hands the work
 * to a background thread that drives a LoggerController. Named property change events then update
 * the labels, stop the timer and close the window once reading succeeds.
 */
package com.cs.logger.dialog;

import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CommConst;
import com.cs.cscomm.structs.CSCOMM_DEVICE_MESSAGE;
import com.cs.cscomm.structs.CSCOMM_LOGGER_FILE_INFO_DS310;
import com.cs.cscomm.structs.CSCOMM_LOGGER_HEADER_SETTING;
import com.cs.cscomm.structs.CSCOMM_LOGGER_RUNNING_INFO_DS310;
import com.cs.cscomm.structs.CSCOMM_LOGGER_STATUS;
import com.cs.cscomm310.CommConstDS310;
import com.cs.customized.CustomizedSettings;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.logger.LoggerConst;
import com.cs.logger.logic.LoggerController;
import com.cs.logger.logic.LoggerDevice;
import com.cs.logger.logic.LoggerInformation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * The class LoggerReadDialog is the frame to read logger.
 */
public class LoggerReadDialog extends javax.swing.JFrame implements PropertyChangeListener {

	static Logger logger = Logger.getLogger(LoggerReadDialog.class.getName());

	/** 
	 * Creates new form LoggerReadDialog.
	 */
	public LoggerReadDialog(CommonValue common) {
		theCommonValue = common;
		theComm = common.getComm();
		myLoggerInfo = new LoggerInformation();
		// myInit must run after the three fields above are set, because it queries devices through
		// theCommonValue and reads the device list and times from myLoggerInfo.
		myInit();
	}
	
	/**
	 * Stored sample count of the first device that answers in myInit. It is read again from the
	 * records label when reading starts, and stays 0 if no device answers.
	 */
	private int numOfSample = 0;

	private void myInit() {
		logger.debug("Begin: init.");

		initComponents();

		// Loads the saved logger settings that supply the device list, sample rate, channel count
		// and the start and last-read times used below.
		if (!myLoggerInfo.readFromFile()) {
		}

		// Each button group keeps its radio buttons mutually exclusive: one group for the time
		// choice (all or a period) and one for the three read types.
		buttonGroupTime.add(jRadioSelectedPeriod);
		buttonGroupTime.add(jRadioAll);

		buttonGroupReadingType.add(jRadioCreateNew);
		buttonGroupReadingType.add(jRadioAppend); 
		buttonGroupReadingType.add(jRBAppendOld); 

		// The progress bar runs from 0 to 100, and the timer and the event handlers set values
		// inside that range.
		jBarProgress.setMaximum(MAX_PROGRESS_VALUE);
		jBarProgress.setMinimum(MIN_PROGRESS_VALUE);

		// Hours run 0 to 23 in steps of 1. When reading starts, the chosen hour becomes
		// HOUR_OF_DAY, with minutes, seconds and milliseconds set to zero.
		myStartHourSpinnerModel = new SpinnerNumberModel(0, 0, 23, 1);
		jSpinnerStartHour.setModel(myStartHourSpinnerModel);

		myEndHourSpinnerModel = new SpinnerNumberModel(0, 0, 23, 1);
		jSpinnerEndHour.setModel(myEndHourSpinnerModel);
		
		// Only the first device that passes its checks fills the labels and currentEndTime,
		// because the break at the end of the loop body stops the loop. A device that fails a
		// check is passed over with continue. If none passes, the labels keep their placeholder
		// text and currentEndTime stays 0.
		for(LoggerDevice logDevice : myLoggerInfo.getLoggerDevices()){
			Device device = logDevice.Device;
			
			// Devices that report isNewCSDevice are queried through getNewCSProtocolComm. All
			// other devices go through theComm and the older status codes.
			if(device.isNewCSDevice()){
				CSCOMM_LOGGER_STATUS loggerStatus  = new CSCOMM_LOGGER_STATUS();
				int status = theCommonValue.getNewCSProtocolComm().getLoggerStatus(device,loggerStatus);
				// Success is judged from the flag the call writes into loggerStatus. A device
				// whose status can't be read, or that has no SD card, gets a message and the loop
				// moves to the next device.
				if(!loggerStatus.GET_LOGGER_STATUS_SUC){
					JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device") +"["+device.getUUID()+ "]. " + ResourceBundle.getBundle("com/cs/Main/eng").getString("get_logger_status_fail"));
					 continue;
				}else{	
					if (!loggerStatus.LOG_DISK_SD_IN) {
						JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device") +"["+device.getUUID()+ "]. " + ResourceBundle.getBundle("com/cs/Main/eng").getString("no_sd_card"));
						continue;
					}	
					
					// checkLoggerStatus reduces the filled status to one LOG_STATUS constant. Any
					// value not listed below shows the Error text.
					status  = CommConstDS310.checkLoggerStatus(loggerStatus);
					if (status == CommConstDS310.LOG_STATUS_RUN) {
						this.jLabelLoggerStatus.setText(ResourceBundle.getBundle(
								"com/cs/Main/eng").getString("Recording"));
					} else if (status == CommConstDS310.LOG_STATUS_WAIT) {
						this.jLabelLoggerStatus.setText(ResourceBundle.getBundle(
						"com/cs/Main/eng").getString("Waiting"));
					} else if (status == CommConstDS310.LOG_STATUS_STOP) {
						jLabelLoggerStatus.setText(ResourceBundle.getBundle(
								"com/cs/Main/eng").getString("Stop"));
					} else if (status == CommConstDS310.LOG_STATUS_STOP_CYCLE) {
						// The two cycle texts are fixed English strings. The start-reading handler
						// accepts only the localised Recording and Stop texts, so a logger shown
						// in either cycle state is told to wait.
						jLabelLoggerStatus.setText("Stop&Cycle");
					} else if (status == CommConstDS310.LOG_STATUS_RUN_CYCLE) {
						jLabelLoggerStatus.setText("Recording&Cycle");
					}else{
						jLabelLoggerStatus.setText(ResourceBundle.getBundle(
						"com/cs/Main/eng").getString("Error"));
					}
					
					long loggerFirstSampleTime  = 0;
					numOfSample = 0 ;
					// A running logger reports its count and first sample time in its running
					// info. Otherwise the first entry of the logger's file list supplies them. If
					// neither call returns data, the count and the first sample time both stay 0.
					if (status == CommConstDS310.LOG_STATUS_RUN || status == CommConstDS310.LOG_STATUS_RUN_CYCLE) {
						CSCOMM_LOGGER_RUNNING_INFO_DS310 logSetting = theCommonValue.getNewCSProtocolComm().getLoggerRunningInfo(device);
					        if(logSetting != null ){
					            numOfSample = logSetting.numOfSample;
					            loggerFirstSampleTime = logSetting.timeOfFirstSample;
					        }	
					}else{
						ArrayList<CSCOMM_LOGGER_FILE_INFO_DS310> fileList = theCommonValue.getNewCSProtocolComm().getLoggerFileList(device,1,0);
					        if(fileList !=null && fileList.size()>0){
					            numOfSample = fileList.get(0).numOfSample;
					            loggerFirstSampleTime = fileList.get(0).timeFirstSample;
					        }
					}
					
				    jLabelNumOfRecords.setText(String.valueOf(numOfSample));					
					Calendar time = Calendar.getInstance();
					// RTCLongToTime turns the device's first-sample value into the calendar, so
					// the end time below is in local epoch milliseconds.
					CommConstDS310.RTCLongToTime(time, loggerFirstSampleTime);
					// This is the end of the logged data in milliseconds: first sample time plus
					// samples times the sample rate in seconds. For example, 3,600 samples at a 10
					// s rate put it 36,000,000 ms (ten hours) after the first sample. The product
					// is computed in long, as for older devices below.
					currentEndTime  = time.getTimeInMillis() + (long) numOfSample*myLoggerInfo.getSampleRate()*1000L;					
				}

			}else{
				// Older devices give their stored sample count in the protocol header setting. A
				// null setting skips this device.
				CSCOMM_LOGGER_HEADER_SETTING logSetting = theComm.getLoggerProtocolHeaderSetting(device, (short) 1);
				if (logSetting == null) { 
					logger.debug("Get logger protocol header setting null. Device " + device.getUUID());
					continue;
				}
				jLabelNumOfRecords.setText(String.valueOf(logSetting.StoredNumberOfSample));
				numOfSample = logSetting.StoredNumberOfSample;

				int status = theComm.getLoggerStatus(device);
				// Older devices return a CSCOMM_DEVICE_MESSAGE status code, which
				// setLoggerStatusLabel turns into text.
				setLoggerStatusLabel(status);
				theComm.getLoggerProtocolDataSegmentResetPointer(device,(short) 1 );
				Timestamp actualLoggerDataStartTime =  theComm.getLoggerProtocolDataSegmentTimeStamp(device,(short) 1 );
				// The end of data is worked out as for newer devices, counting from the data
				// segment's start timestamp. For example, 500 samples at a 2 s rate end 1,000,000
				// ms after that timestamp.
				currentEndTime  = actualLoggerDataStartTime.getTime() + (long) logSetting.StoredNumberOfSample*myLoggerInfo.getSampleRate()*1000L;
			}
			
			break;
		}
		
		
		// Set times
		Calendar time = myLoggerInfo.getLastActualStartTime();
		// A zero time counts as never set, so the label keeps its blank text. When the time is
		// set, the start date picker and start hour are preset to the logger start, so a selected
		// period begins there by default. The format gives day-month-year, then the 24-hour time
		// and a trailing space.
		if (time != null && time.getTimeInMillis() != 0) {
			jLabelStartTime.setText(String.format("%td-%tm-%tY %tT ", time, time, time, time));
			jXDatePickerStartDate.setDate(time.getTime());
			myStartHourSpinnerModel.setValue(time.get(Calendar.HOUR_OF_DAY));
		}

		time = myLoggerInfo.getLastReadTime();
		if (time != null && time.getTimeInMillis() != 0) {
			jLabelLastReadTime.setText(String.format("%td-%tm-%tY %tT ", time, time, time, time));
		}
		
		// The channel count comes from the saved settings, not from the device queried above.
		jLabelNumOfChannels.setText(String.valueOf(myLoggerInfo.getNumOfLogChannels()));


		logger.info("Logger Status: " + jLabelLoggerStatus.getText());
		logger.info("Logging Started At: " + jLabelStartTime.getText());
		logger.info("Logging Channels: " + jLabelNumOfChannels.getText());
		logger.info("Records per Channel: " + jLabelNumOfRecords.getText());
		logger.info("Last Read: " + jLabelLastReadTime.getText());

		// "All" is selected in initComponents, so this call disables the date and hour inputs at
		// first.
		setReadType();

		setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window on the screen. On a 1920 by 1080 screen, the 600 by 600 window starts
		// at x = (1920 - 600) / 2 = 660 and y = (1080 - 600) / 2 = 240.
		int START_X = (dim.width - WIDTH) / 2;
		int START_Y = (dim.height - HEIGHT) / 2;
		setBounds(START_X, START_Y, WIDTH, HEIGHT);

		jLabelRemainingTime.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Elapsed_time_0_minute_._Estimated_remaining_time_unknown_."));

		logger.debug("End: init.");
	}

	/**
	 * Maps the older status codes to localised text. Any code not listed shows "Unknown".
	 */
	private void setLoggerStatusLabel(int status) {
		String s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Unknown");

		if (status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_DELETING) {
			s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Deleting");
		} else if (status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_ERROR) {
			s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Error");
		} else if (status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_RUNNING) {
			s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Recording");
		} else if (status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_STOP) {
			s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Stop");
		}else if (status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_WAITING) {
			s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Waiting");
		}

		jLabelLoggerStatus.setText(s);
	}

	/**
	 * Handles property change event.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// The event name picks one branch by exact match, since compareTo returns 0 only for equal
		// strings. Names not listed are ignored. The partly-successful check stands outside the
		// else-if chain, but its name differs from every name in the chain, so at most one branch
		// runs per event.
		String propertyName = evt.getPropertyName();

		///// Following block is about getting logger information/////
		if (propertyName.compareTo("GET_LOGGER_INFORMATION") == 0) {
			jLabelStatus.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("get_logger_info_from_device"));
		} else if (propertyName.compareTo("GET_LOGGER_INFORMATION_FAIL") == 0) {
			// Setting the fail status stops cancel() from refusing to close, and stopping the
			// timer freezes the elapsed-time text.
			myStatus = STATUS_FAIL_TO_READ;
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle(
					"com/cs/Main/eng")
					.getString("Fail_to_get_logger_information_from_any_device")+ LoggerConst.WARNING_MESSAGE_PLEASE_TRY_AGAIN);
			if (timer != null) timer.stop();
		}
		///// Above block is about getting logger information/////

		///// Following block is about reading logger/////
		else if (propertyName.compareTo("READING_ESTIMATED_READ_TIME") == 0) {
			try {
				// The new value is an integer string of seconds. The estimate is stretched by
				// dividing by 0.8 and adding 180 s. For example, "240" gives 300 + 180 = 480
				// seconds. A value that won't parse prints a stack trace and leaves totalSeconds
				// as it was.
				float readDeviceLoggerTime = Integer.parseInt((String)evt.getNewValue());

				totalSeconds = (int)(readDeviceLoggerTime / 0.8f);

				totalSeconds += 180;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (propertyName.compareTo("READING_SINGLE_DEVICE") == 0) {
			try {
				// The old value carries the current device number and the new value the device
				// total, both as strings, for example "2" of "3".
				int deviceNumber = Integer.parseInt((String)evt.getOldValue());
				int totalDevice = Integer.parseInt((String)evt.getNewValue());
				jLabelStatus.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Reading_device_logger") + " " + deviceNumber + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("of") + " " + totalDevice);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (propertyName.compareTo("READING_SINGLE_DEVICE_FAIL") == 0) {
			jLabelStatus.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Fail_to_read_device") + " '" + (String)evt.getNewValue() + "'.");
		} else if (propertyName.compareTo("READING_ALL_DEVICE_FAIL") == 0) {
			myStatus = STATUS_FAIL_TO_READ;
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Fail_to_read_all_device") + " " + LoggerConst.WARNING_MESSAGE_PLEASE_TRY_AGAIN);
			// The estimate is cleared as well as the timer stopped, so nothing is left over if the
			// timer is started again.
			totalSeconds = 0;
			if (timer != null) timer.stop();
		} else if (propertyName.compareTo("READING_SINGLE_DEVICE_FAIL_WHEN_APPENDING") == 0) {
			myStatus = STATUS_FAIL_TO_READ;
			if (timer != null) timer.stop();

			JOptionPane.showMessageDialog(this,"<htmL>" 
								+ ResourceBundle.getBundle("com/cs/Main/eng").getString("Fail_to_read_device") + " '" + (String)evt.getNewValue() + "'.<br><br>"
								+ ResourceBundle.getBundle("com/cs/Main/eng").getString("append_main_file_failed_please_choose_create_new_file") +"<br><br></html");
			// After the message, the status text and progress bar return to their not-started
			// state, ready for another choice of read type.
			reset();
		} else if (propertyName.compareTo("READING_COMBING_FILE") == 0) {
			jLabelStatus.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Combining_record_files"));
		} else if (propertyName.compareTo("READING_COMBING_FILE_COMPLETED") == 0) {
			if (timer != null)
				timer.stop();

			// The timer is stopped first so its next tick cannot overwrite the fixed 95 shown
			// while the final steps finish.
			jBarProgress.setValue(95);
		} else if (propertyName.compareTo("READING_APPEND_TO_FILE") == 0) {
			jLabelStatus.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Appending_to_record_file") + " " + (String)evt.getNewValue() + "...");
		} else if (propertyName.compareTo("READING_NO_FILE_TO_APPEND") == 0) {
			jLabelStatus.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Can't_find_file_to_append_Creating_new_one"));
		} else if (propertyName.compareTo("READING_CREATE_FILE_FAIL") == 0) {
			myStatus = STATUS_FAIL_TO_READ;
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Fail_to_create_record_file") + LoggerConst.WARNING_MESSAGE_PLEASE_TRY_AGAIN);
			if (timer != null)
				timer.stop();
		} else if (propertyName.compareTo("CANCEL_CREATE_CSD_LOGGER_FILE") == 0) {
			// A cancelled file creation frees the window to close, and the bar goes back to 0.
			myStatus = STATUS_CANCEL;
			if (timer != null)
				timer.stop();

			jBarProgress.setValue(0);
		} else if (propertyName.compareTo("READING_LOGGER_READ_SUCCESSFULLY") == 0) {
			myStatus = STATUS_READ_SUCCESSFULLY;

			// Clears the shared in-progress flag before the message, so the rest of the program
			// sees reading as finished.
			theCommonValue.setReadLoggerInProgress(false);
			if (timer != null)
				timer.stop();

			jBarProgress.setValue(MAX_PROGRESS_VALUE);
			// The message dialog is modal, so readLoggerSuc runs only after the user closes it.
			// The event's new value must be an NProtocolHeader, or the cast fails.
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Reading_is_completed"));
			theCommonValue.readLoggerSuc((NProtocolHeader)evt.getNewValue(), null);

			dispose();
		}
		///// Above block is about reading logger/////
		
		if (propertyName.compareTo("READING_LOGGER_READ_PARTLY_SUCCESSFULLY") == 0) {
			// Same steps as full success, with an extra line in the message saying some data had
			// errors.
			myStatus = STATUS_READ_SUCCESSFULLY;

			theCommonValue.setReadLoggerInProgress(false);
			if (timer != null)
				timer.stop();

			jBarProgress.setValue(MAX_PROGRESS_VALUE);
			JOptionPane.showMessageDialog(this, 
					"<html>"+ResourceBundle.getBundle("com/cs/Main/eng").getString("Reading_is_completed")+"<br><br>"+ResourceBundle.getBundle("com/cs/Main/eng").getString("someting_error")+" <br><br></html>");
			theCommonValue.readLoggerSuc((NProtocolHeader)evt.getNewValue(), null);

			dispose();
		}
		
		
	}

	/** 
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {
		// Builds every widget and places it by absolute x, y, width and height in the 600 by 600
		// frame. A width or height of -1 means the preferred size.
		buttonGroupTime = new ButtonGroup();
		buttonGroupReadingType = new ButtonGroup();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabelNumOfRecords = new JLabel();
		jLabelLastReadTime = new JLabel();
		jLabel5 = new JLabel();
		jLabel6 = new JLabel();
		jLabelLoggerStatus = new JLabel();
		jLabel8 = new JLabel();
		jLabelStartTime = new JLabel();
		jLabel3 = new JLabel();
		jLabelNumOfChannels = new JLabel();
		jLabel4 = new JLabel();
		jButtonCancel = new JButton();
		jButtonStartReading = new JButton();
		jRadioSelectedPeriod = new JRadioButton();
		jRadioAll = new JRadioButton();
		jLabel7 = new JLabel();
		jXDatePickerStartDate = new JXDatePicker();
		jSpinnerStartHour = new JSpinner();
		jLabel9 = new JLabel();
		jLabel10 = new JLabel();
		// The end date picker starts at today. The start date picker starts empty and is filled in
		// myInit only when a logger start time is known.
		jXDatePickerEndDate = new JXDatePicker(new java.util.Date());
		jSpinnerEndHour = new JSpinner();
		jLabel11 = new JLabel();
		jLabel12 = new JLabel();
		jLabel13 = new JLabel();
		jRadioAppend = new JRadioButton();
		jRadioCreateNew = new JRadioButton();
		jLabelRemainingTime = new JLabel();
		jLabel14 = new JLabel();
		jLabelStatus = new JLabel();
		jBarProgress = new JProgressBar();
		jRBAppendOld = new JRadioButton();

		// The window's close button calls cancel().
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				cancel();
			}
		});

		ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
		setTitle(bundle.getString("Read_Logger"));
		setResizable(false);
		getContentPane().setLayout(new AbsoluteLayout());

		jLabel1.setFont( LoggerConst.DIALOG_TITLE_FONT);
		jLabel1.setText(bundle.getString("Read_Logger"));
		// Every add below uses the same AbsoluteConstraints form of x, y, width and height.
		getContentPane().add(jLabel1, new AbsoluteConstraints(240, 20, -1, -1));

		jLabel2.setFont(LoggerConst.DIALOG_FONT);
		jLabel2.setForeground(Color.blue);
		jLabel2.setText(bundle.getString("Choose_Time_Period"));
		getContentPane().add(jLabel2, new AbsoluteConstraints(40, 180, -1, -1));

		jLabelNumOfRecords.setFont(LoggerConst.DIALOG_FONT);
		jLabelNumOfRecords.setText("           ");
		getContentPane().add(jLabelNumOfRecords, new AbsoluteConstraints(390, 100, 90, -1));

		jLabelLastReadTime.setFont(LoggerConst.DIALOG_FONT);
		jLabelLastReadTime.setText("       ");
		getContentPane().add(jLabelLastReadTime, new AbsoluteConstraints(160, 140, 180, -1));

		jLabel5.setFont(LoggerConst.DIALOG_FONT);
		jLabel5.setForeground(Color.blue);
		jLabel5.setText(bundle.getString("Logger_Status"));
		getContentPane().add(jLabel5, new AbsoluteConstraints(40, 60, -1, -1));

		jLabel6.setFont(LoggerConst.DIALOG_FONT);
		jLabel6.setForeground(Color.blue);
		jLabel6.setText(bundle.getString("Records_per_Channel"));
		getContentPane().add(jLabel6, new AbsoluteConstraints(250, 100, -1, -1));

		jLabelLoggerStatus.setFont(LoggerConst.DIALOG_FONT);
		jLabelLoggerStatus.setText("Unknown");
		getContentPane().add(jLabelLoggerStatus, new AbsoluteConstraints(160, 60, -1, -1));

		jLabel8.setFont(LoggerConst.DIALOG_FONT);
		jLabel8.setForeground(Color.blue);
		jLabel8.setText(bundle.getString("Logging_Started_At"));
		getContentPane().add(jLabel8, new AbsoluteConstraints(250, 60, -1, -1));

		jLabelStartTime.setFont(LoggerConst.DIALOG_FONT);
		jLabelStartTime.setText("         ");
		getContentPane().add(jLabelStartTime, new AbsoluteConstraints(390, 60, 160, -1));

		jLabel3.setFont(LoggerConst.DIALOG_FONT);
		jLabel3.setForeground(Color.blue);
		jLabel3.setText(bundle.getString("Logging_Channels"));
		getContentPane().add(jLabel3, new AbsoluteConstraints(40, 100, -1, -1));

		jLabelNumOfChannels.setFont(LoggerConst.DIALOG_FONT);
		jLabelNumOfChannels.setText("       ");
		getContentPane().add(jLabelNumOfChannels, new AbsoluteConstraints(160, 100, -1, -1));

		jLabel4.setFont(LoggerConst.DIALOG_FONT);
		jLabel4.setForeground(Color.blue);
		jLabel4.setText(bundle.getString("To"));
		getContentPane().add(jLabel4, new AbsoluteConstraints(300, 250, 20, -1));

		jButtonCancel.setFont(LoggerConst.DIALOG_FONT);
		jButtonCancel.setText(bundle.getString("Close"));
		jButtonCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonCancelActionPerformed(evt);
			}
		});

		getContentPane().add(jButtonCancel, new AbsoluteConstraints(450, 510, 100, -1));

		jButtonStartReading.setFont(LoggerConst.DIALOG_FONT);
		jButtonStartReading.setText(bundle.getString("Start_Reading"));
		jButtonStartReading.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButtonStartReadingActionPerformed(evt);
			}
		});

		getContentPane().add(jButtonStartReading, new AbsoluteConstraints(330, 510, -1, -1));

		jRadioSelectedPeriod.setFont(LoggerConst.DIALOG_INPUT_FONT);
		jRadioSelectedPeriod.setText(bundle.getString("Selected_Period"));
		jRadioSelectedPeriod.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioSelectedPeriodActionPerformed(evt);
			}
		});

		getContentPane().add(jRadioSelectedPeriod, new AbsoluteConstraints(240, 180, -1, -1));

		jRadioAll.setFont(LoggerConst.DIALOG_INPUT_FONT);
		// "All" is the initial time choice, matching the disabled date inputs that setReadType
		// gives at start.
		jRadioAll.setSelected(true);
		jRadioAll.setText(bundle.getString("All"));
		jRadioAll.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioAllActionPerformed(evt);
			}
		});

		getContentPane().add(jRadioAll, new AbsoluteConstraints(180, 180, -1, -1));

		jLabel7.setFont(LoggerConst.DIALOG_INPUT_FONT);
		jLabel7.setText(bundle.getString("Date"));
		getContentPane().add(jLabel7, new AbsoluteConstraints(110, 220, -1, -1));

		jXDatePickerStartDate.setFont(LoggerConst.DIALOG_INPUT_FONT);
		jXDatePickerStartDate.setFormats(GUIConst.DATE_FORMAT_STRING);
		getContentPane().add(jXDatePickerStartDate, new AbsoluteConstraints(60, 250, -1, -1));

		jSpinnerStartHour.setFont(LoggerConst.DIALOG_INPUT_FONT);
		jSpinnerStartHour.setPreferredSize(new Dimension(35, 25));
		getContentPane().add(jSpinnerStartHour, new AbsoluteConstraints(230, 250, 50, -1));

		jLabel9.setFont(LoggerConst.DIALOG_INPUT_FONT);
		jLabel9.setText(bundle.getString("Hour"));
		getContentPane().add(jLabel9, new AbsoluteConstraints(240, 220, -1, -1));

		jLabel10.setFont(LoggerConst.DIALOG_INPUT_FONT);
		jLabel10.setText(bundle.getString("Date"));
		getContentPane().add(jLabel10, new AbsoluteConstraints(390, 220, -1, -1));

		jXDatePickerEndDate.setFont(LoggerConst.DIALOG_INPUT_FONT);
		jXDatePickerEndDate.setFormats(GUIConst.DATE_FORMAT_STRING);
		getContentPane().add(jXDatePickerEndDate, new AbsoluteConstraints(330, 250, -1, -1));

		jSpinnerEndHour.setFont(LoggerConst.DIALOG_INPUT_FONT);
		jSpinnerEndHour.setPreferredSize(new Dimension(35, 25));
		getContentPane().add(jSpinnerEndHour, new AbsoluteConstraints(500, 250, 50, -1));

		jLabel11.setFont(LoggerConst.DIALOG_INPUT_FONT);
		jLabel11.setText(bundle.getString("Hour"));
		getContentPane().add(jLabel11, new AbsoluteConstraints(510, 220, -1, -1));

		jLabel12.setFont(LoggerConst.DIALOG_FONT);
		jLabel12.setForeground(Color.blue);
		jLabel12.setText(bundle.getString("Last_Read"));
		getContentPane().add(jLabel12, new AbsoluteConstraints(40, 140, -1, -1));

		jLabel13.setFont(LoggerConst.DIALOG_FONT);
		jLabel13.setForeground(Color.blue);
		jLabel13.setText(bundle.getString("Reading_Type"));
		getContentPane().add(jLabel13, new AbsoluteConstraints(40, 314, 80, 20));

		jRadioAppend.setFont(LoggerConst.DIALOG_INPUT_FONT);
		// Appending to the current file is the initial read type.
		jRadioAppend.setSelected(true);
		jRadioAppend.setText(bundle.getString("Append_to_current_csd_file"));
		jRadioAppend.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRadioAppendActionPerformed(evt);
			}
		});
		getContentPane().add(jRadioAppend, new AbsoluteConstraints(150, 340, 400, -1));

		jRadioCreateNew.setFont(LoggerConst.DIALOG_INPUT_FONT);
		jRadioCreateNew.setText(bundle.getString("Create_New_Record_File"));
		// Create New has no action listener, so choosing it leaves the date inputs as they were.
		getContentPane().add(jRadioCreateNew, new AbsoluteConstraints(150, 310, 400, -1));

		jLabelRemainingTime.setFont(LoggerConst.DIALOG_FONT);
		jLabelRemainingTime.setForeground(new Color(52, 124, 84));
		getContentPane().add(jLabelRemainingTime, new AbsoluteConstraints(120, 480, 420, 20));

		jLabel14.setFont(LoggerConst.DIALOG_FONT);
		jLabel14.setForeground(new Color(52, 124, 84));
		jLabel14.setText(bundle.getString("Progress"));
		getContentPane().add(jLabel14, new AbsoluteConstraints(50, 450, 60, 20));

		jLabelStatus.setFont(LoggerConst.DIALOG_FONT);
		jLabelStatus.setForeground(new Color(52, 124, 84));
		// The status label starts with the not-started text that reset() also restores.
		jLabelStatus.setText(INIT_PROGRESS_TEXT);
		getContentPane().add(jLabelStatus, new AbsoluteConstraints(120, 450, 430, 20));

		jBarProgress.setFont(LoggerConst.DIALOG_FONT);
		jBarProgress.setForeground(new Color(52, 124, 84));
		getContentPane().add(jBarProgress, new AbsoluteConstraints(50, 414, 500, 20));

		jRBAppendOld.setFont(LoggerConst.DIALOG_INPUT_FONT);
		jRBAppendOld.setText(bundle.getString("Append_to_an_old_csd_file"));
		jRBAppendOld.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jRBAppendOldActionPerformed(evt);
			}
		});

		getContentPane().add(jRBAppendOld, new AbsoluteConstraints(150, 370, 390, -1));

		// pack sizes the frame from its contents, and myInit then replaces the size and position
		// with a fixed 600 by 600 centred window.
		pack();
	}

	/**
	 * The handler for clicking start reading button.
	 */
	private void jButtonStartReadingActionPerformed(ActionEvent evt) {
		logger.debug("Click start reading button.");

		// Reading starts only when the status label shows the localised Recording or Stop text.
		// Waiting, Error, Unknown and both cycle texts are refused.
		if (!ResourceBundle.getBundle("com/cs/Main/eng").getString("Recording")
				.equals(jLabelLoggerStatus.getText())
				&& !ResourceBundle.getBundle("com/cs/Main/eng").getString("Stop")
				.equals(jLabelLoggerStatus.getText())) {
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Logger_No_Recording_Please_wait"));
			logger.debug("The logger no start recording. Return.");
			return;
		}

		// Stops a second click from starting another reading thread while one runs.
		if (myStatus == STATUS_IN_PROGRESS) {
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Starting_ in_progress_Please_wait"));
			logger.debug("Reading is already in progress. Return.");
			return;
		}
		
		// Takes the count from the records label filled in myInit, so the label must hold a plain
		// integer by now.
		numOfSample = Integer.valueOf(jLabelNumOfRecords.getText());
		
		if(numOfSample <=0 ){
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("no_sample"));
			return;
		}
		
		CSCOMM_LOGGER_STATUS loggerStatus  = null ;	
		boolean isDeviceKeyStart = false;

		// Checks the new-protocol devices again. For a running logger whose running info has an
		// access code that reads as zero, isDeviceKeyStart is set. Devices that fail the status
		// read or lack an SD card get a message and are passed over.
		for(LoggerDevice logDevice : myLoggerInfo.getLoggerDevices()){
			Device device = logDevice.Device;
			if(device.isNewCSDevice()){
				loggerStatus = new CSCOMM_LOGGER_STATUS();
				theCommonValue.getNewCSProtocolComm().getLoggerStatus(device,loggerStatus);
				if(!loggerStatus.GET_LOGGER_STATUS_SUC){
					JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device") +"["+device.getUUID()+ "]. " + ResourceBundle.getBundle("com/cs/Main/eng").getString("get_logger_status_fail"));
					 continue;
				}
				
				if (loggerStatus.LOG_DISK_SD_IN) {
					if(loggerStatus.LOG_STATE_RUN){
						CSCOMM_LOGGER_RUNNING_INFO_DS310 logSetting = theCommonValue.getNewCSProtocolComm().getLoggerRunningInfo(device);
					    if(logSetting != null && CommConst.byteArrayToShort(logSetting.accessCode) == 0){
					    	 isDeviceKeyStart = true;
					    }
					}
				}else{
					JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device") +"["+device.getUUID()+ "]. " + ResourceBundle.getBundle("com/cs/Main/eng").getString("no_sd_card"));
					continue;
				}
			}
		}

		// If any device set the flag, only an explicit Yes goes on. No, Cancel or closing the
		// dialog ends the handler.
		if(isDeviceKeyStart )
		if(JOptionPane.showConfirmDialog(this, "Some devices logger were started by others, read logger will have some errors. Continue? ", "Please Confirm", JOptionPane.YES_NO_CANCEL_OPTION)!=JOptionPane.YES_OPTION)
			return;

		// Clears the append-to-old-file state in the shared CommonValue on every start, so an
		// earlier choice doesn't carry over. checkOldCSDFile sets these values again when that
		// option is picked.
		theCommonValue.setAppendOldCSDFile(false);
		theCommonValue.setAppendOldCSDFilePref(-1);
		theCommonValue.setAppendOldCSDFileEndTime(0);
		
		
		boolean chooseTimePeriod = jRadioSelectedPeriod.isSelected();
		boolean append = jRadioAppend.isSelected();
		boolean appendAnOldCSDFile = jRBAppendOld.isSelected();

		Calendar startTime = Calendar.getInstance();
		Calendar endTime = Calendar.getInstance();

		// A selected period is cut to whole hours. For example, hour 14 on the chosen date gives
		// 14:00:00.000.
		if (chooseTimePeriod) {
			startTime.setTime(jXDatePickerStartDate.getDate());
			startTime.set(Calendar.HOUR_OF_DAY, myStartHourSpinnerModel.getNumber().intValue());
			startTime.set(Calendar.MINUTE, 0);
			startTime.set(Calendar.SECOND, 0);
			startTime.set(Calendar.MILLISECOND, 0);

			endTime.setTime(jXDatePickerEndDate.getDate());
			endTime.set(Calendar.HOUR_OF_DAY, myEndHourSpinnerModel.getNumber().intValue());
			endTime.set(Calendar.MINUTE, 0);
			endTime.set(Calendar.SECOND, 0);
			endTime.set(Calendar.MILLISECOND, 0);

			if (chooseTimePeriod && !endTime.after(startTime)) {
				JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("End_time_must_be_later_than_start_time"));
				return;
			}
			
			if (startTime.before(myLoggerInfo.getLastActualStartTime())) {
				if (JOptionPane.showConfirmDialog(this, ResourceBundle.getBundle(
						"com/cs/Main/eng").getString("Start_time_>_logger_start_time"),
						ResourceBundle.getBundle("com/cs/Main/eng").getString(
								"Please_Confirm"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;
				// An earlier start is moved to the logger's start, rounded down to a whole second.
				// For example, 1,234,567 ms becomes 1,234,000 ms.
				startTime.setTimeInMillis((myLoggerInfo.getLastActualStartTime().getTimeInMillis()/1000) *1000);

			}

			if (endTime.after(Calendar.getInstance())) {
				if (JOptionPane.showConfirmDialog(this, ResourceBundle.getBundle(
						"com/cs/Main/eng").getString("End_time_>_current_time"),
						ResourceBundle.getBundle("com/cs/Main/eng").getString(
								"Please_Confirm"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;
				// An end in the future is moved to now, rounded down to a whole second in the same
				// way.
				endTime.setTimeInMillis(Calendar.getInstance().getTimeInMillis()/1000*1000);
			}

			logger.info("Start time:" + startTime.getTime());
			logger.info("End time:" + endTime.getTime());
		} else if (append) {
			// Appending resumes one sample after the last read if that read came after the logger
			// started. Otherwise it starts at the logger start. For example, with a 10 s rate and
			// the last read at T ms, the start is T + 10,000 ms. The end time stays at now.
			if(myLoggerInfo.getLastReadTime().getTimeInMillis() > myLoggerInfo.getLastActualStartTime().getTimeInMillis()){
				startTime.setTimeInMillis(myLoggerInfo.getLastReadTime().getTimeInMillis() + myLoggerInfo.getSampleRate()*1000);
			}else{
				startTime.setTimeInMillis(myLoggerInfo.getLastActualStartTime().getTimeInMillis());
			}
		} else if (appendAnOldCSDFile) {
			int checkOldCSDFileResult = checkOldCSDFile()	;
			logger.info("checkOldCSDFileResult:"+checkOldCSDFileResult);
			if (checkOldCSDFileResult != SUC) return ;
			// Only a successful check continues. Reading then begins one sample after the old
			// file's end time that the check stored.
			startTime.setTimeInMillis(theCommonValue.getAppendOldCSDFileEndTime()+myLoggerInfo.getSampleRate()*1000);
		} else {
			// Reading everything into a new file starts at the logger start, and the end stays at
			// now.
			startTime.setTimeInMillis(myLoggerInfo.getLastActualStartTime().getTimeInMillis());
		}
		
		
		
		// Caps the end at the end of the logged data worked out in myInit, so no range goes past
		// the last sample.
		if(endTime.getTimeInMillis()  > currentEndTime){
			endTime.setTimeInMillis(currentEndTime);
		}
		
		
		// For the append choice, both times are cut to whole seconds before comparing. For
		// example, a start of 12,345 ms and an end of 12,900 ms both become 12,000, so there is
		// nothing new to append.
		if ( append &&  (endTime.getTimeInMillis()/1000*1000) <= (startTime.getTimeInMillis()/1000*1000)){
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("no_data_append"));
			return;
		}
		
		// The status and the shared flag are set before the thread starts, so cancel() and another
		// click are refused from this point on.
		myStatus = STATUS_IN_PROGRESS;
		theCommonValue.setReadLoggerInProgress(true);

		timerStartTimeMilli = System.currentTimeMillis();
		// With totalSeconds at 0, the timer shows the remaining time as unknown until the estimate
		// event arrives.
		totalSeconds = 0;
		jBarProgress.setValue(0);
		
		initTimer();

		logger.debug("New LoggerController.");

		LoggerController controller = new LoggerController(myLoggerInfo, this,
				theCommonValue.getComm(), theCommonValue.getDB());

		logger.debug("New ReadLoggerThread.");

		// The append-old-file flag and Pref come from CommonValue, where checkOldCSDFile stored
		// them on success. Otherwise they hold the values reset above.
		ReadLoggerThread startLoggerThread = new ReadLoggerThread(controller,
				chooseTimePeriod, startTime, endTime, append, theCommonValue.isAppendOldCSDFile(), theCommonValue.getAppendOldCSDFilePref());

		logger.debug("ReadLoggerThread start.");

		startLoggerThread.start();
	}
	
	 /**
	  * Result codes of checkOldCSDFile. Only SUC lets reading go on, and CANCEL means the file
	  * chooser was dismissed.
	  */
	 private String MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT = ResourceBundle.getBundle("com/cs/Main/eng").getString("append_an_old_csd_file_configuration_is_different");
	 private int LOGGER_INFO_IS_NULL = -1;
	 private int OPEN_CURRENT_CSD_FILE	= -2;
	 private int PHEADER_INFO_IS_DIFFERENT	= -3;
	 private int SELECT_PHEADER_IS_NULL = -4;
	 private int SELECT_CHANNEL_HEADER_IS_NULL = -5;
	 private int SELECT_CHANNEL_HEADER_SIZE_IS_DIFFERENT = -6;
	 private int SELECT_CHANNEL_HEADER_INFO_IS_DIFFERENT = -7;
	 private int ERROR = -255;
	 private int CANCEL = 0;
	 private int SUC = 1;
	 
	/**
	 * Lets the user pick a .csd file and compares its protocol header and channel headers with the
	 * logger's configuration. On a match it stores the append flag, the file's Pref and its end
	 * time in CommonValue. Each mismatch shows a message and returns its own negative code.
	 */
	private int checkOldCSDFile(){
		logger.debug("Begin: checkOldCSDFile." + "Append option select append to an old csd file.");

		if (myLoggerInfo == null) {
			JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
			return LOGGER_INFO_IS_NULL;
		}
		JFileChooser	fc = new JFileChooser();

		FileNameExtensionFilter filter = new FileNameExtensionFilter(".csd","csd",".CSD");
		fc.setFileFilter(filter);
		// The chooser opens in the database directory.
		fc.setCurrentDirectory(new File(theCommonValue.getDB().getDatabaseDirectory()));

		if (fc.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {
			final String path = fc.getSelectedFile().getPath();
			logger.debug("Select path of an old csd file is " + path);

			File file = new File(path);
			
			try {
				RandomAccessFile ranFileRead = new RandomAccessFile(file, "r");
				NProtocolHeader oldFilePheader = new NProtocolHeader();
				// Reads only the protocol header at its fixed position. The file is closed right
				// after, and the channel headers are read from the path on their own.
				oldFilePheader.readFromFile(ranFileRead, CSMDF.POSITION_PROTOCOL_HEADER);
				try{
					ranFileRead.close();
				}catch(IOException ex){
					logger.error("Close selected old csd file after read is error. IOException message is " + ex.getMessage());
				}
			
				if (oldFilePheader == null) {
					JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
					return  SELECT_PHEADER_IS_NULL;
				}
				
				// A Pref equal to the logger's last Pref means the current file was picked, which
				// the plain append option covers, so it is refused here.
				if (oldFilePheader.Pref == myLoggerInfo.getLastPref()) {
					JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("please_select_an_old_csd_file"));
					return  OPEN_CURRENT_CSD_FILE;
				}
				
				// The channel count and sample rate must both match the logger settings before the
				// channels are compared.
				if (oldFilePheader.NumOfChannels != myLoggerInfo.getNumOfLogChannels()
						|| oldFilePheader.SampleRate != myLoggerInfo.getSampleRate()) {
					JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
					return PHEADER_INFO_IS_DIFFERENT;
				}
	
				ArrayList<NChannelHeader> oldFileChannelheader = CSMDF.readChannelHeaders(file);
				
				if (oldFileChannelheader == null) {
					JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
					return SELECT_CHANNEL_HEADER_IS_NULL;
				}
				
				// Build CSD channel headers from the logger channels
				ArrayList<NChannelHeader> chheaders = new ArrayList<NChannelHeader>();
				ArrayList<LoggerDevice> myLoggerDevices = myLoggerInfo.getLoggerDevices();
				ArrayList<Channel> logChannels = null;
				Channel myCh = new Channel();
				int singleDevChCount = 0;
					
				int chIndex = 0;
				for (LoggerDevice logDevice : myLoggerDevices) {
					logChannels = logDevice.LogChannels;
					singleDevChCount = logChannels.size();
					for (int j = 0; j < singleDevChCount; j++) {
						myCh = logChannels.get(j);
						// Create the header for CSD file
						NChannelHeader csdCH = new NChannelHeader();
						csdCH.Pref = oldFilePheader.Pref;
						csdCH.ChannelNumber = chIndex;
						csdCH.setDescription(myCh.getDescription());
						csdCH.Unit = myCh.getType();
						csdCH.setUnitText(myCh.getMeasurementUnit());
						csdCH.Resolution = myCh.getResolution();

						chheaders.add(csdCH);
						chIndex++;
					}
				}
				
				// Without equal counts, the index-by-index comparison below could not pair the
				// channels.
				if(chheaders.size() != oldFileChannelheader.size()){
					JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
					return SELECT_CHANNEL_HEADER_SIZE_IS_DIFFERENT;
				}
				
				boolean isFix = true;
				
				final int tmpSize = oldFileChannelheader.size();
				NChannelHeader oldCSDCH = new NChannelHeader();
				NChannelHeader tmpCSDCH = new NChannelHeader();
				// Channels are compared by position on type, unit text and resolution.
				// Descriptions are not compared, so renamed channels still match.
				for(int i =0; i< tmpSize ; i++){
					// Both reused scratch headers are filled by copy for each index, so neither
					// list is changed.
					oldCSDCH.copy(oldFileChannelheader.get(i));
					tmpCSDCH.copy(chheaders.get(i));
					
					if(oldCSDCH.Unit != tmpCSDCH.Unit ||
							!(tmpCSDCH.getUnitText()).equals(oldCSDCH.getUnitText()) ||
							oldCSDCH.Resolution != tmpCSDCH.Resolution){
						isFix = false;
						break;
					}
				}
				
				if(!isFix){
					JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
					return SELECT_CHANNEL_HEADER_INFO_IS_DIFFERENT;
				}

				theCommonValue.setAppendOldCSDFile(true);
				theCommonValue.setAppendOldCSDFilePref(oldFilePheader.Pref);
				
			       CSMDF tmp = new CSMDF();
			        
			       // The end time worked out from the old file's Pref sets where reading starts,
			       // one sample later.
			       theCommonValue.setAppendOldCSDFileEndTime(tmp.calculateEndTime(oldFilePheader.Pref));
				
				
			} catch (FileNotFoundException ex) {
				logger.error("Check selected old csd file if the same as current ds300 logger setting's has error. Message is " + ex.getMessage());
				return ERROR;
			}
			logger.debug("End: checkOldCSDFile." + "Append option select append to an old csd file.");
		}else
			return CANCEL;
		
		return SUC;
	}
	

	/**
	 * Runs the read off the Swing event thread, so the window stays responsive and the timer keeps
	 * ticking. The parameters are captured when the button is clicked.
	 */
	private class ReadLoggerThread extends Thread {

		public ReadLoggerThread(LoggerController controller,
				boolean chooseTimePeriod, Calendar startTime, Calendar endTime,
				boolean append, boolean appendOldCSDFile, long appendOldCSDFilePref) {
			super();
			myController = controller;
			this.chooseTimePeriod = chooseTimePeriod;
			this.startTime = startTime;
			this.endTime = endTime;
			this.append = append;
			this.appendOldCSDFile = appendOldCSDFile;
			this.appendOldCSDFilePref = appendOldCSDFilePref;
		}

		public void run() {
			// The old-file path ignores chooseTimePeriod and append. The other path covers both
			// new-file and append-to-current reads.
			if (appendOldCSDFile) {
				myController.readLoggerAppendToOldCSDFile(appendOldCSDFilePref, startTime, endTime, theCommonValue);
			} else {
				myController.newReadLogger(chooseTimePeriod, startTime,
						endTime, append, theCommonValue);
			}
		}

		private LoggerController myController;
		private boolean chooseTimePeriod;
		private Calendar startTime;
		private Calendar endTime;
		private boolean append;
		private boolean appendOldCSDFile;
		/**
		 * The constructor always sets this. The -1 default matches the value reset in CommonValue
		 * before each start.
		 */
		private long appendOldCSDFilePref = -1;
	}

	/**
	 * Starts the timer that refreshes the elapsed time and the progress bar every second.
	 */
	private void initTimer() {
		Action refreshAction = new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				// Elapsed time counts from the click on start, shown as whole minutes and leftover
				// seconds.
				int elapsedSeconds = (int)((System.currentTimeMillis() - timerStartTimeMilli) / 1000);
				String s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Elapsed_time") + " "
				+ elapsedSeconds / 60 + " "
				+ ResourceBundle.getBundle("com/cs/Main/eng").getString("minutes") + " "
				+ (elapsedSeconds % 60) + " " + 
				ResourceBundle.getBundle("com/cs/Main/eng").getString("Estimated_remaining_time");

				if (totalSeconds > 0) {
					// The estimated total time is reached, extend it by a minute.
					if(totalSeconds <= elapsedSeconds)
						totalSeconds += 60;

					// Remaining minutes are rounded down. For example, a 480 s estimate at 125 s
					// elapsed shows (480 - 125) / 60 = 5 minutes.
					s += " " + ((totalSeconds - elapsedSeconds) / 60) + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("minutes");
							
					// The bar steps by 1 each second and wraps from above 100 back to 0. It jumps
					// to 100 only when the elapsed time reaches the estimate.
					progressValue += 1;

					if (elapsedSeconds >= totalSeconds) {
						progressValue = MAX_PROGRESS_VALUE;
					} else if (progressValue > MAX_PROGRESS_VALUE) {
						progressValue = MIN_PROGRESS_VALUE;
					}
				} else {
					s += " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("Unknown");

					progressValue += 1;

					if (progressValue > MAX_PROGRESS_VALUE) {
						progressValue = MIN_PROGRESS_VALUE;
					}
				}

				jLabelRemainingTime.setText(s);
				jBarProgress.setValue(progressValue);
			}
		};

		// Each start makes a new Timer firing every 1000 ms. The event handlers stop it on
		// success, failure or cancel.
		progressValue = 0;
		timer = new Timer(1000, refreshAction);
		timer.start();
	}

	private void jButtonCancelActionPerformed(ActionEvent evt) {
		cancel();
	}

	/**
	 * Returns the status text and the bar to their not-started state, and leaves myStatus and the
	 * timer as they are.
	 */
	private void reset() {
		jLabelStatus.setText(INIT_PROGRESS_TEXT);
		jBarProgress.setValue(0);
	}

	/**
	 * While a read is in progress, closing is refused with a message. Otherwise the in-progress
	 * flag is cleared and the window disposed. The returned constant is a JFrame close-operation
	 * constant.
	 */
	private int cancel() {
		if (myStatus == STATUS_IN_PROGRESS) {
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Starting_ in_progress_Please_wait"));
			return JFrame.HIDE_ON_CLOSE;
		}

		theCommonValue.setReadLoggerInProgress(false);
		dispose();
		return JFrame.DO_NOTHING_ON_CLOSE;
	}

	private void jRadioSelectedPeriodActionPerformed(ActionEvent evt) {
		setReadType();
	}

	private void jRadioAllActionPerformed(ActionEvent evt) {
		setReadType();
	}

	private void jRadioAppendActionPerformed(ActionEvent evt) {
		setTimeType();
	}

	private void jRBAppendOldActionPerformed(ActionEvent evt) {
		setTimeType();
	}
	
	/**
	 * Either append choice forces the "All" time choice and disables the date and hour inputs,
	 * since appending works out its own start time.
	 */
	private void setTimeType(){
		if (jRadioAppend.isSelected() || jRBAppendOld.isSelected()) {
			logger.debug("Choose append.");
			jRadioSelectedPeriod.setSelected(false);
			jRadioAll.setSelected(true);
			jXDatePickerStartDate.setEnabled(false);
			jXDatePickerEndDate.setEnabled(false);
			jSpinnerStartHour.setEnabled(false);
			jSpinnerEndHour.setEnabled(false);
		}
	}

	/**
	 * "All" enables the three read types and disables the date inputs. A selected period forces
	 * Create New and disables all three read types, so a chosen range is always written to a new
	 * file.
	 */
	private void setReadType() {
		if (jRadioAll.isSelected()) {
			logger.debug("Choose time period: all.");
			jRadioAppend.setEnabled(true);
			jRadioCreateNew.setEnabled(true);
			
			jRBAppendOld.setEnabled(true);

			jXDatePickerStartDate.setEnabled(false);
			jXDatePickerEndDate.setEnabled(false);
			jSpinnerStartHour.setEnabled(false);
			jSpinnerEndHour.setEnabled(false);
		} else {
			logger.debug("Choose time period: selected period.");
			jRadioCreateNew.setSelected(true);
			jRadioAppend.setEnabled(false);
			jRadioCreateNew.setEnabled(false);

			jRBAppendOld.setEnabled(false);

			jXDatePickerStartDate.setEnabled(true);
			jXDatePickerEndDate.setEnabled(true);
			jSpinnerStartHour.setEnabled(true);
			jSpinnerEndHour.setEnabled(true);
		}
	}

	/**
	 * Range of the progress bar, also used by the timer to wrap and to fill the bar.
	 */
	private final int MAX_PROGRESS_VALUE = 100;
	private final int MIN_PROGRESS_VALUE = 0;
	/**
	 * Window size used to centre the frame. Inside this class these fields hide the WIDTH and
	 * HEIGHT constants that JFrame inherits from ImageObserver.
	 */
	private final int WIDTH = 600;
	private final int HEIGHT = 600;

	/**
	 * Values of myStatus. Only STATUS_IN_PROGRESS blocks the start button and closing the window.
	 */
	public static final int STATUS_CANCEL = 0;
	public static final int STATUS_READ_SUCCESSFULLY = 1;
	public static final int STATUS_FAIL_TO_READ = 2;
	public static final int STATUS_IN_PROGRESS = 3;

	/**
	 * Text shown before reading starts, and again after reset().
	 */
	private static final String INIT_PROGRESS_TEXT = ResourceBundle
			.getBundle("com/cs/Main/eng").getString("reading_not_started");

	private javax.swing.ButtonGroup buttonGroupReadingType;
	private javax.swing.ButtonGroup buttonGroupTime;
	private javax.swing.JProgressBar jBarProgress;
	private javax.swing.JButton jButtonCancel;
	private javax.swing.JButton jButtonStartReading;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel10;
	private javax.swing.JLabel jLabel11;
	private javax.swing.JLabel jLabel12;
	private javax.swing.JLabel jLabel13;
	private javax.swing.JLabel jLabel14;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	private javax.swing.JLabel jLabel7;
	private javax.swing.JLabel jLabel8;
	private javax.swing.JLabel jLabel9;
	private javax.swing.JLabel jLabelLastReadTime;
	private javax.swing.JLabel jLabelLoggerStatus;
	private javax.swing.JLabel jLabelNumOfChannels;
	private javax.swing.JLabel jLabelNumOfRecords;
	private javax.swing.JLabel jLabelRemainingTime;
	private javax.swing.JLabel jLabelStartTime;
	private javax.swing.JLabel jLabelStatus;
	private javax.swing.JRadioButton jRadioAll;
	private javax.swing.JRadioButton jRadioAppend;
	private javax.swing.JRadioButton jRadioCreateNew;
	private javax.swing.JRadioButton jRadioSelectedPeriod;
	private javax.swing.JRadioButton jRBAppendOld;
	private javax.swing.JSpinner jSpinnerEndHour;
	private javax.swing.JSpinner jSpinnerStartHour;
	private org.jdesktop.swingx.JXDatePicker jXDatePickerEndDate;
	private org.jdesktop.swingx.JXDatePicker jXDatePickerStartDate;

	private CommonValue theCommonValue;
	private LoggerInformation myLoggerInfo;

	/**
	 * The older-protocol connection, taken from theCommonValue in the constructor.
	 */
	private CSComm theComm;

	/**
	 * Models of the hour spinners, read when a selected period is turned into start and end times.
	 */
	private SpinnerNumberModel myStartHourSpinnerModel;
	private SpinnerNumberModel myEndHourSpinnerModel;
	/**
	 * Starts as STATUS_CANCEL, so the window can be closed until reading starts.
	 */
	private int myStatus = STATUS_CANCEL;

	/**
	 * The timer to refresh remaining time and progress bar
	 */
	private long timerStartTimeMilli = 0;
	/**
	 * Estimated total read time in seconds. A value of 0 means unknown. It is set by the estimate
	 * event, pushed 60 s later each time it is reached, and cleared on every start.
	 */
	private int totalSeconds = 0;
	/**
	 * Created by initTimer on each start, and null until the first start, which is why the
	 * handlers check it before stopping it.
	 */
	private Timer timer;
	/**
	 * Current bar value stepped by the timer, reset to 0 when each timer is created.
	 */
	private int progressValue = 0;

	/**
	 * End of the logged data in epoch milliseconds, set in myInit and used to cap the end time
	 * when reading starts. It stays 0 if no device answers.
	 */
	long currentEndTime  = 0;
}
