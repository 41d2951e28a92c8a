/*
 * Adds the Ethernet devices found at one typed address to the list the caller passed in. The
 * Detect button rejects an empty address, or one already used by a listed device, and then runs
 * detect inside a waiting dialog's task. detect asks newCSComm first and csComm second and keeps
 * each valid device whose UUID is new. It reads that device's channels through the connection
 * matching its protocol. A non-empty result is appended to the shared list and sets the flag
 * isDetect returns, and the window closes; otherwise a message is shown and Detect is enabled
 * again.
 */
package com.cs.device.dialog;

import com.cs.common.dialog.NewWaitingDialog;
import com.cs.cscomm.CSComm;
import com.cs.device.Device;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Dialog for adding Ethernet devices by a typed IP address. Both connections are asked for the
 * devices at that address (behind a gateway there may be several); each new one gets its channel
 * information through the connection of its protocol, is marked "Manual" and is appended to the
 * caller's list. Callers read isDetect() after the dialog is gone.
 */
public class MannualDetectDialog extends javax.swing.JDialog {

    static Logger logger = Logger.getLogger(MannualDetectDialog.class.getName());
    private final int WIDTH = 400;
    private final int HEIGHT = 150;

    private CSComm csComm;
    private CSComm newCSComm;
    private ArrayList<Device> existingDevices;
    /**
     * Set only inside the detection task, right after the found devices have been appended; it
     * stays false after Cancel or a failed attempt.
     */
    private boolean isDetected = false;

    /** Creates new form MannualDetectDialog; the bus type needs no handling of its own here. */
    public MannualDetectDialog(CSComm csComm, CSComm newCSComm, ArrayList<Device> existingDevices, int communicationType) {
        // initComponents packs the window first, then setBounds replaces that size with the fixed
        // 400 x 150. The communication type argument is not stored.
        initComponents();
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        this.setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 3, WIDTH, HEIGHT);
        this.csComm = csComm;
        this.newCSComm = newCSComm;
        // The list is kept by reference, so the devices found later are appended to the caller's
        // own list.
        this.existingDevices = existingDevices;
    }

    /**
     * Meaningful once the dialog is gone: it is true only when at least one device was appended.
     */
    public boolean isDetect() {
        return isDetected;
    }

    private void initComponents() {
        mainPanel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        addrText = new javax.swing.JTextField();
        jPanel2 = new javax.swing.JPanel();
        detectBtn = new javax.swing.JButton();
        cancelBtn = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
        setTitle(bundle.getString("Add_Device")); // NOI18N

        mainPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        mainPanel.setLayout(new java.awt.BorderLayout());

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 10, 20));
        jLabel1.setText(bundle.getString("address_colon")); // NOI18N
        jPanel1.add(jLabel1);
        addrText.setColumns(18);
        jPanel1.add(addrText);
        mainPanel.add(jPanel1, java.awt.BorderLayout.CENTER);

        detectBtn.setText(bundle.getString("detect")); // NOI18N
        detectBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                detectBtnActionPerformed(evt);
            }
        });
        jPanel2.add(detectBtn);

        cancelBtn.setText(bundle.getString("Cancel")); // NOI18N
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                dispose();
            }
        });
        jPanel2.add(cancelBtn);
        mainPanel.add(jPanel2, java.awt.BorderLayout.SOUTH);

        getContentPane().add(mainPanel, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void detectBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Trimming means an entry of only spaces is treated as empty.
        final String ip = addrText.getText().trim();
        if (ip.isEmpty()) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("input_address"));
            return;
        }
        // The typed text is compared with each listed IP as an exact string. A device that still
        // turns out to be listed already is dropped later by the UUID check in detect.
        for (Device device : existingDevices) {
            if (ip.equals(device.getIpAddress())) {
                JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("address_is_existing"));
                return;
            }
        }
        // Stays disabled until the task ends, so a second click cannot start another detection on
        // the same list.
        detectBtn.setEnabled(false);
        final NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.setAlwaysOnTop(true);
        // The work is handed to the waiting dialog as a TimerTask; everything below, including
        // appending to the caller's list, happens inside that task.
        dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Get_Channel_Information"), new java.util.TimerTask() {
            @Override
            public void run() {
                String message = null;
                try {
                    ArrayList<Device> found = detect(ip);
                    if (found.isEmpty()) {
                        message = ResourceBundle.getBundle("com/cs/Main/eng").getString("Fail_to_connect_to_device_,_ip_address_is_") + ip;
                    } else {
                        // Appended only when something was found, so a failed attempt leaves the
                        // caller's list as it was.
                        existingDevices.addAll(found);
                        isDetected = true;
                    }
                } catch (Exception e) {
                    // An exception from detection or a channel read is logged with its stack trace
                    // and shown with its message. The list is unchanged, because addAll was not
                    // reached.
                    logger.error("Manual detect: " + e, e);
                    message = ResourceBundle.getBundle("com/cs/Main/eng").getString("detect_device_exception") + e.getMessage();
                }
                // The waiting dialog is closed first in both outcomes, before the window closes or
                // the message appears.
                dlg.unShow();
                if (isDetected) {
                    dispose();
                } else {
                    // message is null only when isDetected is true, so this branch always has
                    // text: either the connection failure with the address, or the exception
                    // message.
                    JOptionPane.showMessageDialog(MannualDetectDialog.this, message);
                    detectBtn.setEnabled(true);
                }
            }
        });
    }

    /** The valid devices at ip that are not in the list yet, with their channel information read. */
    private ArrayList<Device> detect(String ip) {
        // Holds the UUIDs already listed plus each one accepted below, so a device reported by
        // both connections is kept only once.
        Set<String> known = new HashSet<String>();
        for (Device device : existingDevices) {
            known.add(device.getUUID());
        }
        ArrayList<Device> found = new ArrayList<Device>();
        // newCSComm is asked before csComm, so when both report the same UUID the device object
        // from newCSComm is the one considered. A null connection is skipped.
        for (CSComm comm : new CSComm[] {newCSComm, csComm}) {
            ArrayList<Device> detected = comm == null ? null : comm.detectDeviceByInputIdAddress(ip);
            if (detected == null) {
                continue;
            }
            for (Device device : detected) {
                // known.add comes last, so a device that is null or not "Valid" never reserves its
                // UUID. A UUID reserved here stays reserved even if its channel read fails below,
                // so a later report of it from csComm is skipped.
                if (device == null || !"Valid".equals(device.getDetectStatus()) || !known.add(device.getUUID())) {
                    continue;
                }
                // channels are read through the connection of the device's protocol, as in Base.updateDevice
                CSComm channelComm = device.isNewCSDevice() ? newCSComm : csComm;
                // Only a return of 0 counts as success. A device whose channel read fails, or
                // whose protocol's connection is null, is dropped from the result.
                if (channelComm != null && channelComm.refreshChannelInformation(device) == 0) {
                    device.setDetectType("Manual");
                    found.add(device);
                }
            }
        }
        return found;
    }

    private javax.swing.JTextField addrText;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JButton detectBtn;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel mainPanel;
}
