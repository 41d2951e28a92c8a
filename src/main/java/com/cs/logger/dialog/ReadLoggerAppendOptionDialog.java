/*
 * Shows a dialog that asks whether logged data should be appended to the current csd file or to an
 * older one. Choosing the old-file option opens a file chooser and reads the chosen file's
 * protocol header and channel headers. These are checked against the logger configuration in
 * myLoggerInfo. On a match, the append-old flag, the file's Pref and its end time go into the
 * shared CommonValue. On any mismatch a message is shown and the dialog stays open. After the
 * dialog is disposed, the caller reads isSelectedOK and isSelectedAppendCurrent to learn the
 * outcome.
 */
package com.cs.logger.dialog;

import com.cs.common.logic.CommonValue;
import com.cs.customized.CustomizedSettings;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.logger.logic.LoggerDevice;
import com.cs.logger.logic.LoggerInformation;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

public class ReadLoggerAppendOptionDialog extends JDialog {

    /**
     * Width and height are used only to centre the dialog on screen; they override the size that
     * pack produced.
     */
    private final int WIDTH = 400;
    private final int HEIGHT = 200;
    
    /**
     * One message is reused for every configuration mismatch, and for the case where no logger
     * information is available.
     */
    private String MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT
            = ResourceBundle.getBundle("com/cs/Main/eng").getString("append_an_old_csd_file_configuration_is_different");
    
    /**
     * Starts false; the OK handler sets it to true only when the current-file option is confirmed.
     */
    private boolean selectedAppendCurrent = false;
    /**
     * Stays false unless OK completes with a valid choice; early returns and Cancel leave it
     * false.
     */
    private boolean selectedOK = false;
    /**
     * May be null; in that case the old-file option is always rejected with the mismatch message.
     */
    private LoggerInformation myLoggerInfo;
    /**
     * Shared settings object that receives the append-old flag, Pref and end time when an old file
     * is accepted.
     */
    private CommonValue theCommonValue;
    
    static Logger logger = Logger.getLogger(ReadLoggerAppendOptionDialog.class.getName());
    
