/*
 * Collects the settings for starting a data logger (sample rate and an optional timed start) in a
 * Swing window, checks that a connected device can start, and hands the work to a LoggerController
 * on a background thread. The constructor gathers the found devices and restores saved settings
 * and access codes through LoggerInformation; myInit then builds the widgets and lists the
 * recording-enabled channels. startLogger checks the devices and the input, saves the settings,
 * sets myStatus to in progress and starts StartLoggerThread. The controller reports back through
 * propertyChange, whose result events set myStatus to started or failed. While myStatus is in
 * progress, both Start and window closing are refused.
 */
package com.cs.logger.dialog;

import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.cscomm.structs.CSCOMM_DEVICE_MESSAGE;
import com.cs.cscomm.structs.CSCOMM_LOGGER_STATUS;
import com.cs.cscomm310.CommConstDS310;
import com.cs.customized.CustomizedSettings;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.JXDatePicker;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * Start logger dialog
 *
 */
public class LoggerStartDialog extends JFrame implements PropertyChangeListener {

    /**
     * Constructor
     *
     */
    public LoggerStartDialog(CommonValue common) {

        logger.info("Begin:LoggerStartDialog - arg = " + "CommonValue" + ".");
        // The shared CommonValue supplies the found devices, the available channels and both
        // communication objects, so it must be stored before myInit and startLogger run.
        theCommonValue = common;
        theAvailableDevices = new ArrayList<Device>();
        // Takes a snapshot of the found devices at construction time; devices found later are not
        // seen by this dialog, and the same list is later passed to the controller.
        for (Device device : common.getHtFoundDevices().values()) {
            theAvailableDevices.add(device);
        }
        if (theAvailableDevices != null) {
            logger.debug("Available devices : " + theAvailableDevices.size());
        } else {
            logger.debug("Available devices : 0 ");
        }
        myLoggerInfo = new LoggerInformation();
        // Saved settings are reused only when readFromFile reports success; otherwise myLoggerInfo
        // keeps whatever defaults a new LoggerInformation has, and no access codes are restored.
        if (myLoggerInfo.readFromFile() && theAvailableDevices != null) {
            ArrayList<LoggerDevice> oldLoggerDevice = myLoggerInfo.getLoggerDevices();

            // Copy the logger access code stored in the file to the matching found devices
            if (oldLoggerDevice != null) {
                int len = oldLoggerDevice.size();
                if (len > 0) {
                    // Matches devices by UUID, and the break keeps only the first saved entry per
                    // device. Example: with devices A and B found and a file holding only B, B
                    // gets its saved access code and A is left unchanged.
                    for (Device newDevice : theAvailableDevices) {
                        for (LoggerDevice loggerDevice : oldLoggerDevice) {
                            if (newDevice.getUUID().equals(loggerDevice.Device.getUUID())) {
                                newDevice.setLoggerAccessCode(loggerDevice.Device.getLoggerAccessCode());
                                break;
                            }
                        }
                    }
                }
            }
        }
        // Runs last, so the widgets are filled from myLoggerInfo only after the saved file has
        // been read into it.
        this.myInit();
    }

