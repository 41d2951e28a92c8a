package com.cs.base;
import com.cs.channel.logic.ChannelCommThread;
import com.cs.common.dialog.CheckDeviceUpdateStatusDialog;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.common.logic.OpenedWindowList;
import com.cs.communication.dialog.CommunicationDialog;
import com.cs.cscomm.CSComm;
import com.cs.csm.license.CSMExpirationTypeLicense;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.database.CSMDF;
import com.cs.database.upgrade.UpgraderHSQLDBToCSMDF;
import com.cs.device.Device;
import com.cs.device.dialog.DeviceListDialog;
import com.cs.device.dialog.DevicePanel;
import com.cs.file.export.dialog.ExportDialog;
import com.cs.license.License;
import com.cs.option.logic.Options;
import com.cs.pheader.dialog.PHeaderDialog;
import com.cs.sensor.SensorPanel;
import com.cs.view.graphic.GraphicView;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.TimerTask;
import java.util.logging.Level;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

/**
 * Main frame. toGoOnline holds the online/offline state. goOnline and goOffline keep the thread,
 * the two menu items and the two toolbar buttons in step with it.
 */
public class Base extends JFrame implements PropertyChangeListener {

    static Logger logger = Logger.getLogger(Base.class.getName());
    //for drag
    private int x;
    private int y;
    private int a;
    private int b;
    /**
     * x0/y0 hold the press point inside the dragged panel; a/b hold its working position.
     */
    private int x0;
    private int y0;
    private Hashtable<String, DevicePanel> allDevicePanels;

    /**
     * 1-based page of the device panel layout.
     */
    private int currentPage = 1;
    public Options myOptions = null;
    private CSComm myComm = null;
    private CSMDF myDB = null;

    //for Import/Export
    final JFileChooser fc = new JFileChooser();
    private JPanel onlineView = null;
    private GraphicView graphicView = null;

    private boolean toGoOnline = false;
    private JMenuItem jDeviceGoOffline;
    private JMenuItem jDeviceGoOnline;
    private JButton jIconGoOffline;
    private JButton jIconGoOnline;
    private JButton jIconOpenFile;
    private ArrayList<Device> foundDevices; //devices which auto discovered
    private CommonValue theCommonValue;
    private Hashtable<String, SensorPanel> existingAllSensorPanel =
            new Hashtable<String, SensorPanel>();
    private ChannelCommThread channelCommThread;

    /**
     * Relative path shown until a picture is chosen in the view configuration.
     */
    private String onlineViewPicPath = "default.jpg";
    /*
     * Function to open the export dialog
     * @param evt ActionEvent
     */

    private void jToolExportGraphActionPerformed(ActionEvent evt) {
        new ExportDialog(this, true).setVisible(true);
    }

