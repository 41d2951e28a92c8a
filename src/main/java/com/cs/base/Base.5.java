package com.cs.base;
import com.cs.common.dialog.CheckDeviceUpdateStatusDialog;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.common.logic.OpenedWindowList;
import com.cs.cscomm.CSComm;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.dialog.DeviceDetails;
import com.cs.device.dialog.DevicePanel;
import com.cs.option.logic.Options;
import com.cs.pheader.dialog.PHeaderDialog;
import com.cs.print.logic.PrintAction;
import com.cs.sensor.SensorPanel;
import com.cs.view.FrontViews;
import com.cs.view.graphic.GraphicView;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.TimerTask;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;

import org.apache.log4j.Logger;

/**
 * Main application window; it switches between the online, table and graphic views and routes
 * menu, toolbar and popup actions to the device and recording logic.
 */
public class Base extends JFrame implements PropertyChangeListener {

    static Logger logger = Logger.getLogger(Base.class.getName());

    PHeaderDialog dialog;

    private JMenuItem jToolStartRecord;
    /**
     * Device panels keyed by device UUID; GUIConst.selectedDeviceUUID is looked up here.
     */
    private Hashtable<String, DevicePanel> allDevicePanels;

    //options data members
    public Options myOptions;
   

    //communication data members
    private CSComm myComm;

    //all views data members
    private JPanel onlineView;
    private GraphicView graphicView;

    private JButton jButtonNextPage;
    private JButton jButtonPreviousPage;
    private JMenuItem jChangeGraphicText;
    private JMenuItem jConfigDevice;
    private JMenu jDeviceMenu;
    private JMenuItem jFilePrint;
    // Icons on the toolbar
    private JButton jIconGraphic;
    private JButton jIconOnline;
    private JButton jIconPauseRecord;
    private JButton jIconPrint;
    private JButton jIconReadAllMemory;
    private JButton jIconStartRecord;
    private JButton jIconStopRecord;
    private JButton jIconTable;
    private JButton jIconViewConfig;
    private JLabel jLabelInformation;
    private JPanel jPanel2;
    private JScrollPane jScrollPaneMain;
    private JMenuItem jSelectTimePeriod;
    private ArrayList<Device> foundDevices;
    private CommonValue theCommonValue;
    /**
     * Sensor panels scanned by checkLogChannel for an online sensor.
     */
    private Hashtable<String, SensorPanel> existingAllSensorPanel = new Hashtable<String, SensorPanel>();

    private void jPopupReadLoggedDataActionPerformed(ActionEvent evt) {
        Device dev = getSelectedDevice();
        if (dev != null) {
            readLoggedData(dev);
        }
    }

