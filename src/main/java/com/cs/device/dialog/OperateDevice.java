/*
 * Swing panel that reads and changes a gauge's settings through the CSComm object it is given.
 * Construction builds the components, shows one of two panels depending on the type value,
 * installs the spinner models, shows PC and device time, and loads the sample rate into the
 * spinners only if the device time could be read. Each button handler turns the clock or spinner
 * values into short digit strings and sends them with configDevice, where a return of 0 counts as
 * success, then reports the outcome in a message dialog. The time spinner, the start and end time
 * row and its clear button are hidden at the end of initialisation.
 */
package com.cs.device.dialog;

import com.cs.common.logic.GUIConst;
import com.cs.cscomm.CSComm;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Panel processing the function in manipulating the device:
 *  (1) Set PC and device's time: synchronize device's time with PC time
 *  (3) Set sample rate for recording
 *  (5) Clear memory for logged data
 *  (6) Set pre-set starting and ending time for a period of recording
 */
public class OperateDevice extends JPanel
{
	private static final int FLOWLAYOUT_H_GAP = 20;
	private static final int FLOWLAYOUT_V_GAP = 20;
	
	/**
	 * Both retry loops run from 0 up to and including this value, so 1 means two attempts in
	 * total.
	 */
	private static final int RETRY_TIMES = 1;
	/**
	 * Compared with -99 in myInit: -99 shows the device controls panel, and any other value shows
	 * the panel holding only the placeholder label.
	 */
	private int type;
	/** Communication object */
	private CSComm myComm;

	/**
	 * Constructor.
	 * Create OperateDevice panel.
	 * @param type	type of the gauge
	 * @param comm	communication object used for talking to the device
	 */
	public OperateDevice(int type, CSComm comm)
	{
		this.type = type;
		// Must be set before myInit runs, because myInit reads the device time and sample rate
		// through it. A null comm would throw a NullPointerException during construction.
		myComm = comm;
		// build UI
		myInit();
	}

	/**
	 * Order matters here. initComponents creates every field the later steps use, and initSpinners
	 * must run before setSampleRate because that method writes into the number models it creates.
	 */
	private void myInit()
	{
		initComponents();
		// Show equipped panels according to the gauge's type
		if (type == -99)
		{
			// Only one of the two panels is visible at a time. Both are always added to jPanel1,
			// so only their visibility decides which one appears.
			jPanelCS2390.setVisible(true);
			jPanelCSBus.setVisible(false);
		} else
		{
			jPanelCS2390.setVisible(false);
			jPanelCSBus.setVisible(true);
		}
		initSpinners();
		// The sample rate is read only when the device time read succeeds. If the device does not
		// answer, the spinners keep their initial 0 h 0 min 10 s and the device label keeps the
		// failure text.
		if (setTimeDisplay())
		{
			setSampleRate();
		}
		// Hide components that are not used
		temp();

	} // end myInit

	/**
	 * Method for hiding the panels and components that are not used.
	 */
	private void temp()
	{
		// Runs last in myInit, after initSpinners, so these hidden components already have their
		// models and editors. Their handlers are simply not reachable while they stay hidden.
		jSpinnerTime.setVisible(false);
		jPanelSetStartAndEndTime.setVisible(false);
		jButtonClearTime.setVisible(false);
	}

	/**
	 * Method for displaying the times
	 */
	private boolean setTimeDisplay()
	{
		// Show time on PC
		Timestamp theTime = new Timestamp(System.currentTimeMillis());
		String fullTime = GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(theTime);
		// The PC time is captured and shown before the device is queried, so the two labels hold
		// readings taken moments apart rather than at the same instant.
		jLabelPCTime.setText(fullTime);
		// Show time on Device
		return getDeviceTime();
	}

