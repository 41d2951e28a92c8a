/*
 * Asks the user, before a data export, whether to export all data or only a chosen time period,
 * and turns a chosen period into record offsets. The record header supplies the recording start,
 * an optional stop and the sample step, and initTimeFields seeds the date pickers, hour spinners
 * and labels from it. Date and hour edits run the two verify methods, which check each bound
 * against the other, clamp near misses to the recorded range and store the result in startTime and
 * endTime. Once the dialog is closed, a caller reads getSelection and, for a period, getStartID
 * and getEndID, which turn those two calendars into offsets from the header start.
 */
package com.cs.file.export.dialog;

import com.cs.common.logic.GUIConst;
import com.cs.customized.CustomizedSettings;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.s4a.lang.ResourceManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jxl.write.DateFormats;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.swingx.JXDatePicker;
import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public class ExportDataOptionDialog extends javax.swing.JDialog {
    private final int WIDTH = 400;
    private final int HEIGHT = 350;
    
    /**
     * Values returned by getSelection. The field selection starts at SELECTION_SHRINK to match the
     * shrink radio that initComponents preselects.
     */
    public static final int SELECTION_SHRINK = 0;
    public static final int SELECTION_SELECT_TIME_PERIOD = 1;
    public static final int SELECTION_CANCEL = 2;
    
    private ButtonGroup buttonGroup1;
    private DateFormats dateFormats1;
    private JButton jButton2;
    private JButton jButtonOK;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JLabel jLabelEnd;
    private JLabel jLabelStart;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanelPeriod;
    private JRadioButton jRadioSelectPeriod;
    private JRadioButton jRadioShrink;
    private JSpinner jSpinnerEndHour;
    private JSpinner jSpinnerStartHour;
    private JXDatePicker jXDatePickerEnd;
    private JXDatePicker jXDatePickerStart;
    private int selection = 0;// Default is shrink file
    
    private NProtocolHeader myPHeader;
    private CSMDF myDB;
    
    private SpinnerNumberModel numModelStartHour;
    private SpinnerNumberModel numModelEndHour;
    
    /**
     * Current period bounds, shared by both verify methods and read by getStartID and getEndID.
     * Each verify method compares its candidate against the other bound, so the order of edits
     * matters.
     */
    private Calendar startTime;
    private Calendar endTime;
    
    /**
     * Record range as text (a date plus an hour number), used only in the out-of-range messages.
     * They stay null if building them fails, and then those messages are not shown.
     */
    private String pheaderStartTime = null;
    private String pheaderEndTime  = null;
    
    private boolean isBigFileToExport = false;
    
    /** Creates new form ExportDataOptionDialog */
    public ExportDataOptionDialog(NProtocolHeader pheader, CSMDF db) {
        myPHeader = pheader;
        myDB = db;
        
        myInit();
    }
    
    public ExportDataOptionDialog(NProtocolHeader pheader, CSMDF db, boolean isBig) {
        myPHeader = pheader;
        myDB = db;
        isBigFileToExport = isBig;
        myInit();
    }
    
    private void myInit(){
        // initComponents must run first: it creates the controls and attaches the spinner change
        // listeners that the models below feed.
        initComponents();
        
        buttonGroup1.add(jRadioShrink);
        buttonGroup1.add(jRadioSelectPeriod);
        
        // Hours 0–23 in steps of 1. Once a model is installed, each setValue that changes its
        // value reaches the spinner's change listener, so the verify methods already run while
        // initTimeFields seeds the fields.
        numModelStartHour = new SpinnerNumberModel(0, 0, 23, 1);
        jSpinnerStartHour.setModel(numModelStartHour);
        
        numModelEndHour = new SpinnerNumberModel(0, 0, 23, 1);
        jSpinnerEndHour.setModel(numModelEndHour);
        
        initTimeFields();
        
        // The period controls stay hidden until the period radio is chosen, and pack sizes the
        // dialog for the shrink view.
        jPanelPeriod.setVisible(false);
        pack();
        
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog horizontally and puts its top a quarter of the free screen height
        // down.
        setLocation((dim.width - this.getWidth()) / 2, (dim.height - this.getHeight()) / 4);
        
        // These texts replace the ones initComponents read from the eng bundle. The shrink radio
        // gets the Export_all_data text here instead of its initial text.
        ResourceManager bundler = ResourceManager.getInstance();
        jRadioShrink.setText(bundler.getString(("Export_all_data")));
        jRadioSelectPeriod.setText(bundler.getString(("Select_a_certain_time_period")));
        jLabel2.setText(bundler.getString(("The_record_file_is_within_this_period:")));
        jLabel3.setText(bundler.getString(("Which_period_you_want_to_select?")));
        jButtonOK.setText(bundler.getString(("OK")));
        jButton2.setText(bundler.getString(("Cancel")));
        setTitle(bundler.getString(("Export_Option")));
    }
    
    private void initTimeFields(){
        try{
            long stime = 0, etime = 0, timeMilli;
            startTime = Calendar.getInstance();
            endTime = Calendar.getInstance();
            
            // StartTime and StopTime are used as epoch milliseconds: both go to setTimeInMillis
            // and to Timestamp.
            stime = myPHeader.StartTime;
            startTime.setTimeInMillis(stime);
            
            jLabelStart.setText(GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(stime)));
            jXDatePickerStart.setDate(startTime.getTime());
            
            // The start hour is the hour of the recording start with the minutes dropped, so 09:25
            // gives 9.
            numModelStartHour.setValue(startTime.get(Calendar.HOUR_OF_DAY));
            
            // Default end when no stop is recorded: 64000 steps of SampleRate*SampleRateFactor
            // after the start. That is the step getEndID divides by, so this default gives an end
            // offset of 64000. With a step of 1000 it is 64,000,000 ms, about 17.8 hours.
            timeMilli = stime + myPHeader.SampleRate*myPHeader.SampleRateFactor*64000;
            // Only a nonzero StopTime replaces that default. Only then is the end label filled;
            // otherwise the label keeps its placeholder and etime stays 0.
            if(myPHeader.StopTime != 0l){
                etime = myPHeader.StopTime;
                jLabelEnd.setText(GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(etime)));
                timeMilli = etime;
            }
            
            endTime.setTimeInMillis(timeMilli);
            jXDatePickerEnd.setDate(endTime.getTime());
            
            // Rounds up to the next hour so the partial last hour falls inside the period: a stop
            // at 14:20 gives 15.
            numModelEndHour.setValue(endTime.get(Calendar.HOUR_OF_DAY) + 1);
            
            try{
                // The hour is kept as is only when the stop time falls on a whole local hour,
                // milliseconds ignored. A stop at 14:00:00 gives 14.
                if(etime > 0l && endTime.get(Calendar.MINUTE) == 0 && endTime.get(Calendar.SECOND) == 0)
                    numModelEndHour.setValue(endTime.get(Calendar.HOUR_OF_DAY));          
                
                // The end text uses the spinner hour, so it shows the rounded-up value, such as 15
                // for a stop at 14:20.
                pheaderStartTime = GUIConst.DEFAULT_DATE_FORMAT(new Timestamp(stime)) + " " + numModelStartHour.getNumber().intValue();
                pheaderEndTime = GUIConst.DEFAULT_DATE_FORMAT(new Timestamp(timeMilli)) + " " + numModelEndHour.getNumber().intValue();
            }catch(Exception e){
                pheaderStartTime = null;
                pheaderEndTime = null;
            }
        }catch(Exception e){System.out.println("initTimeFields" + e.getMessage());}
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        buttonGroup1 = new ButtonGroup();
        dateFormats1 = new DateFormats();
        jPanel1 = new JPanel();
        jRadioShrink = new JRadioButton();
        jRadioSelectPeriod = new JRadioButton();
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
        jPanel2 = new JPanel();
        jButtonOK = new JButton();
        jButton2 = new JButton();
        
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        
        // Labels that myInit does not reset (date and hour headings, "To", the start and end
        // placeholders) keep these texts from the eng bundle.
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(bundle.getString("Export_Option"));
        jRadioShrink.setFont(new Font("SansSerif", 0, 12));
        // Preselected to match the initial selection value of SELECTION_SHRINK.
        jRadioShrink.setSelected(true);
        jRadioShrink.setText(bundle.getString("Shrink_data_to_less_than_64,000"));
        jRadioShrink.setBorder(BorderFactory.
                createEmptyBorder(0, 0, 0, 0));
        jRadioShrink.setMargin(new Insets(0, 0, 0, 0));
        
        jRadioShrink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioShrinkActionPerformed(evt);
            }
        });
        
        jRadioSelectPeriod.setFont(new Font("SansSerif", 0, 12));
        jRadioSelectPeriod.setText(bundle.getString("Select_a_certain_time_period"));
        jRadioSelectPeriod.setBorder(BorderFactory.
                createEmptyBorder(0, 0, 0, 0));
        jRadioSelectPeriod.setMargin(new Insets(0, 0, 0, 0));
        jRadioSelectPeriod.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jRadioSelectPeriodActionPerformed(evt);
            }
        });
        
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanel1Layout.createSequentialGroup()
        .add(54, 54, 54)
        .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
        .add(jRadioSelectPeriod)
        .add(jRadioShrink))
        .addContainerGap(298, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
        .add(jPanel1Layout.createSequentialGroup()
        .add(52, 52, 52)
        .add(jRadioShrink)
        .add(19, 19, 19)
        .add(jRadioSelectPeriod)
        .addContainerGap(18, Short.MAX_VALUE)));
        
        getContentPane().add(jPanel1, "North");
        
        // Fixed pixel positions: start date and hour on the left, end date and hour on the right.
        // Moving a control means editing its constraints.
        jPanelPeriod.setLayout(new AbsoluteLayout());
        
        jLabel2.setFont(new Font("SansSerif", 0, 12));
        jLabel2.setText(bundle.getString("The_record_file_is_within_this_period:"));
        jPanelPeriod.add(jLabel2, new AbsoluteConstraints(20, 10, 240, -1));
        
        jLabel3.setFont(new Font("SansSerif", 0, 12));
        jLabel3.setText(bundle.getString("Which_period_you_want_to_select?"));
        jPanelPeriod.add(jLabel3, new AbsoluteConstraints(20, 40, -1, -1));
        
        jXDatePickerEnd.setFormats(GUIConst.DATE_FORMAT_STRING);
        jXDatePickerEnd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jXDatePickerEndActionPerformed(evt);
            }
        });
        
        jPanelPeriod.add(jXDatePickerEnd, new AbsoluteConstraints(320, 110, -1, -1));
        
        jXDatePickerStart.setFormats(GUIConst.DATE_FORMAT_STRING);
        jXDatePickerStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jXDatePickerStartActionPerformed(evt);
            }
        });
        
        jPanelPeriod.add(jXDatePickerStart, new AbsoluteConstraints(30, 110, -1, -1));
        
        jLabel4.setFont(new Font("SansSerif", 0, 12));
        jLabel4.setText(bundle.getString("Time_period_hour"));
        jPanelPeriod.add(jLabel4, new AbsoluteConstraints(500, 80, -1, -1));
        
        jLabel6.setFont(new Font("SansSerif", 0, 12));
        jLabel6.setText(bundle.getString("Date"));
        jPanelPeriod.add(jLabel6, new AbsoluteConstraints(370, 80, -1, -1));
        
        jLabel7.setFont(new Font("SansSerif", 0, 12));
        jLabel7.setText(bundle.getString("Time_period_hour"));
        jPanelPeriod.add(jLabel7, new AbsoluteConstraints(210, 80, -1, -1));
        
        jLabel8.setFont(new Font("SansSerif", 0, 12));
        jLabel8.setText(bundle.getString("Date"));
        jPanelPeriod.add(jLabel8, new AbsoluteConstraints(80, 80, -1, -1));
        
        jLabel9.setFont(new Font("SansSerif", 1, 12));
        jLabel9.setForeground(new Color(0, 153, 153));
        jLabel9.setText(bundle.getString("To"));
        jPanelPeriod.add(jLabel9, new AbsoluteConstraints(280, 110, -1, -1));
        
        jLabelStart.setFont(new Font("SansSerif", 3, 12));
        jLabelStart.setForeground(new Color(0, 51, 204));
        jLabelStart.setText(bundle.getString("start"));
        jPanelPeriod.add(jLabelStart, new AbsoluteConstraints(270, 10, 120, -1));
        
        jLabelEnd.setFont(new Font("SansSerif", 3, 12));
        jLabelEnd.setForeground(new Color(0, 51, 204));
        jLabelEnd.setText(bundle.getString("end"));
        jPanelPeriod.add(jLabelEnd, new AbsoluteConstraints(440, 10, 120, -1));
        
        jLabel11.setFont(new Font("SansSerif", 1, 12));
        jLabel11.setForeground(new Color(0, 153, 153));
        jLabel11.setText(bundle.getString("To"));
        jPanelPeriod.add(jLabel11, new AbsoluteConstraints(410, 10, -1, -1));
        
        jSpinnerEndHour.setFont(new Font("Dialog", 0, 12));
        jSpinnerEndHour.setPreferredSize(new Dimension(35, 20));
        // The listener is added before myInit installs the 0–23 model. From then on it fires on
        // every changed value, including values set by code.
        jSpinnerEndHour.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinnerEndHourStateChanged(evt);
            }
        });
        jPanelPeriod.add(jSpinnerEndHour, new AbsoluteConstraints(490, 110, 50, -1));
        
        jSpinnerStartHour.setFont(new Font("Dialog", 0, 12));
        jSpinnerStartHour.setPreferredSize(new Dimension(35, 20));
        jSpinnerStartHour.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSpinnerStartHourStateChanged(evt);
            }
        });
        jPanelPeriod.add(jSpinnerStartHour, new AbsoluteConstraints(200, 110, 50, -1));
        
        getContentPane().add(jPanelPeriod, "Center");
        
        jPanel2.setPreferredSize(new Dimension(100, 70));
        jPanel2.setLayout(new FlowLayout(FlowLayout.RIGHT, 15, 30));
        
        jButtonOK.setFont(new Font("SansSerif", 0, 12));
        jButtonOK.setText(bundle.getString("OK"));
        jButtonOK.setPreferredSize(new Dimension(95, 25));
        jButtonOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });
        jPanel2.add(jButtonOK);
        
        jButton2.setFont(new Font("SansSerif", 0, 12));
        jButton2.setText(bundle.getString("Cancel"));
        jButton2.setPreferredSize(new Dimension(95, 25));
        jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });
        jPanel2.add(jButton2);
        
        getContentPane().add(jPanel2, "South");
        
        pack();
    }// </editor-fold>
    
    private void jXDatePickerEndActionPerformed(ActionEvent evt) {
        verifySelectedEndTime();
    }

    /**
     * Combines the end picker's date with the end spinner's hour at :00:00.000. The result must be
     * later than startTime and then inside the recorded range. Only on success is endTime updated.
     * The picker and spinner are left as they are even when the value is clamped, so the shown
     * hour can be later than the stored end.
     */
    private boolean verifySelectedEndTime(){
        // Get to date
        Calendar c = Calendar.getInstance();
        c.setTime(jXDatePickerEnd.getDate());
        // Concatenate hour
        c.set(Calendar.HOUR_OF_DAY, numModelEndHour.getNumber().intValue());
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        
        if (c.getTimeInMillis() <= startTime.getTimeInMillis()) {
            /*
             * Not valid: end time is ahead of start time
             */
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("End_time_must_be_after_start_time"));
            return false;
        }else{
            /*
             * Valid time
             */
            // Auto fix end time
            if((myPHeader.StopTime == 0l || (c.getTimeInMillis() - myPHeader.StopTime) < CSMDF.HOUR_IN_MILLS) && // the delta between setting endtime and real endtime is within 1 hour and
                    c.getTimeInMillis() >= myPHeader.StartTime){ // Setting endtime is not before the starttime of pheader  
                // At this point the end is not before the header start and, unless StopTime is 0 (none
                // recorded), less than an hour past StopTime. With StopTime 0 the end is not clamped. Example: stop 14:20 and hour 15
                // is 40 minutes over, so the end becomes 14:20. Hour 16 would have been rejected.
                if(c.getTimeInMillis() - myPHeader.StopTime >0 && c.getTimeInMillis() - myPHeader.StopTime < CSMDF.HOUR_IN_MILLS){
                    c.setTimeInMillis(myPHeader.StopTime);  // clamp the setting endtime to the real end time
                }
                // Stores the value, clamped or not; getEndID reads it.
                endTime.setTimeInMillis(c.getTimeInMillis());
                
                return true;
            }else{
                // Not valid time
                // Only show message when the record start and end texts are available
                if(pheaderStartTime != null && pheaderEndTime != null)
                    JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("The_valid_record_time_is_from") + " '" + pheaderStartTime + "' " + ResourceBundle.getBundle("com/cs/Main/eng").getString("starttime_to_endtime") + " '" + pheaderEndTime + "', " + ResourceBundle.getBundle("com/cs/Main/eng").getString("endtime_setting_over_range"));
        
                // false makes the OK handler return early, so the dialog stays open.
                return false;
            }
        }
    }
    
    /**
     * Mirror of verifySelectedEndTime for the start. It builds a whole hour from the picker and
     * spinner and requires it to be before endTime. It accepts it when it is less than an hour
     * before the recording start and, if a stop is recorded, not after it.
     */
    private boolean verifySelectedStartTime(){
        // Get from date
        Calendar c = Calendar.getInstance();
        c.setTime(jXDatePickerStart.getDate());
        // Concatenate hour
        c.set(Calendar.HOUR_OF_DAY, numModelStartHour.getNumber().intValue());
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        
        if (c.getTimeInMillis() >= endTime.getTimeInMillis()) {
            /*
             * Not valid: start time is behind end time
             */
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Start_time_must_be_before_end_time"));
            
            return false;
        }else{
            /*
             * Valid time
             */
            // Auto fix start time
            if((myPHeader.StartTime - c.getTimeInMillis()) < CSMDF.HOUR_IN_MILLS && // the delta between setting starttime and real starttime is within 1 hour and
                    (myPHeader.StopTime == 0l || c.getTimeInMillis() <= myPHeader.StopTime)){ // Setting starttime is not after the stoptime of pheader  
                // Unlike the end, a clamped start is written back to the picker and spinner.
                // Example: the recording starts at 09:25 and hour 9 gives 09:00, 25 minutes early,
                // so the start becomes 09:25 and the spinner stays 9. Hour 8 is 85 minutes early
                // and is rejected.
                if(myPHeader.StartTime - c.getTimeInMillis() >0 && myPHeader.StartTime - c.getTimeInMillis() < CSMDF.HOUR_IN_MILLS){
                    c.setTimeInMillis(myPHeader.StartTime);// clamp the setting starttime to the real start time
                    jXDatePickerStart.setDate(c.getTime());
                    // This re-enters the method through the spinner listener only if the hour
                    // differs. The recomputed whole hour then clamps to the same start again.
                    numModelStartHour.setValue(c.get(Calendar.HOUR_OF_DAY));
                }
                startTime.setTimeInMillis(c.getTimeInMillis());
                
                return true;
            }else{
                // Not valid time
                // Only show message when the record start and end texts are available
                if(pheaderStartTime != null && pheaderEndTime != null)
                    JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("The_valid_record_time_is_from") + " '" + pheaderStartTime + "' " + ResourceBundle.getBundle("com/cs/Main/eng").getString("starttime_to_endtime") + " '" + pheaderEndTime + "', " + ResourceBundle.getBundle("com/cs/Main/eng").getString("startime_setting_overrange"));
                
                return false;
            }
        }
    }
    
    /**
     * setSelected does not fire the radio's action listener, so the handler is called directly. It
     * ignores its event argument, so null is accepted.
     */
    public void chooseTimeAgain(){
        jRadioSelectPeriod.setSelected(true);
        jRadioSelectPeriodActionPerformed(null);
    }
    
    /**
     * The result is ignored: verifySelectedStartTime has already shown any message, and a rejected
     * value leaves startTime unchanged.
     */
    private void jXDatePickerStartActionPerformed(ActionEvent evt){
        if (!verifySelectedStartTime()) {
            ;
        }
    }
    
    private void jSpinnerStartHourStateChanged(ChangeEvent evt) {
        if (!verifySelectedStartTime()) {
            ;
        }
    }

    private void jSpinnerEndHourStateChanged(ChangeEvent evt) {
        verifySelectedEndTime();
    }
    
    /**
     * pack resizes the dialog as the period panel is hidden or shown.
     */
    private void jRadioShrinkActionPerformed(ActionEvent evt){
        selection = SELECTION_SHRINK;
        jPanelPeriod.setVisible(false);
        pack();
    }

    
    private void jRadioSelectPeriodActionPerformed(ActionEvent evt){
        selection = SELECTION_SELECT_TIME_PERIOD;
        jPanelPeriod.setVisible(true);
        pack();
    }

    
    /**
     * For a period, the start is checked before the end, because the end check compares against
     * startTime, which the start check may update. Any failure returns early, and the dialog stays
     * open with its message shown.
     */
    private void jButtonOKActionPerformed(ActionEvent evt){
        if(selection != ExportDataOptionDialog.SELECTION_SHRINK){
            if(!verifySelectedStartTime())
                return;
            if(!verifySelectedEndTime())
                return;
        }
        
        // Closing the window with its close button disposes without reaching this handler or the
        // cancel handler, so selection keeps the last radio value.
        this.dispose();
    }

    
    private void jButtonCancelActionPerformed(ActionEvent evt){
        // Cancellation is recorded before disposing, so getSelection reports it afterwards.
        selection = ExportDataOptionDialog.SELECTION_CANCEL;
        this.dispose();
    }
    
    /**
     * Turns startTime into an offset from the recording start in steps of
     * SampleRate*SampleRateFactor, rounded down and then plus one. Any time at or before the
     * recording start gives 0. Example: with a step of 1000 and a start one hour in, the result is
     * 3600000/1000 + 1 = 3601.
     */
    public int getStartID(){
        long timeMilli = startTime.getTimeInMillis();
        long stimeMilli = myPHeader.StartTime;
        
        int id ;
        
        if (timeMilli <= stimeMilli) {
            id = 0;
        } else {
            id = (int) ((timeMilli - stimeMilli) / (myPHeader.SampleRate*myPHeader.SampleRateFactor) + 1);
        }
        
        System.out.println("ExportDataOptionDialog/getStartID=" + id);
        
        return id;
    }
    
    /**
     * Uses the same step without the +1 and floors the result at 0. With a step of 1000 and an end
     * two hours in, the id is 7200. Both offsets are cast to int.
     */
    public int getEndID(){
        long timeMilli = endTime.getTimeInMillis();
        long stimeMilli = myPHeader.StartTime;
        
        int id = (int)((timeMilli - stimeMilli)/(myPHeader.SampleRate*myPHeader.SampleRateFactor));
        if(id<0)
            id = 0;
        
        System.out.println("ExportDataOptionDialog/getEndID=" + id);
        
        return id;
    }

    
    /**
     * One of the SELECTION_ constants; it holds the user's final choice once the dialog has been
     * closed.
     */
    public int getSelection(){
        return selection;
    }
    
}
