/*
 * A Swing dialog that lets the user choose a daily, weekly or custom-period report and, for a
 * custom period, pick a start and end date with whole hours inside a fixed recorded span. The
 * constructor stores that span and the initial selection, which comes from the view options or
 * from the caller's calendars. It then calls myInit, which builds the widgets and fills them from
 * those times and from the current report type. Pressing OK runs getSelectedTime. It validates the
 * chosen hours against the span, writes the result into the shared CommonValue and its
 * ViewOptions, sets SELECTION_OK and disposes the dialog. Callers then read getSelection,
 * getStartTime and getEndTime.
 */
package com.cs.record.dialog;

import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.customized.CustomizedSettings;
import com.cs.option.logic.ViewOptions;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.swingx.JXDatePicker;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

/**
 * State is held in two pairs of Calendars: pHeaderStartTime and pHeaderEndTime bound what may be
 * chosen, while startTime and endTime carry the selection that the getters expose.
 */
public class SelectTimePeriodDialog extends javax.swing.JDialog {
    /** Creates new SelectTimePeriodDialog */
    public SelectTimePeriodDialog(Calendar startTime, Calendar endTime, CommonValue theCommon) {
        // Copying the millis makes the bounds independent of the argument objects; both arguments
        // are dereferenced here, so they must be non-null.
        this.pHeaderStartTime.setTimeInMillis(startTime.getTimeInMillis());
        this.pHeaderEndTime.setTimeInMillis(endTime.getTimeInMillis());

        this.theCommonValue = theCommon;   
        viewOptions = theCommon.getViewOptions();
        // report type 3: select time period
        if (theCommon.getReportType() == 3) {
            // Report type 3 reopens the dialog on the last period stored in the view options,
            // copied into the field calendars created at declaration.
            this.startTime.setTimeInMillis(viewOptions.startTime.getTime());
            this.endTime.setTimeInMillis(viewOptions.endTime.getTime());            
        } else {
            // Here the fields become the caller's own Calendar objects, so a validated selection
            // in getSelectedTime is written straight into the caller's calendars.
            this.startTime = startTime;
            this.endTime = endTime;
        }
        if (this.startTime == null) {
            this.startTime = Calendar.getInstance();
        }
        if (this.endTime == null) {
            this.endTime = Calendar.getInstance();
        }
     
        // This must come after the fields above are set, because initTimeFields reads startTime,
        // endTime and both bounds.
        myInit();
    }

    private void myInit() {
        initComponents();

        initStartDate = Calendar.getInstance();
        initEndDate = Calendar.getInstance();
        initStartDate.setTimeInMillis(startTime.getTimeInMillis());
        initStartDate.set(Calendar.HOUR_OF_DAY, 0);
        initStartDate.set(Calendar.MINUTE, 0);
        initStartDate.set(Calendar.SECOND, 0);
        initEndDate.setTimeInMillis(endTime.getTimeInMillis());
        initEndDate.set(Calendar.HOUR_OF_DAY, 23);
        initEndDate.set(Calendar.MINUTE, 59);
        initEndDate.set(Calendar.SECOND, 59);
        // Spinners allow only whole hours 0 to 23; minutes and seconds of the selection are always
        // zeroed on OK.
        numModelStartHour = new SpinnerNumberModel(0, 0, 23, 1);
        jSpinnerStartHour.setModel(numModelStartHour);
        numModelEndHour = new SpinnerNumberModel(0, 0, 23, 1);
        jSpinnerEndHour.setModel(numModelEndHour);

        // This runs after both spinner models exist, because it writes the initial hours into
        // them.
        initTimeFields();
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        // Center the window
        java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog is centred horizontally and placed a quarter of the way down; on a 1920x1080
        // screen this gives x = (1920-600)/2 = 660 and y = (1080-350)/4 = 182.
        setBounds(
                (dim.width - WIDTH) / 2,
                (dim.height - HEIGHT) / 4,
                WIDTH,
                HEIGHT);
    }