    /**
     * fc is shared with the picture chooser, so the filter is replaced on each use. The import
     * runs in the waiting dialog's task.
     */
    private void jFileImportActionPerformed(ActionEvent evt) {
        FileNameExtensionFilter filter = new FileNameExtensionFilter(".csd",
                "csd", ".CSD");
        fc.setFileFilter(filter);
        if (fc.showDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Import")) == fc.APPROVE_OPTION) {
            final NewWaitingDialog dlg = new NewWaitingDialog();
            dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Importing"), new TimerTask() {

                @Override
                public void run() {
                    importAction(dlg, fc.getSelectedFile().getAbsolutePath());
                }
            });
        }
    }

    /*
     * Function which call the importing file action.
     * @param dlg waiting dialog to close when done
     * @param fileName file to import
     */
    private void importAction(NewWaitingDialog dlg, String fileName) {
        UpgraderHSQLDBToCSMDF upgrader = new UpgraderHSQLDBToCSMDF();
        int imported = upgrader.importFromPreviousExportation(fileName, myDB);
        dlg.unShow();
        // A negative count from the upgrader means failure; zero is reported as zero records.
        if (imported >= 0) {
            JOptionPane.showMessageDialog(null, imported + " "
                    + ResourceBundle.getBundle("com/cs/Main/eng").getString("record_file(s)_imported."));
        } else {
            JOptionPane.showMessageDialog(null,
                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Importation_failed."));
        }
    }

    private void jToolCompactDatabaseActionPerformed(ActionEvent evt) {
    }

    private void jHelpTutorialActionPerformed(ActionEvent evt) {
        try {
            Runtime.getRuntime().exec("tutorial\\cssoft_tutorial.exe");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Sorry,_opening_tutorial_file_failed."));
        }
    }

    private void jHelpRegisterActionPerformed(ActionEvent evt) {

        CSMExpirationTypeLicense licController = new CSMExpirationTypeLicense(new License());
        int myControlCode = licController.inputLicenseInformation();
        if (myControlCode == 15) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("The_Serial_Number_can't_be_used_to_this_version.") + ResourceBundle.getBundle("com/cs/Main/eng").getString("Your_12-month_free_upgrade_period_has_expired"));
        } else if (myControlCode == 1) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Thank_you_for_choosing_CS_products."));
        } else if (myControlCode == 2) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Invalid_license_key."));
        }
        // This code ends the application after the message; codes with no branch show nothing.
        if (myControlCode == -1) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Licese_is_null_reinstall"));
            System.exit(0);
        }
    }

    /*
     * Function to open the PHeaderDialog, reusing an already opened one
     * @param evt ActionEvent
     */
    private void jFileExportActionPerformed(ActionEvent evt) {

        NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.setAlwaysOnTop(true);
        dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Operation_in_progress._Please_wait_..."), new TimerTask() {

            @Override
            public void run() {
                PHeaderDialog dialog = (PHeaderDialog) OpenedWindowList.getOpenedWindow(theCommonValue, "PHeaderDialog");
                if (dialog == null) {
                    dialog = new PHeaderDialog(myOptions, theCommonValue, graphicView, false, dlg);
                    dialog.setName("PHeaderDialog");
                    dialog.setDialogName(dialog.getName());
                    System.out.println("PHeaderDialog name=" + dialog.getName());
                    theCommonValue.setOpenedWindowToList(dialog.getName(), dialog);
                } else {
                    if (dlg != null) {
                        dlg.unShow();
                    }
                }
                dialog.setVisible(true);
            }
        });
    }

    /*
     * Function to move to precedant page in the layout
     * @param evt ActionEvent
     */
    private void jButtonPreviousPageActionPerformed(ActionEvent evt) {
        currentPage--;
        if (currentPage < 1) {
            currentPage = 1;
        }
        layoutDevicePanels();
    }

    /*
     * Function to move to the next page in the layout
     * @param evt ActionEvent
     */
    private void jButtonNextPageActionPerformed(ActionEvent evt) {
        currentPage++;
        layoutDevicePanels();
    }

    private void jIconOpenFileMousePressed(MouseEvent evt) {
        jIconOpenFile.setBorder(new EtchedBorder());
    }

    private void jIconOpenFileMouseExited(MouseEvent evt) {
        jIconOpenFile.setBorder(null);
    }

    private void jIconOpenFileMouseEntered(MouseEvent evt) {
        jIconOpenFile.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    private void jIconOpenFileActionPerformed(ActionEvent evt) {
        openFileActionPerformed();
    }

    public void triggerFileOpenFileAction() {
        jIconOpenFileActionPerformed(null);
    }

    private void jDeviceReadLoggedDataActionPerformed(ActionEvent evt) {
        DevicePanel dp = allDevicePanels.get(GUIConst.selectedDeviceUUID);
        // No panel for the selected device UUID means nothing to read.
        if (dp == null) {
            return;
        }
        readLoggedData(dp.getDevice());
    }

    private void jToolStopRecordActionPerformed(ActionEvent evt) {
    }

    /**
     * If device information changed, the user is sent to the device list instead of recording. The
     * error devices are cleared first.
     */
    private void jToolStartRecordActionPerformed(ActionEvent evt) {
        CheckDeviceUpdateStatusDialog d = new CheckDeviceUpdateStatusDialog(this, true);
        if (d.isValueTrue()) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device informations is changed,Please select see more ditail in Device list."));
            logger.info("Open DeviceListDialog at main menu.");
            clearAllErrorDevice();
            openDeviceListDialog();
            return;
        }

        if (!checkLogChannel()) {
            return;
        }
    }

    private void jDeviceRefreshChannelActionPerformed(ActionEvent evt) {
        refreshDeviceChannelInfo();
    }

    private void jIconGoOfflineActionPerformed(ActionEvent evt) {
        goOffline();
    }

    /**
     * Same device-change check as the menu item before going online.
     */
    private void jIconGoOnlineActionPerformed(ActionEvent evt) {
        CheckDeviceUpdateStatusDialog d = new CheckDeviceUpdateStatusDialog(this, true);
        if (d.isValueTrue()) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device informations is changed,Please select see more ditail in Device list."));
            logger.info("Open DeviceListDialog at main menu.");
            clearAllErrorDevice();
            openDeviceListDialog();
            return;
        }
        goOnline();
    }

    private void jIconGoOfflineMousePressed(MouseEvent evt) {
        jIconGoOffline.setBorder(new EtchedBorder());
    }

    private void jIconGoOfflineMouseExited(MouseEvent evt) {
        jIconGoOffline.setBorder(null);
    }

    private void jIconGoOfflineMouseEntered(MouseEvent evt) {
        jIconGoOffline.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    private void jIconGoOnlineMousePressed(MouseEvent evt) {
        jIconGoOnline.setBorder(new EtchedBorder());
    }

    private void jIconGoOnlineMouseExited(MouseEvent evt) {
        jIconGoOnline.setBorder(null);
    }

    private void jIconGoOnlineMouseEntered(MouseEvent evt) {
        jIconGoOnline.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    private void jDeviceGoOfflineActionPerformed(ActionEvent evt) {
        goOffline();
    }

    /*
     * Function to make a transition from online state to offline state
     */
    public void goOffline() {
        logger.info("Begin:goOffline");
        if (existingAllSensorPanel.size() == 0) {
            channelCommThread.setResumed(false);
            jIconGoOnline.setEnabled(true);
            jIconGoOffline.setEnabled(false);
            jDeviceGoOffline.setEnabled(false);
            jDeviceGoOnline.setEnabled(true);
            toGoOnline = false;
            postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_going_offline."));
            return;
        }
        channelCommThread.setResumed(false);
        Enumeration e = existingAllSensorPanel.elements();
        while (e.hasMoreElements()) {
            ((SensorPanel) e.nextElement()).setAllSensorChannelOffLine();
        }
        jIconGoOnline.setEnabled(true);
        jIconGoOffline.setEnabled(false);
        jDeviceGoOffline.setEnabled(false);
        jDeviceGoOnline.setEnabled(true);
        toGoOnline = false;
        postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_going_offline."));
        logger.debug("End:goOffline");
    }

    private void jDeviceGoOnlineActionPerformed(ActionEvent evt) {
        CheckDeviceUpdateStatusDialog d = new CheckDeviceUpdateStatusDialog(this, true);
        if (d.isValueTrue()) {

            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device informations is changed,Please select see more ditail in Device list."));
            logger.info("Open DeviceListDialog at main menu.");
            clearAllErrorDevice();
            openDeviceListDialog();

            return;
        }
        goOnline();
    }

    /**
     * Sets only the flag; the thread and the buttons are left as they are.
     */
    public void setIsOnline(boolean value) {
        toGoOnline = value;
    }

    /*
     * Function to test to connect with existing devices
     * @return boolean true
     */
    public boolean goOnline() {
        logger.info("begin : function goOnline()");
        // This runs before the early return, so the channel-changed flag is set even when already
        // online.
        if (CSMLicenseConst.Server_Client_Opt != 0) {
            setChannelChanged(true);
        }
        // Already online: nothing to do. Every path in this method returns true, so callers cannot
        // tell success from a prompt or a pending discovery.
        if (toGoOnline) {
            return true;
        }
        // The busy check applies only to non-FA/VA buses. FA/VA sets the discovering flag itself
        // below.
        if ((myOptions.BUS_TYPE != Options.FA300
                && myOptions.BUS_TYPE != Options.VA300)
                && theCommonValue.isAutoDiscovering()) {
            JOptionPane.showMessageDialog(
                    this,
                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Auto_detecting_devices_now_please_try_again_when_it_finish"));
            return true;
        }
        if (myOptions.BUS_TYPE == Options.FA300
                || myOptions.BUS_TYPE == Options.VA300) {
            // FA/VA buses rediscover devices on first connect (no sensor panels yet) or after the
            // bus type was changed in the communication dialog. Otherwise they just resume
            // polling.
            if (existingAllSensorPanel.size() == 0
                    || changedCommType) {
                //try connect
                theCommonValue.setAutoDiscovering(true);
                final NewWaitingDialog dlg = new NewWaitingDialog();
                dlg.setAlwaysOnTop(true);
                dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Getting_device_information"),
                        new TimerTask() {

                            @Override
                            public void run() {
                                if (!getFAVADeviceInfo(dlg)) {
                                    theCommonValue.setAutoDiscovering(false);
                                }
                            }
                        });
                // The flag is reset as soon as discovery is scheduled, not when it finishes. A
                // failed discovery therefore does not force another one unless panels are still
                // empty.
                changedCommType = false;
            } else {
                logger.debug("FA/VA Online go.");
                channelCommThread.setResumed(true);
                jIconGoOnline.setEnabled(false);
                jIconGoOffline.setEnabled(true);
                jDeviceGoOnline.setEnabled(false);
                jDeviceGoOffline.setEnabled(true);
                toGoOnline = true;
                postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_going_online."));
            }
        } else {
            // With no sensor panels on other buses, the user must pick devices first. Nothing else
            // changes state here.
            if (existingAllSensorPanel.size() == 0) {
                openDeviceListDialog();
            } else {
                if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
                    logger.debug("Online CSM-S");
                    logger.debug("Online go.");
                    channelCommThread.setResumed(true);
                    jIconGoOnline.setEnabled(false);
                    jIconGoOffline.setEnabled(true);
                    jDeviceGoOnline.setEnabled(false);
                    jDeviceGoOffline.setEnabled(true);
                    toGoOnline = true;
                    postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_going_online."));
                } else {
                    logger.debug("Online channelCommThread resumed");
                    channelCommThread.setResumed(true);
                    jIconGoOnline.setEnabled(false);
                    jIconGoOffline.setEnabled(true);
                    jDeviceGoOnline.setEnabled(false);
                    jDeviceGoOffline.setEnabled(true);
                    toGoOnline = true;
                    postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_going_online."));
                }
            }
        }
        logger.debug("end : function goOnline()");
        return true;
    }

    /**
     * Runs inside the waiting dialog's task. It clears all cached device and channel lists before
     * rediscovery, so a failure leaves them empty. It returns true only when discovery and the
     * first device's channel refresh both succeed; every other path closes the dialog and returns
     * false.
     */
    private boolean getFAVADeviceInfo(NewWaitingDialog dlg) {
        try {
            logger.info("Begin: getFAVADeviceInfo");
            logger.debug("FA/VA clear all when autodiscover.");
            theCommonValue.getAvailableDevices().clear();
            theCommonValue.getHtFoundDevices().clear();
            theCommonValue.getSensorList().clear();
            theCommonValue.getAlarmChannels().clear();
            theCommonValue.getRecordedChannels().clear();
            theCommonValue.getDisplayChannels().clear();
            theCommonValue.getAvailableChannels().clear();
            foundDevices = myComm.autoDiscoverDevice(new ArrayList<Device>());

            if (foundDevices != null) {
                // Only the first discovered device's channel refresh is checked, and 0 counts as
                // success. An empty list makes get(0) throw, and the catch below turns that into
                // false.
                if (myComm.refreshChannelInformation(foundDevices.get(0)) == 0) {
                    theCommonValue.setAllAvailableDevices(foundDevices);
                    theCommonValue.setAutodetectExistingDevices(foundDevices);
                    // The flag is cleared here on success. On failure the caller in goOnline
                    // clears it when this returns false.
                    theCommonValue.setAutoDiscovering(false);
                    theCommonValue.setAvailableDevices(foundDevices);
                    theCommonValue.setAvailableChannels(theCommonValue.intVailableChannelsFAVA(foundDevices));
                    theCommonValue.displaySensorAfterSetChannelList();

                    if (dlg != null) {
                        dlg.unShow();
                    }
                    logger.debug("FA/VA Online go.");
                    channelCommThread.setResumed(true);
                    jIconGoOnline.setEnabled(false);
                    jIconGoOffline.setEnabled(true);
                    jDeviceGoOnline.setEnabled(false);
                    jDeviceGoOffline.setEnabled(true);
                    toGoOnline = true;
                    postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device_going_online."));
                    logger.info("End: getFAVADeviceInfo");
                    return true;
                } else {
                    if (dlg != null) {
                        dlg.unShow();
                    }
                    JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("Found_devices_channel_error"));
                    logger.info("Get channel information error.");
                }
            } else {
                if (dlg != null) {
                    dlg.unShow();
                }
                JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("Found_device_error"));
                logger.info("Found device is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            logger.error(e.getMessage());
            if (dlg != null) {
                dlg.unShow();
            }
            return false;
        }
        return false;
    }

    /**
     * Shown only when Server_Client_Opt is not 0. Modal, so the caller waits until it closes.
     */
    private void openDeviceListDialog() {
        logger.info("Begin: openDeviceListDialog.");
        if (CSMLicenseConst.Server_Client_Opt != 0) {
            DeviceListDialog deviceListDialog = new DeviceListDialog(
                    theCommonValue.getAutodetectExistingDevices(),
                    getComm(),
                    myOptions.BUS_TYPE,
                    toGoOnline, theCommonValue);
            deviceListDialog.setModal(true);
            deviceListDialog.setVisible(true);
        }
        logger.info("End: openDeviceListDialog.");
    }

    /**
     * Records the press point inside the panel; dragging uses it to keep that point under the
     * pointer.
     */
    private void sensorPanelMousePressed(MouseEvent evt) {
        JComponent c = (JComponent) evt.getComponent();
        if (c != null) {
            a = c.getBounds().x;
            b = c.getBounds().y;
            x0 = evt.getX();
            y0 = evt.getY();
        }
    }

    /**
     * evt coordinates are relative to the panel, so the new position is the old one plus the
     * pointer's move since the press. Example: panel at x=100, pressed at x0=10, drag to x=25
     * gives 100+25-10=115. The move is skipped unless the new top-left stays inside the frame
     * width and at least 60 px above its bottom.
     */
    private void SensorPanelMouseDragged(MouseEvent evt) {
        JComponent c = (JComponent) evt.getComponent();
        if (c != null) {
            a = c.getBounds().x;
            b = c.getBounds().y;
            x = evt.getX();
            y = evt.getY();
            a = a + x;
            b = b + y;
            if (a - x0 > 0 && a - x0 < this.getWidth()
                    && b - y0 > 0 && b - y0 < this.getHeight() - 60) {
                c.setLocation(a - x0, b - y0);
            }
        }
    }

    /**
     * Shrinking by one pixel and restoring the old bounds makes the frame lay out and repaint
     * again.
     */
    private void forceRepaint() {
        Rectangle bounds = this.getBounds();
        this.setSize(bounds.width - 1, bounds.height - 1);
        this.setBounds(bounds);
    }

    public boolean isOnline() {
        if (toGoOnline) {
            return true;
        } else {
            return false;
        }
    }

    private void jConfigViewActionPerformed(ActionEvent evt) {
        FileNameExtensionFilter filter = new FileNameExtensionFilter("JPEG file", "jpg", "jpeg", "JPG");
        fc.setFileFilter(filter);
        if (fc.showDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Select")) == fc.APPROVE_OPTION) {
            final NewWaitingDialog dlg = new NewWaitingDialog();
            dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Importing_Picture"), new TimerTask() {

                @Override
                public void run() {
                    onlineViewPicPath = fc.getSelectedFile().getAbsolutePath();

                    // The picture is copied only in this mode; otherwise just the path is kept for
                    // the online view.
                    if (CSMLicenseConst.Server_Client_Opt == 1) {
                        try {
                            copyFile(fc.getSelectedFile());
                        } catch (IOException ex) {
                            java.util.logging.Logger.getLogger(Base.class.getName()).log(Level.SEVERE, null, ex);
                        }
                    }
                    onlineView.repaint();
                }
            });
            dlg.unShow();

        }
    }

    /**
     * Always writes to the same relative path under the working directory, replacing the previous
     * picture. Both channels are closed even when the transfer throws.
     */
    public static void copyFile(File sourceFile)
            throws IOException {

        File destFile = new File("webapps\\ROOT\\img\\bc.jpg");

        System.out.println(sourceFile.getAbsolutePath());

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
    /**
     * Set when the bus type changes; goOnline reads it to force FA/VA rediscovery.
     */
    private boolean changedCommType = false;
    PHeaderDialog dialog;

    /**
     * Function to open a dialog to choose a selected communication type
     *
     * @param evt ActionEvent
     */
    private void jConfigCommunicationActionPerformed(ActionEvent evt) {
        logger.info("Open CommunicationDialog.");
        CommunicationDialog comDialog = new CommunicationDialog(this, myOptions, toGoOnline, theCommonValue);
        comDialog.setVisible(true);
        if (comDialog.OKSelected()) {
            // The comparison must happen before setOptions replaces myOptions, or the bus types
            // would always match. Cancel leaves the flag as it was.
            if (myOptions.BUS_TYPE != comDialog.getChangedOptions().BUS_TYPE) {
                changedCommType = true;
            } else {
                changedCommType = false;
            }
            System.out.println("changedCommType=" + changedCommType);
            logger.info("Chose communication type: " + comDialog.getChangedOptions().BUS_TYPE);
            setOptions(comDialog.getChangedOptions(), false);
        }
    }

    private void jDeviceReadAllLoggedDataActionPerformed(ActionEvent evt) {
        readAllDevicesLoggedData();
    }
}