    /**
     * Initial components
     */
    private void myInit() {

        logger.debug("Begin: init");
        // Must come first: every widget used below is created here, and the values set below
        // replace the defaults that initComponents chose (for example, the two checkboxes it
        // selects).
        initComponents();


        jTextSampleRate.setText(String.valueOf(myLoggerInfo.getSampleRate()));
        // Circular mode and PC time synchronization are disabled in initComponents, so the user
        // cannot change them; the saved values shown here are the ones written back by
        // startLogger.
        jCheckCircularMemoryMode.setSelected(myLoggerInfo.isCircularMode());
        jCheckSynchronizeTimeWithPC.setSelected(myLoggerInfo.isSynchronizeTimeWithPC());
        jCheckTimeStart.setSelected(myLoggerInfo.isTimeStart());

        // Replaces the spinners' default models with bounded ones (hour 0 to 23, minute and second
        // 0 to 59); startLogger reads the numbers from these model fields rather than from the
        // spinners.
        myHourSpinnerModel = new javax.swing.SpinnerNumberModel(0, 0, 23, 1);
        jSpinnerHour.setModel(myHourSpinnerModel);
        myMinuteSpinnerModel = new javax.swing.SpinnerNumberModel(0, 0, 59, 1);
        jSpinnerMinute.setModel(myMinuteSpinnerModel);
        mySecondSpinnerModel = new javax.swing.SpinnerNumberModel(0, 0, 59, 1);
        jSpinnerSecond.setModel(mySecondSpinnerModel);
        // The saved start time fills both the date picker and the three spinners, so a reopened
        // dialog shows the last chosen start even when timed start is off.
        Calendar startTime = myLoggerInfo.getStartTime();
        jXDatePickerDate.setDate(startTime.getTime());
        jSpinnerHour.setValue(startTime.get(Calendar.HOUR_OF_DAY));
        jSpinnerMinute.setValue(startTime.get(Calendar.MINUTE));
        jSpinnerSecond.setValue(startTime.get(Calendar.SECOND));
        // Called after the checkbox is set from the saved value, so the date and time fields start
        // enabled only if timed start was saved as on.
        this.setTimeStartFieldsAvailability();

        // Also builds logChannels, which startLogger passes to the controller, so the dialog must
        // be initialised before Start can work.
        this.fillChannelsTable();

        this.setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);

        // Set size
        Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        int START_X = (dim.width - WIDTH) / 2;
        int START_Y = (dim.height - HEIGHT) / 2;

        // Placed after initComponents, whose pack() sized the frame, so this fixed 560 by 640 size
        // is the one that stays.
        this.setBounds(START_X, START_Y, WIDTH, HEIGHT);