    private void initTimeFields() {
        try {
            jLabelStart.setVisible(true);                      
            // The top labels show the recorded span, formatted through a java.sql.Timestamp built
            // from the bound's millis.
            jLabelStart.setText(GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new java.sql.Timestamp(pHeaderStartTime.getTimeInMillis())));
                        
            jLabel2.setVisible(true);
            jXDatePickerStart.setDate(startTime.getTime());                                   
            numModelStartHour.setValue(startTime.get(Calendar.HOUR_OF_DAY));

            // A zero end bound is replaced by the current time, and the change stays in
            // pHeaderEndTime, so the range check in getSelectedTime uses it as well.
            if (pHeaderEndTime.getTimeInMillis() == 0){
    			pHeaderEndTime.setTimeInMillis(System.currentTimeMillis());
            }
                        
            jLabelEnd.setVisible(true);         
            jLabelEnd.setText(GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new java.sql.Timestamp(pHeaderEndTime.getTimeInMillis())));
                        
            jLabel11.setVisible(true);     
            jXDatePickerEnd.setDate(endTime.getTime());                       
            numModelEndHour.setValue(endTime.get(Calendar.HOUR_OF_DAY));
    
            // The group makes the three radio buttons mutually exclusive; it is created here
            // rather than in initComponents.
            jButtonGroupReprotType = new ButtonGroup();
            jButtonGroupReprotType.add(jRadioDay);
            jButtonGroupReprotType.add(jRadioWeek);
            jButtonGroupReprotType.add(jRadioPeriod);
            
