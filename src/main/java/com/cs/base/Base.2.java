package com.cs.base;
import com.cs.channel.logic.ChannelCommThread;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.cscomm.AHLBorn;
import com.cs.cscomm.CSBus;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CSTCP_IP;
import com.cs.cscomm.FA300;
import com.cs.cscomm.FlowProcessor;
import com.cs.cscomm.TCP_IP_RS485;
import com.cs.cscomm.USBDS300;
import com.cs.cscomm.VA300;
import com.cs.cscomm310.CSBus310;
import com.cs.cscomm310.CSEthernet310;
import com.cs.cscomm310.CSEthernetToCSBus;
import com.cs.cscomm310.CSUSB310;
import com.cs.cscomm310.CommConstDS310;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.device.dialog.DevicePanel;
import com.cs.option.logic.Options;
import com.cs.sensor.SensorPanel;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import org.apache.log4j.Logger;

public class Base extends JFrame implements PropertyChangeListener {

    static Logger logger = Logger.getLogger(Base.class.getName());

    private int hCapacity;
    private int vCapacity;
    private int currentPage = 1;

    public Options myOptions;
    private CSComm myComm;
    private CSComm newCSProtocolComm = null;
    private JPanel onlineView;
    private boolean toGoOnline = false;
    private JButton jButtonNextPage;
    private JButton jButtonPreviousPage;
    private JMenuItem jConfigChannelList;
    private JMenuItem jConfigConsumption;
    private JMenuItem jConfigDeviceList;
    private JMenuItem jDeviceAdd;
    private JMenuItem jDeviceDiscover;
    private JMenuItem jDeviceGoOffline;
    private JMenuItem jDeviceGoOnline;
    private JMenuItem jDeviceReadAllLoggedData;
    private JMenuItem jDeviceRefreshChannel;
    private JMenuItem jDeviceRemove;
    private JMenuItem jFileConsumptionPrint;
    private JMenuItem jHelpAbout;
    private JButton jIconGoOffline;
    private JButton jIconGoOnline;
    private JButton jIconReadAllMemory;
    private JMenu jLoggerMenu;
    private JPanel jPanel2;
    private JMenuItem jPopupAddDevice;
    private JMenuItem jPopupAutoDiscover;
    private JMenuItem jPopupDeviceRemove;
    private JMenuItem jPopupNextPage;
    private JMenuItem jPopupPreviousPage;
    private JMenuItem jPopupReadLoggedData;
    private JMenuItem jPopupRefreshChannelInformation;
    private JMenuItem jToolReadLogger;
    private ArrayList <String> allSensorID;