    /**
     * A selected UUID with no matching panel ends in the catch, so callers get null rather than an
     * exception.
     */
    private Device getSelectedDevice() {
        if (GUIConst.selectedDeviceUUID != null) {
            try {
                DevicePanel dp = allDevicePanels.get(GUIConst.selectedDeviceUUID);
                return dp.getDevice();
            } catch (Exception exp) {
                logger.error(exp.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Printing starts only when a front view is present; otherwise the action does nothing.
     */
    private void jFilePrintActionPerformed(ActionEvent evt) {

        FrontViews view = getFrontView();
        if (view != null) {
            new PrintAction(this);
        }
    }

    private void openFileActionPerformed() {

        logger.info("Open File Action");
        final NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.setAlwaysOnTop(true);
        dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Operation_in_progress._Please_wait_..."),
                new TimerTask() {
                    @Override
                    public void run() {
                        // Runs as the waiting dialog's task. An already registered PHeaderDialog
                        // is reused rather than a second one opened.
                        dialog = (PHeaderDialog) OpenedWindowList.getOpenedWindow(theCommonValue, "PHeaderDialog");
                        if (dialog == null) {
                            dialog = new PHeaderDialog(myOptions, theCommonValue, graphicView, false, dlg);
                            dialog.setName("PHeaderDialog");
                            dialog.setDialogName(dialog.getName());
                            System.out.println("PHeaderDialog name=" + dialog.getName());
                            // Registering under the dialog's name is what lets the lookup above
                            // find it on the next open.
                            theCommonValue.setOpenedWindowToList(dialog.getName(), dialog);
                            //Register the dialog as property change listener
                            theCommonValue.addPropertyChangeListener(dialog);
                            dialog.setVisible(true);
                        } else if (dlg != null) {
                            dlg.unShow();
                        }
                    }
                });
    }

    private void jFileOpenFileActionPerformed(ActionEvent evt) {
        openFileActionPerformed();
    }

    private boolean channelChanged = false;

    public boolean isChannelChanged() {
        return channelChanged;
    }

    public void setChannelChanged(boolean channelChanged) {
        this.channelChanged = channelChanged;
    }
    
    private void jPopupRefreshChannelInformationActionPerformed(ActionEvent evt) {
        if (!refreshDeviceChannelInfo()) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").
                    getString("Refreshing_channel_information_failed._") + GUIConst.COMMUNICATION_ERROR_INFORMATION + "</html>");
        }
    }

    /**
     * Returns true when no device is selected, so the caller shows no error in that case.
     */
    private boolean refreshDeviceChannelInfo() {
        if (GUIConst.selectedDeviceUUID != null) {
            try {
                GUIConst.WaitingDlg.showUp(GUIConst.REFRESHING_CHANNEL_INFO);
                DevicePanel dp = allDevicePanels.get(GUIConst.selectedDeviceUUID);
                postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Refreshing_channel_information_for_device_") + dp.getDeviceName());

                // -1 from the refresh is reported as a time-out; the waiting dialog is hidden on
                // every exit path, including the catch.
                if (myComm.refreshChannelInformation(dp.getDevice()) != -1) {
                    postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Completed_refreshing_channel_information_for_device_") + dp.getDeviceName());
                    dp.setDisplays();
                    GUIConst.configChanged = true;
                    GUIConst.WaitingDlg.unShow();
                    return true;
                }
                postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Time_out."));
                GUIConst.WaitingDlg.unShow();
                return false;
            } catch (Exception exp) { //select none devices
                GUIConst.WaitingDlg.unShow();
                logger.error("refreshChannelInformation: " + exp.getMessage());
                return false;
            }
        }
        return true;
    }
    
    /**
     * Toolbar icons follow the same pattern: raised bevel on hover, etched border while pressed,
     * no border when the mouse leaves.
     */
    private void jIconReadAllMemoryMouseExited(MouseEvent evt) {
        jIconReadAllMemory.setBorder(null);
    }

    private void jIconReadAllMemoryMouseEntered(MouseEvent evt) {
        jIconReadAllMemory.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    private void jIconStopRecordMouseExited(MouseEvent evt) {
        jIconStopRecord.setBorder(null);
    }

    private void jIconStopRecordMouseEntered(MouseEvent evt) {
        jIconStopRecord.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    private void jIconPauseRecordMouseExited(MouseEvent evt) {
        jIconPauseRecord.setBorder(null);
    }

    private void jIconPauseRecordMouseEntered(MouseEvent evt) {
        jIconPauseRecord.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    private void jIconStartRecordMouseExited(MouseEvent evt) {
        jIconStartRecord.setBorder(null);
    }

    private void jIconStartRecordMouseEntered(MouseEvent evt) {
        jIconStartRecord.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    private void jIconPrintMousePressed(MouseEvent evt) {
        jIconPrint.setBorder(new EtchedBorder());
    }

    private void jIconReadAllMemoryMousePressed(MouseEvent evt) {
        jIconReadAllMemory.setBorder(new EtchedBorder());
    }

    private void jIconStopRecordMousePressed(MouseEvent evt) {
        jIconStopRecord.setBorder(new EtchedBorder());
    }

    private void jIconPauseRecordMousePressed(MouseEvent evt) {
        jIconPauseRecord.setBorder(new EtchedBorder());
    }

    private void jIconStartRecordMousePressed(MouseEvent evt) {
        jIconStartRecord.setBorder(new EtchedBorder());
    }

    private void jIconPrintActionPerformed(ActionEvent evt) {
        jFilePrintActionPerformed(evt);
    }

    private void jIconReadAllMemoryActionPerformed(ActionEvent evt) {
        readAllDevicesLoggedData();
    }

    /**
     * Does nothing when no devices have been found. Only the first found device is read, however
     * many there are.
     */
    private void readAllDevicesLoggedData(){
        logger.info("Begin: readAllDevicesLoggedData");
        if (this.foundDevices != null) {
            int tmpSize = foundDevices.size();
            logger.debug("Size of found devices: " + tmpSize);
            //Read data from the first device only.
            if(tmpSize > 1){
                tmpSize = 1;
            }
            for (int i = 0; i < tmpSize; i++) {
                readLoggedData(foundDevices.get(i));
            }
        }
        logger.debug("End: readAllDevicesLoggedData");
    }

    /**
     * Checks run in this order and stop at the first failure, each with its own message: no online
     * sensor, then no display channels, then none enabled for recording.
     */
    private boolean checkLogChannel() {
        boolean online = false;
        Enumeration e = existingAllSensorPanel.elements();
        while (e.hasMoreElements()) {
            try {
                SensorPanel sp = (SensorPanel) e.nextElement();
                // status 1 means the sensor is online
                if (sp.getSensor().getStatus() == 1) {
                    online = true;
                    break;
                }
            } catch (Exception ee) {
                logger.error(ee.getMessage());
            }
        }
        if (!online) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("There_is_not_Device_on_line"));
            return false;
        }

        // A null list and an empty one both give the same message.
        if (theCommonValue.getDisplayChannels() == null) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("no_record_channel_to_display"));
            return false;
        }

        int myDisplayChannelsize = theCommonValue.getDisplayChannels().size();

        if (myDisplayChannelsize == 0) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("no_record_channel_to_display"));
            return false;
        }