            // set report type
            int reportType = theCommonValue.getReportType();
            // Types map as 0 daily, 1 weekly, 3 period; any other value selects daily without
            // calling setCalendarEnabled, so the date and hour inputs keep whatever enabled state
            // they were created with.
            switch (reportType) {
            case 0: // daily report
            	jRadioDay.setSelected(true);
            	setCalendarEnabled(false);
            	break;
            case 1: // weekly report
            	jRadioWeek.setSelected(true);
            	setCalendarEnabled(false);
            	break;
            case 3: // select time period
            	jRadioPeriod.setSelected(true);
            	setCalendarEnabled(true);
            	break;
            default:
            	jRadioDay.setSelected(true);
            	break;
            }            
        } catch (Exception eStartEndDates) {
            // Any failure is printed and swallowed, leaving the remaining fields as initComponents
            // set them and letting the dialog still open.
            System.out.println("initTimeFields: " + eStartEndDates.getMessage());
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {
        jPanelPeriod = new JPanel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jXDatePickerEnd = new JXDatePicker();
        jXDatePickerStart = new JXDatePicker();
        jLabel4 = new JLabel();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        jLabel9 = new JLabel();
        jLabelStart = new JLabel();
        jLabelEnd = new JLabel();
        jLabel11 = new JLabel();
        jSpinnerEndHour = new JSpinner();
        jSpinnerStartHour = new JSpinner();
        jRadioDay = new JRadioButton();
        jLabel5 = new JLabel();
        jRadioWeek = new JRadioButton();
        jRadioPeriod = new JRadioButton();
        jLabel1 = new JLabel();
        jPanel1 = new JPanel();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every text comes from this bundle; a missing key throws MissingResourceException and
        // stops the dialog from being built.
        ResourceBundle resb = ResourceBundle.getBundle("com/cs/Main/eng");
        this.setTitle(resb.getString("Time_Option"));
        // AbsoluteLayout places each component at fixed pixel coordinates (x, y, width, height),
        // where -1 means preferred size, so moving one widget means editing its constraints by
        // hand.
        jPanelPeriod.setLayout(new AbsoluteLayout());

        // Font style 0 is plain, 1 bold, and 3 bold plus italic, as used for the span labels
        // below.
        jLabel2.setFont(new Font("SansSerif", 0, 12));
        jLabel2.setText(resb.getString("The_record_file_is_within_this_period:"));
        jPanelPeriod.add(jLabel2, new AbsoluteConstraints(30, 10, 210, -1));

        jLabel3.setFont(new Font("SansSerif", 0, 12));
        jLabel3.setText(resb.getString("Which_period_you_want_to_select?"));
        jPanelPeriod.add(jLabel3, new AbsoluteConstraints(30, 80, -1, -1));

        jXDatePickerEnd.setFormats(GUIConst.DATE_FORMAT_STRING);
        jXDatePickerEnd.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jXDatePickerEndActionPerformed(evt);
            }
        });

        jPanelPeriod.add(jXDatePickerEnd, new AbsoluteConstraints(310, 150, -1, -1));

        jXDatePickerStart.setFormats(GUIConst.DATE_FORMAT_STRING);
        jXDatePickerStart.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jXDatePickerStartActionPerformed(evt);
            }
        });

        jPanelPeriod.add(jXDatePickerStart, new AbsoluteConstraints(40, 150, -1, -1));

        jLabel4.setFont(new Font("SansSerif", 0, 12));
        jLabel4.setText(resb.getString("Time_period_hour"));
        jPanelPeriod.add(jLabel4, new AbsoluteConstraints(480, 120, -1, -1));

        jLabel6.setFont(new Font("SansSerif", 0, 12));
        jLabel6.setText(resb.getString("Date"));
        jPanelPeriod.add(jLabel6, new AbsoluteConstraints(360, 120, -1, -1));

        jLabel7.setFont(new Font("SansSerif", 0, 12));
        jLabel7.setText(resb.getString("Time_period_hour"));
        jPanelPeriod.add(jLabel7, new AbsoluteConstraints(210, 120, -1, -1));

        jLabel8.setFont(new Font("SansSerif", 0, 12));
        jLabel8.setText(resb.getString("Date"));
        jPanelPeriod.add(jLabel8, new AbsoluteConstraints(90, 120, -1, -1));

        jLabel9.setFont(new Font("SansSerif", 1, 12));
        jLabel9.setForeground(new Color(0, 153, 153));
        jLabel9.setText(resb.getString("To"));
        jPanelPeriod.add(jLabel9, new AbsoluteConstraints(280, 150, -1, 20));

        jLabelStart.setFont(new Font("SansSerif", 3, 12));
        jLabelStart.setForeground(new Color(0, 51, 204));
        jLabelStart.setText(resb.getString("start"));
        jPanelPeriod.add(jLabelStart, new AbsoluteConstraints(250, 10, 140, -1));

        jLabelEnd.setFont(new Font("SansSerif", 3, 12));
        jLabelEnd.setForeground(new Color(0, 51, 204));
        jLabelEnd.setText(resb.getString("end"));
        jPanelPeriod.add(jLabelEnd, new AbsoluteConstraints(440, 10, 130, -1));

        jLabel11.setFont(new Font("SansSerif", 1, 12));
        jLabel11.setForeground(new Color(0, 153, 153));
        jLabel11.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel11.setText(resb.getString("To"));
        jPanelPeriod.add(jLabel11, new AbsoluteConstraints(404, 10, 20, -1));

        jSpinnerEndHour.setFont(new Font("Dialog", 0, 12));
        jSpinnerEndHour.setPreferredSize(new Dimension(35, 25));
        // The spinner and date picker handlers are empty; their values are read only when OK is
        // pressed.
        jSpinnerEndHour.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                jSpinnerEndHourStateChanged(evt);
            }
        });

        jPanelPeriod.add(jSpinnerEndHour, new AbsoluteConstraints(480, 150, 50, -1));

        jSpinnerStartHour.setFont(new Font("Dialog", 0, 12));
        jSpinnerStartHour.setPreferredSize(new Dimension(35, 25));
        jSpinnerStartHour.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent evt) {
                jSpinnerStartHourStateChanged(evt);
            }
        });

        jPanelPeriod.add(jSpinnerStartHour, new AbsoluteConstraints(210, 150, 50, -1));

        jRadioDay.setFont(new Font("SansSerif", 0, 12));
        jRadioDay.setText(resb.getString("Daily_view"));
        jRadioDay.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioDay.setMargin(new Insets(0, 0, 0, 0));
        jRadioDay.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioDayActionPerformed(evt);
            }
        });

        jPanelPeriod.add(jRadioDay, new AbsoluteConstraints(140, 40, -1, -1));

        jLabel5.setFont(new Font("SansSerif", 0, 12));
        jLabel5.setText(resb.getString("Report_Type"));
        jPanelPeriod.add(jLabel5, new AbsoluteConstraints(30, 40, -1, -1));

        jRadioWeek.setFont(new Font("SansSerif", 0, 12));
        jRadioWeek.setText(resb.getString("Weekly_view"));
        jRadioWeek.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jRadioWeek.setMargin(new Insets(0, 0, 0, 0));
        jRadioWeek.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioWeekActionPerformed(evt);
            }
        });

        jPanelPeriod.add(jRadioWeek, new AbsoluteConstraints(250, 40, -1, -1));

        jRadioPeriod.setFont(new Font("SansSerif", 0, 12));
        jRadioPeriod.setText(resb.getString("Select_Time_Period"));
        jRadioPeriod.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRadioPeriodActionPerformed(evt);
            }
        });

        jPanelPeriod.add(jRadioPeriod, new AbsoluteConstraints(360, 40, -1, 20));

        getContentPane().add(jPanelPeriod, BorderLayout.CENTER);

        jLabel1.setFont(new Font("Serif", 1, 14));
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText(resb.getString("Select_Time_Period"));
        jLabel1.setPreferredSize(new Dimension(107, 50));
        getContentPane().add(jLabel1, BorderLayout.NORTH);

        jPanel1.setPreferredSize(new Dimension(100, 70));
        jButtonOK.setFont(new Font("SansSerif", 0, 12));
        jButtonOK.setText(resb.getString("OK"));
        jButtonOK.setPreferredSize(new Dimension(95, 25));
        jButtonOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setFont(new Font("SansSerif", 0, 12));
        jButtonCancel.setText(resb.getString("Cancel"));
        jButtonCancel.setPreferredSize(new Dimension(95, 25));
        jButtonCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        // OK and Cancel sit at the bottom right: a stretchable gap of at least 396 pixels, OK, 16
        // pixels, Cancel, then a fixed 37 pixel right margin.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup().addContainerGap(396, Short.MAX_VALUE).add(jButtonOK, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(16, 16, 16).add(jButtonCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(37, 37, 37)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.BASELINE).add(jButtonCancel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).add(jButtonOK, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addContainerGap(34, Short.MAX_VALUE)));
        getContentPane().add(jPanel1, BorderLayout.SOUTH);

        // pack sizes the dialog, but myInit then calls setBounds, which replaces that size with
        // 600 by 350.
        pack();
    }

    private void jButtonCancelActionPerformed(ActionEvent evt)
    {
        // Cancel leaves CommonValue and the view options untouched.
        selection = SelectTimePeriodDialog.SELECTION_CANCEL;
        dispose();
    }

    private void jButtonOKActionPerformed(ActionEvent evt)
    {

        // The dialog closes only if validation inside getSelectedTime passes; otherwise it stays
        // open after showing a message.
        getSelectedTime();
    }

    private void getSelectedTime() {

        // report types: 0 daily, 1 weekly, 3 select time period
        if (jRadioWeek.isSelected()) {
        	theCommonValue.setReportType(1);
        } else if (jRadioPeriod.isSelected()) {
        	theCommonValue.setReportType(3);
        } else if (jRadioDay.isSelected()) {
        	theCommonValue.setReportType(0);
        }

        if (jRadioPeriod.isSelected()) {
            // The old values are kept so that any rejected selection restores startTime and
            // endTime exactly.
            long oldStart = startTime.getTimeInMillis();
            long oldEnd = endTime.getTimeInMillis();
            // The date comes from the picker and the hour from the spinner; picking hour 14 gives
            // 14:00:00.000 on the chosen day.
            startTime.setTime(jXDatePickerStart.getDate());
            startTime.set(Calendar.HOUR_OF_DAY, numModelStartHour.getNumber().intValue());
            startTime.set(Calendar.MINUTE, 0);
            startTime.set(Calendar.SECOND, 0);
            startTime.set(Calendar.MILLISECOND, 0);

            endTime.setTime(jXDatePickerEnd.getDate());
            endTime.set(Calendar.HOUR_OF_DAY, numModelEndHour.getNumber().intValue());
            endTime.set(Calendar.MINUTE, 0);
            endTime.set(Calendar.SECOND, 0);
            endTime.set(Calendar.MILLISECOND, 0);
            
            // check if start and end time is reasonable
            if(!endTime.after(startTime)) {
            	JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").
    				getString("End_time_must_be_later_than_start_time"));
            	startTime.setTimeInMillis(oldStart); endTime.setTimeInMillis(oldEnd);
            	return;
            }
            
            // if end time is before start time, set it to the start time
            if(endTime.before(startTime)) {
            	endTime.setTime(startTime.getTime());
            }

            //Check whether the time period is valid
            Calendar pHeaderStartTimeHour = Calendar.getInstance();
            Calendar pHeaderEndTimeHour = Calendar.getInstance();
            // The allowed window is the recorded span widened to whole hours. The start is
            // floored, and the end is raised to the next hour unless its minutes and seconds are
            // both zero. A span of 08:15:30 to 17:40:10 allows 08:00 to 18:00, and an end of
            // 17:00:00 stays 17:00.
            pHeaderStartTimeHour.setTimeInMillis(pHeaderStartTime.getTimeInMillis());
            pHeaderEndTimeHour.setTimeInMillis(pHeaderEndTime.getTimeInMillis());

            pHeaderStartTimeHour.set(Calendar.HOUR_OF_DAY, pHeaderStartTime.get(Calendar.HOUR_OF_DAY));
            pHeaderStartTimeHour.set(Calendar.MINUTE, 0);
            pHeaderStartTimeHour.set(Calendar.SECOND, 0);
            pHeaderStartTimeHour.set(Calendar.MILLISECOND, 0);
            // Milliseconds are not checked here. An end hour of 23 raised to 24 rolls over to
            // midnight of the next day, because Calendar is lenient by default.
            if (pHeaderEndTime.get(Calendar.MINUTE) == 0 && pHeaderEndTime.get(Calendar.SECOND) == 0) {
                pHeaderEndTimeHour.set(Calendar.HOUR_OF_DAY, pHeaderEndTime.get(Calendar.HOUR_OF_DAY));
            } else {
                pHeaderEndTimeHour.set(Calendar.HOUR_OF_DAY, pHeaderEndTime.get(Calendar.HOUR_OF_DAY) + 1);
            }
            pHeaderEndTimeHour.set(Calendar.MINUTE, 0);
            pHeaderEndTimeHour.set(Calendar.SECOND, 0);
            pHeaderEndTimeHour.set(Calendar.MILLISECOND, 0);

            // Both bounds are inclusive; a start outside them shows the widened window, restores
            // the old times and leaves the dialog open.
            if (startTime.before(pHeaderStartTimeHour) || startTime.after(pHeaderEndTimeHour)) {
                JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_select_time_period_between") + " " + GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new java.sql.Timestamp(pHeaderStartTimeHour.getTimeInMillis())) + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("and") + " " + GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new java.sql.Timestamp(pHeaderEndTimeHour.getTimeInMillis())));
                startTime.setTimeInMillis(oldStart); endTime.setTimeInMillis(oldEnd);
                return;
            }
            // end time must also lie within the recorded period
            if(endTime.before(pHeaderStartTimeHour)||endTime.after(pHeaderEndTimeHour)) {
                JOptionPane.showMessageDialog(this, 
                		ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_select_time_period_between") + " " + 
                		GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new java.sql.Timestamp(pHeaderStartTimeHour.getTimeInMillis())) + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("and") + " " + GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new java.sql.Timestamp(pHeaderEndTimeHour.getTimeInMillis())));
                startTime.setTimeInMillis(oldStart); endTime.setTimeInMillis(oldEnd);
                return;
            }
            //set selected time to options
            if(viewOptions.startTime.getTime() != startTime.getTimeInMillis())
            	viewOptions.startTime.setTime(startTime.getTimeInMillis());
            // The view option dates are updated in place, only when their value differs from the
            // new selection.
            if(viewOptions.endTime.getTime() != endTime.getTimeInMillis())
            	viewOptions.endTime.setTime(endTime.getTimeInMillis());
            // These saved millis let jRadioPeriodActionPerformed refill the inputs the next time
            // the period option is clicked.
            theCommonValue.setGraphicViewSelectedStartTime(startTime.getTimeInMillis());
            theCommonValue.setGraphicViewSelectedEndTime(endTime.getTimeInMillis());
        } else {// Daily and weekly
        	//set selected time to options
        	viewOptions.startTime.setTime(theCommonValue.getPHeaders().get(0).StartTime);
        	// Daily and weekly views take the whole span of the first header, its StartTime and
        	// StopTime; get(0) needs at least one header in the list.
        	viewOptions.endTime.setTime(theCommonValue.getPHeaders().get(0).StopTime);
        }        
        // SELECTION_OK is set only after every check has passed, or in daily and weekly mode where
        // no checks apply.
        selection = SelectTimePeriodDialog.SELECTION_OK;
        dispose();
        // dispose does not end this method, so these CommonValue updates still run after the
        // window closes.
        theCommonValue.setAnalysisStepByStep(false);
        theCommonValue.setViewOptions(viewOptions);
        
	}

    private void jSpinnerStartHourStateChanged(ChangeEvent evt)
    {
    }

    private void jSpinnerEndHourStateChanged(ChangeEvent evt)
    {
    }

    private void jXDatePickerStartActionPerformed(ActionEvent evt)
    {
    }

    private void jXDatePickerEndActionPerformed(ActionEvent evt)
    {
    }

    private void jRadioWeekActionPerformed(ActionEvent evt)
    {
        // The date and hour inputs are used only in period mode, so they are disabled for weekly.
        setCalendarEnabled(false);        
    }

    private void jRadioPeriodActionPerformed(ActionEvent evt)
    {
        setCalendarEnabled(true); 
        // A zero saved time means no period has been accepted yet, so the inputs keep their
        // current values; otherwise they show the last accepted start and end hours.
        if(theCommonValue.getGraphicViewSelectedStartTime() != 0L) {
			Calendar savedStart = Calendar.getInstance();
			savedStart.setTimeInMillis(theCommonValue.getGraphicViewSelectedStartTime());
			jXDatePickerStart.setDate(savedStart.getTime());
			numModelStartHour.setValue(savedStart.get(Calendar.HOUR_OF_DAY));
        }
        if(theCommonValue.getGraphicViewSelectedEndTime() != 0L) {
			Calendar savedEnd = Calendar.getInstance();
			savedEnd.setTimeInMillis(theCommonValue.getGraphicViewSelectedEndTime());
			jXDatePickerEnd.setDate(savedEnd.getTime());
			numModelEndHour.setValue(savedEnd.get(Calendar.HOUR_OF_DAY));
        }
    }

    private void jRadioDayActionPerformed(ActionEvent evt)
    {
        // The date and hour inputs are disabled for daily reports as well.
        setCalendarEnabled(false);        
    }

    /**
     * Enables or disables both date pickers and both hour spinners together.
     */
    private void setCalendarEnabled(boolean value){
    	jXDatePickerStart.setEnabled(value);
        jSpinnerStartHour.setEnabled(value);
        jXDatePickerEnd.setEnabled(value);
        jSpinnerEndHour.setEnabled(value);        
    }
    
    /**
     * The live Calendar is returned, not a copy; after a successful OK in period mode it holds the
     * validated start, and in other modes it keeps its initial value.
     */
    public Calendar getStartTime() {
        return startTime;
    }

    /**
     * @return the endTime
     */
    public Calendar getEndTime() {
        return endTime;
    }
    
    /**
     * Returns SELECTION_CANCEL unless OK passed all checks; closing the window through its frame
     * also leaves SELECTION_CANCEL.
     */
    public int getSelection() {
        return selection;
    }
 
    /**
     * These instance fields hide the ImageObserver WIDTH and HEIGHT constants inherited through
     * Component, so inside this class they mean 600 and 350.
     */
    private final int WIDTH = 600;
    private final int HEIGHT = 350;
    public static final int SELECTION_CANCEL = 0;
    public static final int SELECTION_OK = 1;
    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JLabel jLabel1;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelEnd;
    private JLabel jLabelStart;
    private JPanel jPanel1;
    private JPanel jPanelPeriod;
    private JRadioButton jRadioDay;
    private JRadioButton jRadioPeriod;
    private JRadioButton jRadioWeek;
    private JSpinner jSpinnerEndHour;
    private JSpinner jSpinnerStartHour;
    private JXDatePicker jXDatePickerEnd;
    private JXDatePicker jXDatePickerStart;
    /**
     * Created at declaration so that the report type 3 path in the constructor has objects to copy
     * into.
     */
    private Calendar startTime = Calendar.getInstance();
    private Calendar endTime = Calendar.getInstance();
    /**
     * The recorded span; it is only read after the constructor, apart from the zero end being
     * replaced in initTimeFields.
     */
    private Calendar pHeaderStartTime = Calendar.getInstance();
    private Calendar pHeaderEndTime = Calendar.getInstance();
    private Calendar initStartDate;
    private Calendar initEndDate;
    private SpinnerNumberModel numModelStartHour;
    private SpinnerNumberModel numModelEndHour;
    private SpinnerNumberModel numModelStartMinute;
    private SpinnerNumberModel numModelEndMinute;
    private SpinnerNumberModel numModelStartSecond;
    private SpinnerNumberModel numModelEndSecond;

    private ButtonGroup jButtonGroupReprotType;
    private CommonValue theCommonValue;
    private ViewOptions viewOptions;
    
    /**
     * Starts as cancel, so any way of closing other than a successful OK reports cancel.
     */
    private int selection = SelectTimePeriodDialog.SELECTION_CANCEL;
}
