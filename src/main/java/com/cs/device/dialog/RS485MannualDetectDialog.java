/*
 * A small undecorated dialog that lets the user add an RS485 device by typing its bus address. The
 * constructor indexes the caller's device list by address. Pressing Detect hands a task to a
 * waiting dialog; the task checks the address, asks CSComm to detect the device at it, then
 * retries reading its channel information. On success the device is marked as manually detected,
 * appended to the caller's list and the dialog disposes itself, after which isDetect returns true.
 * On each failure a message is shown and Detect is enabled again for another try.
 */
package com.cs.device.dialog;

import com.cs.common.dialog.NewWaitingDialog;
import com.cs.cscomm.CSComm;
import com.cs.device.Device;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;

public class RS485MannualDetectDialog extends javax.swing.JDialog {

    /**
     * Size applied by the constructor after pack(); these fields hide the ImageObserver WIDTH and
     * HEIGHT constants that JDialog inherits through Component.
     */
    private final int WIDTH = 400;
    private final int HEIGHT = 150;

    /**
     * Existing devices keyed by their address string, used only by the duplicate check in the
     * detect task; if two devices share an address the later one replaces the earlier, which does
     * not change the check.
     */
    private final Map<String, Device> mapExistingDevice = new HashMap<String, Device>();
    private CSComm newCSComm;
    /**
     * The caller's own list, held by reference, so a device appended on success is visible to
     * whoever passed it in; when null, the detected device is not stored anywhere by this class.
     */
    private ArrayList<Device> existingDevices;
    /**
     * Written by the detect task: cleared at its start and set just before dispose, so it reads
     * true only after a complete successful detection.
     */
    private boolean isDetected = false;
    private int communicationType = 0;

    /** Creates new form RS485MannualDetectDialog */
    public RS485MannualDetectDialog(CSComm newCSComm, ArrayList<Device> existingDevices, int communicationType) {
        // Components must exist before the border is set on mainPanel below; initComponents also
        // packs, so the setBounds call after it decides the final size.
        initComponents();
        mainPanel.setBorder(BorderFactory.createTitledBorder(""));

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres horizontally and places the dialog a third of the way down: on a 1920x1080
        // screen x = (1920-400)/2 = 760 and y = (1080-150)/3 = 310.
        this.setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 3, WIDTH, HEIGHT);

        this.newCSComm = newCSComm;

        this.communicationType = communicationType;
        this.existingDevices = existingDevices;

