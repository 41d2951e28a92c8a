/*
 * Lets the user read one protocol header of a logger whole, or for a period picked with two date
 * spinners bounded by the header's start and end. The public constructor picks the header by its
 * 1-based index and keeps the connection, database and device for ReadLoggedDataDialog. The
 * protected constructor only builds the window, for subclasses that supply their own startReading.
 * Start Reading checks the period, disposes this window and then calls startReading: with null
 * times for the whole header, or with the two chosen times.
 */
package com.cs.logger.dialog;

import com.cs.cscomm.CSComm;
import com.cs.customized.CustomizedSettings;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

/**
 * Read options of one protocol header in a logger's memory: all of it, or a period within its
 * start and end. Start Reading hands the choice to ReadLoggedDataDialog. ReadLogger310OptionDialog
 * reuses the window for a file on a DS310 SD card and overrides startReading.
 */
public class ReadLoggerOptionDialog extends javax.swing.JDialog {

    private final int WIDTH = 420;
    private final int HEIGHT = 230;
    private CSComm myComm;
    private CSMDF myDB;
    private Device myDevice;
    private int pheaderIndex;
    private ArrayList<NProtocolHeader> pheaderList;

    /** pheaderIndex is 1-based, as in LoggerMemoryPHeaderDialog and ReadLoggedDataDialog. */
    public ReadLoggerOptionDialog(CSComm comm, CSMDF db, Device dev, int pheaderIndex, ArrayList<NProtocolHeader> pheaderList) {
        // this(...) has to come first, so these fields are assigned only after the window is
        // built. An index of 0, or one past the list's size, makes get throw
        // IndexOutOfBoundsException.
        this(pheaderList.get(pheaderIndex - 1));
        this.myComm = comm;
        this.myDB = db;
        this.myDevice = dev;
        this.pheaderIndex = pheaderIndex;
        this.pheaderList = pheaderList;
    }

    /**
     * The period can be chosen between the header's start and its end; a header still being
     * recorded (StopTime 0) ends now.
     */
    protected ReadLoggerOptionDialog(NProtocolHeader pheader) {
        initComponents();
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        Date start = new Date(pheader.StartTime);
        // For a header still recording, the end is the moment the window opens, so samples
        // recorded after that cannot be chosen here.
        Date end = new Date(pheader.StopTime != 0 ? pheader.StopTime : System.currentTimeMillis());
        // Both spinners share the bounds start to end and step by seconds. Start begins at the
        // header start and end at its end, so an untouched period covers the whole header.
        jSpinnerStart.setModel(new SpinnerDateModel(start, start, end, Calendar.SECOND));
        jSpinnerEnd.setModel(new SpinnerDateModel(end, start, end, Calendar.SECOND));
        jSpinnerStart.setEditor(new JSpinner.DateEditor(jSpinnerStart, "dd-MM-yyyy HH:mm:ss"));
        jSpinnerEnd.setEditor(new JSpinner.DateEditor(jSpinnerEnd, "dd-MM-yyyy HH:mm:ss"));
        // Starts with the spinners disabled, to match the All radio that initComponents selects.
        setPeriodEnabled(false);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 3, WIDTH, HEIGHT);
    }

    private void initComponents() {
        buttonGroup1 = new javax.swing.ButtonGroup();
        jPanelMain = new javax.swing.JPanel();
        jRadioAll = new javax.swing.JRadioButton();
        jRadioSelectedPeriod = new javax.swing.JRadioButton();
        jLabelStart = new javax.swing.JLabel();
        jSpinnerStart = new javax.swing.JSpinner();
        jLabelEnd = new javax.swing.JLabel();
        jSpinnerEnd = new javax.swing.JSpinner();
        jPanelButtons = new javax.swing.JPanel();
        jButtonStartReading = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
        setTitle(bundle.getString("Time_Option")); // NOI18N

        jPanelMain.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 20, 10, 20));
        // With two columns the radios share the first row, and each label then sits beside its
        // spinner.
        jPanelMain.setLayout(new java.awt.GridLayout(0, 2, 10, 8));

        // In one ButtonGroup only one radio can be selected, and each radio's listener switches
        // the spinners on or off to match.
        buttonGroup1.add(jRadioAll);
        jRadioAll.setSelected(true);
        jRadioAll.setText(bundle.getString("All")); // NOI18N
        jRadioAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setPeriodEnabled(false);
            }
        });
        jPanelMain.add(jRadioAll);

        buttonGroup1.add(jRadioSelectedPeriod);
        jRadioSelectedPeriod.setText(bundle.getString("Selected_Period")); // NOI18N
        jRadioSelectedPeriod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setPeriodEnabled(true);
            }
        });
        jPanelMain.add(jRadioSelectedPeriod);

        jLabelStart.setText(bundle.getString("Start_time:")); // NOI18N
        jPanelMain.add(jLabelStart);
        jPanelMain.add(jSpinnerStart);
        jLabelEnd.setText(bundle.getString("End_time:")); // NOI18N
        jPanelMain.add(jLabelEnd);
        jPanelMain.add(jSpinnerEnd);
        getContentPane().add(jPanelMain, java.awt.BorderLayout.CENTER);

        jButtonStartReading.setText(bundle.getString("Start_Reading")); // NOI18N
        jButtonStartReading.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonStartReadingActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonStartReading);

        jButtonCancel.setText(bundle.getString("Cancel")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        jPanelButtons.add(jButtonCancel);
        getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);

        pack();
    }

    private void setPeriodEnabled(boolean enabled) {
        jSpinnerStart.setEnabled(enabled);
        jSpinnerEnd.setEnabled(enabled);
    }

    private void jButtonStartReadingActionPerformed(java.awt.event.ActionEvent evt) {
        Calendar start = null;
        Calendar end = null;
        // Times are read only for a chosen period; with All both stay null, which startReading
        // takes as the whole header.
        if (jRadioSelectedPeriod.isSelected()) {
            start = Calendar.getInstance();
            start.setTime((Date) jSpinnerStart.getValue());
            end = Calendar.getInstance();
            end.setTime((Date) jSpinnerEnd.getValue());
            // after is strict, so equal times are refused too: start and end both at 10:00:00
            // bring up the message and the window stays open.
            if (!end.after(start)) {
                JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("End_time_must_be_after_start_time"));
                return;
            }
        }
        // Disposed before startReading, so this window is gone before the read begins; in
        // ReadLogger310OptionDialog this also takes it off the opened-window list.
        dispose();
        startReading(start, end);
    }

    /** start and end are null when the whole header is to be read. */
    protected void startReading(Calendar start, Calendar end) {
        ReadLoggedDataDialog dialog;
        // Two ReadLoggedDataDialog constructors are used: one without times for the whole header,
        // and one that also takes the period.
        if (start == null) {
            dialog = new ReadLoggedDataDialog(myComm, myDB, myDevice, pheaderIndex, pheaderList);
        } else {
            dialog = new ReadLoggedDataDialog(myComm, myDB, myDevice, pheaderIndex, pheaderList, start, end);
        }
        // Shown only after this window has been disposed, with the chosen times passed on
        // unchanged.
        dialog.setVisible(true);
    }

    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonStartReading;
    private javax.swing.JLabel jLabelEnd;
    private javax.swing.JLabel jLabelStart;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelMain;
    private javax.swing.JRadioButton jRadioAll;
    private javax.swing.JRadioButton jRadioSelectedPeriod;
    private javax.swing.JSpinner jSpinnerEnd;
    private javax.swing.JSpinner jSpinnerStart;
}