	/**
	 * Method for getting device's current time and display it on the UI window
	 */
	private boolean getDeviceTime()
	{
		// Each attempt asks the device once. The first non-null time is formatted into the label
		// and ends the method with true.
		for (int i = 0; i <= RETRY_TIMES; i++)
		{
			Timestamp deviceTime = myComm.getDeviceTime();
			if (deviceTime != null)
			{
				Timestamp theTime = new Timestamp(deviceTime.getTime());
				String fullTime = GUIConst
						.DEFAULT_DATE_AND_TIME_FORMAT(theTime);
				jLabelDeviceTime.setText(fullTime);
				return true;

			} else
			// failed
			{
				// On failure the label shows the failure text. If every attempt fails, false is
				// returned, which also makes the synchronize handler report failure.
				jLabelDeviceTime
						.setText(ResourceBundle.getBundle("com/cs/Main/eng")
								.getString("Read_device_time_failed."));
				// On failure the label shows the failure text; once every attempt fails, false is
				// returned, which also makes the synchronize handler report failure.
				continue;
			}
		} // end of for

		return false;
	}

	/**
	 * Method for showing sample rate on the UI
	 */
	private void setSampleRate()
	{
		// Asks the device for the rate in seconds on every pass; the loop does not stop early. A
		// zero or negative answer leaves the spinner values unchanged, and a positive answer on a
		// later pass overwrites an earlier one.
		for (int i = 0; i <= RETRY_TIMES; i++)
		{
			int srate = myComm.getSampleRate();
			if (srate > 0)
			{
				// Splits the seconds into hours, minutes and seconds. For example, 3725 gives 3725
				// / 3600 = 1 hour, (3725 % 3600) / 60 = 2 minutes and 125 % 60 = 5 seconds.
				numModelHour.setValue(srate / 3600);
				numModelMinute.setValue((srate % 3600) / 60);
				numModelSecond.setValue((srate % 3600) % 60);
			}
		}
	}

	/**
	 * Method for setting models for each spinner components
	 */
	private void initSpinners()
	{
		// spinner for PC and device time
		dateModelTime = new SpinnerDateModel();
		// The arrow keys step this spinner by seconds, but the editor pattern shows only day,
		// month, year, hour and minute, so second changes are not visible in the field.
		dateModelTime.setCalendarField(Calendar.SECOND);
		jSpinnerTime.setModel(dateModelTime);
		jSpinnerTime.setEditor(new JSpinner.DateEditor(jSpinnerTime,
				"dd-MM-yyyy HH:mm"));

		// spinner for starting time
		dateModelStartTime = new SpinnerDateModel();
		dateModelStartTime.setCalendarField(Calendar.SECOND);
		jSpinnerStartTime.setModel(dateModelStartTime);
		jSpinnerStartTime.setEditor(new JSpinner.DateEditor(jSpinnerStartTime,
				"dd-MM-yyyy HH:mm"));

		// spinner for ending time
		dateModelEndTime = new SpinnerDateModel();
		dateModelEndTime.setCalendarField(Calendar.SECOND);
		jSpinnerEndTime.setModel(dateModelEndTime);
		jSpinnerEndTime.setEditor(new JSpinner.DateEditor(jSpinnerEndTime,
				"dd-MM-yyyy HH:mm"));

		// spinner for sample rate showing the hour
		numModelHour = new SpinnerNumberModel(0, 0, 59, 1);
		// All three number spinners share the range 0..59 with step 1. The largest rate they can
		// express is 59 h 59 min 59 s, and each value always fits in two digits.
		jSpinnerHour.setModel(numModelHour);

		// spinner for sample rate showing the minute
		numModelMinute = new SpinnerNumberModel(0, 0, 59, 1);
		jSpinnerMinute.setModel(numModelMinute);

		// spinner for sample rate showing the second
		numModelSecond = new SpinnerNumberModel(10, 0, 59, 1);
		// The seconds spinner starts at 10, so the default rate shown is 00:00:10 when the device
		// rate is never loaded.
		jSpinnerSecond.setModel(numModelSecond);

	}