    /** Creates new form ReadLoggerAppendOptionDialog */
    public ReadLoggerAppendOptionDialog(CommonValue common, LoggerInformation myLoggerInfo) {        
        
        // Must run first, because the radio buttons added to the group below are created here.
        initComponents();
        
        // Grouping makes the two options mutually exclusive; since the current-file button starts
        // selected, exactly one option is always selected.
        buttonGroup.add(jRBAppendCurrent);
        buttonGroup.add(jRBAppendOld);
                
        theCommonValue = common;
        this.myLoggerInfo = myLoggerInfo;
        
        this.setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        
        // Example: on a 1920x1080 screen the origin is ((1920-400)/2, (1080-200)/2) = (760, 440).
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int START_X = (dim.width - WIDTH) / 2;
        int START_Y = (dim.height - HEIGHT) / 2;
        this.setBounds(START_X, START_Y, this.WIDTH, this.HEIGHT);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        buttonGroup = new ButtonGroup();
        jRBAppendCurrent = new JRadioButton();
        jRBAppendOld = new JRadioButton();
        jButtonOK = new JButton();
        jButtonCancel = new JButton();

        // Closing through the window frame disposes the dialog without changing selectedOK, so the
        // caller sees it as not confirmed.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);       
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        
        setTitle(bundle.getString("Read_Logger_Append_Option"));    

        // The current-file option is the default, so a plain OK appends to the current file.
        jRBAppendCurrent.setSelected(true);
        jRBAppendCurrent.setText(bundle.getString("Append_to_current_csd_file"));    
        jRBAppendCurrent.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jRBAppendCurrentActionPerformed(evt);
            }
        });

        jRBAppendOld.setText(bundle.getString("Append_to_an_old_csd_file"));       

        jButtonOK.setText("OK");
        jButtonOK.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        jButtonCancel.setText("Cancel");
        jButtonCancel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap(217, Short.MAX_VALUE)
                .addComponent(jButtonOK)
                .addGap(41, 41, 41)
                .addComponent(jButtonCancel)
                .addGap(27, 27, 27))
            .addGroup(layout.createSequentialGroup()
                .addGap(66, 66, 66)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jRBAppendOld)
                    .addComponent(jRBAppendCurrent))
                .addContainerGap(182, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(24, 24, 24)
                .addComponent(jRBAppendCurrent)
                .addGap(18, 18, 18)
                .addComponent(jRBAppendOld)
                .addGap(29, 29, 29)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonCancel)
                    .addComponent(jButtonOK))
                .addContainerGap(25, Short.MAX_VALUE))
        );

        // The size computed here is replaced by the setBounds call in the constructor.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Either accepts the current-file option at once or validates a chosen old csd file step by
     * step, returning early with a message at the first mismatch.
     */
    private void jButtonOKActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        logger.debug("Before:jButtonOKActionPerformed");
        // Reset first so that every early return below leaves the result unconfirmed.
        selectedOK = false;
        if (!jRBAppendCurrent.isSelected()) {

            logger.debug("Append option select append to an old csd file.");

            setSelectedAppendCurrent(false);
            // Without logger information there is nothing to compare the old file against.
            if (myLoggerInfo == null) {
                logger.debug("CS logger information file is null.");
                JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
                return;
            }            

            JFileChooser fc = new JFileChooser();
            FileNameExtensionFilter filter = new FileNameExtensionFilter(
                    ".csd", 
                    "csd", 
                    ".CSD");
            
            fc.setFileFilter(filter);

            // If the chooser is cancelled, selectedOK stays false and the dialog stays open.
            if (fc.showDialog(this, "Select") == JFileChooser.APPROVE_OPTION) {

                String path = fc.getSelectedFile().getPath();
                logger.debug("Select path of an old csd file is " + path);
                
                File file = new File(path);
                RandomAccessFile ranFileRead;
                try {
                    // Opened read-only; a missing or unreadable path throws FileNotFoundException,
                    // which is caught at the end of this block.
                    ranFileRead = new RandomAccessFile(file, "r");
                    NProtocolHeader oldFilePheader = new NProtocolHeader();
                    // Only the protocol header is read here, from the fixed offset
                    // CSMDF.POSITION_PROTOCOL_HEADER.
                    oldFilePheader.readFromFile(ranFileRead, CSMDF.POSITION_PROTOCOL_HEADER);

                    try {
                        // Closed straight after the header read; the channel headers are read
                        // further down from the File, not through this handle.
                        ranFileRead.close();
                    } catch (IOException ex) {
                        logger.error("Close selected old csd file after read is error. IOException message is " + ex.getMessage());
                    }

                    if (oldFilePheader == null) {
                        logger.debug("PHeader information of selected old csd file is null. ");
                        JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
                        return;
                    }

                    // A Pref equal to the logger's last Pref means the chosen file is the one
                    // already being appended to, so the user is asked to pick a different file.
                    if (oldFilePheader.Pref == myLoggerInfo.getLastPref()) {
                        logger.debug("Selected file is current append file. ");
                        JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("please_select_an_old_csd_file"));
                        return;
                    }

                    // A cheap check on channel count and sample rate runs before the channel
                    // headers are loaded.
                    if (oldFilePheader.NumOfChannels != myLoggerInfo.getNumOfLogChannels()
                            || oldFilePheader.SampleRate != myLoggerInfo.getSampleRate()) {
                        logger.debug("PHeader information is different. ");
                        JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
                        return;
                    }

                    ArrayList<NChannelHeader> oldFileChannelheader = CSMDF.readChannelHeaders(file);
                    if (oldFileChannelheader == null) {
                        logger.debug("Channle header information of selected old csd file is null. ");
                        JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
                        return;
                    }                    
                    
                    // Builds the expected channel headers from the logger's devices in device
                    // order, numbering channels across all devices; two devices with 3 and 2
                    // channels give ChannelNumber 0 to 4.
                    ArrayList<NChannelHeader> chheaders = new ArrayList<>();
                    ArrayList<LoggerDevice> myLoggerDevices = myLoggerInfo.getLoggerDevices();
                    ArrayList<Channel> logChannels = null;
                    Channel myCh = new Channel();
                    int singleDevChCount = 0;
                    int chIndex = 0;
                    
                    for (LoggerDevice logDevice: myLoggerDevices) {
                        
                        logChannels = logDevice.LogChannels;
                        singleDevChCount = logChannels.size();
                        
                        for (int j = 0; j < singleDevChCount; j++) {
                            myCh = logChannels.get(j);            

                            NChannelHeader csdCH = new NChannelHeader();
                            // Expected headers carry the old file's Pref; description and channel
                            // number are filled in but not compared below.
                            csdCH.Pref = oldFilePheader.Pref;
                            csdCH.ChannelNumber = chIndex;
                            csdCH.setDescription(myCh.getDescription());
                            csdCH.Unit = myCh.getType();
                            csdCH.setUnitText(myCh.getMeasurementUnit());
                            csdCH.Resolution = myCh.getResolution();

                            chheaders.add(csdCH);
                            chIndex ++;
                        }
                    }
                    
                    // Equal sizes let the loop below index both lists with the same i.
                    if (chheaders.size() != oldFileChannelheader.size()) {
                        logger.debug("Channel header's size is different. ");
                        JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
                        return;
                    }

                    boolean isFix = true;
                    int tmpSize = oldFileChannelheader.size();
                    NChannelHeader oldCSDCH = new NChannelHeader();
                    NChannelHeader tmpCSDCH = new NChannelHeader();
                    
                    // Headers are compared by position, so channel order must match as well as
                    // content; the first difference in Unit, unit text or Resolution stops the
                    // loop.
                    for (int i = 0; i < tmpSize; i++) {
                        
                        // Each pair is copied into reused scratch objects before comparison.
                        oldCSDCH.copy(oldFileChannelheader.get(i));
                        tmpCSDCH.copy(chheaders.get(i));

                        if (oldCSDCH.Unit != tmpCSDCH.Unit || !tmpCSDCH.getUnitText().equals(oldCSDCH.getUnitText()) || oldCSDCH.Resolution != tmpCSDCH.Resolution) {
                            isFix = false;
                            break;
                        }
                    }
                    
                    if (!isFix) {
                        logger.debug("Channel headers information are different. ");
                        JOptionPane.showMessageDialog(this, MSG_APPEND_OLD_CSD_FILE_CONFIGURATION_IS_DIFFERENT);
                        return;
                    }

                    // All checks have passed, so the old file's Pref and its computed end time are
                    // stored for the code that performs the append.
                    theCommonValue.setAppendOldCSDFile(true);
                    theCommonValue.setAppendOldCSDFilePref(oldFilePheader.Pref);

                    new CSMDF();
                    theCommonValue.setAppendOldCSDFileEndTime(CSMDF.calculateEndTime(oldFilePheader.Pref));
                    // Only this path sets a confirmed result for the old-file option.
                    selectedOK = true;

                } catch (FileNotFoundException ex) {
                    // A file that cannot be opened counts as not confirmed, but the dialog is
                    // still disposed below.
                    selectedOK = false;
                    logger.error("Check selected old csd file if the same as current ds300 logger setting's has error. Message is " + ex.getMessage());
                }                
                
                logger.debug("End:jButtonOKActionPerformed");
                // Reached after a successful match or a FileNotFoundException; every mismatch
                // returns earlier and keeps the dialog open.
                this.dispose();
            } else {
                logger.debug("Cancel select file dialog.");
                selectedOK = false;
            }

            // Prevents the old-file path from falling through into the current-file handling
            // below.
            return;
        }

        // The current-file option needs no validation, so it is confirmed and the dialog closes.
        logger.debug("Append option select append to current csd file.");
        setSelectedAppendCurrent(true);
        selectedOK = true;

        logger.debug("End:jButtonOKActionPerformed");
        this.dispose();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonCancelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        // Cancel always closes the dialog with an unconfirmed result, even if an earlier OK
        // attempt had failed validation.
        selectedOK = false;
        this.dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    /**
     * No action is needed when the option is clicked; its state is read only when OK is pressed.
     */
    private void jRBAppendCurrentActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jRBAppendCurrentActionPerformed
    }//GEN-LAST:event_jRBAppendCurrentActionPerformed

    /**
     * Callers read this after the dialog closes; true means one of the two options was confirmed.
     */
    public boolean isSelectedOK() {
        return selectedOK;
    }

    /**
     * Lets a caller reset the result before showing the dialog again.
     */
    public void setSelectedOK(boolean selectedOK) {
        this.selectedOK = selectedOK;
    }

    /**
     * Meaningful only when isSelectedOK is true; false there means an old file was accepted.
     */
    public boolean isSelectedAppendCurrent() {
        return selectedAppendCurrent;
    }

    public void setSelectedAppendCurrent(boolean selectedAppendCurrent) {
        this.selectedAppendCurrent = selectedAppendCurrent;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private ButtonGroup buttonGroup;
    private JButton jButtonCancel;
    private JButton jButtonOK;
    private JRadioButton jRBAppendCurrent;
    private JRadioButton jRBAppendOld;
    // End of variables declaration//GEN-END:variables
}
