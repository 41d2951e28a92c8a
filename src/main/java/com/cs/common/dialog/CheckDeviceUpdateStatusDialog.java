package com.cs.common.dialog;

import com.cs.base.Base;
import com.cs.customized.CustomizedSettings;

import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * Shows itself from the constructor while Base.deviceUpdateStatus probes the devices on another
 * thread, and closes when the probe ends. With modal true the constructor returns after that, and
 * isValueTrue tells whether a known device was not found again.
 */
public class CheckDeviceUpdateStatusDialog extends javax.swing.JDialog {

    static Logger logger = Logger.getLogger(CheckDeviceUpdateStatusDialog.class.getName());
    private final int WIDTH = 400;
    private final int HEIGHT = 110;
    private final Base base;
    private volatile boolean valueTrue = false;

    public CheckDeviceUpdateStatusDialog(Base parent, boolean modal) {
        super(parent, modal);
        this.base = parent;
        initComponents();
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        java.awt.Dimension dim = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 3, WIDTH, HEIGHT);
        setVisible(true);
    }

    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        jLabelMessage = new javax.swing.JLabel();
        jProgressBarMain = new javax.swing.JProgressBar();

        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        setTitle(bundle.getString("Checking")); // NOI18N
        setResizable(false);
        // The probe starts only once the dialog is on screen, so its end always finds it to close.
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowOpened(java.awt.event.WindowEvent evt) {
                formWindowOpened(evt);
            }
        });

        jPanel1.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 20, 20, 20));
        jPanel1.setLayout(new java.awt.BorderLayout(0, 5));

        jLabelMessage.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelMessage.setText(bundle.getString("Getting_device_information_..._")); // NOI18N
        jLabelMessage.setPreferredSize(new java.awt.Dimension(WIDTH - 40, 30));
        jPanel1.add(jLabelMessage, java.awt.BorderLayout.NORTH);

        jProgressBarMain.setIndeterminate(true);
        jPanel1.add(jProgressBarMain, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void formWindowOpened(java.awt.event.WindowEvent evt) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // true: only a changed device counts, not channels still to be selected
                    valueTrue = base.deviceUpdateStatus(true);
                } catch (RuntimeException e) {
                    logger.error("Checking device status failed: " + e, e);
                } finally {
                    java.awt.EventQueue.invokeLater(new Runnable() {
                        public void run() {
                            dispose();
                        }
                    });
                }
            }
        }, "CheckDeviceUpdateStatus").start();
    }

    /** True when a device known before was not found again with the same UUID and address. */
    public boolean isValueTrue() {
        return valueTrue;
    }

    private javax.swing.JLabel jLabelMessage;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JProgressBar jProgressBarMain;
}
