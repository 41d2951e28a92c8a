/*
 * Reads the logged records of an energy meter device over CSComm and stores them as CSD record
 * files through CSMDF, driven from a small Swing dialog. Pressing Read hands readLogger to a
 * waiting dialog. readLogger asks for a target file, turns the chosen period into a time window
 * and asks the device for the matching log positions. It then sets the device's start line,
 * fetches the unit codes and calls one of two parallel readers, chosen by a status value the
 * device returns. Each reader pulls records in fixed-size blocks, keeps only in-window, strictly
 * increasing timestamps, splits the stream into evenly spaced runs and pads gaps that are whole
 * multiples of the spacing with -9999 records, writing each run to its own file. The fields
 * sizeToRead, finalTsRecord and protocolHeader4ShowAfterRead carry state between these steps, and
 * the header of the last file written is the one opened at the end.
 */
package com.cs.logger.dialog;

import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.GUIConst;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CommConst;
import com.cs.cscomm.structs.CSCOMM_S418_LOG_POSITION;
import com.cs.cscomm.structs.CSCOMM_S461_LOG_VALUE_ENERGY_METER;
import com.cs.cscomm.structs.CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;
import com.cs.s4a.S4ABase;
import com.cs.s4a.util.ValueCheckUtil;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.ResourceBundle;
import java.util.logging.Level;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * Dialog that holds the device link, the allowed time range and the record count given by the
 * caller; its widgets come from initComponents, and all reading and saving starts from
 * jButton1ActionPerformed.
 */
public class S461EnergyMeterLogReader extends JDialog {
    
    /**
     * Hour of day, 0 to 23, for the start of a custom period; readLogger combines it with the date
     * from jXDatePickerStart.
     */
    private SpinnerNumberModel myStartHourSpinnerModel; // The model
    /**
     * Hour of day, 0 to 23, for the end of a custom period; readLogger combines it with the date
     * from jXDatePickerEnd.
     */
    private SpinnerNumberModel myEndHourSpinnerModel; // The model
    
    /**
     * Device link used for every position, unit, status and record request; readLogger issues the
     * set-up calls before either reader asks for its first block.
     */
    private CSComm comm;
    private Device dev ;
    /**
     * Number of log records to request. It starts as the count passed to the constructor, but
     * readLogger overwrites it with end minus begin position from the device on every path that
     * reaches a reader, so the constructor value is only displayed.
     */
    private int sizeToRead;
    /**
     * Records per device request in the six-channel reader; the final request asks only for the
     * remainder, so 150 records are requested as 70, 70 and 10.
     */
    private static final int MaxRecord2Read_Basic = 70;
    /**
     * Records per device request in the ten-channel reader; 100 records are requested as 44, 44
     * and 12.
     */
    private static final int MaxRecord2Read_AddConsumption = 44;
    /**
     * Earliest time the caller allows; preset periods are raised to it, and a custom period is
     * rejected if it ends before it.
     */
    private Calendar startTime;
    /**
     * Latest time the caller allows; it ends every preset window, and a custom period is rejected
     * if it begins after it.
     */
    private Calendar stopTime;
    /**
     * Receives the header of the last written file through tryOpenProtocolHeader once a read
     * succeeds.
     */
    private S4ABase theBase; // base hold
    /**
     * Set by each save call, so after a split into several files it refers to the last segment
     * written.
     */
    private NProtocolHeader protocolHeader4ShowAfterRead; // header of the last written record file
    static Logger logger = Logger.getLogger(S461EnergyMeterLogReader.class.getName());
    /**
     * Highest timestamp, in seconds, accepted so far by checkTimeStamp or
     * checkConsupmtionTimeStamp; -1 means none yet. Each reader resets it before its first block,
     * and the filters drop any record at or below it, so the timestamps passed on are strictly
     * increasing across all blocks of one read.
     */
    private int finalTsRecord = -1;
    
