/*
 * Shows the description, start time and sample count of an unstopped recording header, then lets
 * one of two buttons decide the fate of its record file through the base window's
 * ActiveRecordFile. Because the dialog is modal and made visible at the end of the constructor,
 * the caller's `new` returns only after the dialog has closed. Both buttons clear the base
 * window's unstopped header after their attempt and dispose the dialog, and a failed attempt only
 * reaches the log.
 */
package com.cs.record.dialog;

import com.cs.base.Base;
import com.cs.common.logic.GUIConst;
import com.cs.customized.CustomizedSettings;
import com.cs.database.ActiveRecordFile;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;

import java.sql.Timestamp;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Shown (modal, from the constructor) at start when the last PC recording was not stopped
 * (header Status 4). Resume makes its record file the window's active record file again, so the
 * recording goes on in it; Close ends the record file (Status 2, StopTime of its last line).
 * Either way the window forgets the unstopped header. Closing the window decides nothing.
 */
public class SelectRecordRestartDailog extends javax.swing.JDialog {

    static Logger logger = Logger.getLogger(SelectRecordRestartDailog.class.getName());
    private final Base base;
    private final NProtocolHeader errPheader;

    public SelectRecordRestartDailog(Base base, CSMDF db, NProtocolHeader errPheader) {
        // Owned by the base window and modal, so the setVisible(true) at the end of the
        // constructor blocks until a button or the window frame closes the dialog.
        super(base, true);
        this.base = base;
        this.errPheader = errPheader;
        initComponents();
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        jLabelDescription.setText(errPheader.getDescription());
        // StartTime is passed to Timestamp as milliseconds and formatted with the program's common
        // date and time format.
        jLabelStartTime.setText(GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(errPheader.StartTime)));
        jLabelRecords.setText(String.valueOf(errPheader.NumOfSamples));
        // The labels are filled before pack so that the dialog is sized to their texts.
        pack();
        setLocationRelativeTo(base);
        // This must stay the last step, since a modal dialog blocks here and nothing after it
        // would run before the dialog closes.
        setVisible(true);
    }

    private void initComponents() {
        jLabelMessage = new javax.swing.JLabel();
        jPanelInfo = new javax.swing.JPanel();
        jLabelDescription = new javax.swing.JLabel();
        jLabelStartTime = new javax.swing.JLabel();
        jLabelRecords = new javax.swing.JLabel();
        jPanelButtons = new javax.swing.JPanel();
        jButtonResume = new javax.swing.JButton();
        jButtonClose = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
        setTitle(bundle.getString("Error")); // NOI18N

        jLabelMessage.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 20, 10, 20));
        jLabelMessage.setText(bundle.getString("Last_recording_was_not_stopped")); // NOI18N
        getContentPane().add(jLabelMessage, java.awt.BorderLayout.NORTH);

        jPanelInfo.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 20, 10, 20));
        // Zero rows with two columns lets the grid grow with the pairs, so each caption and its
        // value label sit side by side in the order they are added.
        jPanelInfo.setLayout(new java.awt.GridLayout(0, 2, 10, 5));
        jPanelInfo.add(new javax.swing.JLabel(bundle.getString("Description"))); // NOI18N
        jPanelInfo.add(jLabelDescription);
        jPanelInfo.add(new javax.swing.JLabel(bundle.getString("Start_Time"))); // NOI18N
        jPanelInfo.add(jLabelStartTime);
        jPanelInfo.add(new javax.swing.JLabel(bundle.getString("Records_per_Channel"))); // NOI18N
        jPanelInfo.add(jLabelRecords);
        getContentPane().add(jPanelInfo, java.awt.BorderLayout.CENTER);

        jButtonResume.setText(bundle.getString("Resume_Recording")); // NOI18N
        jButtonResume.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonResumeActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonResume);

        jButtonClose.setText(bundle.getString("Close_Record_File")); // NOI18N
        jButtonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCloseActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonClose);
        getContentPane().add(jPanelButtons, java.awt.BorderLayout.SOUTH);
    }

    private void jButtonResumeActionPerformed(java.awt.event.ActionEvent evt) {
        // A false result from reactivate is only logged; the dialog still clears the header and
        // closes.
        if (!base.getActiveRecordFile().reactivate(errPheader)) {
            logger.error("Record file of " + errPheader.getDescription() + " is gone, nothing to resume.");
        }
        // Cleared whether or not reactivation worked, so the base window no longer holds this
        // header once a button was used.
        base.setErrPheader(null);
        dispose();
    }

    private void jButtonCloseActionPerformed(java.awt.event.ActionEvent evt) {
        ActiveRecordFile recordFile = base.getActiveRecordFile();
        // The file is first made active again, because deactivate works on the active record file;
        // the short circuit skips deactivate when reactivation fails, and a non-zero result from
        // deactivate also counts as failure.
        if (!recordFile.reactivate(errPheader) || recordFile.deactivate() != 0) {
            logger.error("Closing the record file of " + errPheader.getDescription() + " failed.");
        }
        base.setErrPheader(null);
        dispose();
    }

    private javax.swing.JButton jButtonClose;
    private javax.swing.JButton jButtonResume;
    private javax.swing.JLabel jLabelDescription;
    private javax.swing.JLabel jLabelMessage;
    private javax.swing.JLabel jLabelRecords;
    private javax.swing.JLabel jLabelStartTime;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelInfo;
}
