package com.cs.common.dialog;

import com.cs.customized.CustomizedSettings;

import java.util.ResourceBundle;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/**
 * Waiting dialog with a message and a bar. showUp runs the given task on its own thread and
 * returns at once; the task (or the caller) closes the dialog with unShow. In showUp the bar is a
 * busy bar, in showUpUsingProgressValue it shows the value given to setProgressValue.
 */
public class NewWaitingDialog extends javax.swing.JDialog {

    static Logger logger = Logger.getLogger(NewWaitingDialog.class.getName());
    private static final int WIDTH = 400;
    private static final int HEIGHT = 110;
    private static final int MAX_PROGRESS_VALUE = 100;
    private static final int MIN_PROGRESS_VALUE = 0;

    /** Creates new form NewWaitingDialog */
    public NewWaitingDialog() {
        initComponents();
        jProgressBarMain.setMinimum(MIN_PROGRESS_VALUE);
        jProgressBarMain.setMaximum(MAX_PROGRESS_VALUE);
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 3, WIDTH, HEIGHT);
    }

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jLabelMessage = new javax.swing.JLabel();
        jProgressBarMain = new javax.swing.JProgressBar();

        // Only unShow closes the dialog; the task it waits for cannot be stopped.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(bundle.getString("Message")); // NOI18N
        setResizable(false);

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 20, 20, 20));
        jPanel1.setLayout(new java.awt.BorderLayout(0, 5));

        jLabelMessage.setFont(new java.awt.Font("Dialog", 0, 12)); // NOI18N
        jLabelMessage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelMessage.setText(bundle.getString("Please_wait_...")); // NOI18N
        jLabelMessage.setPreferredSize(new java.awt.Dimension(WIDTH - 40, 30));
        jPanel1.add(jLabelMessage, java.awt.BorderLayout.NORTH);
        jPanel1.add(jProgressBarMain, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    /** Shows the message with a busy bar and starts the task; returns without waiting for it. */
    public void showUp(String message, TimerTask task) {
        showUp(message, task, true);
    }

    /** Like showUp, but the bar shows the value set by setProgressValue, starting at 0. */
    public void showUpUsingProgressValue(String message, TimerTask task) {
        jProgressBarMain.setValue(MIN_PROGRESS_VALUE);
        showUp(message, task, false);
    }

    private void showUp(String message, final TimerTask task, boolean busy) {
        jProgressBarMain.setIndeterminate(busy);
        setMessage(message);
        setVisible(true);
        new Thread(new Runnable() {
            public void run() {
                try {
                    task.run();
                } catch (RuntimeException e) {
                    // a failed task must not leave the dialog on screen
                    logger.error("Waiting task failed: " + e, e);
                    unShow();
                }
            }
        }, "NewWaitingDialog task").start();
    }

    /** Hides and releases the dialog; may be called from the task's thread. */
    public void unShow() {
        jProgressBarMain.setIndeterminate(false);
        dispose();
    }

    public void setMessage(String message) {
        jLabelMessage.setText(message);
    }

    /** Values outside 0..100 are ignored. */
    public void setProgressValue(int value) {
        if (value >= MIN_PROGRESS_VALUE && value <= MAX_PROGRESS_VALUE) {
            jProgressBarMain.setValue(value);
        }
    }

    private javax.swing.JLabel jLabelMessage;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JProgressBar jProgressBarMain;
}