    private CommonValue theCommonValue;
    private Hashtable<String, SensorPanel> currentPageSensorPanel;
    private Hashtable<String, SensorPanel> existingAllSensorPanel = new Hashtable<>();
    private ChannelCommThread channelCommThread;
    private Hashtable<Integer, ArrayList> allPagesSensorPanel = new Hashtable<>();
    
    
    private void initBus(){               
// choose the communication objects for the configured bus type
        if (CSMLicenseConst.Server_Client_Opt==0) return;
        
        // The branches are tested in this order, so the first match wins. If BUS_TYPE matches no
        // branch, myComm and newCSProtocolComm keep their earlier values and are still handed to
        // theCommonValue below.
        if(myOptions.BUS_TYPE == -99){
            myComm = new AHLBorn(myOptions.COM_PORT);
            GUIConst.selectedDeviceUUID = "cs2390";
            newCSProtocolComm = null;
            CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_ETHERNET;
        }else if (myOptions.BUS_TYPE == Options.DS300_USB){
            myComm = new USBDS300();
            newCSProtocolComm = new CSUSB310();
            CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_USB;
        }else if (myOptions.BUS_TYPE == Options.FA300) {
            myComm = new FA300(myOptions.COM_PORT);
            GUIConst.selectedDeviceUUID = "FA300";
            newCSProtocolComm = null;
            CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_ETHERNET;
        } else if (myOptions.BUS_TYPE == Options.VA300) {
            myComm = new VA300(myOptions.COM_PORT);
            GUIConst.selectedDeviceUUID = "VA300";
            newCSProtocolComm = null;
            CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_ETHERNET;
        } else if (myOptions.BUS_TYPE == 99) {
            myComm = new FlowProcessor(myOptions.COM_PORT);
            newCSProtocolComm = null;
            CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_ETHERNET;
        } else if (myOptions.BUS_TYPE == 1) {
            myComm = new CSBus(myOptions.COM_PORT);
            newCSProtocolComm = new CSBus310(myOptions.COM_PORT, myOptions.getBaudRate());
            CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_485;
        } else if (myOptions.BUS_TYPE == 0) {
            myComm = new CSTCP_IP();
            newCSProtocolComm = new CSEthernet310();
            newCSProtocolComm.setProtocolType(myOptions.getProtocolType());
            CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_ETHERNET;
        } else if (myOptions.BUS_TYPE == Options.DS300_BUS_TCPIP){
            myComm = new TCP_IP_RS485();
            newCSProtocolComm = new CSEthernetToCSBus();
            CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_ETHERNET;
        } else if (myOptions.BUS_TYPE == Options.DP5XX_USB){
            myComm = new USBDS300();
            newCSProtocolComm = new CSUSB310();
            CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_USB;
        }
        
        // Both objects are stored even when newCSProtocolComm is null, which happens for the
        // single-protocol buses.
        theCommonValue.setComm(myComm);
        theCommonValue.setNewCSProtocolComm(newCSProtocolComm);
        
        //Disable "Read All Logged Data" for the flow processor, FA300 and VA300
        if (myOptions.BUS_TYPE == 99 || myOptions.BUS_TYPE == Options.FA300 || myOptions.BUS_TYPE == Options.VA300) {
            jDeviceReadAllLoggedData.setEnabled(false);
            jPopupReadLoggedData.setEnabled(false);
            jIconReadAllMemory.setEnabled(false);
        } else {
            jDeviceReadAllLoggedData.setEnabled(true);
            jPopupReadLoggedData.setEnabled(true);
            jIconReadAllMemory.setEnabled(true);
        }
        
        // This runs after the bus-dependent block, so the menu and popup read items always end up
        // disabled. Only the toolbar icon keeps the state chosen above.
        jDeviceReadAllLoggedData.setEnabled(false);
        jPopupReadLoggedData.setEnabled(false);
        
        // These device add, remove, discover and refresh entries are hidden for every bus type.
        jPopupAddDevice.setVisible(false);
        jPopupAutoDiscover.setVisible(false);
        jPopupDeviceRemove.setVisible(false);
        jPopupRefreshChannelInformation.setVisible(false);     
        jDeviceAdd.setVisible(false);
        jDeviceRemove.setVisible(false);
        jDeviceDiscover.setVisible(false);
        jDeviceRefreshChannel.setVisible(false);

        if (myOptions.BUS_TYPE == Options.FA300 || myOptions.BUS_TYPE == Options.VA300) {
            jConfigDeviceList.setVisible(false);
            jToolReadLogger.setVisible(false);
            jConfigChannelList.setVisible(false);
            jLoggerMenu.setVisible(false);
        } else {
            jConfigDeviceList.setVisible(true);
            jToolReadLogger.setVisible(true);
            jConfigChannelList.setVisible(true);
            jLoggerMenu.setVisible(true);
        }
    }

    private void initCommThread(){
// start the channel communication thread
        channelCommThread = new ChannelCommThread(theCommonValue, this.getExistingAllSensorPanel(), getCommunicationType());
        // The priority must be set before start(). The channel thread then yields to the GUI
        // thread.
        channelCommThread.setPriority(Thread.MIN_PRIORITY);
        channelCommThread.start();

        // After the thread starts, the controls show the offline state: only "go online" is
        // enabled.
        jIconGoOnline.setEnabled(true);
        jIconGoOffline.setEnabled(false);
        
        jDeviceGoOffline.setEnabled(false);
        jDeviceGoOnline.setEnabled(true);
        toGoOnline = false;

    }

    private void initHelp(){
        // The "About" key must exist in the com/cs/Main/eng bundle. Otherwise ResourceBundle
        // throws MissingResourceException.
        jHelpAbout.setText(
            ResourceBundle.getBundle(
                "com/cs/Main/eng").getString("About"));
    }    

    private boolean addDevicePanel(DevicePanel thePanel) {

        return true;
    }

