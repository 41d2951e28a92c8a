package com.cs.base;
import com.cs.channel.logic.ChannelCommThread;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CommConst;
import com.cs.database.ActiveRecordFile;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;
import com.cs.database.upgrade.DBController;
import com.cs.database.upgrade.Upgrader;
import com.cs.database.upgrade.UpgraderHSQLDBToCSMDF;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.Sensor;
import com.cs.device.dialog.DevicePanel;
import com.cs.device.logic.DeviceCommThread;
import com.cs.license.ExpirationTypeLicense;
import com.cs.license.License;
import com.cs.option.logic.Options;
import com.cs.sensor.SensorPanel;
import com.cs.view.FrontViews;
import com.cs.view.graphic.GraphicView;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.TimerTask;
import java.util.logging.Level;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class Base extends JFrame implements PropertyChangeListener {

    static Logger logger = Logger.getLogger(Base.class.getName());
    private ActiveRecordFile myActiveRecordFile;

    public void setDatabaseDirectory(String path) {
        myDB.setDatabaseDirectory(path);

        // The common value gets the database again after the directory change so shared users see
        // the same instance.
        theCommonValue.setDB(myDB);

    }

    /* cleanUp
     * - close port, comm and db
     * - save properties
     */
    private void cleanUp() {
        // Order matters: go offline, signal the worker threads, wait for the channel thread to
        // end, then close ports and the database, so the thread never uses a closed port or DB.
        try {
            goOffline();

            //stop devicecommthread (deviceController) thread
            if (this.threadContinue) {
                // Only clears the flag read through threadContinue(); the device comm thread is
                // not waited for.
                this.threadContinue = false;
            }

            //stop channel comm thread
            if (theCommonValue.isChannelCommThreadIsContinue()) {

                theCommonValue.setChannelCommThreadIsContinue(false);

                // waiting for channel comm thread to finish
                while (channelCommThread.isAlive()) {
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                    }
                }

            }

            dispose();
            myComm.closePort("");

            if (newCSProtocolComm != null) {
                newCSProtocolComm.closePort("");
            }

            if (myDB != null) {
                myDB.shutDown();
            }

            setVisible(false);

        } catch (Exception e) {
            System.out.println("cleanUp: " + e.getMessage());
        }

        // Outside the try, so the configuration is saved even when closing ports or the database
        // throws.
        saveConfigFile();
    }

    public static void main(String args[]) {
        // The frame is built on the event dispatch thread, as Swing requires.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Base(new CSMDF(), new UpgraderHSQLDBToCSMDF()).setVisible(true);
            }
        });
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        // Relayout only while the online view is visible; resizes in other views are ignored.
        if (evt.getSource() == this && onlineView.isShowing()) {
            layoutDevicePanels();
        }

    }

    /* setDevicePanel
     * set a control panel for a device on the GUI
     */
    public boolean setDevicePanel(Device d) {
        try {
            // device panel exist?
            DevicePanel dp = allDevicePanels.get(d.getUUID());
            // Panels are keyed by device UUID; an existing panel is updated in place instead of
            // being replaced.
            if (dp == null) {
                // not exist and add device panel
                if (!addDevicePanel(new DevicePanel(d, this))) {
                    return false;
                }
            } else {
                dp.setDevice(d);
            }
            // Flags the configuration as modified for whatever later saves it.
            GUIConst.configChanged = true;

            return true;
        } catch (Exception e) {
            logger.error(e.getMessage());
            System.out.println("SetDevicePanel: " + e);
            return false;
        }
    }

    //device UUID has been changed
    /* setDevicePanel
     * set a control panel for a device on the GUI
     */
    public boolean setDevicePanel(String oldUUID, Device d) {
        try {
            // The old key is removed first, so the panel is not left registered under the stale
            // UUID.
            allDevicePanels.remove(oldUUID);
            // add device panel
            if (!addDevicePanel(new DevicePanel(d, this))) {
                return false;
            }
            GUIConst.configChanged = true;

            return true;
        } catch (Exception e) {
            logger.error(e.getMessage());
            System.out.println("SetDevicePanel(change_UUID): " + e.getMessage());
            return false;
        }
    }

    /* addPopupMenu
     * shows the base popup menu when the component gets a popup trigger
     */
    private void addPopupMenu(Component c) {
        //Add listener to components that can bring up popup menus.
        c.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }

            private void maybeShowPopup(MouseEvent e) {
                // Checked on both press and release because Swing platforms differ in which event
                // is the popup trigger.
                if (e.isPopupTrigger()) {
                    jPopupMenuBase.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /* addDevicePanelPopupMenu
     * shows the sensor panel popup menu when the component gets a popup trigger
     */
    private void addDevicePanelPopupMenu(Component c) {
        //Add listener to components that can bring up popup menus.
        c.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
                // Focus is requested after release so the panel receives later key input.
                c.requestFocus();
            }

            private void maybeShowPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    jPopupSensorPanel.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    /* readLoggedData
     * - asks for confirmation before reading logged data
     */
    public void readLoggedData(Device dev) {
        // The confirmation is shown only for bus types other than the ones listed here; for those,
        // nothing is done.
        if (this.myOptions.BUS_TYPE != Options.FA300
                && this.myOptions.BUS_TYPE != Options.VA300
                && this.myOptions.BUS_TYPE != -99) {
            if (this.myOptions.BUS_TYPE != 1
                    && this.myOptions.BUS_TYPE != Options.DS300_USB
                    && this.myOptions.BUS_TYPE != 0) {

                String message = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Reading_logged_data._This_may_take_a_while._");
                if (myActiveRecordFile.isActivated() && myActiveRecordFile.isRecordFileCreated()) {
                    // The extra warning is added only while a record file is both activated and
                    // created.
                    message += java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("<br>And_current_recording_will_be_stopped._<br>");
                }
                message += java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Continue?_</html>");

                int selection = JOptionPane.showConfirmDialog(this, message, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION);

                // Anything but Yes, including closing the dialog, cancels.
                if (selection != JOptionPane.YES_OPTION) {
                    return;
                }

                if (this.myOptions.BUS_TYPE == -99) {
                    goOffline();
                }
            }
        }
    }

    /* isValidFileName 
     */
    public static boolean isValidFileName(String fileName) {
        final String goodFileName = fileName;
        final String BadChars = "\\\\/:\\*\\?\\\"<>\\|";
        // Whole-name match: the first character may not be whitespace or one of \ / : * ? " < > |.
        // Inner characters may also be plain spaces. The last character also may not be a dot.
        // Names need at least two characters: "a" fails, "a b" passes, "ab." and " ab" fail. A
        // null name throws.
        final String FileNamePatternString = new StringBuilder().append("[^\\s").append(BadChars).append("](\\x20|[^\\s").append(BadChars).append("])*[^\\s").append(BadChars).append("\\.]$").toString();

        return goodFileName.matches(FileNamePatternString);
    }

    /* postInformationBarMessage
     */
    public void postInformationBarMessage(String message) {
        // The two leading spaces keep the text off the label's left edge.
        this.jLabelInformation.setText("  " + message);
    }

    public CSComm getComm() {
        return myComm;
    }

    public CSMDF getDB() {
        return myDB;
    }

    public Hashtable<String, DevicePanel> getAllDevicePanels() {

        return allDevicePanels;
    }

    public boolean threadContinue() {
        return threadContinue;
    }

    public void setOptions(Options op, boolean atInit) {
        // At start-up only the options and refresh interval are applied; the ports are left alone.
        if (atInit) {
            this.myOptions.copy(op);
            this.graphicView.setDataRefreshInterval(op.RECORD_MEASUREMENT_VALUE_INTERVAL);
            return;
        }

        if (this.myOptions.BUS_TYPE != op.BUS_TYPE) {
        }

        this.myOptions.copy(op);
        // update graphic view mechine
        this.graphicView.setDataRefreshInterval(op.RECORD_MEASUREMENT_VALUE_INTERVAL);

        if (myComm != null) {
            myComm.closePort("");
        }
        if (this.newCSProtocolComm != null) {
            this.newCSProtocolComm.closePort("");
        }

        // Ports are closed before initBus so the bus is rebuilt from the new options. The channel
        // comm thread is then handed whatever comm objects initBus left in the fields, or it would
        // keep the closed ones.
        initBus();

        this.channelCommThread.setCsComm(myComm);
        this.channelCommThread.setNewCSProtocolComm(newCSProtocolComm);
    }

    public ActiveRecordFile getActiveRecordFile() {
        return myActiveRecordFile;
    }

    public DeviceCommThread getDeviceCommThead() {
        return myDeviceCommThread;
    }

    /**
     * Only view 2 has a front view; every other value returns null, so callers must handle null.
     */
    public FrontViews getFrontView() {
        if (this.myOptions.SELECTED_VIEW == 2) {
            return graphicView;
        }

        if (this.myOptions.SELECTED_VIEW == 1) {
            return null;
        }

        return null;

    }

    public final GraphicView getGraphicView() {
        return graphicView;
    }

    public boolean isLicensed() {
        return new ExpirationTypeLicense(this.license).isLicensed();
    }
    private long waitTime = System.currentTimeMillis();
    private int color = 0;
    private Hashtable<String, DevicePanel> allDevicePanels;
    private int hCapacity; // number of device panels in horizontal
    private int vCapacity; // number of device panels in vertical
    // this variable monitors the current page displaying,
    // and is used in next page and previous page function.
    private int currentPage = 1;
    public Options myOptions;
    private CSComm myComm;
    private CSComm newCSProtocolComm = null;
    private DeviceCommThread myDeviceCommThread;
    private boolean threadContinue = true;
    private CSMDF myDB;
    private Upgrader myDBUpgrader;
    final JFileChooser fc = new JFileChooser();
    private javax.swing.JPanel onlineView;
    private GraphicView graphicView;
    private boolean toGoOnline = false;
    private License license = new License();
    private int START_X;
    private int START_Y;
    private int WIDTH;
    private int HEIGHT;
    private boolean changedScreenResolution = false;
    private javax.swing.JMenuItem jAlarmHistory;
    private javax.swing.JMenuItem jAlarmList;
    private javax.swing.JButton jButtonNextPage;
    private javax.swing.JButton jButtonPreviousPage;
    private javax.swing.JButton jButtonSwithToOnline;
    private javax.swing.JMenuItem jChangeGraphicText;
    private javax.swing.JMenuItem jConfigChannelList;
    private javax.swing.JMenuItem jConfigCommunication;
    private javax.swing.JMenuItem jConfigConsumption;
    private javax.swing.JMenuItem jConfigDevice;
    private javax.swing.JMenuItem jConfigDeviceList;
    private javax.swing.JMenuItem jConfigView;
    private javax.swing.JMenuItem jDeviceAdd;
    private javax.swing.JMenuItem jDeviceDiscover;
    private javax.swing.JMenuItem jDeviceGoOffline;
    private javax.swing.JMenuItem jDeviceGoOnline;
    private javax.swing.JMenu jDeviceMenu;
    private javax.swing.JMenuItem jDeviceReadAllLoggedData;
    private javax.swing.JMenuItem jDeviceReadLoggedData;
    private javax.swing.JMenuItem jDeviceRefreshChannel;
    private javax.swing.JMenuItem jDeviceRemove;
    private javax.swing.JMenuItem jFileChangeDBDirectory;
    private javax.swing.JMenuItem jFileConsumptionPrint;
    private javax.swing.JMenuItem jFileExit;
    private javax.swing.JMenuItem jFileExport;
    private javax.swing.JMenuItem jFileImport;
    private javax.swing.JMenu jFileMenu;
    private javax.swing.JMenuItem jFileOpen;
    private javax.swing.JMenuItem jFileOpenFile;
    private javax.swing.JMenuItem jFilePrint;
    private javax.swing.JMenuItem jFileSave;
    private javax.swing.JSeparator jFileSeparator2;
    private javax.swing.JMenuItem jHelpAbout;
    private javax.swing.JMenuItem jHelpContent;
    private javax.swing.JMenu jHelpMenu;
    private javax.swing.JMenuItem jHelpRegister;
    private javax.swing.JMenuItem jHelpRegister1;
    private javax.swing.JMenuItem jHelpTutorial;
    private javax.swing.JButton jIconGoOffline;
    private javax.swing.JButton jIconGoOnline;
    private javax.swing.JButton jIconGraphic;
    private javax.swing.JButton jIconOnline;
    private javax.swing.JButton jIconOpenFile;
    private javax.swing.JButton jIconPauseRecord;
    private javax.swing.JButton jIconPrint;
    private javax.swing.JButton jIconReadAllMemory;
    private javax.swing.JButton jIconStartRecord;
    private javax.swing.JButton jIconStopRecord;
    private javax.swing.JButton jIconTable;
    private javax.swing.JButton jIconViewConfig;
    private javax.swing.JLabel jLabelInformation;
    private javax.swing.JMenu jLoggerMenu;
    private javax.swing.JMenuBar jMainBar;
    private javax.swing.JMenu jMenuAdmin;
    private javax.swing.JMenu jMenuAlarm;
    private javax.swing.JMenu jMenuConfig;
    private javax.swing.JMenuItem jMenuItemRemoveBGPic;
    private javax.swing.JMenuItem jMenuItemUnlockDevice;
    private javax.swing.JMenuItem jMenuLogin;
    private javax.swing.JMenuItem jMenuLogout;
    private javax.swing.JMenuItem jMenuModifyPsw;
    private javax.swing.JMenu jMenuServer;
    private javax.swing.JMenuItem jMenuServerInfo;
    private javax.swing.JMenuItem jMenuServerSearch;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanelIcons;
    private javax.swing.JMenuItem jPopupAddDevice;
    private javax.swing.JMenuItem jPopupAutoDiscover;
    private javax.swing.JMenuItem jPopupConfigDevice;
    private javax.swing.JMenuItem jPopupDeviceConfig;
    private javax.swing.JMenuItem jPopupDeviceRemove;
    private javax.swing.JPopupMenu jPopupMenuBase;
    private javax.swing.JPopupMenu jPopupMenuDevicePanel;
    private javax.swing.JMenuItem jPopupNextPage;
    private javax.swing.JMenuItem jPopupPreviousPage;
    private javax.swing.JMenuItem jPopupReadLoggedData;
    private javax.swing.JMenuItem jPopupRefreshChannelInformation;
    private javax.swing.JPopupMenu jPopupSensorPanel;
    private javax.swing.JScrollPane jScrollPaneMain;
    private javax.swing.JMenuItem jSelectTimePeriod;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JSeparator jSeparator4;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator7;
    private javax.swing.JSeparator jSeparator9;
    private javax.swing.JMenuItem jShowOnLineValue;
    private javax.swing.JMenuItem jToolCompactDatabase;
    private javax.swing.JMenuItem jToolDatabaseUpgrade;
    private javax.swing.JMenuItem jToolExportGraph;
    private javax.swing.JMenu jToolMenu;
    private javax.swing.JMenuItem jToolReadLogger;
    private javax.swing.JMenuItem jToolShowOnlineValue;
    private javax.swing.JMenuItem jToolStartLogger;
    private javax.swing.JMenuItem jToolStartRecord;
    private javax.swing.JMenuItem jToolStopLogger;
    private javax.swing.JMenuItem jToolStopRecord;
    private javax.swing.JMenuItem jViewGraphic;
    private javax.swing.JMenu jViewMenu;
    private javax.swing.JMenuItem jViewOnline;
    private javax.swing.JMenuItem jViewTable;
    /**
     * Built when the class loads; a missing resource bundle or key makes class initialisation
     * fail.
     */
    private static final String SEE_REPORT_FILE_TEXT = ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_see_report_file_") + "DB_Upgrade_Report.txt" + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("_in_the_installation_directory_for_detail_information._");
    private ArrayList<String> allSensorID;
    private ArrayList<Device> foundDevices;

    private CommonValue theCommonValue;

    /**
     * Returned by getAllSensorPanel and cleared whenever devices or channels are rediscovered.
     */
    private Hashtable<String, SensorPanel> currentPageSensorPanel;

    private Hashtable<String, SensorPanel> existingAllSensorPanel = new Hashtable<String, SensorPanel>();

    private ChannelCommThread channelCommThread;

    /**
     * Maps a 1-based page number to the list of sensor IDs shown on that page.
     */
    private Hashtable<Integer, ArrayList> allPagesSensorPanel = new Hashtable<Integer, ArrayList>();
    private String selectConsumptionReportFile;

    public CommonValue getTheCommonValue() {
        return theCommonValue;
    }

    public void setTheCommonValue(CommonValue theCommonValue) {
        this.theCommonValue = theCommonValue;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();

        // Property names are compared exactly; an event with a null name throws
        // NullPointerException here.
        if (propertyName.compareTo("errorAndOffline") == 0) {

            goOffline();

        } else if (propertyName.compareTo("autoDiscovering") == 0) {

            this.currentPageSensorPanel.clear();
            this.existingAllSensorPanel.clear();
            this.forceRepaint();

        } else if (propertyName.compareTo("openchannellistdialog") == 0) {

            String isOpen = evt.getNewValue().toString();
            // "O" opens the channel list dialog; any other value only refreshes the found devices
            // and panels. Both panel caches are cleared either way so stale panels are not reused.
            if ("O".equals(isOpen)) {

                this.setFoundDevices(theCommonValue.getAvailableDevices());

                this.currentPageSensorPanel.clear();

                this.existingAllSensorPanel.clear();

                final NewWaitingDialog dlg = new NewWaitingDialog();
                dlg.setAlwaysOnTop(true);
                // Channel information is fetched inside the waiting dialog's task, so
                // openChannelListDialog must work with the dialog it is given.
                dlg.showUp("Get Channel Information ....", new TimerTask() {

                    @Override
                    public void run() {
                        openChannelListDialog(dlg);

                    }
                });

            } else {
                this.setFoundDevices(theCommonValue.getAvailableDevices());
                this.currentPageSensorPanel.clear();

                this.existingAllSensorPanel.clear();
                this.forceRepaint();
            }

        } else if (propertyName.compareTo("displaysensoraftersetchannel") == 0) {
            setMainView(0);

            logger.debug("propertyChange/DISPLAY_SENSOR_AFTER_SET_CHANNEL");

            this.setFoundDevices(theCommonValue.getAvailableDevices());
            this.setCommonDisplayRecordAlarmChannels(theCommonValue.getAvailableChannels());
            this.setSensorName(theCommonValue.getAvailableChannels(),
                    theCommonValue.getSensorList());
            this.setSensorPannels();

            int channelNo = 0;
            int mySensorChannelCount = 0;
            Channel ch = new Channel();
            ArrayList<Channel> myChannels = new ArrayList<Channel>();

            // Channel numbers run across all sensors in Hashtable enumeration order, which is
            // unspecified, so channelNo for a given channel is not stable between runs.
            Enumeration e = existingAllSensorPanel.elements();
            while (e.hasMoreElements()) {
                SensorPanel mySP = (SensorPanel) e.nextElement();
                Sensor mySensor = mySP.getSensor();
                myChannels = mySP.getDisplayChannels();

                try {
                    // Only sensors with status 1 and channels with recording enabled and a
                    // non-empty unit get a header and a channel number.
                    if (mySensor.getStatus() == 1) {
                        mySensorChannelCount = myChannels.size();
                        for (short i = 0; i < mySensorChannelCount; i++) {

                            ch = myChannels.get(i);
                            String unit = ch.getMeasurementUnit();

                            if (ch.isEnableRecording() && unit.length() > 0) {

                                NChannelHeader chheader = new NChannelHeader();

                                if (ch.getDescription() == null || ch.getDescription().trim().isEmpty()) {
                                    // Default description is the device name plus a 1-based
                                    // channel index, e.g. "Dev.3" for the third display channel.
                                    chheader.setDescription(mySensor.getDeviceName() + "." + (i + 1));
                                } else {
                                    chheader.setDescription(ch.getDescription());
                                }
                                chheader.ChannelNumber = channelNo;
                                chheader.Unit = CommConst.getUnitIndex(ch.getMeasurementUnit());
                                chheader.setUnitText(ch.getMeasurementUnit());
                                chheader.Resolution = ch.getResolution();

                                // new fields in chheader requires these info
                                chheader.newDeviceID = ch.getDeviceID();
                                chheader.subDeviceID = ch.getSubDeviceID();
                                chheader.sensorID = ch.getSensorID();
                                chheader.channelID = ch.getChannelID();
                                chheader.subDeviceDescription = ch.getSubDeviceDescription();
                                chheader.sensorDescription = ch.getSensorName();
                                chheader.slaveAddress = ch.getSlaveAddress();

                                channelNo++;

                            } else {
                                continue;
                            }
                        }
                    } else {
                        continue;
                    }
                } catch (Exception ep) {
                    ep.printStackTrace();
                    logger.error(ep.getMessage());
                }
            }

            ArrayList<Sensor> mySensorList = theCommonValue.getSensorList();

            if (mySensorList != null && mySensorList.size() > 0) {

                currentPage = 1;
                boolean hasLeft = true;
                this.allPagesSensorPanel.clear();
                int intlen = mySensorList.size();
                ArrayList tmpSidList = new ArrayList();
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                // Page size depends on screen width: pageWidth = width / 150 panels per row, five
                // rows per page. A 1920-pixel screen gives 12 per row and 60 per page, so 130
                // sensors fill pages 1 and 2 with 60 each and page 3 with 10. A screen narrower
                // than 150 pixels makes pageWidth 0, and the modulo below then throws
                // ArithmeticException.
                int pageWidth = (int) dim.getWidth() / 150; //150 is the sensor panel width

                // each page holds 5 rows of sensor panels
                for (int i = 0; i < intlen;) {
                    Sensor mys = mySensorList.get(i);
                    tmpSidList.add(mys.getSensorID());
                    hasLeft = true;
                    // i is advanced here, so a page closes after its pageWidth*5-th sensor.
                    // hasLeft turns false only when the count is an exact multiple, so no empty
                    // trailing page is stored.
                    if (((++i) % (pageWidth * 5)) == 0) {
                        this.allPagesSensorPanel.put(currentPage, tmpSidList);
                        currentPage++;
                        tmpSidList = new ArrayList();
                        hasLeft = false;
                    }

                }

                if (hasLeft) {
                    this.allPagesSensorPanel.put(currentPage, tmpSidList);
                }
            }

            // currentPage served as the page counter above and is put back to the first page for
            // display.
            currentPage = 1;
        }
    }

    public Hashtable<String, SensorPanel> getAllSensorPanel() {
        return currentPageSensorPanel;
    }

    /**
     * @param allSensorPanel the allSensorPanel to set
     */
    public void setAllSensorPanel(Hashtable<String, SensorPanel> allSensorPanel) {
        this.currentPageSensorPanel = allSensorPanel;
    }

    public ArrayList<Device> getFoundDevices() {
        return foundDevices;
    }

    /**
     * @param foundDevices the foundDevices to set
     */
    public void setFoundDevices(ArrayList<Device> foundDevices) {
        this.foundDevices = foundDevices;
    }

    /**
     * @return the existingAllSensorPanel
     */
    public Hashtable<String, SensorPanel> getExistingAllSensorPanel() {
        return existingAllSensorPanel;
    }

    /**
     * @param existingAllSensorPanel the existingAllSensorPanel to set
     */
    public void setExistingAllSensorPanel(Hashtable<String, SensorPanel> existingAllSensorPanel) {
        this.existingAllSensorPanel = existingAllSensorPanel;
    }

    public void dealWithRecordFilesAfterRecordingEX(ArrayList<File> recordFiles) {
        int size = recordFiles.size();

        for (int i = 0; i < size; i++) {
            File recordFile = recordFiles.get(i);

            NProtocolHeader pheader = this.myDB.readProtocolHeader(recordFile);
            // For bus type -99 the description is built from the channel count and the stop time;
            // a null header list counts as zero channels.
            if (this.myOptions.BUS_TYPE == -99) {
                int channelSize = 0;

                ArrayList chheaders = CSMDF.findChannelHeaders(pheader.Pref); // Pref: the protocol ref

                if (chheaders != null) {
                    channelSize = chheaders.size();
                }

                pheader.setDescription(DBController.DEDAULT_CS2390_PHEADER_DESCRIPTION_FORMAT(
                        channelSize, new java.sql.Timestamp(pheader.StopTime)));

            } else {
                pheader.setDescription("CSD file");
            }

            // As default,it would now automatically delete all protocol files after they have been recorded
            boolean toContinue = true;
            // The loop body runs once, so every record file is deleted after its header has been
            // read and its description set.
            while (toContinue) {

                this.myDB.deleteRecordFile(recordFile);
                toContinue = false;
            }

        }

    }

    public void copyBackgroudFileForClient() {
        try {
            copyFile(new File(onlineViewPicPath));
        } catch (IOException ex) {
            // Failures are logged through java.util.logging, not the class's log4j logger.
            java.util.logging.Logger.getLogger(Base.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * A relative path, resolved against the working directory.
     */
    private String onlineViewPicPath = "default.jpg";
}