        // A null list leaves the map empty, so every numeric address passes the duplicate check.
        mapExistingDevice.clear();
        if (existingDevices != null) {
            for (Device device : existingDevices) {
                mapExistingDevice.put(device.getAddress(), device);
            }
        }
    }

    /**
     * Returns false for null or blank input; otherwise the whole string must be ASCII digits, so
     * "12" passes while " 12", "1a" and "-1" fail, because matches tests the full string and
     * nothing is trimmed.
     */
    private boolean checkAddressIsNumeric(String address) {
        boolean isNumeric = false;
        if (address != null && !"".equals(address.trim())) {
            return address.matches("[0-9]+");
        }
        return isNumeric;
    }

    public boolean isDetect() {
        return isDetected;
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        mainPanel = new javax.swing.JPanel();
        jPanel1 = new javax.swing.JPanel();
        detectBtn = new javax.swing.JButton();
        cancelBtn = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        errorMsgLab = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        addrText = new javax.swing.JFormattedTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Without decorations there is no title-bar close button, so the dialog closes only
        // through Cancel or the successful end of a detection.
        setUndecorated(true);
        getContentPane().setLayout(new javax.swing.BoxLayout(getContentPane(), javax.swing.BoxLayout.LINE_AXIS));

        mainPanel.setPreferredSize(new java.awt.Dimension(400, 130));
        mainPanel.setLayout(new java.awt.BorderLayout());

        jPanel1.setPreferredSize(new java.awt.Dimension(400, 40));

        // All visible texts come from this bundle; a missing key makes getString throw
        // MissingResourceException while the form is built.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
        detectBtn.setText(bundle.getString("detect")); // NOI18N
        detectBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                detectBtnActionPerformed(evt);
            }
        });

        cancelBtn.setText(bundle.getString("Cancel")); // NOI18N
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap(176, Short.MAX_VALUE)
                .addComponent(detectBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 77, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(57, 57, 57)
                .addComponent(cancelBtn, javax.swing.GroupLayout.PREFERRED_SIZE, 87, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(35, 35, 35))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(detectBtn)
                    .addComponent(cancelBtn))
                .addGap(0, 11, Short.MAX_VALUE))
        );

        // mainPanel stacks jPanel2 (address row above the note) at the top and the button row
        // jPanel1 in the centre.
        mainPanel.add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel2.setPreferredSize(new java.awt.Dimension(400, 100));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setPreferredSize(new java.awt.Dimension(386, 30));

        errorMsgLab.setForeground(new java.awt.Color(255, 0, 51));
        // Red note shown permanently under the address field; nothing in this class changes its
        // text.
        errorMsgLab.setText(bundle.getString("rs485_manual_add_note")); // NOI18N
        jPanel4.add(errorMsgLab);

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText(bundle.getString("address_colon")); // NOI18N

        javax.swing.GroupLayout jPanel3Layout = new javax.swing.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap(56, Short.MAX_VALUE)
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 83, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(addrText, javax.swing.GroupLayout.PREFERRED_SIZE, 262, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(27, 27, 27))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addContainerGap(23, Short.MAX_VALUE)
                .addGroup(jPanel3Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(addrText, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jPanel2.add(jPanel3, java.awt.BorderLayout.PAGE_START);

        mainPanel.add(jPanel2, java.awt.BorderLayout.PAGE_START);

        getContentPane().add(mainPanel);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void detectBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_detectBtnActionPerformed
        // Disabled so a second click cannot start a parallel detection; each failure path below
        // re-enables it, while success closes the dialog instead.
        detectBtn.setEnabled(false);
        final NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.setAlwaysOnTop(true);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
        // The whole check-and-detect sequence runs inside the task handed to the waiting dialog;
        // because that dialog is always on top, every exit path calls unShow on it before showing
        // its own message box.
        dlg.showUp(bundle.getString("Get_Channel_Information"), new java.util.TimerTask() {
            @Override
            public void run() {
                try {
                    // Reset so isDetect stays false unless this run reaches the end.
                    isDetected = false;
                    Device device = null;
                    String address = null;

                    // start to scan by address
                    address = addrText.getText();
                    if (address == null || "".equals(address.trim())) {
                        if (dlg != null) {
                            dlg.unShow();
                        }
                        javax.swing.JOptionPane.showMessageDialog(null, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("input_address"));
                        detectBtn.setEnabled(true);
                        return;
                    }
                    if (!checkAddressIsNumeric(address)) {
                        if (dlg != null) {
                            dlg.unShow();
                        }
                        javax.swing.JOptionPane.showMessageDialog(null, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("address_must_be_numeric"));
                        detectBtn.setEnabled(true);
                        return;
                    } else {
                        // verify address duplicate
                        Device tempDevice = mapExistingDevice.get(address);
                        if (tempDevice != null) {
                            if (dlg != null) {
                                dlg.unShow();
                            }
                            javax.swing.JOptionPane.showMessageDialog(null, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("address_is_existing"));
                            detectBtn.setEnabled(true);
                            return;
                        }
                    }
                    // start to connect device
                    int tryTimes = 3;
                    device = newCSComm.detectDeviceByDeviceAddress(address);
                    // A null device or one whose detect status is "Invalid" means nothing answered
                    // at this address.
                    if (device == null || "Invalid".compareTo(device.getDetectStatus()) == 0) {
                        if (dlg != null) {
                            dlg.unShow();
                        }
                        javax.swing.JOptionPane.showMessageDialog(null, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("connect_device_fail"));
                        detectBtn.setEnabled(true);
                        return;
                    }
                    // start to get channel informations
                    for (int j = 0; j < tryTimes; j++) {
                        if (newCSComm.refreshChannelInformation(device) == 0) {
                            device.setDetectStatus("Valid");
                            break;
                        } else {
                            device.setDetectStatus("Invalid");
                            // to wait 200ms for next try
                            long timer = System.currentTimeMillis();
                            while ((System.currentTimeMillis() - timer) < 200) {
                            }
                        }
                    }

                    // The status can be "Invalid" here only if all three channel reads failed.
                    if (device == null || "Invalid".compareTo(device.getDetectStatus()) == 0) {
                        if (dlg != null) {
                            dlg.unShow();
                        }
                        javax.swing.JOptionPane.showMessageDialog(null, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("get_channel_info_fail"));
                        detectBtn.setEnabled(true);
                        return;
                    }
                    // device detect success
                    System.out.println("device sn is " + device.getUUID());
                    // Marks this device as added by hand rather than found by another detection
                    // path.
                    device.setDetectType("Manual");
                    if (existingDevices != null) {
                        // Appends to the caller's list, so the caller sees the device once the
                        // dialog has closed.
                        existingDevices.add(device);
                    }
                    isDetected = true;
                    if (dlg != null) {
                        dlg.unShow();
                    }
                    // isDetected is set before dispose so a caller that checks isDetect after the
                    // dialog goes away sees the result.
                    dispose();

                } catch (Exception e) {
                    // Any exception from validation, detection or channel reads lands here; the
                    // message is the bundle text followed by the exception's own message.
                    if (dlg != null) {
                        dlg.unShow();
                    }
                    javax.swing.JOptionPane.showMessageDialog(null, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("detect_device_exception") + e.getMessage());
                    detectBtn.setEnabled(true);
                    return;
                }
            }
        });
    }//GEN-LAST:event_detectBtnActionPerformed

    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelBtnActionPerformed

        dispose();
    }//GEN-LAST:event_cancelBtnActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /*
         * Set the Nimbus look and feel
         */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        try {
            for (javax.swing.UIManager.LookAndFeelInfo info :
                    javax.swing.UIManager.getInstalledLookAndFeels()) {
                // Uses the first installed look and feel named Nimbus; if none is installed or
                // setting it fails, the failure is logged and the default look stays.
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException ex) {
            java.util.logging.Logger.getLogger(RS485MannualDetectDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            java.util.logging.Logger.getLogger(RS485MannualDetectDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            java.util.logging.Logger.getLogger(RS485MannualDetectDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        } catch (javax.swing.UnsupportedLookAndFeelException ex) {
            java.util.logging.Logger.getLogger(RS485MannualDetectDialog.class.getName()).log(java.util.logging.Level.SEVERE, null, ex);
        }
        //</editor-fold>

        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
            }
        });
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JFormattedTextField addrText;
    private javax.swing.JButton cancelBtn;
    /**
     * Disabled during a detection and enabled again on every failure path.
     */
    private javax.swing.JButton detectBtn;
    private javax.swing.JLabel errorMsgLab;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel mainPanel;
    // End of variables declaration//GEN-END:variables
}