    private boolean addSensorPanel(SensorPanel sp) {
        try {
            // A duplicate sensor ID is rejected before any listener is attached, and no re-layout
            // happens. A null ID makes Hashtable throw, so it ends up in the catch and returns
            // false.
            if (existingAllSensorPanel.get(sp.getSensorId()) != null) {
                return false;
            } else {
                // A panel with a negative channel size is not registered. It still returns true
                // and triggers a re-layout.
                if (sp.getChannelSize() >= 0) {

                    sp.addMouseListener(new MouseInputAdapter() {
                        @Override
                        public void mousePressed(MouseEvent e) {
                            super.mousePressed(e);
                            sensorPanelMousePressed(e);
                        }
                    });
                    sp.addMouseMotionListener(new MouseMotionAdapter() {
                        @Override
                        public void mouseDragged(MouseEvent evt) {
                            SensorPanelMouseDragged(evt);
                        }
                    });
                    addDevicePanelPopupMenu(sp);
                    sp.setAllSensorChannelOffLine();
                    existingAllSensorPanel.put(sp.getSensorId(), sp);
                }
            }
        } catch (Exception e) {
            logger.error("addDevicePanel: " + e.getMessage());
            return false;
        }
        // This runs for every accepted call, so configChanged is set even if the panel was skipped
        // above.
        layoutDevicePanels();
        GUIConst.configChanged = true;
        return true;
    }

    protected void layoutDevicePanels() {
        onlineView.removeAll();
        int totalPages;
        // The page count is always at least 1. It counts map entries, so pages are expected under
        // keys 1..n.
        if (allPagesSensorPanel != null) {
            if (allPagesSensorPanel.size() == 0) {
                totalPages = 1;
            } else {
                totalPages = allPagesSensorPanel.size();
            }
        } else {
            totalPages = 1;
        }
        // currentPage is only lowered, never raised. Removing pages moves the view to the last
        // remaining page.
        if (currentPage > totalPages) {
            currentPage = totalPages;
        }

        if (allPagesSensorPanel.get(currentPage) != null) {
            allSensorID = (ArrayList) allPagesSensorPanel.get(currentPage);
            currentPageSensorPanel.clear();
            for (int i = 0; i < allSensorID.size(); i++) {
                // show each existing sensor panel of the current page
                if (getExistingAllSensorPanel().get(allSensorID.get(i)) != null) {
                    currentPageSensorPanel.put(allSensorID.get(i), (SensorPanel) getExistingAllSensorPanel().get(allSensorID.get(i)));

                    try {
                        onlineView.add((Component) getExistingAllSensorPanel().get(allSensorID.get(i)));
                    } catch (java.lang.Exception exp) {
                        logger.error("layoutPanel: " + exp.getMessage());
                    }

                }
            }
        }

        // Repaint only while the panel is on screen. Otherwise Swing paints it when it is shown.
        if (onlineView.isShowing()) 
            onlineView.repaint();
        
        jPanel2.setVisible(true);
        // The buttons depend on the page number. The "next" popup below depends instead on how
        // many panels are on the current page.
        jButtonNextPage.setVisible(currentPage < totalPages);
        jButtonPreviousPage.setVisible(currentPage > 1);

        if (currentPage == 1) {
            jPopupPreviousPage.setVisible(false);
        } else {
            jPopupPreviousPage.setVisible(true);
        }

        if (currentPageSensorPanel != null) {
            if (currentPageSensorPanel.size() == 1) {
                jPopupNextPage.setVisible(false);
            } else {
                jPopupNextPage.setVisible(true);
            }
        }
        
        // With this license flag at 0, both page popups are hidden whatever the page state.
        if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
            jPopupPreviousPage.setVisible(false);
            jPopupNextPage.setVisible(false);
        }
    }
    
    public void setClientConsumptionModel(boolean isHold) {
        // Both consumption entries are enabled only while isHold is true.
        jConfigConsumption.setEnabled(isHold);
        jFileConsumptionPrint.setEnabled(isHold);
    }

    // number of panels that fit horizontally and vertically, at least one each
    private void calculateCapacity(){
        // Each panel slot is 282 px wide and 180 px tall, and 70 px of the height is reserved. A
        // 1024x768 frame gives 1024/282 = 3 columns and (768-70)/180 = 3 rows. A frame narrower
        // than 282 px would give 0, so the value is raised to 1 below.
        hCapacity = this.getWidth() / 282;
        vCapacity = (this.getHeight()
                - 50
                - 20)
                / 180;
        if (hCapacity < 1) {
            hCapacity = 1;
        }
        if (vCapacity < 1) {
            vCapacity = 1;
        }
    }
    
}