    /** Creates new form S461EnergyMeterLogReader */
    public S461EnergyMeterLogReader(java.awt.Frame parent, boolean modal, int records, Calendar startTime, Calendar stopTime, CSComm comm, Device dev, S4ABase base) {
        super(parent, modal);
        // initComponents must run first, since every later line here uses the widgets it creates.
        initComponents();
        this.theBase= base;
        this.setTitle("Read logged data");
        this.setLocationRelativeTo(null);//center this dialog
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.comm = comm;
        this.dev = dev;
        this.sizeToRead = records;
        // Grouping the five period buttons makes their selection exclusive; initComponents
        // preselects Last hour, and readLogger tests the buttons in order and acts on the first
        // one selected.
        this.buttonGroup2.add(this.jRadioButton3);
        this.buttonGroup2.add(this.jRadioButton4);
        this.buttonGroup2.add(this.jRadioButton5);
        this.buttonGroup2.add(this.jRadioButton6);
        this.buttonGroup2.add(this.jRadioButton7);
        // The custom period panel starts hidden because Last hour is the default;
        // jRadioButton7ActionPerformed shows it and the four preset handlers hide it again.
        this.jPanelPeriod.setVisible(false);
        // Shows the allowed range read-only, both ends formatted by GUIConst from the caller's
        // calendars.
        this.timeTF.setText(GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(startTime.getTimeInMillis())) + " - " + GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(stopTime.getTimeInMillis())));
        jTextField3.setText(records+"");
        // set the time interval
        jXDatePickerStart.setDate(startTime.getTime());
        jXDatePickerEnd.setDate(stopTime.getTime());
        // Hours 0 to 23 in steps of 1 match the range of Calendar.HOUR_OF_DAY, so readLogger can
        // set a spinner value straight into a Calendar.
        myStartHourSpinnerModel = new SpinnerNumberModel(
                0, //initial value
                0,               //min
                23,               //max
                1              //step
                );
        myEndHourSpinnerModel = new SpinnerNumberModel(
                0, //initial value
                0,               //min
                23,               //max
                1              //step
                );
        jSpinnerStartHour.setModel(myStartHourSpinnerModel);
        jSpinnerEndHour.setModel(myEndHourSpinnerModel);
        // Prefills the spinners with the hours of the range ends, so an untouched custom period
        // covers the allowed range cut down to whole hours.
        myStartHourSpinnerModel.setValue(startTime.get(Calendar.HOUR_OF_DAY));
        myEndHourSpinnerModel.setValue(stopTime.get(Calendar.HOUR_OF_DAY));
        // A height of 200 fits the dialog without the period panel; jRadioButton7ActionPerformed
        // enlarges it to 320 when the panel is shown.
        this.setPreferredSize(new Dimension(580, 200));
        this.pack();
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel6 = new javax.swing.JPanel();
        buttonGroup1 = new javax.swing.ButtonGroup();
        buttonGroup2 = new javax.swing.ButtonGroup();
        jPanel1 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        jTextField3 = new javax.swing.JTextField();
        jPanel8 = new javax.swing.JPanel();
        jLabel11 = new javax.swing.JLabel();
        timeTF = new javax.swing.JTextField();
        RadioGroup = new javax.swing.JPanel();
        jRadioButton3 = new javax.swing.JRadioButton();
        jRadioButton4 = new javax.swing.JRadioButton();
        jRadioButton5 = new javax.swing.JRadioButton();
        jRadioButton6 = new javax.swing.JRadioButton();
        jRadioButton7 = new javax.swing.JRadioButton();
        jPanelPeriod = new javax.swing.JPanel();
        jLabel4 = new javax.swing.JLabel();
        jXDatePickerEnd = new org.jdesktop.swingx.JXDatePicker();
        jXDatePickerStart = new org.jdesktop.swingx.JXDatePicker();
        jLabel5 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        jSpinnerEndHour = new javax.swing.JSpinner();
        jSpinnerStartHour = new javax.swing.JSpinner();
        jPanel7 = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();

        // Closing the window disposes the dialog without starting any read.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        jPanel1.setPreferredSize(new java.awt.Dimension(550, 400));

        jPanel4.setPreferredSize(new java.awt.Dimension(380, 30));
        // FlowLayout(0) is FlowLayout.LEFT, so the label and field sit at the left of the row;
        // font style 0 below is Font.PLAIN.
        jPanel4.setLayout(new java.awt.FlowLayout(0));

        jLabel3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel3.setText("Rec. Numbers");
        jLabel3.setPreferredSize(new java.awt.Dimension(70, 14));
        jPanel4.add(jLabel3);

        // Read-only; it shows the record count passed in, not the count readLogger later gets from
        // the device.
        jTextField3.setEditable(false);
        jTextField3.setPreferredSize(new java.awt.Dimension(100, 23));
        jPanel4.add(jTextField3);

        jPanel1.add(jPanel4);

        jPanel8.setPreferredSize(new java.awt.Dimension(380, 30));
        jPanel8.setLayout(new java.awt.FlowLayout(0));

        jLabel11.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jLabel11.setText("Time period");
        jLabel11.setPreferredSize(new java.awt.Dimension(70, 14));
        jPanel8.add(jLabel11);

        timeTF.setEditable(false);
        timeTF.setPreferredSize(new java.awt.Dimension(280, 23));
        jPanel8.add(timeTF);

        jPanel1.add(jPanel8);

        RadioGroup.setPreferredSize(new java.awt.Dimension(450, 30));

        jRadioButton3.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        // Last hour is selected at start, matching the first branch readLogger tests, so a read
        // without any change covers the last whole hour.
        jRadioButton3.setSelected(true);
        jRadioButton3.setText("Last hour");
        jRadioButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton3ActionPerformed(evt);
            }
        });
        RadioGroup.add(jRadioButton3);

        jRadioButton4.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jRadioButton4.setText("Last day");
        jRadioButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton4ActionPerformed(evt);
            }
        });
        RadioGroup.add(jRadioButton4);

        jRadioButton5.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jRadioButton5.setText("Last week");
        jRadioButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton5ActionPerformed(evt);
            }
        });
        RadioGroup.add(jRadioButton5);

        jRadioButton6.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jRadioButton6.setText("Last month");
        jRadioButton6.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton6ActionPerformed(evt);
            }
        });
        RadioGroup.add(jRadioButton6);

        jRadioButton7.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jRadioButton7.setText("Time period");
        jRadioButton7.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButton7ActionPerformed(evt);
            }
        });
        RadioGroup.add(jRadioButton7);

        jPanel1.add(RadioGroup);

        // AbsoluteLayout puts each widget at the fixed x and y of its AbsoluteConstraints; a width
        // or height of -1 keeps the preferred size.
        jPanelPeriod.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jLabel4.setFont(new java.awt.Font("SansSerif", 0, 12));
        // The period panel's labels come from this bundle; a missing key makes getString throw a
        // MissingResourceException while the dialog is being built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
        jLabel4.setText(bundle.getString("Which_period_you_want_to_select?")); // NOI18N
        jPanelPeriod.add(jLabel4, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 10, -1, -1));

        // The picker and spinner listeners below lead to empty handlers; the values are read only
        // when Read is pressed.
        jXDatePickerEnd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jXDatePickerEndActionPerformed(evt);
            }
        });
        jPanelPeriod.add(jXDatePickerEnd, new org.netbeans.lib.awtextra.AbsoluteConstraints(310, 80, -1, -1));

        jXDatePickerStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jXDatePickerStartActionPerformed(evt);
            }
        });
        jPanelPeriod.add(jXDatePickerStart, new org.netbeans.lib.awtextra.AbsoluteConstraints(20, 80, -1, -1));

        jLabel5.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel5.setText(bundle.getString("Time_period_hour")); // NOI18N
        jPanelPeriod.add(jLabel5, new org.netbeans.lib.awtextra.AbsoluteConstraints(490, 50, -1, -1));

        jLabel6.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel6.setText(bundle.getString("Date")); // NOI18N
        jPanelPeriod.add(jLabel6, new org.netbeans.lib.awtextra.AbsoluteConstraints(360, 50, -1, -1));

        jLabel7.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel7.setText(bundle.getString("Time_period_hour")); // NOI18N
        jPanelPeriod.add(jLabel7, new org.netbeans.lib.awtextra.AbsoluteConstraints(200, 50, -1, -1));

        jLabel8.setFont(new java.awt.Font("SansSerif", 0, 12));
        jLabel8.setText(bundle.getString("Date")); // NOI18N
        jPanelPeriod.add(jLabel8, new org.netbeans.lib.awtextra.AbsoluteConstraints(70, 50, -1, -1));

        // Style 1 is Font.BOLD, which sets the "To" label apart from the plain field labels.
        jLabel9.setFont(new java.awt.Font("SansSerif", 1, 12));
        jLabel9.setForeground(new java.awt.Color(0, 153, 153));
        jLabel9.setText(bundle.getString("To")); // NOI18N
        jPanelPeriod.add(jLabel9, new org.netbeans.lib.awtextra.AbsoluteConstraints(270, 80, -1, -1));

        jSpinnerEndHour.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jSpinnerEndHour.setPreferredSize(new java.awt.Dimension(35, 20));
        jSpinnerEndHour.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerEndHourStateChanged(evt);
            }
        });
        // Only ancestorAdded is forwarded, to a handler with an empty body.
        jSpinnerEndHour.addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
            }
            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
                jSpinnerEndHourAncestorAdded(evt);
            }
            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });
        jPanelPeriod.add(jSpinnerEndHour, new org.netbeans.lib.awtextra.AbsoluteConstraints(480, 80, 50, -1));

        jSpinnerStartHour.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jSpinnerStartHour.setPreferredSize(new java.awt.Dimension(35, 20));
        jSpinnerStartHour.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                jSpinnerStartHourStateChanged(evt);
            }
        });
        jSpinnerStartHour.addAncestorListener(new javax.swing.event.AncestorListener() {
            public void ancestorMoved(javax.swing.event.AncestorEvent evt) {
            }
            public void ancestorAdded(javax.swing.event.AncestorEvent evt) {
                jSpinnerStartHourAncestorAdded(evt);
            }
            public void ancestorRemoved(javax.swing.event.AncestorEvent evt) {
            }
        });
        jPanelPeriod.add(jSpinnerStartHour, new org.netbeans.lib.awtextra.AbsoluteConstraints(190, 80, 50, -1));

        jPanel1.add(jPanelPeriod);

        jPanel7.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        jPanel7.setPreferredSize(new java.awt.Dimension(300, 35));
        jPanel7.setLayout(new java.awt.FlowLayout(0));

        jLabel10.setPreferredSize(new java.awt.Dimension(70, 14));
        jPanel7.add(jLabel10);

        jButton1.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        jButton1.setText("Read");
        // Read starts the whole fetch-and-save sequence in jButton1ActionPerformed.
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel7.add(jButton1);

        jPanel1.add(jPanel7);
        jPanel1.add(jSeparator1);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        // Packs to the generated sizes; the constructor then sets its own preferred size and packs
        // again.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Empty, like the other picker and spinner handlers below: readLogger reads the widgets'
     * current values directly when a read starts.
     */
    private void jXDatePickerEndActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jXDatePickerEndActionPerformed
    }//GEN-LAST:event_jXDatePickerEndActionPerformed

    private void jXDatePickerStartActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jXDatePickerStartActionPerformed
    }//GEN-LAST:event_jXDatePickerStartActionPerformed

    private void jSpinnerEndHourStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jSpinnerEndHourStateChanged
    }//GEN-LAST:event_jSpinnerEndHourStateChanged

    private void jSpinnerEndHourAncestorAdded(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_jSpinnerEndHourAncestorAdded
    }//GEN-LAST:event_jSpinnerEndHourAncestorAdded

    private void jSpinnerStartHourStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_jSpinnerStartHourStateChanged
    }//GEN-LAST:event_jSpinnerStartHourStateChanged

    private void jSpinnerStartHourAncestorAdded(javax.swing.event.AncestorEvent evt) {//GEN-FIRST:event_jSpinnerStartHourAncestorAdded
    }//GEN-LAST:event_jSpinnerStartHourAncestorAdded
    
    /**
     * Runs one complete read: picks the output file, works out the time window and log positions,
     * prepares the device and hands off to a reader. Returns false when the user cancels, declines
     * to replace a file, the old file cannot be deleted, or a custom period is rejected; returns
     * true once a reader has run, whatever it managed to write. It shows its own confirm and
     * message dialogs while running.
     */
    private boolean readLogger() {
        //define our own mdf
        CSMDF mdf = new CSMDF();
        // add CSD Filter
        JFileChooser fc = new JFileChooser(mdf.getDatabaseDirectory());
        // A save dialog opened in the database directory of a fresh CSMDF and filtered to names
        // ending in csd or CSD.
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        //only for CSD format
        String[] saveType = {"csd", "CSD"};
        FileNameExtensionFilter fileNameFilter = new FileNameExtensionFilter("CSD format", saveType);
        fc.setFileFilter(fileNameFilter);
        int result = fc.showSaveDialog(this);
        
        // Approval is the only path that reads; cancel and any other result return false, so the
        // caller shows the dialog again.
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectFile = fc.getSelectedFile();
            if (selectFile == null) {
                return false;
            }
            String fileName = selectFile.getName();
            String path = selectFile.getPath();
            // An existing file is replaced only after a yes answer; if delete leaves the file in
            // place the read is abandoned rather than writing next to it.
            if (selectFile.exists()){
                if (JOptionPane.showConfirmDialog(this, "Are you really want to replace " + fileName, ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return false;
                selectFile.delete();
                if(selectFile.exists()) {
                    JOptionPane.showMessageDialog(null, "The selected file was opened, Can not delete now.");
                    return false;
                }
            }
            // fileName = 1234
            if (fileName.indexOf(".") > 0){
                // Cuts at the first dot only when that dot is not the leading character, so
                // "log.2.csd" becomes "log" while ".csd" stays as it is.
                fileName =  fileName.substring(0, fileName.indexOf("."));
            }
            // path = D:\Try2\Instruments\csv\
            path = path.substring(0, path.lastIndexOf(java.io.File.separator));
            
            // Device log position where reading begins; both position lookups below replace the -1
            // before it is sent.
            int startPositon = -1;//start position
            
            // End of the window in epoch milliseconds; presets keep the caller's stop time, a
            // custom period replaces it.
            long stopTime4ReadTime = stopTime.getTimeInMillis();
            // Start of the window in epoch milliseconds, set by whichever period button is
            // selected.
            long tryStartTime = -1;// the start time for select period to read
            // Last hour floors the stop time to a whole UTC hour and steps back one hour: a stop
            // of 7,500,000 ms drops its 300,000 ms remainder to 7,200,000 and starts at 3,600,000.
            // Last day floors to UTC midnight and subtracts 28,800,000 ms (8 hours): a stop of
            // 90,000,000 ms floors to 86,400,000 and starts at 57,600,000. Both use plain epoch
            // arithmetic that does not depend on the default time zone.
            if(jRadioButton3.isSelected()){
                // get last hour
                tryStartTime = stopTime4ReadTime - stopTime4ReadTime % 3600000 - 3600000;
            }else if(jRadioButton4.isSelected()){
                // Last day
                tryStartTime = stopTime4ReadTime - stopTime4ReadTime % (24 * 3600000) - (28800000);//UTC
            }else if(jRadioButton5.isSelected()){
                // Last week;
                Calendar cal = Calendar.getInstance();
                // Last week sets the calendar to a Monday at 00:00:00 in the default time zone and
                // locale, resolved by Calendar from the week that holds the stop time;
                // milliseconds are not cleared and keep the stop time's value.
                cal.setTimeInMillis(stopTime4ReadTime);
                cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                tryStartTime = cal.getTimeInMillis();
            }else if(jRadioButton6.isSelected()){
                // Last month
                Calendar tmpCU = Calendar.getInstance();
                // Last month sets the day of month to 1, keeping the time of day, then floors to
                // UTC midnight and subtracts 8 hours in the same way as Last day.
                tmpCU.setTimeInMillis(stopTime4ReadTime);
                tmpCU.set(Calendar.DATE, 1);
                tryStartTime = tmpCU.getTimeInMillis();
                tryStartTime = tryStartTime - (tryStartTime % (24 * 3600000)) - (28800000);//UTC
            }else if (jRadioButton7.isSelected()){
                // the start date time
                Calendar chooseBeginTime = Calendar.getInstance();
                // The custom start combines the picker's date with the spinner hour and zero
                // minutes, seconds and milliseconds, in the default time zone.
                chooseBeginTime.setTime(this.jXDatePickerStart.getDate());
                chooseBeginTime.set(Calendar.HOUR_OF_DAY, this.myStartHourSpinnerModel.getNumber().intValue());
                chooseBeginTime.set(Calendar.MINUTE, 0);
                chooseBeginTime.set(Calendar.SECOND, 0);
                chooseBeginTime.set(Calendar.MILLISECOND, 0);
                
                // the end date time
                Calendar chooseEndTime = Calendar.getInstance();
                // The custom end is built the same way from the end picker and the end hour
                // spinner.
                chooseEndTime.setTime(this.jXDatePickerEnd.getDate());
                chooseEndTime.set(Calendar.HOUR_OF_DAY, this.myEndHourSpinnerModel.getNumber().intValue());
                chooseEndTime.set(Calendar.MINUTE, 0);
                chooseEndTime.set(Calendar.SECOND, 0);
                chooseEndTime.set(Calendar.MILLISECOND, 0);
                // whether the choose time is reasonable
                if (chooseBeginTime.after(this.stopTime) || chooseEndTime.before(this.startTime)
                || chooseBeginTime.after(chooseEndTime)){
                    // A period is rejected when it starts after the allowed stop, ends before the
                    // allowed start, or starts after its own end; equal begin and end pass. Unlike
                    // the presets it is not raised to startTime, so it may begin earlier than the
                    // allowed start.
                    JOptionPane.showMessageDialog(null, "Please select a reasonable time period!");
                    return false;
                }
                // Both ends of the custom window replace the defaults, and stopTime4ReadTime then
                // also bounds the timestamp filter in the readers.
                tryStartTime = chooseBeginTime.getTimeInMillis();
                stopTime4ReadTime = chooseEndTime.getTimeInMillis();
                // get S418 log position
                CSCOMM_S418_LOG_POSITION positions = this.comm.getS418LogTimePosition(this.dev, (int)(tryStartTime / 1000), (int)(stopTime4ReadTime / 1000));
                // The device maps the window, sent in whole seconds, to log positions; the record
                // count is end minus begin, so equal positions make the readers request nothing
                // and write no file.
                startPositon = positions.getBeginPosition();
                this.sizeToRead = positions.getEndPosition() - positions.getBeginPosition();
            }
            // Presets need the same lookup, after a start earlier than the caller's startTime is
            // raised up to it; the custom branch above skipped this step.
            if (!this.jRadioButton7.isSelected()){
                if (tryStartTime < startTime.getTimeInMillis()){
                    tryStartTime = startTime.getTimeInMillis();// set start to date
                }
                // get S418 log position
                CSCOMM_S418_LOG_POSITION positions = this.comm.getS418LogTimePosition(this.dev, (int)(tryStartTime / 1000), (int)(stopTime4ReadTime / 1000));
                startPositon = positions.getBeginPosition();
                this.sizeToRead = positions.getEndPosition() - positions.getBeginPosition();
            }
            // pass the current time to the logger for time stamp compensation
            this.comm.setS418LogTimeStampCompesation(dev, (int)(System.currentTimeMillis() / 1000));
            // Set the startpositon
            logger.info("Set logger start : " + startPositon);
            // The compensation time (now, in seconds) and then the start line go to the device
            // before any block request; the readers never pass a position and take records from
            // wherever the device continues after this line.
            this.comm.setS418LogContinuallyStartLine(this.dev, startPositon);
            // get the unit 
            int flowUnit = this.comm.getS461FlowUnit(this.dev);
            // Unit codes index CommConst.UNIT_STRING for the channel header texts and select the
            // conversion factors applied when saving.
            int velocityUnit = this.comm.getS461VelocityUnit(this.dev);
            int energyFlowUnit = this.comm.getS461EnergyFlowUnit(this.dev);
            int heatPowerUnit = this.comm.getS461EnergyUnit(this.dev);
            int tempUnit = this.comm.getS461TempUnit(this.dev);
            int consumptionUnit = this.comm.getS461ConsumptionUnit(this.dev);
            //Default Unit, incase of fetch back with error result
            if (consumptionUnit < 1) consumptionUnit = 24;
            // Any code below 1 is replaced by a fixed default, so the resolution choices, header
            // lookups and conversions below never see zero or a negative code.
            if (flowUnit < 1) flowUnit = 14;
            if (velocityUnit < 1) velocityUnit = 10;
            if (energyFlowUnit < 1) energyFlowUnit = 133;
            if (heatPowerUnit < 1) heatPowerUnit = 138;
            if (tempUnit < 1) tempUnit = 1;
            
            //Default Resolution
            int flowResolution = 1;
            // These become each channel header's Resolution: flow 1 unless its unit is 18,
            // velocity 2 unless its unit is 11, consumption 1 unless its unit is 25.
            int velocityResolution = 2;
            int energyFlowResolution = 2;
            if (flowUnit == 18){
                flowResolution = 2;
            }
            if (velocityUnit == 11){
                velocityResolution = 0;
            }
            int consumptionResolution = 1;
            if (consumptionUnit == 25){
                consumptionResolution = 0;
            }
            
            // Energy-flow resolution by unit code; 133, 135 and any unlisted code give 2, so the
            // fallback unit 133 also gets 2.
            switch (energyFlowUnit){
                case 102: energyFlowResolution = 1;break;
                case 121: energyFlowResolution = 3;break;
                case 133: energyFlowResolution = 2;break;
                case 134: energyFlowResolution = 0;break;
                case 135: energyFlowResolution = 2;break;
                case 136: energyFlowResolution = 0;break;
                case 137: energyFlowResolution = 0;break;
                default:energyFlowResolution = 2;break;
            }
            // A status of 1 selects the ten-channel reader, which adds forward and reverse
            // consumption and both temperatures; any other value selects the six-channel reader.
            int addConsumptionStatus = this.comm.getS461EnergyMeterAddConsumptionStatus(this.dev);
            if (addConsumptionStatus == 1){
                this.startReadAddConsumptionLogger(tryStartTime, stopTime4ReadTime, path, fileName, flowUnit, velocityUnit, energyFlowUnit, heatPowerUnit, tempUnit, consumptionUnit, flowResolution, velocityResolution, energyFlowResolution, consumptionResolution);
            }else{
                this.startReadBasicLogger(tryStartTime, stopTime4ReadTime, path, fileName, flowUnit, velocityUnit, energyFlowUnit, heatPowerUnit, tempUnit, flowResolution, velocityResolution, energyFlowResolution);
            }
            // True whenever a reader ran; failures inside the save methods are only logged or
            // skipped, not reported here.
            return true;
        } else if (result == JFileChooser.CANCEL_OPTION) {
            return false;
        }
        else {
            return false;
        }
    }
    /**
     * Fetches sizeToRead records in blocks, filters each block, and splits the kept records into
     * evenly spaced segments, each written to its own file by save2File. ready2Save collects the
     * current segment across blocks; interval is its spacing in seconds, taken from the first two
     * records; diff accumulates one-second deviations so small jitter does not break a segment;
     * specialPoweLostItem holds a gap-ending record that came last in its block until the next
     * block shows whether spacing resumes. Always returns true.
     */
    private boolean startReadBasicLogger(long tryStartTime, long stopTime4ReadTime, String path, String fileName, int flowUnit, int velocityUnit, int energyFlowUnit, int heatPowerUnit, int tempUnit, int flowResolution, int velocityResolution, int energyFlowResolution){
        boolean firstRecord = true;
        // Reset so checkTimeStamp accepts the first in-window record of this read regardless of
        // what earlier reads accepted.
        this.finalTsRecord = -1;
        int interval = -1;
        int lastTimeStamp = -1;
        int newInterval = -1;
        int diff = 0;
        // The data received from the Logger
        List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> list = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER>();
        // the real data witch we must save
        List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> ready2Save = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER>();
        // A record that follows a whole-multiple gap but is last in its block; it stays out of
        // ready2Save until the first record of the next block decides where it goes.
        CSCOMM_S461_LOG_VALUE_ENERGY_METER specialPoweLostItem = null;
        // Index of the next file; 0 writes the chosen name, later values add "-1", "-2" and so on.
        int fileCount = 0;
        // One block per pass; i advances by the full block size even when the device returns fewer
        // records or none, so sizeToRead bounds the requests, not the records kept.
        for (int i = 0; i<this.sizeToRead; i = i + MaxRecord2Read_Basic){
            list.clear();
            int cacheSize = this.sizeToRead-i;
            logger.info("cacheSize = " + cacheSize);
            // A final partial block asks only for the remainder, so the total requested equals
            // sizeToRead.
            if (cacheSize < MaxRecord2Read_Basic){
                List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> tmp = this.comm.getS461LogEnergyMeterContinually(this.dev, cacheSize);
                // A null reply is logged and leaves this block empty; the loop moves on to the
                // next request.
                if (tmp != null){
                    List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> afterCheckItems = checkTimeStamp(tryStartTime, stopTime4ReadTime, tmp);
                    
                    list.addAll(afterCheckItems);
                }else{
                    logger.error("Error happend! no record read our");
                }
            }else{
                List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> tmp = this.comm.getS461LogEnergyMeterContinually(this.dev, MaxRecord2Read_Basic);
                if (tmp != null){
                    List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> afterCheckItems = checkTimeStamp(tryStartTime, stopTime4ReadTime, tmp);
                    
                    list.addAll(afterCheckItems);
                }else{
                    logger.error("Error happend! no record read our");
                }
            }
            // Only a block with kept records enters the segmenting logic below.
            if (list.size() > 0){
                // While no segment is running, interval, lastTimeStamp and newInterval are cleared
                // at block start; a running segment carries them across the block boundary.
                if (firstRecord){
                    interval = -1;
                    lastTimeStamp = -1;
                    newInterval = -1;
                }
                // Records of this block already placed into ready2Save; a split removes them from
                // list before the scan continues.
                List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> tmp2Delete = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER>();
                for (int j =0; j< list.size(); j++){
                    CSCOMM_S461_LOG_VALUE_ENERGY_METER tmpItem = list.get(j);
                    // The first record of a segment is taken without any spacing test.
                    if(firstRecord){
                        ready2Save.add(tmpItem);
                        tmp2Delete.add(tmpItem);
                        firstRecord = false;
                    }else{
                        // Spacing in seconds from the previously examined record, whether that
                        // record was saved, restamped or held back.
                        newInterval = tmpItem.TimeStamp - lastTimeStamp;
                        boolean needCreateNewFile = false;
                        // The second record of a segment fixes the spacing for the whole segment,
                        // e.g. timestamps 1000 then 1060 give an interval of 60.
                        if (interval == -1){
                            interval = newInterval;
                            ready2Save.add(tmpItem);
                            tmp2Delete.add(tmpItem);
                        }else{// which means interval  > -1
                            // The first record of a new block settles a record held back at the
                            // end of the previous block. If this record lies exactly one interval
                            // after the held one, the padding, the held record and this record
                            // join the segment; otherwise the held record and this record start a
                            // new file. The hold is cleared either way.
                            if (j == 0 && specialPoweLostItem != null){
                                if (tmpItem.TimeStamp - specialPoweLostItem.TimeStamp == interval){
                                    // Padding runs from the segment's last saved record to the
                                    // held one: last 1000, held 1240 and interval 60 add 1060,
                                    // 1120 and 1180, and this record must then be at 1300.
                                    ready2Save.addAll(createNAValues(ready2Save.get(ready2Save.size()-1).TimeStamp , specialPoweLostItem.TimeStamp, interval));
                                    ready2Save.add(specialPoweLostItem);
                                    ready2Save.add(tmpItem);
                                    tmp2Delete.add(tmpItem);
                                }else{
                                    // Spacing did not resume, so the segment so far is written out
                                    // and a new one begins with the held record and this one, its
                                    // interval to be learned from the next step.
                                    save2File(path, fileName, fileCount++, ready2Save,interval, flowUnit, velocityUnit, energyFlowUnit, heatPowerUnit, tempUnit, flowResolution, velocityResolution, energyFlowResolution);
                                    ready2Save.clear();
                                    ready2Save.add(specialPoweLostItem);
                                    ready2Save.add(tmpItem);
                                    tmp2Delete.add(tmpItem);
                                    interval = -1;
                                    diff = 0;
                                }
                                specialPoweLostItem = null;
                            }else{
                                // A step back of more than one second keeps the record but
                                // restamps it with the previous timestamp; a step of exactly -1
                                // goes on to the tolerance tests below.
                                if (newInterval<-1){
                                    tmpItem.TimeStamp = lastTimeStamp;
                                    ready2Save.add(tmpItem);
                                    tmp2Delete.add(tmpItem);
                                }else{
                                    // Steps within one second of interval are accepted, and diff
                                    // keeps the running drift that the next step is judged
                                    // against: with interval 60, timestamps 0, 60, 121, 181 give
                                    // steps 60 (first test, diff 0), 61 (third test, diff -1) and
                                    // 60 (second test, diff back to 0).
                                    if (interval == (newInterval+diff)){
                                        ready2Save.add(tmpItem);
                                        tmp2Delete.add(tmpItem);
                                    }else if(interval == (newInterval+diff+1)){
                                        ready2Save.add(tmpItem);
                                        tmp2Delete.add(tmpItem);diff++;
                                    }else if(interval == (newInterval+diff-1)){
                                        ready2Save.add(tmpItem);
                                        tmp2Delete.add(tmpItem);diff--;
                                    }else{
                                        // A gap longer than a day, 86,400 seconds, always ends the
                                        // segment.
                                        if (newInterval > 24*3600){
                                            needCreateNewFile = true;
                                        }else{
                                            // A gap that is a whole multiple of interval is padded
                                            // when spacing resumes after it; with interval 60, a
                                            // step of 240 is accepted when the next record follows
                                            // 60 s later. A gap of any other length ends the
                                            // segment.
                                            if (newInterval % interval == 0){
                                                // Whether spacing resumes depends on the next
                                                // record, so a gap-ending record last in its block
                                                // is deferred; it goes into neither ready2Save nor
                                                // tmp2Delete yet.
                                                if (j == list.size() - 1){
                                                    // last one, keep for next package.
                                                    specialPoweLostItem = tmpItem;
                                                }else{
                                                    CSCOMM_S461_LOG_VALUE_ENERGY_METER nextTmpItem = list.get(j+1);
                                                    if (nextTmpItem.TimeStamp - tmpItem.TimeStamp == interval
                                                    || (interval == 1 && newInterval == 1)
                                                    ){
                                                        // Padding starts at the previous timestamp, this one
                                                        // minus the gap: previous 500, this 680 and interval
                                                        // 60 add 560 and 620.
                                                        ready2Save.addAll(createNAValues(tmpItem.TimeStamp - newInterval, tmpItem.TimeStamp, interval));
                                                        ready2Save.add(tmpItem);
                                                        tmp2Delete.add(tmpItem);
                                                    }else{
                                                        needCreateNewFile = true;
                                                    }
                                                }
                                            }else{
                                                needCreateNewFile = true;
                                            }
                                        }
                                    }
                                    
                                }
                            }
                            // A split writes the finished segment and starts a new one at this
                            // record. Consumed records leave list, interval and diff reset, and j
                            // = 0 together with the loop's j++ continues at index 1, the record
                            // after this one, which the removal has moved to index 0.
                            if(needCreateNewFile){
                                save2File(path, fileName, fileCount++, ready2Save,interval, flowUnit, velocityUnit, energyFlowUnit, heatPowerUnit, tempUnit, flowResolution, velocityResolution, energyFlowResolution);
                                list.removeAll(tmp2Delete);
                                tmp2Delete.clear();
                                ready2Save.clear();
                                interval = -1;
                                diff = 0;
                                j = 0;
                                ready2Save.add(tmpItem);
                                tmp2Delete.add(tmpItem);
                                firstRecord = true;
                            }
                        }// end whether interval == -1.
                    } // end first Record
                    // Updated for every examined record, held ones included, so the next step is
                    // measured from it.
                    lastTimeStamp = tmpItem.TimeStamp;
                } // end for loop for current cache
            } // end valid cache array.
        } // // end read all records
        // Whatever is pending after the last block, with a record still held and its padding,
        // becomes the final file. save2File returns at once when nothing is pending.
        if (specialPoweLostItem != null){
            // Example: last saved 1000, held 1300 and interval 60 add 1060 to 1240 before the held
            // record is appended.
            ready2Save.addAll(createNAValues(ready2Save.get(ready2Save.size()-1).TimeStamp, specialPoweLostItem.TimeStamp, interval));
            ready2Save.add(specialPoweLostItem);
        }
        save2File(path, fileName, fileCount++, ready2Save,interval, flowUnit, velocityUnit, energyFlowUnit, heatPowerUnit, tempUnit, flowResolution, velocityResolution, energyFlowResolution);
        return true;
    }
    
    /**
     * Same block reading, filtering and segmenting as startReadBasicLogger, for ten-channel
     * records in blocks of MaxRecord2Read_AddConsumption, padding with
     * createNAAddConsumptionValues and writing with saveAddConsumption2File. A change to the gap
     * or drift rules in one needs the same change in the other for both file types to split alike.
     * Always returns true.
     */
    private boolean startReadAddConsumptionLogger(long tryStartTime, long stopTime4ReadTime, String path, String fileName, int flowUnit, int velocityUnit, int energyFlowUnit, int heatPowerUnit, int tempUnit, int consumptionUnit, int flowResolution, int velocityResolution, int energyFlowResolution, int consumptionResolution){
        // Reset before any block so checkConsupmtionTimeStamp starts with no previous timestamp.
        this.finalTsRecord = -1;
        boolean firstRecord = true;
        int interval = -1;
        int lastTimeStamp = -1;
        int newInterval = -1;
        int diff = 0;
        List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> list = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION>();
        // the real data witch we must save
        List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> ready2Save = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION>();
        CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION specialPoweLostItem = null;
        int fileCount = 0; // there may be multi files because of lost data
        // Blocks of 44 records, e.g. 100 records requested as 44, 44 and 12; i advances by 44
        // whatever the device returns.
        for (int i = 0; i<this.sizeToRead; i = i + MaxRecord2Read_AddConsumption){
            list.clear();
            int cacheSize = this.sizeToRead-i;
            logger.info("cacheSize = " + cacheSize);
            if (cacheSize < MaxRecord2Read_AddConsumption){
                List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> tmp = this.comm.getS461LogEnergyMeterAddConsumptionContinually(this.dev, cacheSize);
                if (tmp != null){
                    List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> afterCheckItems = checkConsupmtionTimeStamp(tryStartTime, stopTime4ReadTime, tmp);
                    
                    list.addAll(afterCheckItems);
                }else{
                    logger.error("Error happend! no record read our");
                }
            }else{
                List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> tmp = this.comm.getS461LogEnergyMeterAddConsumptionContinually(this.dev, MaxRecord2Read_AddConsumption);
                if (tmp != null){
                    List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> afterCheckItems = checkConsupmtionTimeStamp(tryStartTime, stopTime4ReadTime, tmp);
                    
                    list.addAll(afterCheckItems);
                }else{
                    logger.error("Error happend! no record read our");
                }
            }
            if (list.size() > 0){
                if (firstRecord){
                    interval = -1;
                    lastTimeStamp = -1;
                    newInterval = -1;
                }
                List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> tmp2Delete = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION>();
                for (int j =0; j< list.size(); j++){
                    CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION tmpItem = list.get(j);
                    if(firstRecord){
                        ready2Save.add(tmpItem);
                        tmp2Delete.add(tmpItem);
                        firstRecord = false;
                    }else{
                        newInterval = tmpItem.TimeStamp - lastTimeStamp;
                        // A repeated timestamp is only logged at debug level, then handled like
                        // any other step.
                        if (newInterval==0){
                            logger.debug("TODO");
                        }
                        boolean needCreateNewFile = false;
                        if (interval == -1){
                            interval = newInterval;
                            ready2Save.add(tmpItem);
                            tmp2Delete.add(tmpItem);
                        }else{// which means interval  > -1
                            // Settles a held record in the same way as the matching branch in
                            // startReadBasicLogger, padding with ten-channel -9999 records.
                            if (j == 0 && specialPoweLostItem != null){
                                if (tmpItem.TimeStamp - specialPoweLostItem.TimeStamp == interval){
                                    ready2Save.addAll(createNAAddConsumptionValues(ready2Save.get(ready2Save.size()-1).TimeStamp , specialPoweLostItem.TimeStamp, interval));
                                    ready2Save.add(specialPoweLostItem);
                                    ready2Save.add(tmpItem);
                                    tmp2Delete.add(tmpItem);
                                }else{
                                    saveAddConsumption2File(path, fileName, fileCount++, ready2Save,interval,  flowUnit, velocityUnit, energyFlowUnit, heatPowerUnit, tempUnit, consumptionUnit, flowResolution, velocityResolution, energyFlowResolution, consumptionResolution);
                                    ready2Save.clear();
                                    ready2Save.add(specialPoweLostItem);
                                    ready2Save.add(tmpItem);
                                    tmp2Delete.add(tmpItem);
                                    interval = -1;
                                    diff = 0;
                                }
                                specialPoweLostItem = null;
                            }else{
                                // A step back of more than one second keeps the record under the
                                // previous timestamp.
                                if (newInterval<-1){
                                    tmpItem.TimeStamp = lastTimeStamp;
                                    ready2Save.add(tmpItem);
                                    tmp2Delete.add(tmpItem);
                                }else{
                                    // The same one-second tolerance with a running diff as in the
                                    // six-channel reader.
                                    if (interval == (newInterval+diff)){
                                        ready2Save.add(tmpItem);
                                        tmp2Delete.add(tmpItem);
                                    }else if(interval == (newInterval+diff+1)){
                                        ready2Save.add(tmpItem);
                                        tmp2Delete.add(tmpItem);diff++;
                                    }else if(interval == (newInterval+diff-1)){
                                        ready2Save.add(tmpItem);
                                        tmp2Delete.add(tmpItem);diff--;
                                    }else{
                                        // Gaps over a day split the segment; whole multiples of
                                        // interval are padded when the next record resumes
                                        // spacing; any other gap splits.
                                        if (newInterval > 24*3600){
                                            needCreateNewFile = true;
                                        }else{
                                            if (newInterval % interval == 0){
                                                if (j == list.size() - 1){
                                                    // last one, keep for next package.
                                                    specialPoweLostItem = tmpItem;
                                                }else{
                                                    CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION nextTmpItem = list.get(j+1);
                                                    if (nextTmpItem.TimeStamp - tmpItem.TimeStamp == interval
                                                    || (interval == 1 && newInterval == 1)
                                                    ){
                                                        ready2Save.addAll(createNAAddConsumptionValues(tmpItem.TimeStamp - newInterval, tmpItem.TimeStamp, interval));
                                                        ready2Save.add(tmpItem);
                                                        tmp2Delete.add(tmpItem);
                                                    }else{
                                                        needCreateNewFile = true;
                                                    }
                                                }
                                            }else{
                                                needCreateNewFile = true;
                                            }
                                        }
                                    }
                                    
                                }
                            }
                            // Split handling as in the six-channel reader: write the segment, drop
                            // consumed records, restart with this record and continue after it.
                            if(needCreateNewFile){
                                saveAddConsumption2File(path, fileName, fileCount++, ready2Save,interval,  flowUnit, velocityUnit, energyFlowUnit, heatPowerUnit, tempUnit, consumptionUnit, flowResolution, velocityResolution, energyFlowResolution, consumptionResolution);
                                list.removeAll(tmp2Delete);
                                tmp2Delete.clear();
                                ready2Save.clear();
                                interval = -1;
                                diff = 0;
                                j = 0;
                                ready2Save.add(tmpItem);
                                tmp2Delete.add(tmpItem);
                                firstRecord = true;
                            }
                        }// end whether interval == -1.
                    } // end first Record
                    lastTimeStamp = tmpItem.TimeStamp;
                } // end for loop for current cache
            } // // end valid cache array.
        } // // end read all records
        // Writes what remains, with a record still held and its padding; nothing happens when
        // ready2Save is empty.
        if (specialPoweLostItem != null){
            ready2Save.addAll(createNAAddConsumptionValues(ready2Save.get(ready2Save.size()-1).TimeStamp, specialPoweLostItem.TimeStamp, interval));
            ready2Save.add(specialPoweLostItem);
        }
        saveAddConsumption2File(path, fileName, fileCount++,ready2Save,interval,  flowUnit, velocityUnit, energyFlowUnit, heatPowerUnit, tempUnit, consumptionUnit, flowResolution, velocityResolution, energyFlowResolution, consumptionResolution);
        return true;
    }
    
    /**
     * Builds -9999 placeholder records strictly between timeStart and timeStop, both ends
     * excluded, at steps of interval: 100 to 400 at 60 gives 160, 220, 280 and 340. A gap of no
     * more than one interval gives an empty list, and interval must be positive for the loop to
     * advance.
     */
    private List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> createNAValues(int timeStart, int timeStop, int interval){
        List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> results = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER>();
        
        for (int i = timeStart+interval; i<timeStop; i = i+interval){
            CSCOMM_S461_LOG_VALUE_ENERGY_METER tmp = new CSCOMM_S461_LOG_VALUE_ENERGY_METER();
            tmp.TimeStamp = i;
            tmp.ColdEnergy = -9999f;
            tmp.Flow = -9999f;
            tmp.Delta = -9999f;
            tmp.Velocity = -9999f;
            tmp.EnergyFLow = -9999f;
            tmp.HeatEnergy = -9999f;
            results.add(tmp);
        }
        return results;
    }
    /**
     * Ten-channel counterpart of createNAValues: the same timestamps, with every measured field,
     * consumption and both temperatures included, set to -9999.
     */
    private List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> createNAAddConsumptionValues(int timeStart, int timeStop, int interval){
        List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> results = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION>();
        
        for (int i = timeStart+interval; i<timeStop; i = i+interval){
            CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION tmp = new CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION();
            tmp.TimeStamp = i;
            tmp.ColdEnergy = -9999f;
            tmp.Flow = -9999f;
            tmp.Delta = -9999f;
            tmp.Velocity = -9999f;
            tmp.EnergyFLow = -9999f;
            tmp.HeatEnergy = -9999f;
            tmp.Consumption = -9999f;
            tmp.RevConsumption = -9999f;
            tmp.TempInLet = -9999f;
            tmp.TempOutLet = -9999f;
            results.add(tmp);
        }
        return results;
    }
    
    /**
     * Hides this dialog and runs readLogger inside a TimerTask handed to NewWaitingDialog.showUp
     * together with the wait message. On success the dialog is disposed and theBase opens the
     * header of the last file written; otherwise the dialog is shown again. unShow closes the wait
     * message after either outcome.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.setAlwaysOnTop(false);
        // With the dialog no longer modal, the setVisible(true) in the failure branch returns at
        // once instead of blocking until the dialog closes.
        this.setModal(false);
        this.setVisible(false);
        dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_wait_..."), new java.util.TimerTask(){
            public void run(){
                logger.info("Start S 418 read thread");
                // The save methods set protocolHeader4ShowAfterRead during readLogger, so the
                // header is only used after it returns.
                if (readLogger()){
                    //close the current dialog
                    dispose();
                    //open the current data
                    theBase.tryOpenProtocolHeader(protocolHeader4ShowAfterRead);
                }
                else{
                    // On false the dialog reappears with the period choice still set, ready for
                    // another try.
                    setVisible(true);
                }
                logger.info("Stop S 418 read thread");
                dlg.unShow();
            }
        });
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Shared by the four preset buttons: hides the custom period panel and shrinks back to the 580
     * by 200 size set in the constructor.
     */
    private void hiddenPeriodSelector(){
        this.jPanelPeriod.setVisible(false);
        this.setPreferredSize(new Dimension(580, 200));
        this.pack();
    }
    private void jRadioButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButton3ActionPerformed
        this.hiddenPeriodSelector();
    }//GEN-LAST:event_jRadioButton3ActionPerformed

    private void jRadioButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButton4ActionPerformed
        this.hiddenPeriodSelector();
    }//GEN-LAST:event_jRadioButton4ActionPerformed

    private void jRadioButton5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButton5ActionPerformed
        this.hiddenPeriodSelector();
    }//GEN-LAST:event_jRadioButton5ActionPerformed

    private void jRadioButton6ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButton6ActionPerformed
        this.hiddenPeriodSelector();
    }//GEN-LAST:event_jRadioButton6ActionPerformed

    private void jRadioButton7ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jRadioButton7ActionPerformed
        // Time period shows the date and hour pickers and grows the dialog to 320 high to fit
        // them.
        this.jPanelPeriod.setVisible(true);
        this.setPreferredSize(new Dimension(580, 320));
        this.pack();
    }//GEN-LAST:event_jRadioButton7ActionPerformed
    /**
     * Writes one ten-channel segment as a new record file in path: builds the protocol and channel
     * headers, creates the file through CSMDF, appends one row per sample with converted values,
     * then writes each channel's min and max into its channel header. An empty list writes
     * nothing; a nonzero create result skips the data without a message, and I/O errors are
     * logged.
     */
    private void saveAddConsumption2File(String path, String fileName, int fileCount, List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> ready2Save, int interval, int flowUnit, int velocityUnit, int energyFlowUnit, int heatPowerUnit, int tempUnit, int consumptionUnit, int flowResolution, int veloctiyResolution, int energyFlowResolution, int consumptionResolution){
        if (ready2Save.size() == 0){
            return;
        }
        //define our own mdf
        CSMDF mdf = new CSMDF();
        // Output goes to the directory chosen in the file dialog, not the default database
        // directory.
        mdf.setDatabaseDirectory(path);
        File file = null;
        CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION tmpOne = ready2Save.get(0);
        CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION tmpLastOne = ready2Save.get(ready2Save.size()-1);
        // Samples spanned by the segment at its interval: first 1000, last 1600 and interval 60
        // give 600 / 60 + 1 = 11.
        int maxLength = (tmpLastOne.TimeStamp - tmpOne.TimeStamp) / interval + 1;
        logger.info("maxLenght = " + maxLength + " arraySize = " + ready2Save.size());
        // The header and the write loop both use the smaller of maxLength and the list size; the
        // start time turns the first timestamp from seconds into milliseconds, cast to long before
        // multiplying so large second counts do not overflow int.
        this.protocolHeader4ShowAfterRead = createACNPHeader((maxLength < ready2Save.size())?maxLength:ready2Save.size(), (long)tmpOne.TimeStamp*1000L, interval);
        ArrayList<NChannelHeader> chList = this.createAddConsumptionNCHeaders(flowUnit, velocityUnit, energyFlowUnit, heatPowerUnit, tempUnit, consumptionUnit, flowResolution, veloctiyResolution, energyFlowResolution, consumptionResolution);
        // The first segment uses the chosen name; each later one appends "-" and its index.
        if (fileCount > 0){
            fileName = fileName + "-" + fileCount;
        }
        logger.info("Save to File : " + fileName);
        // A result of 0 means the file and its headers were created; the file is then found again
        // by the header's Pref value.
        int result = mdf.createRecordFileS418(fileName, this.protocolHeader4ShowAfterRead, chList);
        if (result == 0){
            file = CSMDF.findRecordFile(this.protocolHeader4ShowAfterRead.Pref);
            // One min and one max slot per channel, in channel-header order, each seeded with
            // -9999.
            double[] minArr = {-9999,-9999,-9999,-9999,-9999,-9999,-9999,-9999,-9999,-9999};
            double[] maxArr = {-9999,-9999,-9999,-9999,-9999,-9999,-9999,-9999,-9999,-9999};
            try {
                // Rows are appended after the protocol header and the channel headers; the offset
                // treats each channel header as 918 bytes.
                FileOutputStream fileOut = new FileOutputStream(file, true);
                FileChannel fileChannel = fileOut.getChannel();
                fileChannel.position(CSMDF.POSITION_1ST_CHANNEL_HEADER + 918L * this.protocolHeader4ShowAfterRead.NumOfChannels);
                int testK = 0;
                for (int k=0; k<ready2Save.size() && k < maxLength; k++){
                    testK++;
                    // Each row starts with its int index k, followed by one double per channel in
                    // header order: energy flow, heat, cold, delta, flow, velocity, forward and
                    // reverse consumption, inlet and outlet temperature.
                    fileOut.write(CSMDF.intToByteArray(k));
                    // EnergyFlow
                    float x = -9999f;
                    CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION tmpBean = ready2Save.get(k);
                    x = tmpBean.EnergyFLow;
                    // A value that fails ValueCheckUtil's check is written unconverted; a valid
                    // one is multiplied by the factor chosen by unit code, and an unlisted code
                    // keeps the device value.
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        switch (energyFlowUnit){
                            case 102: x = 277.8f * x;break;
                            case 121: x = 0.2778f * x;break;
                            case 134: x = 238845.89f * x;break;
                            case 135: x = 947.817f * x;break;
                            case 136: x = 1000 * 1000 * x;break;
                            case 137: x = 947817f * x;break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v1=x;
                    //HeatEnergy
                    x = tmpBean.HeatEnergy;
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        switch (heatPowerUnit){
                            case 105: x = 277.8f * x;break;
                            case 122: x = 0.2778f * x;break;
                            case 139: x = 238845.89f * x;break;
                            case 140: x = 947.817f * x;break;
                            case 141: x = 1000 * 1000 * x;break;
                            case 142: x = 947817f * x;break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v2=x;
                    // ColdEnergy
                    x = tmpBean.ColdEnergy;
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        // Heat and cold totals share heatPowerUnit and use the same factors.
                        switch (heatPowerUnit){
                            case 105: x = 277.8f * x;break;
                            case 122: x = 0.2778f * x;break;
                            case 139: x = 238845.89f * x;break;
                            case 140: x = 947.817f * x;break;
                            case 141: x = 1000 * 1000 * x;break;
                            case 142: x = 947817f * x;break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v3=x;
                    // Delta
                    x = tmpBean.Delta;
                    // When tempUnit is 2 the difference is scaled by 1.8 without the 32 offset and
                    // rounded to one decimal: 2.37 gives (int)(42.66 + 0.5) / 10 = 4.3.
                    if(ValueCheckUtil.isSTValidFloatValue(x) && tempUnit == 2){
                        x = (int)(x*1.8*10 + 0.5) / 10f;
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v4=x;
                    // Flow
                    x = tmpBean.Flow;
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        // Flow factors divide by 60 or 3600 before any scaling, e.g. code 15 turns
                        // 120 into 2.
                        switch (flowUnit){
                            case 15: x = x/60.0f;break;
                            case 16: x = x/60.0f * 1000.0f;break;
                            case 18: x = x/60.0f * 35.314667f;break;
                            case 83: x = x/3600.0f * 35.314667f;break;
                            case 143: x = x/60.0f * 264.17206f;break;
                            case 144: x = x/60.0f * 219.96925f;break;
                            case 145: x = x/60.0f * 6.2898107f;break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v5=x;
                    // Velocity
                    x = tmpBean.Velocity;
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        switch (velocityUnit){
                            case 11: x = x * 196.8504f; /* fpm */ break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v6=x;
                    // Consumption
                    x = tmpBean.Consumption;
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        switch (consumptionUnit){
                            // Forward and reverse consumption take the same factors, chosen by
                            // consumptionUnit.
                            case 25:x=x*1000;break;
                            case 26:x=x*35.314667f;break;
                            case 146:x=x*264.17206f;break;
                            case 147:x=x*6.289811f;break;
                            case 148:x=x*219.96925f;break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v7=x;
                    // RevConsumption
                    x = tmpBean.RevConsumption;
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        switch (consumptionUnit){
                            case 25:x=x*1000;break;
                            case 26:x=x*35.314667f;break;
                            case 146:x=x*264.17206f;break;
                            case 147:x=x*6.289811f;break;
                            case 148:x=x*219.96925f;break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v8=x;
                    // TempIn
                    x = tmpBean.TempInLet;
                    if (ValueCheckUtil.isSTValidFloatValue(x) && tempUnit == 2){
                        // Inlet and outlet temperatures get the full 1.8 x + 32 conversion when
                        // tempUnit is 2, e.g. 20 becomes 68.
                        x = 1.8f * x + 32f;
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v9=x;
                    // TempOut
                    x = tmpBean.TempOutLet;
                    if (ValueCheckUtil.isSTValidFloatValue(x) && tempUnit == 2){
                        x =  1.8f * x + 32f;
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v10=x;
                    // track the minimum of each channel
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[0])){
                        // While a slot fails the validity check it takes the current value as is;
                        // after that only a smaller value replaces it.
                        minArr[0] = v1;
                    }else if (v1 < minArr[0]){
                        minArr[0] = v1;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[1])){
                        minArr[1] = v2;
                    }else if (v2 < minArr[1]){
                        minArr[1] = v2;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[2])){
                        minArr[2] = v3;
                    }else if (v3 < minArr[2]){
                        minArr[2] = v3;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[3])){
                        minArr[3] = v4;
                    }else if (v4 < minArr[3]){
                        minArr[3] = v4;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[4])){
                        minArr[4] = v5;
                    }else if (v5 < minArr[4]){
                        minArr[4] = v5;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[5])){
                        minArr[5] = v6;
                    }else if (v6 < minArr[5]){
                        minArr[5] = v6;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[6])){
                        minArr[6] = v7;
                    }else if (v7 < minArr[6]){
                        minArr[6] = v7;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[7])){
                        minArr[7] = v8;
                    }else if (v8 < minArr[7]){
                        minArr[7] = v8;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[8])){
                        minArr[8] = v9;
                    }else if (v9 < minArr[8]){
                        minArr[8] = v9;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[9])){
                        minArr[9] = v10;
                    }else if (v10 < minArr[9]){
                        minArr[9] = v10;
                    }
                    // track the maximum of each channel
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[0])){
                        // As with the minimum, a slot that fails the check takes the current
                        // value, and after that only a larger value replaces it.
                        maxArr[0] = v1;
                    }else if (v1 > maxArr[0]){
                        maxArr[0] = v1;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[1])){
                        maxArr[1] = v2;
                    }else if (v2 > maxArr[1]){
                        maxArr[1] = v2;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[2])){
                        maxArr[2] = v3;
                    }else if (v3 > maxArr[2]){
                        maxArr[2] = v3;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[3])){
                        maxArr[3] = v4;
                    }else if (v4 > maxArr[3]){
                        maxArr[3] = v4;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[4])){
                        maxArr[4] = v5;
                    }else if (v5 > maxArr[4]){
                        maxArr[4] = v5;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[5])){
                        maxArr[5] = v6;
                    }else if (v6 > maxArr[5]){
                        maxArr[5] = v6;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[6])){
                        maxArr[6] = v7;
                    }else if (v7 > maxArr[6]){
                        maxArr[6] = v7;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[7])){
                        maxArr[7] = v8;
                    }else if (v8 > maxArr[7]){
                        maxArr[7] = v8;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[8])){
                        maxArr[8] = v9;
                    }else if (v9 > maxArr[8]){
                        maxArr[8] = v9;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[9])){
                        maxArr[9] = v10;
                    }else if (v10 > maxArr[9]){
                        maxArr[9] = v10;
                    }
                }
                logger.info("::::::::::::::::::::: finally use ::::: " + testK + " interve=" + interval + " first:" + tmpOne.TimeStamp + " last: " + tmpLastOne.TimeStamp);
                // The stream is closed before the file is reopened for the header writes, so all
                // rows are written out first.
                fileOut.close();
                // Mode "rwd" makes every content write reach the storage device synchronously.
                RandomAccessFile ranFile = new RandomAccessFile(file, "rwd");
                for (int l=0;l < 10; l++){
                    // The offsets treat each channel header as 918 bytes, holding its min and then
                    // its max as doubles from 852 bytes in; channel 3 (l = 2) is written at
                    // POSITION_1ST_CHANNEL_HEADER + 852 + 1836.
                    ranFile.seek(CSMDF.POSITION_1ST_CHANNEL_HEADER + 852L + (l*918) );
                    ranFile.write(CSMDF.doubleToByteArray(minArr[l]));
                    ranFile.write(CSMDF.doubleToByteArray(maxArr[l]));
                }
                ranFile.close();
            }
            catch(Exception e) {
                // Errors are only logged here; the reader carries on and readLogger still returns
                // true.
                logger.error(e.getMessage());
                e.printStackTrace();
            }
            return;
        }
    }
    /**
     * Six-channel counterpart of saveAddConsumption2File, with the same file layout, naming,
     * conversions and min/max writing for energy flow, heat, cold, delta, flow and velocity.
     */
    private void save2File(String path, String fileName, int fileCount, List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> ready2Save, int interval, int flowUnit, int velocityUnit, int energyFlowUnit, int heatPowerUnit, int tempUnit, int flowResolution, int veloctiyResolution, int energyFlowResolution){
        if (ready2Save.size() == 0){
            return;
        }
        //define our own mdf
        CSMDF mdf = new CSMDF();
        mdf.setDatabaseDirectory(path);
        File file = null;
        CSCOMM_S461_LOG_VALUE_ENERGY_METER tmpOne = ready2Save.get(0);
        CSCOMM_S461_LOG_VALUE_ENERGY_METER tmpLastOne = ready2Save.get(ready2Save.size()-1);
        // Records from the first to the last one. Integer division drops a partial interval, e.g.
        // 610/60 + 1 = 11.
        int maxLength = (tmpLastOne.TimeStamp - tmpOne.TimeStamp) / interval + 1;
        logger.info("maxLenght = " + maxLength + " arraySize = " + ready2Save.size());
        // NumOfSamples and the write loop both stop at the smaller of maxLength and the list size.
        this.protocolHeader4ShowAfterRead = createNPHeader((maxLength < ready2Save.size())?maxLength:ready2Save.size(), (long)tmpOne.TimeStamp*1000L, interval);
        ArrayList<NChannelHeader> chList = this.createNCHeaders(flowUnit, velocityUnit, energyFlowUnit, heatPowerUnit, tempUnit, flowResolution, veloctiyResolution, energyFlowResolution);
        if (fileCount > 0){
            fileName = fileName + "-" + fileCount;
        }
        logger.info("Save to File : " + fileName);
        int result = mdf.createRecordFileS418(fileName, this.protocolHeader4ShowAfterRead, chList);
        if (result == 0){
            file = CSMDF.findRecordFile(this.protocolHeader4ShowAfterRead.Pref);
            // Six min and six max slots, written into the six channel headers after the rows.
            double[] minArr = {-9999.0d,-9999.0d,-9999.0d,-9999.0d,-9999.0d,-9999.0d};
            double[] maxArr = {-9999.0d,-9999.0d,-9999.0d,-9999.0d,-9999.0d,-9999.0d};
            try {
                
                FileOutputStream fileOut = new FileOutputStream(file, true);
                FileChannel fileChannel = fileOut.getChannel();
                fileChannel.position(CSMDF.POSITION_1ST_CHANNEL_HEADER + 918L * this.protocolHeader4ShowAfterRead.NumOfChannels);
                
                for (int k=0; k<ready2Save.size() && k < maxLength; k++){
                    // Row layout: the int index, then six doubles in channel-header order.
                    fileOut.write(CSMDF.intToByteArray(k));
                    // EnergyFlow
                    float x = -9999f;
                    CSCOMM_S461_LOG_VALUE_ENERGY_METER tmpBean = ready2Save.get(k);
                    x = tmpBean.EnergyFLow;
                    // The conversion tables match those in saveAddConsumption2File; a change to
                    // one affects only the file type it writes.
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        switch (energyFlowUnit){
                            case 102: x = 277.8f * x;break;
                            case 121: x = 0.2778f * x;break;
                            case 134: x = 238845.89f * x;break;
                            case 135: x = 947.817f * x;break;
                            case 136: x = 1000 * 1000 * x;break;
                            case 137: x = 947817f * x;break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v1=x;
                    //HeatEnergy
                    x = tmpBean.HeatEnergy;
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        switch (heatPowerUnit){
                            case 105: x = 277.8f * x;break;
                            case 122: x = 0.2778f * x;break;
                            case 139: x = 238845.89f * x;break;
                            case 140: x = 947.817f * x;break;
                            case 141: x = 1000 * 1000 * x;break;
                            case 142: x = 947817f * x;break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v2=x;
                    // ColdEnergy
                    x = tmpBean.ColdEnergy;
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        switch (heatPowerUnit){
                            case 105: x = 277.8f * x;break;
                            case 122: x = 0.2778f * x;break;
                            case 139: x = 238845.89f * x;break;
                            case 140: x = 947.817f * x;break;
                            case 141: x = 1000 * 1000 * x;break;
                            case 142: x = 947817f * x;break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v3=x;
                    // Delta
                    x = tmpBean.Delta;
                    if(ValueCheckUtil.isSTValidFloatValue(x) && tempUnit == 2){
                        x = (int)(x*1.8*10 + 0.5)/10f;
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v4=x;
                    // Flow
                    x = tmpBean.Flow;
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        switch (flowUnit){
                            case 15: x = x/60f;break;
                            case 16: x = x/60f * 1000f;break;
                            case 18: x = x/60f * 35.314667f;break;
                            case 83: x = x/3600f * 35.314667f;break;
                            case 143: x = x/60f * 264.17206f;break;
                            case 144: x = x/60f * 219.96925f;break;
                            case 145: x = x/60f * 6.2898107f;break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v5=x;
                    // Velocity
                    x = tmpBean.Velocity;
                    if(ValueCheckUtil.isSTValidFloatValue(x) ){
                        switch (velocityUnit){
                            case 11: x = x * 196.8504f; /* fpm */ break;
                        }
                    }
                    fileOut.write(CSMDF.doubleToByteArray(x));double v6=x;
                    // track the minimum of each channel
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[0])){
                        minArr[0] = v1;
                    }else if (v1 < minArr[0]){
                        minArr[0] = v1;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[1])){
                        minArr[1] = v2;
                    }else if (v2 < minArr[1]){
                        minArr[1] = v2;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[2])){
                        minArr[2] = v3;
                    }else if (v3 < minArr[2]){
                        minArr[2] = v3;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[3])){
                        minArr[3] = v4;
                    }else if (v4 < minArr[3]){
                        minArr[3] = v4;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[4])){
                        minArr[4] = v5;
                    }else if (v5 < minArr[4]){
                        minArr[4] = v5;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(minArr[5])){
                        minArr[5] = v6;
                    }else if (v6 < minArr[5]){
                        minArr[5] = v6;
                    }
                    // track the maximum of each channel
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[0])){
                        maxArr[0] = v1;
                    }else if (v1 > maxArr[0]){
                        maxArr[0] = v1;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[1])){
                        maxArr[1] = v2;
                    }else if (v2 > maxArr[1]){
                        maxArr[1] = v2;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[2])){
                        maxArr[2] = v3;
                    }else if (v3 > maxArr[2]){
                        maxArr[2] = v3;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[3])){
                        maxArr[3] = v4;
                    }else if (v4 > maxArr[3]){
                        maxArr[3] = v4;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[4])){
                        maxArr[4] = v5;
                    }else if (v5 > maxArr[4]){
                        maxArr[4] = v5;
                    }
                    if (!ValueCheckUtil.isSTValidFloatValue(maxArr[5])){
                        maxArr[5] = v6;
                    }else if (v6 > maxArr[5]){
                        maxArr[5] = v6;
                    }
                }
                fileOut.close();
                RandomAccessFile ranFile = new RandomAccessFile(file, "rwd");
                // Six channel headers get their min and max, matching NumOfChannels from
                // createNPHeader.
                for (int l=0;l < 6; l++){
                    ranFile.seek(CSMDF.POSITION_1ST_CHANNEL_HEADER + 852L + (l*918) );
                    ranFile.write(CSMDF.doubleToByteArray(minArr[l]));
                    ranFile.write(CSMDF.doubleToByteArray(maxArr[l]));
                }
                ranFile.close();
            }
            catch(Exception e) {
                logger.error(e.getMessage());
                e.printStackTrace();
            }
            return;
        }
    }
    
    /**
     * Builds the protocol header for a six-channel file. Pref is the current time in ms times 100
     * plus a random 0 to 99, and the save methods use it to find the new file again. StopTime is
     * start plus samples times sampleRate seconds, so 11 samples at 60 s end 660,000 ms after
     * StartTime.
     */
    private NProtocolHeader createNPHeader(int numberOfSamples, long startTime, int sampleRate){
        NProtocolHeader npheader = new NProtocolHeader();
        npheader.setDescription("S 461");
        npheader.DeviceID = this.dev.getIdentification();
        npheader.NumOfChannels = 6;
        npheader.NumOfDevices = 1;
        npheader.NumOfSamples = numberOfSamples;
        npheader.Pref = System.currentTimeMillis()*100 + (int)(Math.random() * 100);
        npheader.SampleRate = sampleRate;
        npheader.SampleRateFactor = 1000;
        npheader.StartTime = startTime;
        // The long cast before multiplying keeps the millisecond span from overflowing int.
        npheader.StopTime = npheader.StartTime+ (long)numberOfSamples*sampleRate*1000;
        return npheader;
    }
    /**
     * Same as createNPHeader but declares ten channels, for saveAddConsumption2File.
     */
    private NProtocolHeader createACNPHeader(int numberOfSamples, long startTime, int sampleRate){
        NProtocolHeader npheader = new NProtocolHeader();
        npheader.setDescription("S 461");
        npheader.DeviceID = this.dev.getIdentification();
        npheader.NumOfChannels = 10;
        npheader.NumOfDevices = 1;
        npheader.NumOfSamples = numberOfSamples;
        npheader.Pref = System.currentTimeMillis()*100 + (int)(Math.random() * 100);
        npheader.SampleRate = sampleRate;
        npheader.SampleRateFactor = 1000;
        npheader.StartTime = startTime;
        npheader.StopTime = npheader.StartTime+ (long)numberOfSamples*sampleRate*1000;
        return npheader;
    }
    /**
     * Builds the ten channel headers in the same order saveAddConsumption2File writes values and
     * min/max, so reordering one without the other puts values under the wrong channel. Unit text
     * comes from CommConst.UNIT_STRING indexed by code, empty for codes below 1; heat and cold
     * share heatPowerUnit, both consumption channels share consumptionUnit, and delta and both
     * temperatures share tempUnit.
     */
    private ArrayList<NChannelHeader> createAddConsumptionNCHeaders(int flowUnit, int velocityUnit, int energyFlowUnit, int heatPowerUnit, int tempUnit, int consumptionUnit, int flowResolution, int veloctiyResolution, int energyFlowResolution, int consumptionResolution){
        ArrayList<NChannelHeader>list = new ArrayList<NChannelHeader>();
        NChannelHeader nchheader = new NChannelHeader();
        //Energy Flow
        nchheader.channelID = 1;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.setUnitText(energyFlowUnit > 0 ? CommConst.UNIT_STRING[energyFlowUnit] : "");
        nchheader.setDescription("Energy Flow");
        nchheader.Resolution = energyFlowResolution;
        list.add(nchheader);
        //HeatEnergy
        nchheader = new NChannelHeader();
        nchheader.channelID = 2;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        // Heat, cold, delta and both temperatures have a fixed resolution of 1; only energy flow,
        // flow, velocity and the consumption channels take the values computed in readLogger.
        nchheader.Resolution = 1;
        nchheader.setUnitText(heatPowerUnit > 0 ? CommConst.UNIT_STRING[heatPowerUnit] : "");
        nchheader.setDescription("Heat Total");
        list.add(nchheader);
        //Cold Energy
        nchheader = new NChannelHeader();
        nchheader.channelID = 3;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = 1;
        nchheader.setUnitText(heatPowerUnit > 0 ? CommConst.UNIT_STRING[heatPowerUnit] : "");
        nchheader.setDescription("Cold Total");
        list.add(nchheader);
        //Deta T
        nchheader = new NChannelHeader();
        nchheader.channelID = 4;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = 1;
        nchheader.setUnitText(tempUnit > 0 ? CommConst.UNIT_STRING[tempUnit] : "");
        nchheader.setDescription("Delta T");
        list.add(nchheader);
        // Flow
        nchheader = new NChannelHeader();
        nchheader.channelID = 5;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = flowResolution;
        nchheader.setUnitText(flowUnit > 0 ? CommConst.UNIT_STRING[flowUnit] : "");
        nchheader.setDescription("Flow");
        list.add(nchheader);
        // Velocity
        nchheader = new NChannelHeader();
        nchheader.channelID = 6;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = veloctiyResolution;
        nchheader.setUnitText(velocityUnit > 0 ? CommConst.UNIT_STRING[velocityUnit] : "");
        nchheader.setDescription("Velocity");
        list.add(nchheader);
        // Consumption
        nchheader = new NChannelHeader();
        nchheader.channelID = 7;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = consumptionResolution;
        nchheader.setUnitText(consumptionUnit > 0 ? CommConst.UNIT_STRING[consumptionUnit] : "");
        nchheader.setDescription("Consumpiton(F)");
        list.add(nchheader);
        // RevConsumption
        nchheader = new NChannelHeader();
        nchheader.channelID = 8;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = consumptionResolution;
        nchheader.setUnitText(consumptionUnit > 0 ? CommConst.UNIT_STRING[consumptionUnit] : "");
        nchheader.setDescription("Consumpiton(R)");
        list.add(nchheader);
        // TempInlet
        nchheader = new NChannelHeader();
        nchheader.channelID = 9;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = 1;
        nchheader.setUnitText(tempUnit > 0 ? CommConst.UNIT_STRING[tempUnit] : "");
        nchheader.setDescription("Temperature Inlet");
        list.add(nchheader);
        // Tempoutlet
        nchheader = new NChannelHeader();
        nchheader.channelID = 10;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = 1;
        nchheader.setUnitText(tempUnit > 0 ? CommConst.UNIT_STRING[tempUnit] : "");
        nchheader.setDescription("Temperature Outlet");
        list.add(nchheader);
        return list;
    }
    /**
     * Six-channel version of the header list: the same first six entries as the ten-channel list,
     * in the order save2File writes them.
     */
    private ArrayList<NChannelHeader> createNCHeaders(int flowUnit, int velocityUnit, int energyFlowUnit, int heatPowerUnit, int tempUnit, int flowResolution, int veloctiyResolution, int energyFlowResolution){
        ArrayList<NChannelHeader>list = new ArrayList<NChannelHeader>();
        NChannelHeader nchheader = new NChannelHeader();
        //Energy Flow
        nchheader.channelID = 1;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.setUnitText(energyFlowUnit > 0 ? CommConst.UNIT_STRING[energyFlowUnit] : "");
        nchheader.setDescription("Energy Flow");
        nchheader.Resolution = energyFlowResolution;
        list.add(nchheader);
        //HeatEnergy
        nchheader = new NChannelHeader();
        nchheader.channelID = 2;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = 1;
        nchheader.setUnitText(heatPowerUnit > 0 ? CommConst.UNIT_STRING[heatPowerUnit] : "");
        nchheader.setDescription("Heat Total");
        list.add(nchheader);
        //Cold Energy
        nchheader = new NChannelHeader();
        nchheader.channelID = 3;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = 1;
        nchheader.setUnitText(heatPowerUnit > 0 ? CommConst.UNIT_STRING[heatPowerUnit] : "");
        nchheader.setDescription("Cold Total");
        list.add(nchheader);
        //Deta T
        nchheader = new NChannelHeader();
        nchheader.channelID = 4;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = 1;
        nchheader.setUnitText(tempUnit > 0 ? CommConst.UNIT_STRING[tempUnit] : "");
        nchheader.setDescription("Delta T");
        list.add(nchheader);
        // Flow
        nchheader = new NChannelHeader();
        nchheader.channelID = 5;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = flowResolution;
        nchheader.setUnitText(flowUnit > 0 ? CommConst.UNIT_STRING[flowUnit] : "");
        nchheader.setDescription("Flow");
        list.add(nchheader);
        // Velocity
        nchheader = new NChannelHeader();
        nchheader.channelID = 6;
        nchheader.sensorID = 1; // maybe it should be assigned to device[] sensorID
        nchheader.Resolution = veloctiyResolution;
        nchheader.setUnitText(velocityUnit > 0 ? CommConst.UNIT_STRING[velocityUnit] : "");
        nchheader.setDescription("Velocity");
        list.add(nchheader);
        return list;
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // pretty bits
        try {
            // Only selects the Nimbus look and feel when it is installed; no dialog is created
            // here.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(S461EnergyMeterLogReader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(S461EnergyMeterLogReader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(S461EnergyMeterLogReader.class.getName()).log(Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(S461EnergyMeterLogReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Keeps records whose timestamp in seconds lies inside the window, inclusive at both ends, and
     * is above finalTsRecord, raising finalTsRecord with each kept one; all others are logged and
     * dropped. The window ends are truncated from ms to s, e.g. 3,600,999 ms becomes 3600. Because
     * finalTsRecord persists across calls, with finalTsRecord at 500 a block of 499, 501, 501
     * keeps only the first 501.
     */
    private List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> checkTimeStamp(long tryStartTime, long stopTimeL, List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> origArr){
        List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> afterCheck = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER>();
        int startTime = (int)(tryStartTime / 1000);
        int stopTime = (int)(stopTimeL / 1000);
        for (int i=0; i<origArr.size(); i++){
            CSCOMM_S461_LOG_VALUE_ENERGY_METER item = origArr.get(i);
            if (item.TimeStamp >= startTime && item.TimeStamp <= stopTime){
                if (this.finalTsRecord < 0){
                    afterCheck.add(item);
                    this.finalTsRecord = item.TimeStamp;
                }else{
                    if (item.TimeStamp > this.finalTsRecord){
                        afterCheck.add(item);
                        this.finalTsRecord = item.TimeStamp;
                    }else{
                        logger.error("The latest timestamp already " + this.finalTsRecord + " but found timestamp = " + item.TimeStamp);
                    }
                }                
            }else{
                logger.error("Wanted time range [" + tryStartTime + "," + stopTimeL + "] but got " + item.TimeStamp);
            }
        }
        
        return afterCheck;
    }
    
    /**
     * Ten-channel copy of checkTimeStamp, sharing finalTsRecord with it.
     */
    private List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> checkConsupmtionTimeStamp(long tryStartTime, long stopTimeL, List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> origArr){
        List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> afterCheck = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION>();
        int startTime = (int)(tryStartTime / 1000);
        int stopTime = (int)(stopTimeL / 1000);
        for (int i=0; i<origArr.size(); i++){
            CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION item = origArr.get(i);
            if (item.TimeStamp >= startTime && item.TimeStamp <= stopTime){
                if (this.finalTsRecord < 0){
                    afterCheck.add(item);
                    this.finalTsRecord = item.TimeStamp;
                }else{
                    if (item.TimeStamp > this.finalTsRecord){
                        afterCheck.add(item);
                        this.finalTsRecord = item.TimeStamp;
                    }else{
                        logger.error("The latest timestamp already " + this.finalTsRecord + " but found timestamp = " + item.TimeStamp);
                    }
                }
            }else{
                logger.error("Wanted time range [" + tryStartTime + "," + stopTimeL + "] but got " + item.TimeStamp);
            }
        }
        
        return afterCheck;
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel RadioGroup;
    private javax.swing.ButtonGroup buttonGroup1;
    /**
     * Holds the five period radio buttons, added in the constructor.
     */
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    /**
     * Custom period panel holding both date pickers and both hour spinners; hidden unless Time
     * period is selected.
     */
    private javax.swing.JPanel jPanelPeriod;
    /**
     * Period buttons: 3 last hour, 4 last day, 5 last week, 6 last month, 7 custom period;
     * readLogger tests them in that order.
     */
    private javax.swing.JRadioButton jRadioButton3;
    private javax.swing.JRadioButton jRadioButton4;
    private javax.swing.JRadioButton jRadioButton5;
    private javax.swing.JRadioButton jRadioButton6;
    private javax.swing.JRadioButton jRadioButton7;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSpinner jSpinnerEndHour;
    private javax.swing.JSpinner jSpinnerStartHour;
    /**
     * Shows the record count passed to the constructor.
     */
    private javax.swing.JTextField jTextField3;
    private org.jdesktop.swingx.JXDatePicker jXDatePickerEnd;
    private org.jdesktop.swingx.JXDatePicker jXDatePickerStart;
    private javax.swing.JTextField timeTF;
    // End of variables declaration//GEN-END:variables
    
}