	/** This method is called from within the constructor to
	 * initialize the form.
	 */
	private void initComponents()
	{
		// Builds the whole component tree. jPanelCS2390 is a one-column grid whose rows are, in
		// order: time synchronization, sample rate, clear memory, and start and end time.
		jLabel1 = new JLabel();
		jPanel1 = new JPanel();
		jPanelCS2390 = new JPanel();
		jPanel2 = new JPanel();
		jSpinnerTime = new JSpinner();
		jLabel6 = new JLabel();
		jLabelPCTime = new JLabel();
		jButtonSetTime = new JButton();
		jLabel7 = new JLabel();
		jLabelDeviceTime = new JLabel();
		jPanel3 = new JPanel();
		jLabel2 = new JLabel();
		jSpinnerHour = new JSpinner();
		jLabel3 = new JLabel();
		jSpinnerMinute = new JSpinner();
		jLabel4 = new JLabel();
		jSpinnerSecond = new JSpinner();
		jLabel5 = new JLabel();
		jButtonSetRate = new JButton();
		jPanel5 = new JPanel();
		jButtonClearMemory = new JButton();
		jPanelSetStartAndEndTime = new JPanel();
		jSpinnerStartTime = new JSpinner();
		jSpinnerEndTime = new JSpinner();
		jLabel9 = new JLabel();
		jButtonSetStartAndEndTime = new JButton();
		jButtonClearTime = new JButton();
		jPanelCSBus = new JPanel();
		jLabel8 = new JLabel();

		setFont(new Font("Dialog", 0, 12));
		setLayout(new BorderLayout());

		jLabel1.setFont(new Font("Dialog", 1, 12));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel1.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Setup_Device"));
		jLabel1.setPreferredSize(new Dimension(41, 50));
		add(jLabel1, BorderLayout.NORTH);

		jPanelCS2390.setFont(new Font("Dialog", 0, 12));
		// A row count of 0 lets the grid grow to as many rows as are added, always in a single
		// column.
		jPanelCS2390.setLayout(new GridLayout(0, 1));

		jPanel2.setFont(new Font("Dialog", 0, 12));
		// The row lays out its children left to right with 20 pixel horizontal and vertical gaps.
		jPanel2.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 20));

		jSpinnerTime.setBackground(GUIConst.NORTH_PANEL_COLOR);
		jSpinnerTime.setFont(new Font("Dialog", 0, 12));
		jSpinnerTime.setPreferredSize(new Dimension(125, 20));
		jPanel2.add(jSpinnerTime);

		jLabel6.setFont(new Font("Dialog", 0, 12));
		jLabel6.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("PC_Time:"));
		jPanel2.add(jLabel6);

		jLabelPCTime.setFont(new Font("Dialog", 0, 12));
		jLabelPCTime.setForeground(new Color(0, 102, 204));
		jLabelPCTime.setText("     ");
		jPanel2.add(jLabelPCTime);

		jButtonSetTime.setFont(new Font("Dialog", 0, 12));
		jButtonSetTime.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Synchronize"));
		jButtonSetTime.setToolTipText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Set_device's_time."));
		// Every button listener only forwards the event to a private handler method of this class,
		// which does the device work on the calling thread.
		jButtonSetTime.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonSetTimeActionPerformed(evt);
			}
		});

		jPanel2.add(jButtonSetTime);

		jLabel7.setFont(new Font("Dialog", 0, 12));
		jLabel7.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_Time:"));
		jPanel2.add(jLabel7);

		jLabelDeviceTime.setFont(new Font("Dialog", 0, 12));
		jLabelDeviceTime.setForeground(new Color(0, 102, 204));
		// The device label starts with the failure text and changes only when getDeviceTime reads
		// a time successfully.
		jLabelDeviceTime.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Read_device_time_failed."));
		jPanel2.add(jLabelDeviceTime);

		jPanelCS2390.add(jPanel2);

		jPanel3.setFont(new Font("Dialog", 0, 12));
		jPanel3.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 20));

		jLabel2.setFont(new Font("Dialog", 0, 12));
		jLabel2.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("______Sample_Rate:__"));
		jPanel3.add(jLabel2);

		jSpinnerHour.setBackground(GUIConst.NORTH_PANEL_COLOR);
		jSpinnerHour.setFont(new Font("Dialog", 0, 12));
		jSpinnerHour.setPreferredSize(new Dimension(35, 20));
		jPanel3.add(jSpinnerHour);

		jLabel3.setFont(new Font("Dialog", 0, 12));
		jLabel3.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Hour"));
		jPanel3.add(jLabel3);

		jSpinnerMinute.setBackground(GUIConst.NORTH_PANEL_COLOR);
		jSpinnerMinute.setFont(new Font("Dialog", 0, 12));
		jSpinnerMinute.setPreferredSize(new Dimension(35, 20));
		jPanel3.add(jSpinnerMinute);

		jLabel4.setFont(new Font("Dialog", 0, 12));
		jLabel4.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Minute"));
		jPanel3.add(jLabel4);

		jSpinnerSecond.setBackground(GUIConst.NORTH_PANEL_COLOR);
		jSpinnerSecond.setFont(new Font("Dialog", 0, 12));
		jSpinnerSecond.setPreferredSize(new Dimension(35, 20));
		jPanel3.add(jSpinnerSecond);

		jLabel5.setFont(new Font("Dialog", 0, 12));
		jLabel5.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Second_______"));
		jPanel3.add(jLabel5);

		jButtonSetRate.setFont(new Font("Dialog", 0, 12));
		jButtonSetRate.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Set_Rate"));
		jButtonSetRate.setToolTipText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Set_device's_sample_rate_for_recording."));
		jButtonSetRate.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonSetRateActionPerformed(evt);
			}
		});

		jPanel3.add(jButtonSetRate);

		jPanelCS2390.add(jPanel3);

		jPanel5.setFont(new Font("Dialog", 0, 12));
		jPanel5.setLayout(new FlowLayout(FlowLayout.LEFT, 20, 20));

		jButtonClearMemory.setFont(new Font("Dialog", 0, 12));
		jButtonClearMemory.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Clear_Memory"));
		jButtonClearMemory.setToolTipText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Clear_all_logged_data_from_device's_memory."));
		jButtonClearMemory.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonClearMemoryActionPerformed(evt);
			}
		});

		jPanel5.add(jButtonClearMemory);

		jPanelCS2390.add(jPanel5);

		jPanelSetStartAndEndTime.setFont(new Font("Dialog", 0, 12));
		// This row uses a 10 pixel horizontal gap instead of the 20 used by the other rows.
		jPanelSetStartAndEndTime.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 20));

		jSpinnerStartTime.setBackground(GUIConst.NORTH_PANEL_COLOR);
		jSpinnerStartTime.setFont(new Font("Dialog", 0, 12));
		jSpinnerStartTime.setPreferredSize(new Dimension(125, 20));
		jPanelSetStartAndEndTime.add(jSpinnerStartTime);

		jSpinnerEndTime.setBackground(GUIConst.NORTH_PANEL_COLOR);
		jSpinnerEndTime.setFont(new Font("Dialog", 0, 12));
		jSpinnerEndTime.setPreferredSize(new Dimension(125, 20));
		jPanelSetStartAndEndTime.add(jSpinnerEndTime);

		jLabel9.setText("    ");
		jPanelSetStartAndEndTime.add(jLabel9);

		jButtonSetStartAndEndTime.setFont(new Font("Dialog", 0, 12));
		jButtonSetStartAndEndTime.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Set_Start_&_End_Time"));
		jButtonSetStartAndEndTime.setToolTipText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Pre-set_recording_start_time_and_end_time."));
		jButtonSetStartAndEndTime.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonSetStartAndEndTimeActionPerformed(evt);
			}
		});

		jPanelSetStartAndEndTime.add(jButtonSetStartAndEndTime);

		jButtonClearTime.setFont(new Font("Dialog", 0, 12));
		jButtonClearTime.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Clear_Start_&_End_Time"));
		jButtonClearTime.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				jButtonClearTimeActionPerformed(evt);
			}
		});

		jPanelSetStartAndEndTime.add(jButtonClearTime);

		jPanelCS2390.add(jPanelSetStartAndEndTime);

		jPanel1.add(jPanelCS2390);

		jPanelCSBus.setFont(new Font("Dialog", 0, 12));
		jPanelCSBus.setLayout(new BorderLayout());

		jLabel8.setFont(new Font("Dialog", 0, 12));
		jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel8.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Reserved"));
		jPanelCSBus.add(jLabel8, BorderLayout.CENTER);

		jPanel1.add(jPanelCSBus);

		// The jPanel1 container is added to the centre of the panel, under the title label placed
		// in the north.
		add(jPanel1, BorderLayout.CENTER);

	}

	/**
	 * Action listener to clear device's memory
	 */
	private void jButtonClearMemoryActionPerformed(ActionEvent evt)
	{
		// Nothing is sent unless the user picks Yes. Choosing No or closing the dialog leaves the
		// device untouched.
		int selection = JOptionPane.showConfirmDialog(this, ResourceBundle
				.getBundle("com/cs/Main/eng").getString(
						"Clear_device_memory._All_logged_data_will_be_lost._Continue?"),
				ResourceBundle.getBundle("com/cs/Main/eng").getString(
						"Please_Confirm"), JOptionPane.YES_NO_OPTION);
		if (selection == JOptionPane.YES_OPTION)
		{
			// clearLoggedMemory reports success as a boolean, unlike configDevice, which returns 0
			// on success.
			if (myComm.clearLoggedMemory())
			{
				JOptionPane.showMessageDialog(this, ResourceBundle.getBundle(
						"com/cs/Main/eng").getString(
						"Logged_data_cleared_from_memory."));
			}
			else
			{
				JOptionPane.showMessageDialog(this, ResourceBundle.getBundle(
						"com/cs/Main/eng").getString(
						"Clearing_memory_failed."));
			}
		} // end of confirm dialog
	}

	/**
	 * Listener to set device's time
	 */
	private void jButtonSetTimeActionPerformed(ActionEvent evt)
	{
		// Get time from PC
		Timestamp theTime = new Timestamp(System.currentTimeMillis());
		// Both strings are six digits with leading zeros. The date is day, month and two-digit
		// year; the time is 24-hour hour, minute and second, so 14:07:09 becomes "140709".
		String date = String.format("%td%tm%ty", theTime, theTime, theTime);
		String time = String.format("%tH%tM%tS", theTime, theTime, theTime);
		String fullTime = GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(theTime);
		jLabelPCTime.setText(fullTime);

		// The && chain short-circuits. The time is sent only if the date returned 0, and the
		// device time is read back only if both succeeded, which also refreshes the device label.
		// If the date succeeds but the time fails, the device keeps the new date.
		if (myComm.configDevice("date", date) == 0
				&& myComm.configDevice("time", time) == 0
				&& getDeviceTime())
		{
			JOptionPane
					.showMessageDialog(this, ResourceBundle.getBundle(
							"com/cs/Main/eng").getString(
							"Device_time_and_PC_time_synchronized."));
		} else
		{
			JOptionPane.showMessageDialog(this, ResourceBundle
					.getBundle("com/cs/Main/eng").getString(
							"Time_synchronization_failed."));
		}
	}

	/**
	 * Set pre-set starting time and ending time for a period of recording
	 */
	private void jButtonSetStartAndEndTimeActionPerformed(ActionEvent evt)
	{
		// Get date and time from SpinnerDateModel
		Date theStartTime = dateModelStartTime.getDate();
		// Both values come straight from the spinner models, initialised by SpinnerDateModel to
		// the moment initSpinners ran unless the user changed them.
		Date theEndTime = dateModelEndTime.getDate();

		// Format the values to be used in sending command
		String startDate = String.format("%td%tm%ty", theStartTime,
				theStartTime, theStartTime);
		// Uses the same six-digit date and time formats as the synchronize handler.
		String startTime = String.format("%tH%tM%tS", theStartTime,
				theStartTime, theStartTime);
		String endDate = String.format("%td%tm%ty", theEndTime,
				theEndTime, theEndTime);
		String endTime = String.format("%tH%tM%tS", theEndTime,
				theEndTime, theEndTime);

		// Send command to device to set recording start time and end time
		if (myComm.configDevice("start_date", startDate) == 0
				&& myComm.configDevice("start_time", startTime) == 0
				&& myComm.configDevice("end_date", endDate) == 0
				&& myComm.configDevice("end_time", endTime) == 0)
		{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle(
					"com/cs/Main/eng").getString(
					"Recording_start_and_stop_time_set."));
		} else
		{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle(
					"com/cs/Main/eng").getString(
					"Setting_start_and_stop_time_failed."));
		}

	}

	/**
	 * Listener to clear pre-set starting time and ending time for a period of
	 * recording
	 */
	private void jButtonClearTimeActionPerformed(ActionEvent evt)
	{
		// Send command to clear the times
		if (myComm.configDevice("clear_start_and_end_time", "") == 0)
		{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle(
					"com/cs/Main/eng").getString(
					"Recording_start_&_end_time_cleared."));
		} else
		{
			JOptionPane
					.showMessageDialog(this, ResourceBundle.getBundle(
							"com/cs/Main/eng").getString(
							"Clearing_start_&_end_time_failed."));
		}
	}

	/**
	 * Listener to set sample rate for recording
	 */
	private void jButtonSetRateActionPerformed(ActionEvent evt)
	{
		// Get values from the spinner
		String hour = String.valueOf(numModelHour.getNumber().intValue());
		// Pads to two digits. Because the spinners are bounded 0..59, no value is ever longer than
		// two digits.
		if (hour.length() < 2)
		{
			hour = "0" + hour;
		}
		String minute = String.valueOf(numModelMinute.getNumber().intValue());
		if (minute.length() < 2)
		{
			minute = "0" + minute;
		}
		String second = String.valueOf(numModelSecond.getNumber().intValue());
		if (second.length() < 2)
		{
			second = "0" + second;
		}

		// Builds an HHMMSS string. For example, 1 h 5 min 0 s produces "01" + "05" + "00" =
		// "010500".
		String srate = hour + minute + second;

		// Same convention as the other configDevice calls: 0 means the device accepted the value.
		if (myComm.configDevice("sample_rate", srate) == 0)
		{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle(
					"com/cs/Main/eng").getString("Sample_rate_set."));
		} else
		{
			JOptionPane
					.showMessageDialog(this, ResourceBundle
							.getBundle("com/cs/Main/eng").getString(
									"Setting_sample_rate_failed."));
		}

	}

	// Variables declaration
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JButton jButtonClearMemory;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanelSetStartAndEndTime;
	private JButton jButtonSetTime;
	private JLabel jLabelDeviceTime;
	private JSpinner jSpinnerHour;
	private JSpinner jSpinnerMinute;
	private JSpinner jSpinnerSecond;
	private JButton jButtonSetRate;
	private JSpinner jSpinnerTime;
	/**
	 * The date models are created in initSpinners and read by the start and end time handler.
	 */
	private SpinnerDateModel dateModelTime;
	private SpinnerDateModel dateModelStartTime;
	private SpinnerDateModel dateModelEndTime;
	private JSpinner jSpinnerStartTime;
	private JSpinner jSpinnerEndTime;
	private JButton jButtonSetStartAndEndTime;
	private JPanel jPanel5;
	private JButton jButtonClearTime;
	private JLabel jLabelPCTime;
	/**
	 * The number models are filled by setSampleRate from the device and read back by the Set Rate
	 * handler.
	 */
	private SpinnerNumberModel numModelHour;
	private SpinnerNumberModel numModelMinute;
	private SpinnerNumberModel numModelSecond;
	private JPanel jPanelCSBus;
	private JPanel jPanelCS2390;
	// End of variables declaration

} // end of class OperateDevice