        logger.debug("End: init");
    }

    /**
     * Fill channels construction panel table with all logger enable channels, called in init
     *
     */
    public void fillChannelsTable() {

        // Adds rows to the model that initComponents installed, keeping its read-only cells and
        // column types.
        DefaultTableModel model = (DefaultTableModel) jTableChannels.getModel();
        // One array is reused for every row; DefaultTableModel.addRow copies the values into a new
        // row vector, so later rows do not overwrite earlier ones.
        String[] rowData = new String[4];
        Arrays.fill(rowData, "");
        logChannels = new ArrayList<Channel>();
        // Only channels with recording enabled are kept, and logChannels holds them in the same
        // order as the table rows.
        for (Channel channel : theCommonValue.getAvailableChannels()) {
            if (channel.isEnableRecording()) {
                logChannels.add(channel);
                rowData[0] = channel.getSensorName();
                // The channel number is stored as a String even though the model declares that
                // column as Integer.
                rowData[1] = String.valueOf(channel.getChannelNoInDevice());
                rowData[2] = channel.getDescription();
                rowData[3] = channel.getMeasurementUnit();
                model.addRow(rowData);
            }
        }
        jTableChannels.setModel(model);
    }

    /**
     * Enable the start time fields only when time start is selected
     *
     */
    private void setTimeStartFieldsAvailability() {
        // Keeps the date picker and the three spinners in step with the checkbox; it runs at init
        // and on every click of the checkbox.
        boolean timeStart = jCheckTimeStart.isSelected();
        jXDatePickerDate.setEnabled(timeStart);
        jSpinnerHour.setEnabled(timeStart);
        jSpinnerMinute.setEnabled(timeStart);
        jSpinnerSecond.setEnabled(timeStart);
    }

    /**
     * Show the given logger status in the status label
     *
     */
    private void setLoggerStatusLabel(int status) {
        // Starts from the Unknown text, so any status code outside the five listed keeps that
        // label.
        String s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Unknown");
        if (status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_DELETING) {
            s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Deleting");
        } else if (status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_ERROR) {
            s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Error");
        } else if (status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_RUNNING) {
            s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Recording");
        } else if (status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_STOP) {
            s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Stop");
        } else if (status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_WAITING) {
            s = ResourceBundle.getBundle("com/cs/Main/eng").getString("Waiting");
        }
        jLabelStatus.setText(s);
    }

    public LoggerInformation getLoggerInformation() {
        return myLoggerInfo;
    }

    /**
     * Receive progress and result events of the logger start
     * @param evt event
     *
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events are told apart only by exact property name; a name not listed here is ignored and
        // leaves myStatus unchanged.
        String propertyName = evt.getPropertyName();
        if (propertyName.compareTo("CONFIGURE LOGGER FAIL") == 0) {
            // Every failure branch sets myStatus to failed before showing its message, which lets
            // Start and Cancel work again after a failed attempt.
            myStatus = STATUS_FAIL_TO_START;
            jLabelStatus.setText(LoggerConst.WARNING_MESSAGE_FAIL_TO_START);
            JOptionPane.showMessageDialog(this,
                    "<html>"
                            + ResourceBundle.getBundle("com/cs/Main/eng").getString("Fail_to_write_logger_settings_for_device") + " "
                            + ((String) evt.getNewValue()) + ".<br>"
                            + LoggerConst.WARNING_MESSAGE_PLEASE_TRY_AGAIN
                            + "</html>");
        } else if (propertyName.compareTo("CONFIGURING LOGGER_") == 0) {
            jLabelStatus.setText(
                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Writing_logger_settings_Logger_will_start_in") + " "
                            + ((String) evt.getNewValue()) + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("minutes") + " ..."
            );

        } else if (propertyName.compareTo("DELETE LOGGER MEMORY FAIL") == 0) {
            myStatus = STATUS_FAIL_TO_START;
            jLabelStatus.setText(LoggerConst.WARNING_MESSAGE_FAIL_TO_START);
            JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Fail_to_delete_files_from_logger_memory")
                            + LoggerConst.WARNING_MESSAGE_PLEASE_TRY_AGAIN);
        } else if (propertyName.compareTo("DELETING LOGGER MEMORY") == 0) {
            jLabelStatus.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Deleting_all_files_from_logger_memory"));
        } else if (propertyName.compareTo("ERROR PARAMETER") == 0) {
            myStatus = STATUS_FAIL_TO_START;
            jLabelStatus.setText(LoggerConst.WARNING_MESSAGE_FAIL_TO_START);
            JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("com/cs/Main/eng").getString("No_logger_channel_selected_Starting_logger_failed"));
        } else if (propertyName.compareTo("LOGGER STARTED") == 0) {
            // The only branch that reports success: it resets the read bookkeeping (last pref 0,
            // last read time at epoch zero) so later reads treat the logger memory as new, and
            // takes the actual start time from the event's Calendar value.
            myStatus = STATUS_STARTED_SUCCESSFULLY;
            myLoggerInfo.setLastPref(0L);
            myLoggerInfo.setStartTime((Calendar) (evt.getNewValue()));
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(0L);
            myLoggerInfo.setLastReadTime(c);
            // Write information to file
            if (!myLoggerInfo.writeToFile()) {
            }
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Logger_started_successfully"));
            logger.info("End:LoggerStartDialog - logger started successfully.");
            dispose();
        } else if (propertyName.compareTo("SYNCHRONIZE TIME FAIL") == 0) {
            myStatus = STATUS_FAIL_TO_START;
            jLabelStatus.setText(LoggerConst.WARNING_MESSAGE_FAIL_TO_START);
            JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Fail_to_set_logger_settings")
                            + LoggerConst.WARNING_MESSAGE_PLEASE_TRY_AGAIN);
        } else if (propertyName.compareTo("SYNCHRONIZING TIME") == 0) {
            jLabelStatus.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Synchronizing_PC_time"));

        } else if (propertyName.compareTo("GET_LOGGER_INFORMATION_FAIL") == 0) {
            myStatus = STATUS_FAIL_TO_START;
            jLabelStatus.setText(LoggerConst.WARNING_MESSAGE_FAIL_TO_START);
            JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Fail_to_get_logger_information")
                            + LoggerConst.WARNING_MESSAGE_PLEASE_TRY_AGAIN);
        } else if (propertyName.compareTo("LOGGER LOCKED BY OTHER PC") == 0) {
            myStatus = STATUS_FAIL_TO_START;
            jLabelStatus.setText(LoggerConst.WARNING_MESSAGE_FAIL_TO_START);
            JOptionPane.showMessageDialog(this,
                    LoggerConst.WARNING_MESSAGE_LOGGER_LOCKED_BY_OTHER_PC);
        } else if (propertyName.compareTo("LOGGER START FAIL") == 0) {
            myStatus = STATUS_FAIL_TO_START;
            jLabelStatus.setText(LoggerConst.WARNING_MESSAGE_FAIL_TO_START);
            JOptionPane.showMessageDialog(this,
                    LoggerConst.WARNING_MESSAGE_FAIL_TO_START);
        }

    }

    /**
     * Initial the GUI components
     *
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        jButtonCancel = new JToggleButton();
        jButtonStart = new JToggleButton();
        jLabel2 = new JLabel();
        jTextSampleRate = new JTextField();
        jCheckTimeStart = new JCheckBox();
        jCheckCircularMemoryMode = new JCheckBox();
        jLabel4 = new JLabel();
        jCheckSynchronizeTimeWithPC = new JCheckBox();
        jSpinnerMinute = new JSpinner();
        jSpinnerSecond = new JSpinner();
        jSpinnerHour = new JSpinner();
        jXDatePickerDate = new JXDatePicker();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel11 = new JLabel();
        jLabel9 = new JLabel();
        jScrollPane2 = new JScrollPane();
        jTableChannels = new JTable();
        jLabel3 = new JLabel();
        jLabelStatus = new JLabel();
        jLabel12 = new JLabel();

        // Closing the window does nothing by itself; the listener routes it through cancel, so the
        // window stays open while a start is in progress.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                cancel();
            }
        });
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(bundle.getString("Start_Logger"));
        setResizable(false);
        // Absolute layout places each widget at fixed pixel coordinates given by its
        // AbsoluteConstraints (x, y, width, height, with -1 meaning preferred size).
        getContentPane().setLayout(new AbsoluteLayout());

        jLabel1.setFont(LoggerConst.DIALOG_TITLE_FONT);
        jLabel1.setText(bundle.getString("Logger_Start"));
        getContentPane().add(jLabel1, new AbsoluteConstraints(190, 20, -1, -1));

        jButtonCancel.setFont(LoggerConst.DIALOG_FONT);
        jButtonCancel.setText(bundle.getString("Cancel"));
        jButtonCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        getContentPane().add(jButtonCancel, new AbsoluteConstraints(390, 550, 80, 20));

        jButtonStart.setFont(LoggerConst.DIALOG_FONT);
        jButtonStart.setText(bundle.getString("Start"));
        jButtonStart.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonStartActionPerformed(evt);
            }
        });
        getContentPane().add(jButtonStart, new AbsoluteConstraints(300, 550, 80, 20));

        jLabel2.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jLabel2.setText(bundle.getString("(_seconds_)"));
        getContentPane().add(jLabel2, new AbsoluteConstraints(240, 90, -1, -1));

        jTextSampleRate.setFont(LoggerConst.DIALOG_INPUT_FONT);
        getContentPane().add(jTextSampleRate, new AbsoluteConstraints(150, 90, 70, -1));

        jCheckTimeStart.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jCheckTimeStart.setText(bundle.getString("(_Optional_)_Time_Start"));
        // 10 is SwingConstants.LEADING, which puts the label text before the checkbox.
        jCheckTimeStart.setHorizontalTextPosition(10);
        jCheckTimeStart.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jCheckTimeStartActionPerformed(evt);
            }
        });
        getContentPane().add(jCheckTimeStart, new AbsoluteConstraints(60, 170, -1, -1));

        jCheckCircularMemoryMode.setFont(LoggerConst.DIALOG_INPUT_FONT);
        // Both of these checkboxes are shown selected and disabled here; myInit then overwrites
        // the selection with the saved values.
        jCheckCircularMemoryMode.setSelected(true);
        jCheckCircularMemoryMode.setText(bundle.getString("Circular_Memory_Mode"));
        jCheckCircularMemoryMode.setEnabled(false);
        jCheckCircularMemoryMode.setHorizontalTextPosition(10);
        getContentPane().add(jCheckCircularMemoryMode, new AbsoluteConstraints(60, 130, 160, -1));

        jLabel4.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jLabel4.setText(bundle.getString("Second"));
        getContentPane().add(jLabel4, new AbsoluteConstraints(410, 210, -1, -1));

        jCheckSynchronizeTimeWithPC.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jCheckSynchronizeTimeWithPC.setSelected(true);
        jCheckSynchronizeTimeWithPC.setText(bundle.getString("Synchronize_Time_With_PC"));
        jCheckSynchronizeTimeWithPC.setEnabled(false);
        jCheckSynchronizeTimeWithPC.setHorizontalTextPosition(10);
        getContentPane().add(jCheckSynchronizeTimeWithPC, new AbsoluteConstraints(230, 130, -1, -1));

        jSpinnerMinute.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jSpinnerMinute.setPreferredSize(new Dimension(35, 25));
        getContentPane().add(jSpinnerMinute, new AbsoluteConstraints(330, 240, 50, -1));

        jSpinnerSecond.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jSpinnerSecond.setPreferredSize(new Dimension(35, 25));
        getContentPane().add(jSpinnerSecond, new AbsoluteConstraints(410, 240, 50, -1));

        jSpinnerHour.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jSpinnerHour.setPreferredSize(new Dimension(35, 25));
        getContentPane().add(jSpinnerHour, new AbsoluteConstraints(250, 240, 50, -1));

        jXDatePickerDate.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jXDatePickerDate.setFormats(GUIConst.DATE_FORMAT_STRING);
        getContentPane().add(jXDatePickerDate, new AbsoluteConstraints(70, 240, -1, -1));

        jLabel5.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jLabel5.setText(bundle.getString("Sample_Rate"));
        getContentPane().add(jLabel5, new AbsoluteConstraints(65, 90, -1, -1));

        jLabel6.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jLabel6.setText(bundle.getString("Date"));
        getContentPane().add(jLabel6, new AbsoluteConstraints(120, 210, -1, -1));

        jLabel7.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jLabel7.setText(bundle.getString("Hour"));
        getContentPane().add(jLabel7, new AbsoluteConstraints(260, 210, -1, -1));

        jLabel8.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jLabel8.setText(bundle.getString("Minute"));
        getContentPane().add(jLabel8, new AbsoluteConstraints(330, 210, -1, -1));

        jLabel11.setFont(LoggerConst.DIALOG_FONT);
        jLabel11.setText(bundle.getString("Starting_logger_with_below_settings"));
        getContentPane().add(jLabel11, new AbsoluteConstraints(30, 50, -1, -1));

        jLabel9.setFont(LoggerConst.DIALOG_FONT);
        jLabel9.setText(bundle.getString("Selected_Channel_List"));
        getContentPane().add(jLabel9, new AbsoluteConstraints(70, 290, -1, -1));

        jTableChannels.setFont(LoggerConst.DIALOG_INPUT_FONT);
        jTableChannels.setModel(new DefaultTableModel(
                new Object[][]{},
                new String[]{"Sensor", "Channel Number", "Channel Name", "Unit"}
        ) {

            // Column types used by getColumnClass, indexed by column number in the same order as
            // the header names.
            Class[] types = new Class[]{
                    String.class, Integer.class, String.class, String.class
            };
            // All false, so no cell of the channel table can be edited.
            boolean[] canEdit = new boolean[]{
                    false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit[columnIndex];
            }
        });
        jScrollPane2.setViewportView(jTableChannels);

        getContentPane().add(jScrollPane2, new AbsoluteConstraints(70, 320, 400, 100));

        jLabel3.setFont(LoggerConst.DIALOG_FONT);
        jLabel3.setForeground(Color.red);
        jLabel3.setText(bundle.getString("start_logger_note_message"));
        getContentPane().add(jLabel3, new AbsoluteConstraints(30, 440, -1, 40));

        jLabelStatus.setFont(LoggerConst.DIALOG_FONT);
        jLabelStatus.setForeground(new Color(52, 124, 84));
        jLabelStatus.setText(bundle.getString("waiting_to_start_logger"));
        getContentPane().add(jLabelStatus, new AbsoluteConstraints(90, 490, 380, 20));

        jLabel12.setFont(LoggerConst.DIALOG_FONT);
        jLabel12.setForeground(new Color(52, 124, 84));
        jLabel12.setText(bundle.getString("Status"));
        getContentPane().add(jLabel12, new AbsoluteConstraints(30, 490, 50, 20));

        // Packs to the preferred size; myInit later replaces this with a fixed size.
        pack();
    }

    private void jButtonStartActionPerformed(ActionEvent evt) {

        logger.debug("Begin : Start button action.");
        startLogger();
        logger.debug("End : Start button action.");

    }

    /**
     * Check the devices and the entered settings, then start logging in a background thread
     *
     */
    private void startLogger() {
        // A second click while the background start runs only shows a wait message, so two
        // controllers never run at once from one dialog.
        if (myStatus == STATUS_IN_PROGRESS) {
            JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Starting_ in_progress_Please_wait"));
            return;
        }
        // Check whether a device is connected and its logger can be started
        boolean isHaveDevice = false;
        Device mySingleDevice = null;

        // Walks the devices until the first one that qualifies; devices after it are not checked,
        // while the controller still gets the whole list.
        if (theAvailableDevices != null && !theAvailableDevices.isEmpty()) {
            int len = theAvailableDevices.size();
            for (int i = 0; i < len; i++) {
                mySingleDevice = theAvailableDevices.get(i);
                // Devices using the new protocol are queried through the new protocol object and
                // must have an SD card, a successful status read and a stopped logger.
                if (mySingleDevice.isNewCSDevice()) {

                    CSCOMM_LOGGER_STATUS loggerStatus = new CSCOMM_LOGGER_STATUS();
                    int status = theCommonValue.getNewCSProtocolComm().
                            getLoggerStatus(mySingleDevice, loggerStatus);

                    // A missing SD card or a failed status read skips only this device; the search
                    // goes on with the next one.
                    if (!loggerStatus.LOG_DISK_SD_IN) {
                        JOptionPane.showMessageDialog(this,
                                ResourceBundle.getBundle("com/cs/Main/eng").getString("Device") + "[" +
                                        mySingleDevice.getUUID() + "]. "
                                        + ResourceBundle.getBundle("com/cs/Main/eng").getString("no_sd_card"));
                        continue;
                    }

                    if (!loggerStatus.GET_LOGGER_STATUS_SUC) {
                        JOptionPane.showMessageDialog(this,
                                ResourceBundle.getBundle("com/cs/Main/eng").getString("Device") + "[" +
                                        mySingleDevice.getUUID() + "]. "
                                        + ResourceBundle.getBundle("com/cs/Main/eng").getString("get_logger_status_fail"));
                        continue;
                    }

                    // A negative result from getLoggerStatus lets the loop go on to the next
                    // device without a message.
                    if (status >= 0) {

                        status = CommConstDS310.checkLoggerStatus(loggerStatus);

                        // A running logger on this device aborts the whole start, not just this
                        // device; only the two stopped states count as ready.
                        if (status != CommConstDS310.LOG_STATUS_STOP
                                && status != CommConstDS310.LOG_STATUS_STOP_CYCLE) {
                            JOptionPane.showMessageDialog(this,
                                    ResourceBundle.getBundle("com/cs/Main/eng").getString("logger_is_running_please_stop_it_and_try_again"));
                            return;
                        }
                        isHaveDevice = true;
                        break;
                    }
                } else {
                    // Older devices qualify when the status is any of the five known codes,
                    // running included; any other code moves on to the next device.
                    int status = theCommonValue.getComm().getLoggerStatus(mySingleDevice);
                    logger.debug("Get logger status:" + status);
                    if (!isHaveDevice && (status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_DELETING
                            || status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_ERROR
                            || status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_RUNNING
                            || status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_STOP
                            || status == CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_WAITING)) {
                        isHaveDevice = true;
                        break;
                    }
                }
            }
        }
        // Reached when no device qualified, including when the device list is empty.
        if (!isHaveDevice) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("No_Device_Can_Start"));
            logger.debug("No device connect and can to start. Return.");
            return;
        }

        // Check if the sampling rate can be converted to a number
        try {
            // Accepts whole numbers from 1 to 3600 seconds. Example: "5" and "3600" pass, "0" and
            // "3601" show the range message, and "abc" or "2.5" throw NumberFormatException, which
            // the catch turns into the same message.
            int sampleRate = Integer.parseInt(jTextSampleRate.getText());
            if (sampleRate < 1
                    || sampleRate > 3600) {
                JOptionPane.showMessageDialog(this, WARNING_MESSAGE_SAMPLE_RATE);
                return;
            }
            // The sample rate is stored in myLoggerInfo only after it has passed the range check.
            myLoggerInfo.setSampleRate(sampleRate);
            logger.info("Set sampleRate: " + sampleRate);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, WARNING_MESSAGE_SAMPLE_RATE);
            return;
        }
        // Only an explicit Yes continues; No, Cancel or closing the confirm box all leave the
        // dialog unchanged and myStatus not in progress.
        if (JOptionPane.showConfirmDialog(this,
                ResourceBundle.getBundle("com/cs/Main/eng").getString("Before_starting_logger_all_existing_data_will_be_deleted_Continue_?"),
                ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
                JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION) {
            return;
        }
        myLoggerInfo.setCircularMode(jCheckCircularMemoryMode.isSelected());
        myLoggerInfo.setSynchronizeTimeWithPC(jCheckSynchronizeTimeWithPC.isSelected());
        myLoggerInfo.setTimeStart(jCheckTimeStart.isSelected());
        // Builds the start time from the picker's date and the three spinner values; the
        // millisecond part stays as it was in the picker's date.
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(jXDatePickerDate.getDate());
        startTime.set(Calendar.HOUR_OF_DAY, myHourSpinnerModel.getNumber().intValue());
        startTime.set(Calendar.MINUTE, myMinuteSpinnerModel.getNumber().intValue());
        startTime.set(Calendar.SECOND, mySecondSpinnerModel.getNumber().intValue());
        // The check rejects start times less than 600000 ms (10 minutes) after now. With now at
        // 12:00:00, a start of 12:10:00 passes, while 12:09:59 is rejected. The 10 in
        // WARNING_MESSAGE_TIME_START must stay in step with this constant.
        if (jCheckTimeStart.isSelected()
                && (startTime.getTimeInMillis() < System.currentTimeMillis() + 600000L)) {
            JOptionPane.showMessageDialog(this, WARNING_MESSAGE_TIME_START);
            return;
        }
        // The built start time is saved even when timed start is off, so the fields reopen with
        // the same values next time.
        myLoggerInfo.setStartTime(startTime);
        if (jCheckTimeStart.isSelected()) {
            logger.info("Set startTime: " + startTime);
        }
        // The settings are saved before the logger is started, so they are kept even if the start
        // later fails.
        if (!myLoggerInfo.writeToFile()) {
        }
        // Set before the thread starts, so a click on Start or Cancel that arrives while it runs
        // is refused; only a result event from the controller clears it.
        myStatus = STATUS_IN_PROGRESS;

        // The dialog itself is passed as the listener, which is how the controller's progress and
        // result events reach propertyChange.
        LoggerController controller = new LoggerController(
                myLoggerInfo, theAvailableDevices, logChannels, this, this.theCommonValue.getComm());

        logger.debug(" New start logger thread.");
        StartLoggerThread startLoggerThread = new StartLoggerThread(controller);
        logger.debug(" Start logger thread start.");
        startLoggerThread.start();

    }

    /**
     * Setting the logger, synchronizing its clock and deleting its files take a long time,
     * so they run in a separate thread.
     *
     */
    private class StartLoggerThread extends Thread {

        /**
         * The controller built by startLogger, holding the settings, the devices, the channels and
         * the old-protocol communication object.
         */
        private LoggerController myController;

        public StartLoggerThread(LoggerController controller) {
            this.myController = controller;
        }

        public void run() {

            // The boolean result is not used here; success or failure is reported to the dialog
            // through the property change events.
            if (!myController.startLogging(theCommonValue)) {
            }

        }
    }

    private void jButtonCancelActionPerformed(ActionEvent evt) {
        this.cancel();
    }

    private void jCheckTimeStartActionPerformed(ActionEvent evt) {
        this.setTimeStartFieldsAvailability();
    }

    /**
     * Refuses to close while a start is in progress; otherwise it records the cancel status and
     * disposes the window, so getStatus then reports a cancel.
     */
    private int cancel() {
        if (myStatus == STATUS_IN_PROGRESS) {
            JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Starting_ in_progress_Please_wait"));
            return JFrame.HIDE_ON_CLOSE;
        }
        myStatus = STATUS_CANCEL;
        logger.info("End:LoggerStartDialog - cancel.");
        this.dispose();
        return JFrame.DO_NOTHING_ON_CLOSE;
    }

    /**
     * Returns one of the four STATUS constants; it is still the cancel value if the dialog closes
     * before any start attempt.
     */
    public int getStatus() {
        return myStatus;
    }
    /**
     * These instance fields hide the WIDTH and HEIGHT constants inherited from Component within
     * this class; they are set before the constructor body runs, so myInit sees 560 and 640.
     */
    private final int WIDTH = 560;
    private final int HEIGHT = 640;
    /**
     * Status values for myStatus; only cancel, propertyChange and startLogger change it.
     */
    public final static int STATUS_CANCEL = 0;
    public final static int STATUS_STARTED_SUCCESSFULLY = 1;
    public final static int STATUS_FAIL_TO_START = 2;
    public final static int STATUS_IN_PROGRESS = 3;
    /**
     * Shows the bounds 1 and 3600, which must match the range checked in startLogger.
     */
    private final String WARNING_MESSAGE_SAMPLE_RATE =
            ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_input_a_positive_int_number_(") + 1 + "~ "
                    + 3600
                    + ResourceBundle.getBundle("com/cs/Main/eng").getString(")_for_sample_rate");
    /**
     * The 10 minutes in this message must match the 600000 ms margin checked in startLogger.
     */
    private final String WARNING_MESSAGE_TIME_START =
            ResourceBundle.getBundle("com/cs/Main/eng").getString("Time_start_must_set_to_be_at_least") +
                    10
                    + ResourceBundle.getBundle("com/cs/Main/eng").getString("minutes_later_than_current_time");
    private JToggleButton jButtonCancel;
    private JToggleButton jButtonStart;
    private JCheckBox jCheckCircularMemoryMode;
    private JCheckBox jCheckSynchronizeTimeWithPC;
    private JCheckBox jCheckTimeStart;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelStatus;
    private JScrollPane jScrollPane2;
    private JSpinner jSpinnerHour;
    private JSpinner jSpinnerMinute;
    private JSpinner jSpinnerSecond;
    private JTable jTableChannels;
    private JTextField jTextSampleRate;
    private JXDatePicker jXDatePickerDate;
    private CommonValue theCommonValue;
    /**
     * Filled once in the constructor and never reassigned, so the device check and the controller
     * see the same list.
     */
    private ArrayList<Device> theAvailableDevices;
    /**
     * Built by fillChannelsTable; it stays null until that method runs.
     */
    private ArrayList<Channel> logChannels;
    private int myStatus = STATUS_CANCEL;	// Set to in progress while starting, so the dialog is not closed meanwhile
    /**
     * Holds the settings loaded from and saved to the file; outside code reads it through
     * getLoggerInformation.
     */
    private LoggerInformation myLoggerInfo;
    private SpinnerNumberModel myHourSpinnerModel;
    private SpinnerNumberModel myMinuteSpinnerModel;
    private SpinnerNumberModel mySecondSpinnerModel;
    static Logger logger = Logger.getLogger(LoggerStartDialog.class.getName());
}