        boolean isHadRecordChannel = false;
        ArrayList<Channel> myTmpDisplayChannels = theCommonValue.getDisplayChannels();

        for (int i = 0; i < myDisplayChannelsize; i++) {
            if (myTmpDisplayChannels.get(i).isEnableRecording()) {
                isHadRecordChannel = true;
                break;
            }

        }
        if (!isHadRecordChannel) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("no_channel_can_record"));
        }
        return isHadRecordChannel;
    }

    
    
    private void jIconStopRecordActionPerformed(ActionEvent evt) {
    }

    private void jIconPauseRecordActionPerformed(ActionEvent evt) {
    }

    /**
     * The device-update check runs before the channel check; if device information changed, the
     * device list is opened and recording is not started.
     */
    private void jIconStartRecordActionPerformed(ActionEvent evt) {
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

    private void jIconViewConfigMousePressed(MouseEvent evt) {
        jIconViewConfig.setBorder(new EtchedBorder());
    }

    private void jIconTableMousePressed(MouseEvent evt) {
        jIconTable.setBorder(new EtchedBorder());
    }

    private void jIconGraphicMousePressed(MouseEvent evt) {
        jIconGraphic.setBorder(new EtchedBorder());
    }

    private void jIconOnlineMousePressed(MouseEvent evt) {
        jIconOnline.setBorder(new EtchedBorder());
    }

    private void jIconPrintMouseExited(MouseEvent evt) {
        jIconPrint.setBorder(null);
    }

    private void jIconPrintMouseEntered(MouseEvent evt) {
        jIconPrint.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    private void jIconViewConfigMouseExited(MouseEvent evt) {
        jIconViewConfig.setBorder(null);
    }

    private void jIconViewConfigMouseEntered(MouseEvent evt) {
        jIconViewConfig.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    private void jIconTableMouseExited(MouseEvent evt) {
        jIconTable.setBorder(null);
    }

    private void jIconTableMouseEntered(MouseEvent evt) {
        jIconTable.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    private void jIconGraphicMouseExited(MouseEvent evt) {
        jIconGraphic.setBorder(null);
    }

    private void jIconGraphicMouseEntered(MouseEvent evt) {
        jIconGraphic.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    private void jIconOnlineMouseExited(MouseEvent evt) {
        jIconOnline.setBorder(null);
    }

    private void jIconOnlineMouseEntered(MouseEvent evt) {
        jIconOnline.setBorder(new BevelBorder(BevelBorder.RAISED));
    }

    /**
     * Only the graphic or table view supplies a front view to configure.
     */
    private void jIconViewConfigActionPerformed(ActionEvent evt) {

        FrontViews view = getFrontView();
        if (view != null) {
            view.viewConfig();
        } else {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("View_configuration_is_only_for_Graphic_View_or_Table_View."));
        }
    }

    /**
     * jPanel2 is hidden before switching to the table view.
     */
    private void jIconTableActionPerformed(ActionEvent evt) {
        jPanel2.setVisible(false);
        jViewTableActionPerformed(evt);
    }

    /**
     * jPanel2 is hidden before switching to the graphic view.
     */
    private void jIconGraphicActionPerformed(ActionEvent evt) {
        jPanel2.setVisible(false);
        jViewGraphicActionPerformed(evt);
    }

    private void jIconOnlineActionPerformed(ActionEvent evt) {
        jViewOnlineActionPerformed(evt);
    }

    /**
     * Enabled state and visibility follow the same value, so a hidden item is also disabled.
     */
    public void setSelectTimePeriodButtonEnabled(boolean value) {

        jSelectTimePeriod.setEnabled(value);
        jSelectTimePeriod.setVisible(value);
    }

    /**
     * The license version checks come first and return early; only the other versions launch a
     * help file.
     */
    private void jHelpContentActionPerformed(ActionEvent evt) {

        if(CSMLicenseConst.CS_OR_CSITEC_VERSION == 4){
            JOptionPane.showMessageDialog(this, "Please contact the software vendor for help.");
            return;
        }
        
        if (CSMLicenseConst.CS_OR_CSITEC_VERSION == 3) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("IR_Help_Info"));
            return;
        }

        try {
            // The help file is chosen by CSM_VERSION_ON_CONNECT_DEVICE. Paths are relative to the
            // working directory and are opened through cmd, so this only works on Windows.
            if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
                Runtime.getRuntime().exec("cmd /c start .\\newHelpFile\\CSM-S.chm");
            } else {
                Runtime.getRuntime().exec("cmd /c start .\\newHelpFile\\CSM-M.chm");
            }
        } catch (IOException ex) {
            // A failed launch is only logged; the user sees no message.
            logger.error(ex.getMessage());
        }
    }

    /**
     * Every view switch sets configChanged.
     */
    private void jViewGraphicActionPerformed(ActionEvent evt) {
        // The page buttons are hidden in the graphic view.
        setMainView(2);
        jButtonPreviousPage.setVisible(false);
        jButtonNextPage.setVisible(false);

        GUIConst.configChanged = true;

    }

    private void jViewTableActionPerformed(ActionEvent evt) {
        // The page buttons are hidden in the table view.
        setMainView(1);
        jButtonPreviousPage.setVisible(false);
        jButtonNextPage.setVisible(false);

        GUIConst.configChanged = true;


    }

    private void jViewOnlineActionPerformed(ActionEvent evt) {
        // Device panels are laid out again after the online view is put in the viewport.
        setMainView(0);
        layoutDevicePanels();

        GUIConst.configChanged = true;
    }

    /**
     * The view number is stored before the branches, so a value other than 0, 1 or 2 is kept in
     * the options but changes no controls.
     */
    public void setMainView(int view) {
        myOptions.SELECTED_VIEW = view;
        // Table view leaves the scroll pane's current viewport as it is; only the graphic and
        // online branches replace it.
        if (view == 1) {    ////table view
            jDeviceMenu.setEnabled(false);

            jConfigDevice.setEnabled(false);
            jConfigDevice.setVisible(false);
            jFilePrint.setEnabled(false);
            jIconPrint.setEnabled(false);
            jIconStartRecord.setEnabled(true);
            jToolStartRecord.setEnabled(true);
            setSelectTimePeriodButtonEnabled(false);
            jChangeGraphicText.setVisible(false);

        } else if (view == 2) {    ////graphic view
            jScrollPaneMain.setViewportView(graphicView);
            jDeviceMenu.setEnabled(false);
            jConfigDevice.setEnabled(false);
            jConfigDevice.setVisible(false);

            jFilePrint.setEnabled(true);
            jIconPrint.setEnabled(true);
            setSelectTimePeriodButtonEnabled(true);
            jChangeGraphicText.setVisible(true);

            jIconStartRecord.setEnabled(true);
            jToolStartRecord.setEnabled(true);


        } else if (view == 0) {    ////online view
            jScrollPaneMain.setViewportView(onlineView);
            jDeviceMenu.setEnabled(true);
            jConfigDevice.setEnabled(true);
            jConfigDevice.setVisible(false);
            jFilePrint.setEnabled(false);
            jIconPrint.setEnabled(false);
            jIconStartRecord.setEnabled(true);
            jToolStartRecord.setEnabled(true);
            setSelectTimePeriodButtonEnabled(false);
            jChangeGraphicText.setVisible(false);
        }
    }

    private void jDeviceDiscoverActionPerformed(ActionEvent evt) {
    }
    
    /**
     * Queries addresses 1 through 19. A result of 0 means the device answered, and a panel is
     * added only if its UUID has none yet, so repeated discovery does not duplicate panels.
     */
    public void discoveringDevices() {
        jLabelInformation.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("__Automatically_discovering_devices_..._"));
        Device dev;
        for (int i = 1; i < 20; i++) {
            // Waits the retry interval before each address is queried.
            CSComm.retryInterval();
            dev = new Device();
            dev.setAddress(String.valueOf(i));
            if (myComm.getDeviceInformation(dev) == 0) {
                if (allDevicePanels.get(dev.getUUID()) == null) {
                    setDevicePanel(dev);
                }
            }
        }
        jLabelInformation.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("__Automatic_devices_discovering_completed._"));
    }

    private void jHelpAboutActionPerformed(ActionEvent evt) {
    }

    private void jPopupDeviceRemoveActionPerformed(ActionEvent evt) {
        removeDevice();
    }

    private void jPopupDeviceConfigActionPerformed(ActionEvent evt) {
        configDeviceDialog();
    }

    private void jPopupAddDeviceActionPerformed(ActionEvent evt) {
        newDeviceDialog();
    }
    
     private void jConfigDeviceActionPerformed(ActionEvent evt) {
        configDeviceDialog();
    }
    
    private void configDeviceDialog(){
    
        try {
            DevicePanel dp;
            // For these bus types the first panel in Hashtable order is used, whatever device is
            // selected. An empty table makes nextElement throw, which lands in the catch below.
            if (myOptions.BUS_TYPE == -99 || myOptions.BUS_TYPE == Options.FA300 || myOptions.BUS_TYPE == Options.VA300 || myOptions.BUS_TYPE == Options.DS300_USB || myOptions.BUS_TYPE == 0) {
                dp = allDevicePanels.elements().nextElement();
            } else {
                dp = allDevicePanels.get(GUIConst.selectedDeviceUUID);
            }
            if (dp == null) {
                return;
            }
            // The device's lock is held while its details dialog is built and shown.
            synchronized (dp.getDevice()) {
                DeviceDetails dd = new DeviceDetails(dp.getDevice(), this);
                dd.setVisible(true);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            System.out.println(ResourceBundle.getBundle("com/cs/Main/eng").getString("Open_Device_Details_dialog:_") + e.getMessage());
        }
    }

    /**
     * When Server_Client_Opt is 0 the process exits at once and cleanUp is not called.
     */
    private void formWindowClosing(WindowEvent evt) {
        
        if(CSMLicenseConst.Server_Client_Opt == 0){
            logger.info("System exit!");
            System.exit(0);
        }
        
        cleanUp();
        logger.info("System exit!");
        System.exit(0);

    }

    private void jFileSaveActionPerformed(ActionEvent evt) {
        saveConfigFile();
    }
    
}
