/*
 * Lets the user build and choose the device list for the shared CommonValue state, with a table
 * whose rows mirror lastFoundDevices in order. The rows come from three sources: the devices
 * passed to a constructor, a background auto-discovery run, or the manual add and delete dialogs.
 * AutoDiscoverDeviceThread closes both connections' ports and discovers devices. It then retries
 * each device's channel refresh, merges the result with the manually added devices through
 * refreshTableAfterAutoDetect, and writes progress text into displayedMessage, which a
 * java.util.Timer copies to the message label every 200 ms. OK clears the shared CommonValue lists
 * and stores the selected devices and their channels there. It also writes them to a file through
 * savDeviceForClient and opens the channel list dialog. Each path that disposes the dialog cancels
 * the timer first.
 */
package com.cs.device.dialog;

import com.cs.common.logic.CommonValue;
import com.cs.common.logic.TableAttribute;
import com.cs.cscomm.CSComm;
import com.cs.cscomm310.CommConstDS310;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.customized.CustomizedSettings;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.Sensor;
import com.cs.option.logic.Options;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class DeviceListDialog extends javax.swing.JDialog {

    static Logger logger = Logger.getLogger(DeviceListDialog.class.getName());
    private final int WIDTH = 750;
    private final int HEIGHT = 430;
    /**
     * Percentages handed to TableAttribute.setColumnWidth each time the dialog is resized, so the
     * column split follows the window width.
     */
    private final int[] COLUMN_WIDTH_PENCENTAGE = {10, 20, 20, 20, 20};
    /**
     * Both confirmation texts are read once per dialog from the com/cs/Main/eng bundle.
     * startAutoDiscover shows the TCP_DEMO text when BUS_TYPE is 0 and the other text for every
     * other bus type.
     */
    private final String START_AUTODISCOVER_QUESTION = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("START_AUTODISCOVER_QUESTION");
    private final String START_AUTODISCOVER_QUESTION_TCP_DEMO = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("START_AUTODISCOVER_QUESTION_TCP_DEMO");
    private DefaultTableModel mainModel;
    /**
     * Devices handed to a constructor; myInit builds the first table from them, and
     * addDevicesToTable writes default detect type and status into these same objects. The
     * constructor without a device list leaves this as the empty list created here.
     */
    private ArrayList<Device> existingDevices = new ArrayList<Device>();
    /**
     * Working list that the dialog edits and hands back. Its order must match the table rows,
     * because name edits, OK and manual delete turn a row index straight into an index here. For
     * that reason each rebuild clears the model and refills it from this list.
     */
    private ArrayList<Device> lastFoundDevices = new ArrayList<Device>();
    /**
     * Discovery uses newCSProtocolComm when it is set and csComm otherwise. The refresh loop picks
     * per device, and either field may be null depending on the constructor used.
     */
    private CSComm csComm;
    private CSComm newCSProtocolComm;
    /**
     * Written by the discovery thread and read by the timer thread; volatile makes each new
     * message visible on the timer's next tick.
     */
    private volatile String displayedMessage;
    /**
     * Created in myInit and cancelled by window close, Cancel and OK. new Timer() runs a
     * non-daemon thread, so the repeating task keeps running until the timer is cancelled.
     */
    private Timer updateMessageTimer;
    /**
     * Set when the user confirms discovery. The OK handler overwrites it with
     * commonValue.getAutoDiscovering() before deciding whether to apply the selection.
     */
    private boolean autoDiscoverPerformed = false;
    private boolean nameChanged = false;
    private boolean orderChanged = false;
    private boolean editColumnWarningMessageShown = true;
    private AutoDiscoverDeviceThread myThread;
    /**
     * True only after OK when the user answers yes to going on to channel configuration; close,
     * Cancel and a no answer leave it false.
     */
    private boolean selectOKBtn = false;
    /**
     * Bus type from the constructor. It picks the address column, whether the manual buttons show
     * and which manual dialog opens. It also picks the device-type check and the duplicate-address
     * check run after discovery.
     */
    private int BUS_TYPE = -1;
    private CommonValue commonValue;

    /**
     * Creates new form DeviceListDialog
     */
    public DeviceListDialog(ArrayList<Device> existingDevices, CSComm cscom, int busType, boolean goOnline, CommonValue comValue) {
        super();
        logger.debug("Begin: DeviceListDialog,arg=ArrayList<Device>,arg=CSComm,busType=" + busType + ",online=" + goOnline + ",arg=CommonValue");
        // lastFoundDevices becomes a separate list that holds the same Device objects. Removing
        // entries later leaves the caller's list unchanged, while name edits and detect-status
        // changes reach the caller's devices.
        this.existingDevices = existingDevices;
        lastFoundDevices.clear();
        if (existingDevices != null) {
            for (Device device : existingDevices) {
                lastFoundDevices.add(device);
            }
        }
        csComm = cscom;
        // comValue must not be null, since every constructor reads the new-protocol connection
        // from it before the form is built.
        newCSProtocolComm = comValue.getNewCSProtocolComm();
        BUS_TYPE = busType;
        commonValue = comValue;
        myInit();
        this.setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres horizontally and puts the dialog a quarter of the way down; on a 1920x1080
        // screen x = (1920-750)/2 = 585 and y = (1080-430)/4 = 162.
        this.setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 4, WIDTH, HEIGHT);
        // While online or while a logger read runs, the table and every bottom button are
        // disabled. Cancel is one of those buttons, so the window close box is the only way out in
        // that state.
        if (goOnline || comValue.isReadLoggerInProgress()) {
            jTableDevices.setEnabled(false);
            for (int i = 0; i < jPanel2.getComponentCount(); i++) {
                jPanel2.getComponent(i).setEnabled(false);
            }
        }
        logger.debug("End: DeviceListDialog,arg=ArrayList<Device>,arg=CSComm,busType=" + busType + ",online=" + goOnline + ",arg=CommonValue");
    }

    /**
     * Builds the dialog without a csComm and never disables any control. Discovery and channel
     * refresh therefore go through newCSProtocolComm.
     */
    public DeviceListDialog(ArrayList<Device> existingDevices, int busType, CommonValue comValue) {
        super();
        BUS_TYPE = busType;
        logger.info("Communication type is " + BUS_TYPE);
        this.existingDevices = existingDevices;
        lastFoundDevices.clear();
        if (existingDevices != null) {
            for (Device device : existingDevices) {
                lastFoundDevices.add(device);
            }
        }
        commonValue = comValue;
        newCSProtocolComm = comValue.getNewCSProtocolComm();
        myInit();
        this.setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        this.setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 4, WIDTH, HEIGHT);
    }

    /**
     * Starts with an empty table and an empty lastFoundDevices. While online or during a logger
     * read it disables every component of both panels.
     */
    public DeviceListDialog(CSComm cscom, int busType, boolean goOnline, CommonValue comValue) {
        super();
        csComm = cscom;
        BUS_TYPE = busType;
        logger.info("Communication type is " + BUS_TYPE);
        commonValue = comValue;
        newCSProtocolComm = comValue.getNewCSProtocolComm();
        myInit();
        this.setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        this.setBounds((dim.width - WIDTH) / 2, (dim.height - HEIGHT) / 4, WIDTH, HEIGHT);
        if (goOnline || comValue.isReadLoggerInProgress()) {
            for (int i = 0; i < jPanel1.getComponentCount(); i++) {
                jPanel1.getComponent(i).setEnabled(false);
            }
            for (int i = 0; i < jPanel2.getComponentCount(); i++) {
                jPanel2.getComponent(i).setEnabled(false);
            }
        }

    }

    /**
     * Manual add and delete are shown and enabled only for BUS_TYPE 0, 1 or DS300_BUS_TCPIP, and
     * hidden for all others. myInit runs this before its license check, so that check can still
     * hide them.
     */
    private void setManualButton() {
        if (BUS_TYPE == 0 || BUS_TYPE == Options.DS300_BUS_TCPIP
                || BUS_TYPE == 1) {
            manualAddBtn.setEnabled(true);
            manualDeleteBtn.setEnabled(true);
            manualAddBtn.setVisible(true);
            manualDeleteBtn.setVisible(true);
        } else {
            manualAddBtn.setEnabled(false);
            manualDeleteBtn.setEnabled(false);
            manualAddBtn.setVisible(false);
            manualDeleteBtn.setVisible(false);
        }
    }

    /**
     * The order matters: the timer must exist before anything schedules on it, and initComponents
     * creates the table that initTable gives a model. The rows are added before the listener is
     * attached, so the initial fill never triggers the name-copy listener.
     */
    private void myInit() {
        updateMessageTimer = new Timer();
        initComponents();
        // The device configuration button is hidden. Its text is set as two HTML lines only so the
        // label fits if it is shown.
        jButtonDeviceConfig.setVisible(false);
        jButtonDeviceConfig.setText("<html>Device<br>Config</html>");
        initTable();
        addDevicesToTable(existingDevices);
        addTableModelListener();
        setManualButton();
        // With Server_Client_Opt equal to 0, OK, Auto Detect and both manual buttons are hidden,
        // overriding setManualButton, and Cancel is left as the only bottom button.
        if (CSMLicenseConst.Server_Client_Opt == 0) {
            jButtonOK.setVisible(false);
            jButtonDetect.setVisible(false);
            manualAddBtn.setVisible(false);
            manualDeleteBtn.setVisible(false);
        }
    }

    /**
     * Replaces the table model with a fresh DefaultTableModel holding the seven bundle-named
     * columns. Exceptions, such as a missing bundle key, are only logged, so the table can keep
     * its previous model.
     */
    private void initTable() {
        try {
            setMessage(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Previous_Result_ Found_Devices"));
            mainModel = new DefaultTableModel() {
                @Override
                public boolean isCellEditable(int rowIndex, int mColIndex) {
                    // Only the Name column can be edited. Every other cell, including serial
                    // number and address, is read-only.
                    if (mColIndex == 1) {
                        return true;
                    } else {
                        return false;
                    }
                }
            };
            mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Number"));
            mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Name"));
            mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Serial_Number"));
            mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_Address"));
            mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Firmware_Version"));
            mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("detect_type"));
            mainModel.addColumn(java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("status"));
            mainModel.removeTableModelListener(jTableDevices);

            // Setting a new model drops the listener attached to the old one, which is why
            // addTableModelListener is called again after every initTable.
            jTableDevices.setModel(mainModel);

        } catch (Exception e) {
            logger.error("initTable: " + e.getMessage());
        }
    }

    /**
     * Appends one row per device to mainModel without clearing it first, so callers remove the old
     * rows beforehand. A null list adds nothing.
     */
    private void addDevicesToTable(ArrayList<Device> devices) {

        if (devices == null) {
            return;
        }
        String detectType = "";
        String status = "";
        int size = devices.size();
        if (devices != null) {
            for (int i = 0; i < size; i++) {
                Device dev = devices.get(i);

                // Missing values are written back into the Device as "Auto" and "Valid", so later
                // string comparisons in refreshTableAfterAutoDetect, manual delete and
                // ComparatorDevice see non-null values for devices that passed through here.
                if (dev.getDetectType() == null) {
                    detectType = "Auto";
                    dev.setDetectType("Auto");
                } else {
                    detectType = dev.getDetectType();
                }
                if (dev.getDetectStatus() == null) {
                    status = "Valid";
                    dev.setDetectStatus("Valid");
                } else {
                    status = dev.getDetectStatus();
                }

                // For FA300 and VA300 the last two cells always read "Auto" and "Valid", whatever
                // the device holds. Row numbers start at 1 and are stored as text, and a comma in
                // the firmware version is shown as a point, so "1,05" appears as "1.05".
                if (BUS_TYPE == Options.FA300 || BUS_TYPE == Options.VA300) {
                    String[] rowData = {String.valueOf(i + 1),
                        dev.getName(), dev.getUUID(), dev.getAddress(), dev.getSoftwareVersion().replace(',', '.'), "Auto", "Valid"};
                    mainModel.addRow(rowData);
                } else if (BUS_TYPE == 0) {
                    String[] rowData = {String.valueOf(i + 1), dev.getName(), dev.getUUID(),
                        dev.getIpAddress(), dev.getSoftwareVersion().replace(',', '.'), detectType, status};
                    mainModel.addRow(rowData);
                } else {
                    String[] rowData = {String.valueOf(i + 1), dev.getName(), dev.getUUID(),
                        dev.getAddress(), dev.getSoftwareVersion().replace(',', '.'), detectType, status};
                    mainModel.addRow(rowData);
                }
            }
        }
    }

    /**
     * Called on every resize so the percentage widths are recomputed against the new table width.
     */
    private void setColumnWidth() {
        TableAttribute.setColumnWidth(jTableDevices, COLUMN_WIDTH_PENCENTAGE);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jLabelTitle = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jButtonCancel = new javax.swing.JButton();
        jButtonDetect = new javax.swing.JButton();
        jButtonOK = new javax.swing.JButton();
        manualAddBtn = new javax.swing.JButton();
        manualDeleteBtn = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTableDevices = new javax.swing.JTable();
        jLabelMessage = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        jButtonDeviceConfig = new javax.swing.JButton();

        // Closing the window disposes it, and the windowClosing listener below also cancels the
        // message timer.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng"); // NOI18N
        setTitle(bundle.getString("Device_List")); // NOI18N
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentResized(java.awt.event.ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        jLabelTitle.setFont(new java.awt.Font("SansSerif", 1, 14)); // NOI18N
        jLabelTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelTitle.setText(bundle.getString("Device_List")); // NOI18N
        jLabelTitle.setPreferredSize(new java.awt.Dimension(42, 30));
        getContentPane().add(jLabelTitle, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 60));

        jButtonCancel.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        jButtonCancel.setText(bundle.getString("Cancel")); // NOI18N
        jButtonCancel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCancelActionPerformed(evt);
            }
        });

        jButtonDetect.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        jButtonDetect.setText(bundle.getString("Auto_Detect")); // NOI18N
        jButtonDetect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDetectActionPerformed(evt);
            }
        });

        jButtonOK.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        jButtonOK.setText(bundle.getString("OK")); // NOI18N
        jButtonOK.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonOKActionPerformed(evt);
            }
        });

        manualAddBtn.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        manualAddBtn.setText(bundle.getString("manual_add")); // NOI18N
        manualAddBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                manualAddBtnActionPerformed(evt);
            }
        });

        manualDeleteBtn.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        manualDeleteBtn.setText(bundle.getString("manual_delete")); // NOI18N
        manualDeleteBtn.setPreferredSize(new java.awt.Dimension(130, 25));
        manualDeleteBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                manualDeleteBtnActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(manualDeleteBtn, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 134, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(26, 26, 26)
                .add(manualAddBtn, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 112, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 27, Short.MAX_VALUE)
                .add(jButtonDetect, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 118, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(28, 28, 28)
                .add(jButtonCancel, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 79, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(27, 27, 27)
                .add(jButtonOK, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 118, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(20, 20, 20))
        );
        // Cancel, Auto Detect and OK share one width, taken from the widest of the three.
        jPanel2Layout.linkSize(new java.awt.Component[] {jButtonCancel, jButtonDetect, jButtonOK}, org.jdesktop.layout.GroupLayout.HORIZONTAL);

        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jButtonOK, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 27, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jButtonDetect)
                    .add(jButtonCancel)
                    .add(manualAddBtn)
                    .add(manualDeleteBtn, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
        );
        jPanel2Layout.linkSize(new java.awt.Component[] {jButtonCancel, jButtonDetect}, org.jdesktop.layout.GroupLayout.VERTICAL);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        jPanel1.setLayout(new java.awt.BorderLayout());

        jTableDevices.setFont(new java.awt.Font("Dialog", 1, 10)); // NOI18N
        // Placeholder model from the form editor. initTable replaces it in myInit, so its Integer
        // column class and its editability table no longer apply after construction.
        jTableDevices.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {
                "Number", "Name", "Serial Number", "Device Address", "Firmware Version", "Detect Type", "Status"
            }
        ) {
            Class[] types = new Class [] {
                java.lang.Integer.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class, java.lang.String.class
            };
            boolean[] canEdit = new boolean [] {
                false, true, false, false, false, false, false
            };

            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jScrollPane1.setViewportView(jTableDevices);

        jPanel1.add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jLabelMessage.setFont(new java.awt.Font("Serif", 3, 12)); // NOI18N
        jLabelMessage.setForeground(new java.awt.Color(0, 204, 0));
        // Placeholder text; initTable overwrites it with the previous-result message.
        jLabelMessage.setText("Found devices:");
        jLabelMessage.setPreferredSize(new java.awt.Dimension(75, 25));
        jPanel1.add(jLabelMessage, java.awt.BorderLayout.NORTH);

        jPanel3.setPreferredSize(new java.awt.Dimension(10, 20));

        org.jdesktop.layout.GroupLayout jPanel3Layout = new org.jdesktop.layout.GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 10, Short.MAX_VALUE)
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(0, 296, Short.MAX_VALUE)
        );

        jPanel1.add(jPanel3, java.awt.BorderLayout.WEST);

        jPanel4.setPreferredSize(new java.awt.Dimension(10, 20));
        jPanel4.setLayout(new org.netbeans.lib.awtextra.AbsoluteLayout());

        jButtonDeviceConfig.setFont(new java.awt.Font("Dialog", 1, 12)); // NOI18N
        jButtonDeviceConfig.setText("Dev Config");
        jButtonDeviceConfig.setAutoscrolls(true);
        jButtonDeviceConfig.setPreferredSize(new java.awt.Dimension(100, 23));
        jButtonDeviceConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDeviceConfigActionPerformed(evt);
            }
        });
        jPanel4.add(jButtonDeviceConfig, new org.netbeans.lib.awtextra.AbsoluteConstraints(10, 20, 100, 50));

        jPanel1.add(jPanel4, java.awt.BorderLayout.EAST);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Leaves selectOKBtn false and stops the message timer before disposing, so a running timer
     * task no longer writes to the label.
     */
    private void formWindowClosing(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosing
        selectOKBtn = false;
        updateMessageTimer.cancel();
        this.dispose();
    }//GEN-LAST:event_formWindowClosing
    /**
     * Copies edits in the Name column (index 1) back into the Device at the same index in
     * lastFoundDevices. Row inserts and deletes report all columns rather than column 1, so only
     * cell updates reach the copy. The listener is attached to whichever model the table holds at
     * this moment, so each model that initTable installs gets it again.
     */
    private boolean addTableModelListener() {
        jTableDevices.getModel().addTableModelListener(new javax.swing.event.TableModelListener() {

            public void tableChanged(TableModelEvent e) {
                if (e.getColumn() == 1) {
                    // keep the edited name in the device list
                    String isValue = (String) jTableDevices.getModel().getValueAt(e.getFirstRow(), e.getColumn());
                    lastFoundDevices.get(e.getFirstRow()).setName(isValue);
                }
            }
        });

        // Points mainModel at the table's current model, so the later row removals and additions
        // act on the rows being shown.
        mainModel = (DefaultTableModel) jTableDevices.getModel();
        return true;

    }
    /**
     * Reapplies the percentage column widths whenever the dialog changes size.
     */
    private void formComponentResized(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentResized
        setColumnWidth();
    }//GEN-LAST:event_formComponentResized

    private void jButtonDetectActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDetectActionPerformed
        startAutoDiscover();

    }//GEN-LAST:event_jButtonDetectActionPerformed

    /**
     * Public so callers can start discovery without the button. A declined confirmation returns
     * before any state changes, and the new thread object is dropped unstarted.
     */
    public void startAutoDiscover() {
        logger.debug("Begin: startAutoDiscover.");
        logger.debug("New AutoDiscoverDeviceThread.");
        myThread = new AutoDiscoverDeviceThread();
        int reply = -1;
        if (BUS_TYPE == 0) {
            reply = JOptionPane.showConfirmDialog(this, START_AUTODISCOVER_QUESTION_TCP_DEMO, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION);
        } else {
            reply = JOptionPane.showConfirmDialog(this, START_AUTODISCOVER_QUESTION, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION);
        }

        if (reply != JOptionPane.YES_OPTION) {
            return;
        }
        autoDiscoverPerformed = true;
        commonValue.setTempAutoDiscovering(autoDiscoverPerformed);
        // An empty model is installed at once so the old rows disappear while the thread starts;
        // the thread's own initTable then installs the real columns.
        mainModel = new DefaultTableModel();
        jTableDevices.setModel(mainModel);
        // The first message copy runs 100 ms after scheduling and then every 200 ms, at 100, 300,
        // 500 ms and so on, until the timer is cancelled.
        updateMessageTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                setMessage(displayedMessage);
            }
        }, 100, 200);
        logger.debug("AutoDiscoverDeviceThread start.");
        myThread.start();
        logger.debug("End: startAutoDiscover.");
    }

    /**
     * Runs discovery off the event thread so the dialog stays responsive during port scanning and
     * the refresh retries, which can take seconds per device.
     */
    private class AutoDiscoverDeviceThread extends Thread {

        public AutoDiscoverDeviceThread() {
            super();
        }

        public void run() {
            long sT = System.currentTimeMillis();
            logger.debug("Begin : Auto Detect device.");
            // Detect and the manual buttons are disabled for the whole run, so the user cannot
            // change lastFoundDevices while the merge is pending.
            jButtonDetect.setEnabled(false);
            manualAddBtn.setEnabled(false);
            manualDeleteBtn.setEnabled(false);
            try {
                displayedMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Automatic_discovery_is_in_progress");
                // Gives the table a fresh model with columns, then attaches the name-copy listener
                // to that model, because the listener on the earlier model would not see edits.
                initTable();
                addTableModelListener();
                ArrayList<Device> foundDevices = new ArrayList<Device>();
                // Both ports are closed before discovery, so the connection doing the scan can
                // open the port for itself.
                if (newCSProtocolComm != null) {
                    newCSProtocolComm.closePort("");
                }
                if (csComm != null) {
                    csComm.closePort("");
                }
                // A new empty list is passed, so discovery runs without reference to the devices
                // already in the dialog. The merge with manual devices happens later in
                // refreshTableAfterAutoDetect.
                ArrayList<Device> existingDevices = new ArrayList<Device>();
                if (newCSProtocolComm != null) {
                    foundDevices = newCSProtocolComm.autoDiscoverDevice(existingDevices);
                } else {
                    foundDevices = csComm.autoDiscoverDevice(existingDevices);
                }
                System.out.println("== foundDevices used time is " + (System.currentTimeMillis() - sT));
                // Only the first found device is checked against the bus type. On DS300_USB a
                // first device identified as DP500 or DP520 stops the run. On DP5XX_USB a first
                // device that is neither of them stops it.
                if ((foundDevices != null) && (foundDevices.size() > 0) ) {
                    if (BUS_TYPE == Options.DS300_USB) {
                        if (CommConstDS310.DP500_DEVICE_ID == foundDevices.get(0).getIdentification() 
                                || CommConstDS310.DP520_DEVICE_ID == foundDevices.get(0).getIdentification()) {
                            JOptionPane.showMessageDialog(null, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("communication_type_and_device_do_not_match"));
                            displayedMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("communication_type_and_device_do_not_match");
                            commonValue.setAutoDiscovering(false);               
                            jButtonOK.setEnabled(false);
                            return;
                        }
                    } else if (BUS_TYPE == Options.DP5XX_USB) {
                        if (CommConstDS310.DP500_DEVICE_ID != foundDevices.get(0).getIdentification() 
                               && CommConstDS310.DP520_DEVICE_ID != foundDevices.get(0).getIdentification()) {
                            JOptionPane.showMessageDialog(null, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("communication_type_and_device_do_not_match"));
                            displayedMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("communication_type_and_device_do_not_match");
                            commonValue.setAutoDiscovering(false);               
                            jButtonOK.setEnabled(false);
                            return;
                        }
                    } 
                    
                }
                // When CSM_VERSION_ON_CONNECT_DEVICE is 0 the list is cut to its first 10 entries.
                // With 13 found, indexes 12, 11 and 10 are removed from the end, which keeps 0 to
                // 9 in their places.
                if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0 && foundDevices != null) {
                    int tmpSize = foundDevices.size();
                    int limtSize = 10;
                    if (tmpSize > limtSize) {
                        for (int i = tmpSize - 1; i >= limtSize; i--) {
                            foundDevices.remove(i);
                        }
                    }
                }
                ArrayList<Device> foundDevicesDisplay = new ArrayList<Device>();
                Hashtable<Integer, Device> addressMap = new Hashtable<Integer, Device>();
                if (foundDevices != null) {
                    // For BUS_TYPE 1 the addresses are parsed as integers and must be unique. With
                    // addresses "3", "5", "3" the third device collides with the first, and both
                    // serial numbers are shown before the run stops. A non-numeric address throws
                    // and ends in the catch below.
                    if (BUS_TYPE == 1) {
                        int addrInt;
                        //Check device address
                        for (Device d : foundDevices) {
                            addrInt = Integer.valueOf(d.getAddress());
                            if (addressMap.get(addrInt) == null) {
                                addressMap.put(addrInt, d);
                            } else {
                                JOptionPane.showMessageDialog(null, "<html>"
                                        + java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("devices_have_same_address")
                                        + "<br>" + java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Serial_Number") + ": "
                                        + d.getUUID() + ", " + addressMap.get(addrInt).getUUID() + "</html>");
                                displayedMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("devices_have_same_address");
                                commonValue.setAutoDiscovering(false);
                                jButtonOK.setEnabled(false);
                                return;
                            }
                        }
                    }
                    // copy the found devices into the display list
                    if (foundDevices != null) {
                        // The display list is a second list over the same Device objects, so
                        // detect-status changes made through either list show in both.
                        int tmpSize = foundDevices.size();
                        for (int i = 0; i < tmpSize; i++) {
                            Device tmpD = new Device();
                            tmpD = foundDevices.get(i);
                            foundDevicesDisplay.add(tmpD);
                        }
                    }
                    boolean refreshAllChs = false;
                    boolean someRefreshFailed = false;
                    Device d = new Device();
                    int foundDeviceSize = 0;
                    if (foundDevices != null) {
                        foundDeviceSize = foundDevices.size();
                    }
                    // Each device gets up to 5 refresh attempts with a 200 ms wait after each
                    // failure. A device that fails every attempt costs about 1 s of waiting plus
                    // five refresh calls before the loop moves on.
                    int replyTime = 5;
                    long getChannelSettingSt = System.currentTimeMillis();
                    for (int i = 0; i < foundDeviceSize; i++) {
                        d = foundDevicesDisplay.get(i);
                        refreshAllChs = false;
                        displayedMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Getting_device_information");
                        long hold = 0;
                        logger.debug("Get device " + d.getUUID() + " channel information.");
                        // Devices with a blank or missing serial number are skipped without a
                        // refresh, and they do not count as failures in someRefreshFailed.
                        if (d.getUUID() == null || "".equals(d.getUUID().trim())) {
                            continue;
                        } else {
                            for (int j = 0; j < replyTime; j++) {
                                // New-protocol devices are refreshed through newCSProtocolComm and
                                // the others through csComm, or newCSProtocolComm when no csComm
                                // was given. Each branch first closes the other connection's port,
                                // so only one of them holds it during the attempt. A device flagged
                                // as new needs newCSProtocolComm to be set.
                                if (d.isNewCSDevice()) {
                                    if (csComm != null) {
                                        csComm.closePort("");
                                    }

                                    if (newCSProtocolComm.refreshChannelInformation(d) == 0) {
                                        refreshAllChs = true;
                                        d.setDetectStatus("Valid");
                                        break;
                                    } else {
                                        refreshAllChs = false;
                                        d.setDetectStatus("Invalid");
                                    }
                                    // wait before the next retry
                                    long timer = System.currentTimeMillis();
                                    // The wait is a busy loop on the wall clock, which holds this
                                    // worker thread, not the event thread, for 200 ms.
                                    hold = 200;
                                    while (System.currentTimeMillis() - timer < hold) {
                                        ;
                                    }
                                    logger.debug("Fail: Get device " + d.getUUID() + " channel information.");
                                    System.out.println("isNewCSProtocolDevice === DeviceList/intVailableChannels refreshChannelInformation fail .");
                                } else {
                                    if (newCSProtocolComm != null) {
                                        newCSProtocolComm.closePort("");
                                    }
                                    if ((csComm != null ? csComm : newCSProtocolComm).refreshChannelInformation(d) == 0) {
                                        refreshAllChs = true;
                                        d.setDetectStatus("Valid");
                                        break;
                                    } else {
                                        refreshAllChs = false;
                                        d.setDetectStatus("Invalid");
                                    }
                                    // wait before the next retry
                                    long timer = System.currentTimeMillis();
                                    hold = 200;
                                    while (System.currentTimeMillis() - timer < hold) {
                                        ;
                                    }
                                    logger.debug("Fail: Get device " + d.getUUID() + " channel information.");
                                    System.out.println("DeviceList/intVailableChannels refreshChannelInformation fail .");
                                }

                            }
                            System.out.println("==== getChannelSetting device[" + d.getUUID() + "] used time is " + (System.currentTimeMillis() - getChannelSettingSt));
                            // Accumulates failures across devices. If the second of three devices
                            // fails all 5 attempts, this becomes true and stays true, so
                            // refreshAllChs ends up false below.
                            someRefreshFailed |= !refreshAllChs;
                        }
                    }
                    refreshAllChs = !someRefreshFailed;
                    boolean hasDevice = false;
                    // When CSM_VERSION_ON_CONNECT_DEVICE is non-zero, the outcome depends only on
                    // whether anything was found. Otherwise, on DS300_USB a failed refresh empties
                    // both lists and "No device found" is shown. Here refreshAllChs is false when
                    // any device with a serial number failed its refresh.
                    if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE != 0) {
                        if (foundDevicesDisplay.size() > 0) {
                            displayedMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Found_Devices");
                            hasDevice = true;
                        } else {
                            displayedMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("No_device_found");
                            hasDevice = false;
                        }
                    } else {
                        if ((BUS_TYPE == Options.DS300_USB) && (refreshAllChs == false)) {
                            foundDevicesDisplay.clear();
                            foundDevices.clear();
                        }
                        if (foundDevices.size() > 0) {
                            displayedMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Found_Devices");
                            hasDevice = true;
                        } else {
                            displayedMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("No_device_found");
                            hasDevice = false;
                        }
                    }
                    // Rebuilds foundDevices from the display list. Old-protocol devices whose
                    // firmware number, read with a comma as the point, is below 2.30 are marked
                    // "Invalid" and the user is told, while "2.30", "2,31" and "10.00" are kept. The table is still built from the
                    // display list, which includes the devices marked invalid.
                    if (hasDevice && (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE != 0)) {
                        if ((foundDevices != null)) {
                            int tmpSize = foundDeviceSize;
                            foundDevices.clear();
                            Device tmpD = new Device();
                            for (int i = 0; i < tmpSize; i++) {
                                tmpD = foundDevicesDisplay.get(i);
                                if (!tmpD.isNewCSDevice()) {//old protocl device
                                    // The version is parsed as a decimal after a comma is turned
                                    // into a point, so "2,29" becomes 2.29, is below 2.30 and is
                                    // marked "Invalid". Text that is not a number throws
                                    // NumberFormatException, which the catch below reports as a
                                    // discovery error.
                                    if (Double.parseDouble(tmpD.getSoftwareVersion().replace(',', '.')) < 2.30) {
                                        tmpD.setDetectStatus("Invalid");
                                        JOptionPane.showMessageDialog(null,
                                                java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Firmware_of_Device")
                                                + " " + tmpD.getUUID() + " " + java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("need_to_update_,_plesae_contact_us_."));
                                    } else {
                                        foundDevices.add(tmpD);
                                    }
                                } else {//New cs protocol
                                    foundDevices.add(tmpD);
                                }
                            }
                        }
                    }
                    // Merges the display list, including devices marked invalid, into
                    // lastFoundDevices and rebuilds the table from it.
                    refreshTableAfterAutoDetect(foundDevicesDisplay);
                    if (hasDevice) {
                        // A failed refresh replaces the "found devices" text with the
                        // channel-error message, so the label shows that discovery succeeded but
                        // some channels could not be read.
                        if (!refreshAllChs) {
                            displayedMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Found_devices_channel_error_,_please_try_again_.");
                        }
                    }
                    logger.debug("DisplayedMessage: " + displayedMessage);

                    commonValue.setAutoDiscovering(false);

                } else {
                    logger.debug("FoundDevices is null.");
                }

            } catch (Exception e) {
                // Any exception during discovery shows the generic error message, clears the
                // discovering flag in CommonValue and re-enables the buttons.
                displayedMessage = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Found_device_error_,_please_try_again_.");
                commonValue.setAutoDiscovering(false);
                e.printStackTrace();
                logger.error("Found device error. Exception=" + e.getMessage());
                jButtonDetect.setEnabled(true);
                manualAddBtn.setEnabled(true);
                manualDeleteBtn.setEnabled(true);
            }
            logger.debug("End : Auto Detect device.");
            jButtonDetect.setEnabled(true);
            manualAddBtn.setEnabled(true);
            manualDeleteBtn.setEnabled(true);
            System.out.println("=======finished used time is " + (System.currentTimeMillis() - sT));
        }
    }

    /**
     * Keeps only manually added devices from the previous list, then appends each discovered
     * device whose serial number does not match a valid manual device. With previous A (Manual,
     * Valid), B (Auto) and C (Manual, Invalid), and discovered A' (same serial as A) and D, B is
     * dropped and A' is skipped, giving A, C, D.
     */
    private void refreshTableAfterAutoDetect(ArrayList<Device> autoDetectedDevicesDisplay) {
        //if old devices exist, keep only the manually detected ones
        if (lastFoundDevices != null) {
            //use for remove auto detected devices
            ArrayList<Device> removeDevice = new ArrayList<Device>();
            //all the devices obtained last time
            for (Device device : lastFoundDevices) {
                //devices not detected manually
                if ("Manual".compareTo(device.getDetectType()) != 0) {
                    removeDevice.add(device);
                }
            }
            for (Device deviceRemove : removeDevice) {
                // ArrayList.remove(Object) removes the first element equal to the given one.
                // Collecting first and removing afterwards avoids changing the list while the
                // for-each loop above walks it.
                lastFoundDevices.remove(deviceRemove);
            }
        }
        if (autoDetectedDevicesDisplay != null && lastFoundDevices != null) {
            Map<String, Device> mapManualDetectedDevice = new HashMap<String, Device>();
            for (Device device : lastFoundDevices) {
                // Only valid manual devices block a discovered device with the same serial number.
                // An invalid manual device stays in the list, and the discovered copy is added
                // beside it.
                if ("Valid".compareTo(device.getDetectStatus()) == 0) {
                    mapManualDetectedDevice.put(device.getUUID(), device);
                }
            }

            for (Device device : autoDetectedDevicesDisplay) {
                if (mapManualDetectedDevice.get(device.getUUID()) == null) {
                    lastFoundDevices.add(device);
                }
            }
        }

        // Rows are removed from the top one at a time until the model is empty, and then the table
        // is refilled in lastFoundDevices order.
        while (mainModel.getRowCount() > 0) {
            mainModel.removeRow(0);
        }
        addDevicesToTable(lastFoundDevices);
    }

    /**
     * Leaves selectOKBtn false, stops the message timer and closes the dialog without touching
     * CommonValue.
     */
    private void jButtonCancelActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonCancelActionPerformed
        selectOKBtn = false;
        updateMessageTimer.cancel();
        dispose();
    }//GEN-LAST:event_jButtonCancelActionPerformed

    /**
     * Serializes to the file in a fixed order: the bus type, then for devices, sensors and
     * channels in turn an int count followed by that many objects. A null list writes 0 followed
     * by one null object, so a reader must read that extra null. IOException is logged and not
     * rethrown.
     */
    public void savDeviceForClient(ArrayList<Device> foundDevices, ArrayList<Sensor> sensors, ArrayList<Channel> availableChannels) {
        try {
            // The file name is relative, so the file lands in the process's working directory and
            // replaces any earlier file of that name.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("deviceforclient.cs"));
            out.writeInt(BUS_TYPE);
            int size = 0;
            if (foundDevices != null) {
                size = foundDevices.size();
                out.writeInt(size);
                for (Device d : foundDevices) {
                    out.writeObject(d);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }
            if (sensors != null) {
                size = sensors.size();
                out.writeInt(size);
                for (Sensor s : sensors) {
                    out.writeObject(s);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }
            if (availableChannels != null) {
                size = availableChannels.size();
                out.writeInt(size);
                for (Channel ch : availableChannels) {
                    out.writeObject(ch);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
            logger.error("Save_configuration: " + e.getLocalizedMessage());
        }
    }

    /**
     * Hands lastFoundDevices to CommonValue both as the full device list and as the
     * existing-device list for later auto-detection.
     */
    private void resetAllAvailableDevices() {
        commonValue.setAllAvailableDevices(lastFoundDevices);
        commonValue.setAutodetectExistingDevices(lastFoundDevices);
    }

    /**
     * Applies the selection only when Server_Client_Opt is 1 or CSM_VERSION_ON_CONNECT_DEVICE is
     * 0, and only when CommonValue does not report discovery as running. In other cases it skips
     * straight to closing, after the client-channel step below if that applies.
     */
    private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonOKActionPerformed
        if ((CSMLicenseConst.Server_Client_Opt == 1) || (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0)) {
            // Ends any cell edit in progress, so a name typed but not yet confirmed reaches
            // lastFoundDevices through the table listener before the devices are read.
            if (jTableDevices.isEditing()) {
                int row = jTableDevices.getEditingRow();
                int col = jTableDevices.getEditingColumn();
                jTableDevices.getCellEditor(row, col).stopCellEditing();
            }
            this.autoDiscoverPerformed = commonValue.getAutoDiscovering();
            if (!this.autoDiscoverPerformed) {
                // Selected row indexes are used directly as lastFoundDevices indexes. This holds
                // because the table is only ever filled from that list in order, and no row sorter
                // is set here.
                int[] indexes = jTableDevices.getSelectedRows();
                int size = indexes.length;
                if (size <= 0) {
                    JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("please_select_device(s)"));
                    return;
                }
                if ((size == 0) && (jTableDevices.getRowCount() > CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE)) {
                    JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg1_please_select") + " " + CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE + " "
                            + java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg2") + " " + CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE
                            + java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg3"));
                    return;
                }
                if (size > 0) {
                    // The selection count must not exceed
                    // CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE. If that limit were 4, selecting
                    // 5 rows shows the limit message and returns with nothing cleared.
                    if (size > CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE) {
                        JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg1_please_select") + " " + CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE + " "
                                + java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg2") + " " + CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE
                                + java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg3"));
                        return;
                    }
                    int reply = JOptionPane.showConfirmDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("clear_all_channel_settings"), java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION);
                    if (reply != JOptionPane.YES_OPTION) {
                        return;
                    }
                    // The user confirms first because clear() wipes the current sensors and
                    // channel lists in CommonValue. The new device list and channels are set only
                    // after that wipe, so they are not cleared with the old ones.
                    clear();
                    resetAllAvailableDevices();
                    ArrayList<Device> tmpFoundDevices = new ArrayList<Device>();
                    for (int i = 0; i < size; i++) {
                        tmpFoundDevices.add(lastFoundDevices.get(indexes[i]));
                    }
                    commonValue.setAvailableDevices(tmpFoundDevices);
                    // FA300 and VA300 build their channel list with intVailableChannelsFAVA, and
                    // every other bus type uses intVailableChannels. The result is stored in
                    // CommonValue before it is saved.
                    if (BUS_TYPE == Options.FA300 || BUS_TYPE == Options.VA300) {
                        commonValue.setAvailableChannels(commonValue.intVailableChannelsFAVA(tmpFoundDevices));
                    } else {
                        commonValue.setAvailableChannels(commonValue.intVailableChannels(tmpFoundDevices));//update common value availableChannels

                    }
                    // The saved file holds exactly the selected devices, the sensor list, and the
                    // channel list just built from them.
                    savDeviceForClient(tmpFoundDevices, commonValue.getSensorList(), commonValue.getAvailableChannels());
                } else {
                    int reply = JOptionPane.showConfirmDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("clear_all_channel_settings"), java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION);
                    if (reply != JOptionPane.YES_OPTION) {
                        return;
                    }
                    clear();
                    resetAllAvailableDevices();
                    commonValue.setAvailableDevices(lastFoundDevices);
                    if (BUS_TYPE == Options.FA300 || BUS_TYPE == Options.VA300) {
                        commonValue.setAvailableChannels(commonValue.intVailableChannelsFAVA(lastFoundDevices));
                    } else {
                        commonValue.setAvailableChannels(commonValue.intVailableChannels(lastFoundDevices));//update common value availableChannels
                    }
                    savDeviceForClient(lastFoundDevices, commonValue.getSensorList(), commonValue.getAvailableChannels());
                }
                // Either answer opens the channel list dialog through CommonValue, with "O" after
                // yes and "N" after no. Only yes sets selectOKBtn.
                int reply = JOptionPane.showConfirmDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("do_you_want_to_go_to_channel_configuration"), java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION);
                if (reply != JOptionPane.YES_OPTION) {
                    selectOKBtn = false;
                    commonValue.openChannellistdialog("N");
                } else {
                    selectOKBtn = true;
                    commonValue.openChannellistdialog("O");

                }
            }
        } else {
            // In this branch the whole of lastFoundDevices is stored without selection or
            // confirmation. With Server_Client_Opt at 0, client channels are also built from it
            // and the current sensor and channel lists.
            commonValue.setAvailableDevices(lastFoundDevices);
            if (CSMLicenseConst.Server_Client_Opt == 0) {
                commonValue.intClientChannels(lastFoundDevices, commonValue.getSensorList(), commonValue.getAvailableChannels());
            }
        }
        // Reached after every path that did not return early, so an OK that applies the selection
        // always stops the timer and closes the dialog.
        updateMessageTimer.cancel();
        dispose();
    }//GEN-LAST:event_jButtonOKActionPerformed

    private void jButtonDeviceConfigActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButtonDeviceConfigActionPerformed
    }//GEN-LAST:event_jButtonDeviceConfigActionPerformed

    /**
     * Opens the manual detect dialog modally on lastFoundDevices, so setVisible blocks until it
     * closes. For BUS_TYPE 1 it uses RS485MannualDetectDialog with only newCSProtocolComm, and for
     * other types MannualDetectDialog with both connections.
     */
    private void manualAddBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_manualAddBtnActionPerformed
        if (BUS_TYPE == 1) {
            RS485MannualDetectDialog mannualDetectDialog = new RS485MannualDetectDialog(newCSProtocolComm, lastFoundDevices, BUS_TYPE);
            mannualDetectDialog.setModal(true);
            mannualDetectDialog.setVisible(true);
            // Only a reported detection rebuilds the table. With two or more devices the list is
            // sorted first, so Manual rows come before Auto rows and, within a type, Valid before
            // Invalid.
            if (mannualDetectDialog.isDetect()) {
                while (mainModel.getRowCount() > 0) {
                    mainModel.removeRow(0);
                }
                if (lastFoundDevices != null && lastFoundDevices.size() > 1) {
                    ComparatorDevice comparator = new ComparatorDevice();
                    Collections.sort(lastFoundDevices, comparator);
                }
                addDevicesToTable(lastFoundDevices);
            }
        } else {
            MannualDetectDialog mannualDetectDialog = new MannualDetectDialog(csComm, newCSProtocolComm, lastFoundDevices, BUS_TYPE);
            mannualDetectDialog.setModal(true);
            mannualDetectDialog.setVisible(true);
            if (mannualDetectDialog.isDetect()) {
                while (mainModel.getRowCount() > 0) {
                    mainModel.removeRow(0);
                }
                if (lastFoundDevices != null && lastFoundDevices.size() > 1) {
                    ComparatorDevice comparator = new ComparatorDevice();
                    Collections.sort(lastFoundDevices, comparator);
                }
                addDevicesToTable(lastFoundDevices);
            }
        }
    }//GEN-LAST:event_manualAddBtnActionPerformed

    /**
     * Removes only the selected rows whose detect type is "Manual". Selected automatic rows are
     * left in place without a message, and the table is rebuilt only when at least one device was
     * removed.
     */
    private void manualDeleteBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_manualDeleteBtnActionPerformed

        int[] indexes = jTableDevices.getSelectedRows();
        int size = indexes.length;
        if (size <= 0) {
            JOptionPane.showMessageDialog(this, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("please_select_device(s)"));
            return;
        }
        int reply = JOptionPane.showConfirmDialog(this, "Just delete manual detected device, continue?", java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION);
        if (reply != JOptionPane.YES_OPTION) {
            return;
        }
        ArrayList<Device> tmpFoundDevices = new ArrayList<Device>();
        Device device;
        for (int i = 0; i < size; i++) {
            // Indexes are read before anything is removed, so removing an earlier device cannot
            // shift which device a later index picks.
            device=lastFoundDevices.get(indexes[i]);
            if("Manual".compareTo(device.getDetectType())==0){
                tmpFoundDevices.add(device);
            }                
            System.out.println("lastFoundDevices.get(indexes[i])=" + lastFoundDevices.get(indexes[i]).getUUID());
        }
        if (tmpFoundDevices.size() > 0) {
            for (Device deleteDevice : tmpFoundDevices) {
                lastFoundDevices.remove(deleteDevice);
            }

            while (mainModel.getRowCount() > 0) {
                mainModel.removeRow(0);
            }
            addDevicesToTable(lastFoundDevices);
        }
    }//GEN-LAST:event_manualDeleteBtnActionPerformed

    /**
     * Resets the shared CommonValue state before OK installs a new device set. It clears the
     * available devices, the found-device table, the sensors and the alarm, recorded, display and
     * available channel lists.
     */
    private void clear() {
        logger.debug("clear all when click ok button.");
        commonValue.setAutoDiscovering(true);
        commonValue.setAutoDiscovering(false);
        commonValue.getAvailableDevices().clear();
        commonValue.getHtFoundDevices().clear();
        // The current sensor list is recorded as the old list before it is cleared, so code
        // reading the old sensors after OK still has them.
        commonValue.setOldSensorList(commonValue.getSensorList());
        commonValue.getSensorList().clear();
        commonValue.getAlarmChannels().clear();
        commonValue.getRecordedChannels().clear();
        commonValue.getDisplayChannels().clear();
        commonValue.getAvailableChannels().clear();
    }
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton jButtonCancel;
    private javax.swing.JButton jButtonDetect;
    private javax.swing.JButton jButtonDeviceConfig;
    private javax.swing.JButton jButtonOK;
    private javax.swing.JLabel jLabelMessage;
    private javax.swing.JLabel jLabelTitle;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTableDevices;
    private javax.swing.JButton manualAddBtn;
    private javax.swing.JButton manualDeleteBtn;
    // End of variables declaration//GEN-END:variables

   void setMessage(String message) {
      // Four leading spaces indent the text inside the label. The timer thread also calls this
      // with displayedMessage every 200 ms.
      jLabelMessage.setText("    " + message);
   }

    /**
     * Returns a new list over the same Device objects: ArrayList.clone copies the list but not the
     * elements, so changes to a returned device are visible here.
     */
    public ArrayList<Device> getFoundDevices() {
        if (lastFoundDevices != null) {
            return (ArrayList<Device>) lastFoundDevices.clone();
        }
        return new ArrayList<Device>();
    }

    public boolean isAutoDisoverPerformed() {
        return autoDiscoverPerformed;
    }

    public void setAutoDisoverPerformed(boolean value) {
        autoDiscoverPerformed = value;
    }

    public boolean isNameChanged() {
        return nameChanged;
    }

    public boolean isOrderChanged() {
        return orderChanged;
    }
    
    public boolean isSelectOKBtn() {
        return  selectOKBtn;
    }

    /**
     * Sorts in descending string order: device1 is compared with device0, not the other way round.
     * Detect type is compared first, so "Manual" sorts before "Auto" because 'M' follows 'A', then
     * detect status, so "Valid" sorts before "Invalid".
     */
    public class ComparatorDevice implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {

            Device device0, device1;

            device0 = (Device) arg0;
            device1 = (Device) arg1;
            // Both devices need non-null detect type and status. addDevicesToTable supplies
            // defaults for devices that have already been shown in the table.
            int flag = device1.getDetectType().compareTo(device0.getDetectType());
            if (flag == 0) {
                flag = device1.getDetectStatus().compareTo(device0.getDetectStatus());
            }

            return flag;
        }
    }

}
