/*
 * Builds a modal window over the main window for editing one device. The constructor fills the
 * name and address fields and the serial-number and firmware labels from the device. The middle of
 * the window is an OperateDevice panel built from the main window's bus type and connection, so
 * its operations go through the connection the main window already holds. OK writes the trimmed
 * name and address back into the same Device object and passes it to setDevicePanel. Cancel and
 * the close button dispose the window without touching the name or address.
 */
package com.cs.device.dialog;

import com.cs.base.Base;
import com.cs.customized.CustomizedSettings;
import com.cs.device.Device;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.ResourceBundle;

/**
 * Device configuration: the device's name and address, and the device operations of OperateDevice
 * (time, sample rate, memory) for the window's bus type. OK hands the device to the main window,
 * which adds its panel or updates the existing one.
 */
public class DeviceDetails extends javax.swing.JDialog {

    private final int WIDTH = 700;
    private final int HEIGHT = 480;
    private final Device device;
    private final Base base;

    public DeviceDetails(Device device, Base base) {
        // Passing true makes the dialog modal with the main window as owner, so setVisible blocks
        // the caller until OK or Cancel disposes it.
        super(base, true);
        this.device = device;
        this.base = base;
        // initComponents creates the text fields and labels, so it has to run before the setText
        // calls below, or they would meet null fields.
        initComponents();
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        jTextFieldName.setText(device.getName());
        jTextFieldAddress.setText(device.getAddress());
        jLabelUUID.setText(device.getUUID());
        jLabelFirmware.setText(device.getSoftwareVersion());
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // The fixed size set here replaces the one pack() computed. On a 1920 x 1080 screen the
        // 700 x 480 window lands at x = (1920 - 700) / 2 = 610 and y = (1080 - 480) / 3 = 200, so
        // it sits centred across and a third of the way down.
        setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 3, WIDTH, HEIGHT);
    }

    private void initComponents() {
        jPanelInfo = new javax.swing.JPanel();
        jTextFieldName = new javax.swing.JTextField();
        jTextFieldAddress = new javax.swing.JTextField();
        jLabelUUID = new javax.swing.JLabel();
        jLabelFirmware = new javax.swing.JLabel();
        jPanelButtons = new javax.swing.JPanel();
        jButtonOK = new javax.swing.JButton();
        jButtonCancel = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // Every text comes from this one bundle; a missing key makes getString throw
        // MissingResourceException while the window is being built.
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
        setTitle(bundle.getString("Device_Configuration")); // NOI18N

        jPanelInfo.setBorder(javax.swing.BorderFactory.createEmptyBorder(10, 20, 0, 20));
        // Zero rows and two columns let the grid grow by one row for each label and value pair, so
        // the four pairs below make four rows.
        jPanelInfo.setLayout(new java.awt.GridLayout(0, 2, 10, 5));
        jPanelInfo.add(new javax.swing.JLabel(bundle.getString("Device_Name"))); // NOI18N
        jPanelInfo.add(jTextFieldName);
        jPanelInfo.add(new javax.swing.JLabel(bundle.getString("Device_Address"))); // NOI18N
        jPanelInfo.add(jTextFieldAddress);
        jPanelInfo.add(new javax.swing.JLabel(bundle.getString("Serial_Number"))); // NOI18N
        jPanelInfo.add(jLabelUUID);
        jPanelInfo.add(new javax.swing.JLabel(bundle.getString("Firmware_Version"))); // NOI18N
        jPanelInfo.add(jLabelFirmware);
        getContentPane().add(jPanelInfo, java.awt.BorderLayout.NORTH);

        // the device operations talk through the window's connection for its bus type
        getContentPane().add(new OperateDevice(base.getCommunicationType(), base.getComm()), java.awt.BorderLayout.CENTER);

        jButtonOK.setText(bundle.getString("OK")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });
        jPanelButtons.add(jButtonOK);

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

    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
        // The edits go into the caller's Device instance itself, trimmed of surrounding spaces; an
        // empty field stores an empty string.
        device.setName(jTextFieldName.getText().trim());
        device.setAddress(jTextFieldAddress.getText().trim());
        // The main window gets the same object it handed in, now carrying the new name and
        // address.
        base.setDevicePanel(device);
        dispose();
    }

    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabelFirmware;
    private javax.swing.JLabel jLabelUUID;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelInfo;
    private javax.swing.JTextField jTextFieldAddress;
    private javax.swing.JTextField jTextFieldName;
}
