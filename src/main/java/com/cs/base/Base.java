/*
 * Main Swing window of the monitoring program. It builds the menus and toolbar and picks the
 * communication objects for the configured bus type. It shows one draggable sensor panel per
 * sensor on paged online views, or a graphic view, and writes live channel values into a record
 * file on a timer. Startup runs through the constructor and myInitComponents: they read the saved
 * configuration, open the database, create the bus objects and start the channel thread paused; Go
 * Online and Go Offline then only resume or pause that thread. The shared CommonValue holds the
 * device, sensor and channel lists and reports changes back through propertyChange, which rebuilds
 * panels and pages. saveConfigFile and readConfigFile write and read one serialized stream whose
 * field order must match on both sides.
 */
package com.cs.base;

import com.cs.admin.CreatePwd;
import com.cs.admin.EncryptGen;
import com.cs.admin.Login;
import com.cs.admin.ModifyPwd;
import com.cs.alarm.dialog.AlarmHistoryDialog;
import com.cs.alarm.dialog.AlarmListDialog;
import com.cs.channel.dialog.ChannelListDialog;
import com.cs.channel.dialog.ViewChannel;
import com.cs.channel.logic.ChannelCommThread;
import com.cs.common.dialog.CheckDeviceUpdateStatusDialog;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.common.logic.OpenedWindowList;
import com.cs.communication.dialog.CommunicationDialog;
import com.cs.consumption.dialog.ReportDesign;
import com.cs.consumption.dialog.ReportPrint;
import com.cs.cscomm.AHLBorn;
import com.cs.cscomm.CSBus;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CSTCP_IP;
import com.cs.cscomm.CommConst;
import com.cs.cscomm.FA300;
import com.cs.cscomm.FlowProcessor;
import com.cs.cscomm.TCP_IP_RS485;
import com.cs.cscomm.USBDS300;
import com.cs.cscomm.VA300;
import com.cs.cscomm.structs.CSCOMM_IMG_FILE_INFO;
import com.cs.cscomm.structs.CSCOMM_LOGGER_RUNNING_INFO_DS310;
import com.cs.cscomm310.CSBus310;
import com.cs.cscomm310.CSEthernet310;
import com.cs.cscomm310.CSEthernetToCSBus;
import com.cs.cscomm310.CSUSB310;
import com.cs.cscomm310.CommConstDS310;
import com.cs.csm.license.CSMExpirationTypeLicense;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.customized.CustomizedSettings;
import com.cs.database.ActiveRecordFile;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;
import com.cs.database.upgrade.Upgrader;
import com.cs.database.upgrade.UpgraderHSQLDBToCSMDF;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.Sensor;
import com.cs.device.dialog.DeviceDetails;
import com.cs.device.dialog.DeviceListDialog;
import com.cs.device.dialog.DevicePanel;
import com.cs.device.logic.DeviceCommThread;
import com.cs.file.export.dialog.ExportDialog;
import com.cs.help.About;
import com.cs.license.ExpirationTypeLicense;
import com.cs.license.License;
import com.cs.logger.dialog.LoggerReadDialog;
import com.cs.logger.dialog.LoggerStartDialog;
import com.cs.logger.dialog.ReadLoggerDS310Dialog;
import com.cs.logger.logic.LoggerController;
import com.cs.logging.dialog.LoggerMemoryPHeaderDialog;
import com.cs.option.logic.Options;
import com.cs.option.logic.ViewOptions;
import com.cs.pheader.dialog.PHeaderDialog;
import com.cs.print.logic.PrintAction;
import com.cs.record.dialog.SelectRecordRestartDailog;
import com.cs.sensor.PageSensorPanel;
import com.cs.sensor.SensorPanel;
import com.cs.view.FrontViews;
import com.cs.view.graphic.ChangeTextDialog;
import com.cs.view.graphic.GraphicView;
import org.apache.log4j.Logger;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimerTask;
import java.util.logging.Level;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Registered in myInitComponents as a listener on the CommonValue, so changes to the shared device
 * and channel state reach propertyChange on this frame.
 */
public class Base extends JFrame implements PropertyChangeListener
{
    /**
     * The running directory of the program
     */
    private static String runningDirectory;
    // to save all devices panel
    private Hashtable<String, DevicePanel> allDevicePanels;
    /**
     * Communication object for devices whose isNewCSDevice is true. It stays null on the bus types
     * where initBus pairs none, so the code here checks it for null before closing its port.
     */
    private CSComm newCSProtocolComm = null;
    private Upgrader myDBUpgrader;
    /**
     * True after goOnline has resumed the channel thread. goOffline and initCommThread reset it to
     * false, and isOnline, the record timer and several dialogs read it.
     */
    private boolean toGoOnline = false;
    /**
     * Frame bounds. myInitComponents first derives them from the screen size, readConfigFile may
     * replace them with the saved bounds, and setBounds applies them once near the end of startup.
     */
    private int START_X;
    private int START_Y;
    private int WIDTH;
    private int HEIGHT;
    /**
     * Set by readConfigFile when the saved screen size differs from the current one.
     * myInitComponents then empties the panel table, asks CommonValue to show the sensors again at
     * default positions, tells the user and clears the flag.
     */
    private boolean changedScreenResolution = false;
    private JMenuItem jAlarmList;
    private JButton jButtonNextPage;
    private JButton jButtonPreviousPage;
    private JButton jButtonSwithToOnline;
    private JMenuItem jChangeGraphicText;
    private JMenuItem jConfigCommunication;
    private JMenuItem jConfigConsumption;
    private JMenuItem jConfigView;
    private JMenuItem jDeviceAdd;
    private JMenuItem jDeviceGoOnline;
    private JMenuItem jDeviceReadAllLoggedData;
    private JMenuItem jDeviceReadLoggedData;
    private JMenuItem jDeviceRemove;
    private JMenuItem jFileChangeDBDirectory;
    private JMenuItem jFileConsumptionPrint;
    private JMenuItem jFileImport;
    private JMenuItem jFileOpen;
    private JMenuItem jFileSave;
    private JSeparator jFileSeparator2;
    private JMenuItem jHelpContent;
    private JMenuItem jHelpRegister;
    private JMenuItem jHelpRegister1;
    private JButton jIconGoOffline;
    private JButton jIconPauseRecord;
    private JButton jIconReadAllMemory;
    private JButton jIconStartRecord;
    private JButton jIconStopRecord;
    private JMenu jLoggerMenu;
    private JMenu jMenuAdmin;
    private JMenu jMenuAlarm;
    private JMenuItem jMenuItemRemoveBGPic;
    private JMenuItem jMenuItemUnlockDevice;
    private JMenu jMenuServer;
    private JMenuItem jPopupConfigDevice;
    private JMenuItem jPopupDeviceRemove;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JSeparator jSeparator7;
    private JMenuItem jShowOnLineValue;
    private JMenuItem jToolCompactDatabase;
    private JMenuItem jToolDatabaseUpgrade;
    private JMenuItem jToolExportGraph;
    private JMenu jToolMenu;
    private JMenuItem jToolShowOnlineValue;
    private JMenuItem jToolStartLogger;
    private JMenuItem jToolStartRecord;
    private JMenuItem jToolStopLogger;
    private JMenuItem jToolStopRecord;
    /**
     * Sensor IDs of the page being laid out. layoutDevicePanels points it at the list stored in
     * allPagesSensorPanel for that page, so it refers to the same list object and is not a copy.
     */
    private ArrayList<String> allSensorID;
    private CommonValue theCommonValue;
    /**
     * Panels shown on the current page, keyed by sensor ID. layoutDevicePanels refills it, and
     * getAllSensorPanel returns this table, not the table of all panels.
     */
    private Hashtable<String, SensorPanel> currentPageSensorPanel;
    /**
     * Every sensor panel known to the window, keyed by sensor ID. initCommThread hands this same
     * table to the channel thread, so panels added or cleared here are seen by the thread without
     * another call.
     */
    private Hashtable<String, SensorPanel> existingAllSensorPanel = new Hashtable<String, SensorPanel>();
    /**
     * Background thread that reads channel values. initCommThread starts it; goOnline and
     * goOffline only switch it with setResumed, and cleanUp waits for it to end.
     */
    private ChannelCommThread channelCommThread;
    /**
     * Background picture of the online view: a file path, or a URL string in client mode
     * (Server_Client_Opt 0). It is saved and restored with the configuration, and "nothing.jpg" is
     * used to clear it.
     */
    private String onlineViewPicPath = "default.jpg";
    static Logger logger = Logger.getLogger(Base.class.getName());
    /**
     * Set by dealWithReStartRecord. While it is true, checkIFPswCreated no longer offers to create
     * a password, because the restart handling opens its own password or login dialog.
     */
    private boolean hasRecordStateErrFile;
    /**
     * Record file written while recording runs. The record timer thread and stopRecording both
     * lock on this object, so a line write and deactivation never overlap.
     */
    private ActiveRecordFile myActiveRecordFile;
    /**
     * Channels whose live values make up each record line, in the same order as the channel
     * headers from getRecordChannelHeaders; value i of a line comes from recordChannels.get(i).
     */
    private ArrayList<Channel> recordChannels = new ArrayList<Channel>();
    /**
     * Daemon timer that writes record lines; it is null when no recording runs, and
     * startRecordTimer and stopRecording cancel it before replacing or dropping it.
     */
    private java.util.Timer recordTimer;
    private int x;
    private int y;
    private int a;
    private int b;
    private int x0;
    private int y0;

    /**
     * Base constructor.
     *
     * @param db the database
     * @param dbUpgrader the database upgrader
     */
    public Base(CSMDF db, Upgrader dbUpgrader) {

        // myDB and myDBUpgrader must be set before myInitComponents runs, because it hands the
        // database to CommonValue and ActiveRecordFile, opens it and reads the upgrader's report
        // file.
        myDB = db;
        myDBUpgrader = dbUpgrader;

        myInitComponents();

        // The switch-to-online button starts hidden; later code only changes whether it is
        // enabled, in client mode and in setButtonSwithToOnlineEnabled.
        jButtonSwithToOnline.setVisible(false);

        // In client mode (Server_Client_Opt 0) the separator in front of the print icon is hidden.
        if (CSMLicenseConst.Server_Client_Opt == 0) {
            jSeparator2.setVisible(false);
        }

        // The consumption report items are enabled only when the consumption module is licensed.
        // The branch for version constant 0 below may also hide them.
        if (!CSMLicenseConst.MODULE_CONSUMPTION_REPORT) {
            jFileConsumptionPrint.setEnabled(false);
            jConfigConsumption.setEnabled(false);
        } else {
            jFileConsumptionPrint.setEnabled(true);
            jConfigConsumption.setEnabled(true);
        }
        jMenuServer.setVisible(false);

        // With CSM_VERSION_ON_CONNECT_DEVICE at 0, each optional menu follows its module license
        // flag. Otherwise client mode (Server_Client_Opt 0) adds "Client" to the title, hides
        // everything that needs a local bus, database or logger, and shows the Server menu. The
        // branches are exclusive, so the client-mode hiding only applies when the version constant
        // is nonzero.
        if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
            jMenuAlarm.setVisible(CSMLicenseConst.MODULE_ALARM);
            jMenuAdmin.setVisible(CSMLicenseConst.MODULE_USER_ROLE);
            jToolStartLogger.setVisible(CSMLicenseConst.MODULE_LOGGER_START);
            jToolStopLogger.setVisible(CSMLicenseConst.MODULE_LOGGER_STOP);
            jConfigConsumption.setVisible(CSMLicenseConst.MODULE_CONSUMPTION_REPORT);
            jFileConsumptionPrint.setVisible(CSMLicenseConst.MODULE_CONSUMPTION_REPORT);

        } else if (CSMLicenseConst.Server_Client_Opt == 0) {
            setTitle(getTitle() + "  - " + ResourceBundle.getBundle("com/cs/Main/eng").getString("Client"));
            jFileChangeDBDirectory.setVisible(false);
            jConfigCommunication.setVisible(false);
            jLoggerMenu.setVisible(false);
            jMenuServer.setVisible(true);
            jMenuAdmin.setVisible(false);
            jHelpRegister.setVisible(false);
            jIconStartRecord.setVisible(false);
            jIconStopRecord.setVisible(false);
            jIconPauseRecord.setVisible(false);
            jButtonSwithToOnline.setEnabled(true);
            jToolMenu.setVisible(false);
            jAlarmList.setVisible(false);
            jConfigView.setVisible(false);
            jMenuItemRemoveBGPic.setVisible(false);
        }
        // Absolute path of "." without the trailing dot
        runningDirectory = new java.io.File(".").getAbsolutePath();
        // Example: with the working directory C:\app the absolute path of "." is C:\app\. and this
        // leaves C:\app\, to which file names such as cspsw.dat are appended with no separator.
        runningDirectory = runningDirectory.substring(0, runningDirectory.length() - 1);
        // The Tool menu's show-online-value item is always hidden here; only its enabled state
        // changes later.
        jToolShowOnlineValue.setVisible(false);

    }

    /**
     * Shows the password creation dialog if no password has been created yet.
     */
    public void checkIFPswCreated() {
        // The check is skipped after dealWithReStartRecord has flagged an unfinished recording,
        // since that path opens its own password or login dialog.
        if (hasRecordStateErrFile == false) {
            // EncryptGen.checkNew decides whether the password file still needs a first password;
            // when it does, CreatePwd is shown for that file.
            if (EncryptGen.checkNew(runningDirectory + "cspsw.dat")) {
                CreatePwd cpwd = new CreatePwd(runningDirectory + "cspsw.dat");
                cpwd.setVisible(true);
            }
        }
    }

    // Initialize the components of the main frame
    private void myInitComponents()
    {
        // Startup sequence for the frame. The order of the steps below matters because later steps
        // use objects that earlier ones create: components, CommonValue, options, views,
        // configuration, database, bus objects, then the channel thread.
        logger.info("Begin: Initialize components.");

        // initComponents must run first; every later step touches the menu items and buttons it
        // creates.
        initComponents();
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);

        // The frame itself gets the base popup menu (add device, automatic discover) on a popup
        // trigger.
        this.addPopupMenu(this);

        allDevicePanels = new Hashtable<String, DevicePanel>();

        allSensorID = new ArrayList<String>();

        // foundDevices starts as an empty list so readConfigFile can add the saved devices to it;
        // a null list there would throw.
        this.setFoundDevices(new ArrayList<>());

        // CommonValue is created and given the database before anything reads or fills it.
        // Registering this frame as its listener lets CommonValue events reach propertyChange.
        setTheCommonValue(new CommonValue());
        theCommonValue.setDB(myDB);
        theCommonValue.addPropertyChangeListener(this);

        currentPageSensorPanel = new Hashtable<String, SensorPanel>();

        // The active record file works on the same database object that CommonValue holds.
        myActiveRecordFile = new ActiveRecordFile(myDB);

        // Initialize the global Options object
        myOptions = new Options(false);

        // Transparent panel painting the background picture, loaded from a URL in client mode
        onlineView = new JPanel() {
            {
                // Not opaque, so the picture drawn in paint is the only background of the online
                // view.
                setOpaque(false);
            }

            // Draws the picture scaled to the full panel size, then the child sensor panels on top
            // through super.paint. When onlineViewPicPath is null neither the picture nor the
            // children are drawn.
            @Override
            public void paint(Graphics g) {
                if (onlineViewPicPath != null) {
                    // A new ImageIcon is built on every paint, so a changed onlineViewPicPath
                    // shows at the next repaint without any other step.
                    ImageIcon imageIcon = new ImageIcon(onlineViewPicPath);
                    // In client mode the path is read as a URL; a malformed URL is logged and
                    // default.jpg is drawn instead.
                    if (CSMLicenseConst.Server_Client_Opt == 0) {
                        try {
                            imageIcon = new ImageIcon(new URL(onlineViewPicPath));
                        } catch (MalformedURLException ex) {
                            logger.info(ex.getMessage());
                            imageIcon = new ImageIcon("default.jpg");
                        }
                    }
                    Image image = imageIcon.getImage();
                    g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
                    super.paint(g);
                }
            }
        };

        // The graphic view also listens to CommonValue, so it gets the same property changes as
        // this frame.
        graphicView = new GraphicView(this);
        theCommonValue.addPropertyChangeListener(graphicView);

        // Null layout: sensor panels keep the bounds they were given or dragged to, and
        // layoutDevicePanels only adds and removes them.
        onlineView.setLayout(null);


        //get screen size
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        //set position
        START_X = dim.width / 11;
        // Example: a 1920x1080 screen gives a frame at (174, 98) sized 1536x864. readConfigFile
        // may overwrite all four values with the saved bounds before setBounds uses them.
        START_Y = dim.height / 11;

        //set width and height
        WIDTH = dim.width * 4 / 5;
        HEIGHT = dim.height * 4 / 5;

        // The configuration file is read only on the server side or when the version constant is
        // 0. readConfigFile needs onlineView, graphicView and theCommonValue, which all exist by
        // now.
        if (CSMLicenseConst.Server_Client_Opt == 1
            || CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
            if (!readConfigFile()) // If reading config file failed
            {
                // With no readable configuration the user first chooses the communication settings
                // and then the database directory, before the database is opened below.
                CommunicationDialog comDialog = new CommunicationDialog(this, myOptions, true, toGoOnline, theCommonValue);
                comDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                comDialog.setVisible(true);

                if (comDialog.OKSelected()) {
                    logger.debug("Cho0se OK in CommunicationDialog.");
                    // setOptions with atInit true only copies the options and refresh interval;
                    // the bus objects are created later by initBus.
                    setOptions(comDialog.getChangedOptions(), true);
                }
                logger.debug("Begin: set database directory.");
                setDatabaseDirectory();
                logger.debug("End: set database directory.");
            }
        }

        // When the database cannot be opened the user decides whether to go on without data
        // functions.
        if (!myDB.openDatabase()) {
            int answer = JOptionPane.showConfirmDialog(null,
                ResourceBundle.getBundle("com/cs/Main/eng").getString("Sorry,_opening_database_failed._Continue_without_data_functions?")
                                    + ResourceBundle.getBundle("com/cs/Main/eng").getString("<br>(Normally_this_is_caused_by_database_being_locked_by_another_instance_of_this_program._")
                                    + ResourceBundle.getBundle("com/cs/Main/eng").getString("<br>It's_recommended_that_you_choose_'No'_and_try_again_later.)</html>"),
                                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Warning"),
                                    JOptionPane.YES_NO_OPTION);
            // Only No exits; Yes or closing the dialog continues with the database unavailable.
            if (answer == JOptionPane.NO_OPTION) {
                logger.error("Open database failed.");
                System.exit(0);
            }
        }

        logger.debug("Initialize bus.");
        // initBus must run before the comm objects are handed to the thread. In client mode
        // initBus returns at once, so myComm and newCSProtocolComm stay null and the thread gets
        // null.
        initBus();

        logger.debug("Initialize comm thread.");
        initCommThread();

        // The thread gets the same comm objects as this frame; setOptions hands it new ones
        // whenever initBus rebuilds them.
        channelCommThread.setCsComm(myComm);

        channelCommThread.setNewCSProtocolComm(newCSProtocolComm);

        // The graphic view refreshes at the same interval that record lines use.
        graphicView.setDataRefreshInterval(myOptions.RECORD_MEASUREMENT_VALUE_INTERVAL);

        // Applies the saved view index (0 online, 1 table, 2 graphic) to the menus and, for views
        // 0 and 2, to the scroll pane's viewport.
        setMainView(myOptions.SELECTED_VIEW);

        // Page buttons are meaningful only in the online view, so they are hidden for the other
        // two.
        if (myOptions.SELECTED_VIEW != 0) {
            jButtonNextPage.setVisible(false);
            jButtonPreviousPage.setVisible(false);
        }
        // Resizing the frame lays the current page out again, through formComponentResized.
        addComponentListener(
            new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Program_ready"));

        // Bounds are applied before the first layout so the panels are added to a frame that
        // already has its final size.
        setBounds(START_X, START_Y, WIDTH, HEIGHT);
        this.layoutDevicePanels();

        GUIConst.WaitingDlg.start();

        if (CustomizedSettings.DISPLAY_HELP) {
            jHelpContent.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Help_Contents"));
            jHelpContent.setVisible(true);
            initHelp();
        } else {
            jHelpContent.setVisible(false);
        }

        jChangeGraphicText.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Change_Graphic_Text"));

        // The database version check is queued only when the upgrader has no report file yet.
        // invokeLater runs it after the current event, once the frame is set up.
        File report = myDBUpgrader.getReportFile();

        if (report == null || (!report.exists())) {
            // No upgrade report yet: check the database version later on the event thread
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    doDatabaseUpgrade();
                }
            });
        }
        //hide Pause Logger Button and its separator
        jIconPauseRecord.setVisible(false);
        // These items are hidden whatever the license or bus type, and no later code here shows
        // them again.
        jSeparator7.setVisible(false);
        jDeviceReadLoggedData.setVisible(false);
        jFileOpen.setVisible(false);
        jFileSave.setVisible(false);
        jFileSeparator2.setVisible(false);
        jToolExportGraph.setVisible(false);
        jToolCompactDatabase.setVisible(false);
        jFileImport.setVisible(false);

        jPopupDeviceRemove.setVisible(false);
        jDeviceAdd.setVisible(false);
        jDeviceRemove.setVisible(false);
        jPopupConfigDevice.setVisible(false);
        jSeparator4.setVisible(false);
        // Start and Stop Record are disabled here, after setMainView above had enabled Start; they
        // come back with the next setMainView or setRecordButtons call.
        jToolStartRecord.setEnabled(false);
        jToolStopRecord.setEnabled(false);
        jIconStopRecord.setEnabled(false);

        jIconReadAllMemory.setVisible(false);
        // The screenshot download item (jToolDatabaseUpgrade) is offered only when the version
        // constant is 0.
        if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
            jToolDatabaseUpgrade.setVisible(true);
        } else {
            jToolDatabaseUpgrade.setVisible(false);
        }
        jDeviceReadAllLoggedData.setVisible(false);
        jShowOnLineValue.setVisible(false);
        jSeparator3.setVisible(false);
        jIconGoOffline.setEnabled(false);
        jDeviceGoOnline.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("Go_Online"));

        // After a screen size change the saved panel positions are dropped: the table is emptied,
        // CommonValue redisplays the sensors, the flag is cleared and the user is told.
        if (changedScreenResolution) {
            existingAllSensorPanel.clear();
            theCommonValue.displaySensorAfterSetChannelList();
            changedScreenResolution = false;
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Meter_windows_have_been_put_into_default_location_since_screen_resolution_has_been_changed"));
        }

        // The unlock item is visible only with a nonzero version constant outside client mode, and
        // it starts disabled in both cases.
        if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE != 0 && CSMLicenseConst.Server_Client_Opt != 0) {
            jMenuItemUnlockDevice.setVisible(true);
            jMenuItemUnlockDevice.setEnabled(false);
        } else {
            jMenuItemUnlockDevice.setVisible(false);
            jMenuItemUnlockDevice.setEnabled(false);
        }

        jHelpRegister1.setVisible(false);

        logger.info("End: Initialize components.");
    }


    /**
     * Checks the database version and, after confirmation, upgrades it.
     */
    private void doDatabaseUpgrade() {
        // The reply of checkIfDatabaseAlreadyUpgraded picks the path: -5 does nothing, -7 reports
        // the database as already upgraded, and any other value asks the user to confirm an
        // upgrade.
        try {
            int reply = myDBUpgrader.checkIfDatabaseAlreadyUpgraded();

            if (reply != -5) {
                if (reply == -7) {
                    JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Database_already_upgraded."));
                } else {
                    reply = JOptionPane.showConfirmDialog(this,
                                                          ResourceBundle.getBundle("com/cs/Main/eng").getString("DB_Upgrade_Confirmation"),
                                                          ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
                                                          JOptionPane.YES_NO_OPTION);
                    // JOptionPane.OK_OPTION and YES_OPTION are both 0, so this matches a Yes
                    // answer.
                    if (reply == JOptionPane.OK_OPTION) {
                        // The upgrade runs as the waiting dialog's task, off the event thread. The
                        // task closes the waiting dialog after the result message, whether the
                        // upgrade succeeded or not.
                        final NewWaitingDialog waitDlg = new NewWaitingDialog();
                        waitDlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Upgrading_database,_please_wait_..."),
                                        new TimerTask() {
                            public void run() {
                                int reply = myDBUpgrader.doUpgrade();	//Do database upgrade

                                if (reply == 0) {
                                    // Show statistics on the upgrade results.
                                    int[] results = myDBUpgrader.getUpgradeResults();

                                    // results[0] is the count of converted record files and
                                    // results[1] the total record count, as the message texts
                                    // show. Example: {3, 1200} reports 3 record files and 1200
                                    // records.
                                    JOptionPane.showMessageDialog(waitDlg,
                                                                  ResourceBundle.getBundle("com/cs/Main/eng").getString("<html>Upgrade_was_successful._")
                                                                  + "<br>" + "<br>"
                                                                  + results[0] + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("_record_files_converted._Totally_")
                                                                  + " " + results[1] + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("_records.")
                                                                  + "<br>" + "<br>"
                                                                  + SEE_REPORT_FILE_TEXT + "<br>" + "<br>" + "<br>" + "</html>");
                                } else {
                                    JOptionPane.showMessageDialog(waitDlg,
                                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Upgrade_failed._") + SEE_REPORT_FILE_TEXT);
                                }
                                waitDlg.unShow();
                            }
                        });
                    } else {
                        // Declining still writes the report file, with code -2.
                        myDBUpgrader.writeReportFile(-2);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the check is logged and the shared waiting dialog is closed so it
            // does not stay on screen.
            logger.error(e.getMessage());
            GUIConst.WaitingDlg.unShow();
        }
    }

    /**
     * Get communication type of the current program option.
     *
     * @return BUS_TYPE of this program
     */
    public int getCommunicationType() {
        // The bus type from the current options; initBus, deviceUpdateStatus and the channel
        // thread constructor all branch on it.
        return myOptions.BUS_TYPE;
    }


    /**
     * Panels that fit across and down the frame, as computed by calculateCapacity.
     */
    private int hCapacity;
    private int vCapacity;
    /**
     * 1-based page number into allPagesSensorPanel; layoutDevicePanels clamps it to the page
     * count, and propertyChange resets it to 1.
     */
    private int currentPage = 1;

    private JMenuItem jConfigChannelList;
    private JMenuItem jConfigDeviceList;
    private JMenuItem jDeviceDiscover;
    private JMenuItem jDeviceGoOffline;
    private JMenuItem jDeviceRefreshChannel;
    private JMenuItem jHelpAbout;
    private JButton jIconGoOnline;
    private JPanel jPanel2;
    private JMenuItem jPopupAddDevice;
    private JMenuItem jPopupAutoDiscover;
    private JMenuItem jPopupNextPage;
    private JMenuItem jPopupPreviousPage;
    private JMenuItem jPopupReadLoggedData;
    private JMenuItem jPopupRefreshChannelInformation;
    private JMenuItem jToolReadLogger;

    /**
     * Page number, from 1, to the list of sensor IDs on that page. propertyChange rebuilds it, the
     * move-to-page popups edit it, and the configuration stores it as PageSensorPanel objects.
     */
    private Hashtable<Integer, ArrayList> allPagesSensorPanel = new Hashtable<>();
    
    
    /**
     * Creates the pair of communication objects for myOptions.BUS_TYPE: myComm for the older
     * protocol and newCSProtocolComm for the newer one, or null where a bus type has none. It also
     * picks the USB, 485 or Ethernet variant of LOG_STOP_TASK_ID, sets a fixed selectedDeviceUUID
     * for some types, and adjusts the logger and device menus.
     */
    private void initBus(){               
// choose the communication objects for the configured bus type
        if (CSMLicenseConst.Server_Client_Opt==0) return;
        
        // A BUS_TYPE matching no branch below leaves both objects as they were, which is null on
        // the first call.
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
            // Bus type 1 opens both objects on the same COM_PORT; only the newer one is also given
            // the configured baud rate.
            newCSProtocolComm = new CSBus310(myOptions.COM_PORT, myOptions.getBaudRate());
            CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_485;
        } else if (myOptions.BUS_TYPE == 0) {
            myComm = new CSTCP_IP();
            newCSProtocolComm = new CSEthernet310();
            // Bus type 0 also passes the configured protocol type to the newer comm object.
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
        
        // CommonValue gets the new objects, so dialogs that take them from there use the same
        // instances as this frame.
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
        
        // The menu item and popup entry are disabled again for every bus type, after the branch
        // above; only jIconReadAllMemory keeps the per-bus choice.
        jDeviceReadAllLoggedData.setEnabled(false);
        jPopupReadLoggedData.setEnabled(false);
        
        // The manual add, remove, discover and refresh entries are hidden for every bus type.
        jPopupAddDevice.setVisible(false);
        jPopupAutoDiscover.setVisible(false);
        jPopupDeviceRemove.setVisible(false);
        jPopupRefreshChannelInformation.setVisible(false);     
        jDeviceAdd.setVisible(false);
        jDeviceRemove.setVisible(false);
        jDeviceDiscover.setVisible(false);
        jDeviceRefreshChannel.setVisible(false);

        // On Options.FA300 and VA300 the device list, channel list, read-logger item and the whole
        // Logger menu are hidden; on every other bus type they are shown.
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

    /**
     * Starts the channel thread paused: setResumed(false) keeps it from reading until goOnline
     * resumes it, and the toolbar and Device menu are put in the offline state to match. The
     * thread shares existingAllSensorPanel with this frame.
     */
    private void initCommThread(){
// start the channel communication thread
        channelCommThread = new ChannelCommThread(theCommonValue, this.getExistingAllSensorPanel(), getCommunicationType());
        // Minimum priority keeps the polling thread from competing with the event thread.
        channelCommThread.setPriority(Thread.MIN_PRIORITY);
        channelCommThread.start();

        jIconGoOnline.setEnabled(true);
        jIconGoOffline.setEnabled(false);
        
        jDeviceGoOffline.setEnabled(false);
        jDeviceGoOnline.setEnabled(true);
        toGoOnline = false;
        channelCommThread.setResumed(false);

    }

    private void initHelp(){
        jHelpAbout.setText(
            ResourceBundle.getBundle(
                "com/cs/Main/eng").getString("About"));
    }    

    private boolean addDevicePanel(DevicePanel thePanel) {

        return true;
    }

    /**
     * Adds a sensor panel once per sensor ID: a second panel with the same ID is rejected with
     * false and never registered. An accepted panel gets press and drag listeners for moving it
     * and the sensor popup menu, and starts with all channels offline. It is then laid out and
     * configChanged is set.
     */
    private boolean addSensorPanel(SensorPanel sp) {
        try {
            if (existingAllSensorPanel.get(sp.getSensorId()) != null) {
                return false;
            } else {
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
                    // Panels join offline; goOnline later resumes the thread that updates them.
                    sp.setAllSensorChannelOffLine();
                    existingAllSensorPanel.put(sp.getSensorId(), sp);
                }
            }
        } catch (Exception e) {
            logger.error("addDevicePanel: " + e.getMessage());
            return false;
        }
        layoutDevicePanels();
        GUIConst.configChanged = true;
        return true;
    }

    /**
     * Rebuilds the online view for currentPage from scratch: every child is removed, then the
     * existing panels whose IDs are listed for that page are added, skipping IDs with no panel. It
     * also clamps currentPage and sets the page buttons and popup entries.
     */
    protected void layoutDevicePanels() {
        onlineView.removeAll();
        int totalPages;
        if (allPagesSensorPanel != null) {
            // An empty or missing page map still counts as one page, so currentPage cannot go
            // below 1 here. Example: with 3 pages and currentPage 5, currentPage becomes 3.
            if (allPagesSensorPanel.size() == 0) {
                totalPages = 1;
            } else {
                totalPages = allPagesSensorPanel.size();
            }
        } else {
            totalPages = 1;
        }
        if (currentPage > totalPages) {
            currentPage = totalPages;
        }

        // A page with no entry in the map leaves the view empty and keeps currentPageSensorPanel
        // unchanged.
        if (allPagesSensorPanel.get(currentPage) != null) {
            allSensorID = allPagesSensorPanel.get(currentPage);
            currentPageSensorPanel.clear();
            for (int i = 0; i < allSensorID.size(); i++) {
                // show each existing sensor panel of the current page
                if (getExistingAllSensorPanel().get(allSensorID.get(i)) != null) {
                    currentPageSensorPanel.put(allSensorID.get(i), getExistingAllSensorPanel().get(allSensorID.get(i)));

                    try {
                        onlineView.add((Component) getExistingAllSensorPanel().get(allSensorID.get(i)));
                    } catch (java.lang.Exception exp) {
                        logger.error("layoutPanel: " + exp.getMessage());
                    }

                }
            }
        }

        // Repaint is requested only when the view is on screen; otherwise it is painted when it is
        // next shown.
        if (onlineView.isShowing()) 
            onlineView.repaint();
        
        jPanel2.setVisible(true);
        // Next shows below the last page and Previous above the first: on page 2 of 3 both show,
        // on page 3 of 3 only Previous.
        jButtonNextPage.setVisible(currentPage < totalPages);
        jButtonPreviousPage.setVisible(currentPage > 1);

        if (currentPage == 1) {
            jPopupPreviousPage.setVisible(false);
        } else {
            jPopupPreviousPage.setVisible(true);
        }

        if (currentPageSensorPanel != null) {
            // Move To Next Page is hidden when the page holds a single panel, matching the guard
            // in jPopupNextPageActionPerformed.
            if (currentPageSensorPanel.size() == 1) {
                jPopupNextPage.setVisible(false);
            } else {
                jPopupNextPage.setVisible(true);
            }
        }
        
        // With version constant 0 both move entries stay hidden whatever the page.
        if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
            jPopupPreviousPage.setVisible(false);
            jPopupNextPage.setVisible(false);
        }
    }
    
    /**
     * Lets callers switch the consumption report items together, whatever the license state set in
     * the constructor.
     */
    public void setClientConsumptionModel(boolean isHold) {
        jConfigConsumption.setEnabled(isHold);
        jFileConsumptionPrint.setEnabled(isHold);
    }

    // number of panels that fit horizontally and vertically, at least one each
    private void calculateCapacity(){
        // Example: a 1130x800 frame gives 1130 / 282 = 4 panels across and (800 - 70) / 180 = 4
        // down; 70 pixels are taken off the height before dividing.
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
    
    private javax.swing.JMenuItem jAlarmHistory;
    private javax.swing.JMenuItem jConfigDevice;
    private javax.swing.JMenu jDeviceMenu;
    private javax.swing.JMenuItem jFileExit;
    private javax.swing.JMenuItem jFileExport;
    private javax.swing.JMenu jFileMenu;
    private javax.swing.JMenuItem jFileOpenFile;
    private javax.swing.JMenuItem jFilePrint;
    private javax.swing.JMenu jHelpMenu;
    private javax.swing.JMenuItem jHelpTutorial;
    private javax.swing.JButton jIconGraphic;
    private javax.swing.JButton jIconOnline;
    private javax.swing.JButton jIconOpenFile;
    private javax.swing.JButton jIconPrint;
    private javax.swing.JButton jIconTable;
    private javax.swing.JButton jIconViewConfig;
    private javax.swing.JLabel jLabelInformation;
    private javax.swing.JMenuBar jMainBar;
    private javax.swing.JMenu jMenuConfig;
    private javax.swing.JMenuItem jMenuLogin;
    private javax.swing.JMenuItem jMenuLogout;
    private javax.swing.JMenuItem jMenuModifyPsw;
    private javax.swing.JMenuItem jMenuServerInfo;
    private javax.swing.JMenuItem jMenuServerSearch;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanelIcons;
    private javax.swing.JMenuItem jPopupDeviceConfig;
    private javax.swing.JPopupMenu jPopupMenuBase;
    private javax.swing.JPopupMenu jPopupMenuDevicePanel;
    private javax.swing.JPopupMenu jPopupSensorPanel;
    private javax.swing.JScrollPane jScrollPaneMain;
    private javax.swing.JMenuItem jSelectTimePeriod;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator5;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JSeparator jSeparator9;
    private javax.swing.JMenuItem jViewGraphic;
    private javax.swing.JMenu jViewMenu;
    private javax.swing.JMenuItem jViewOnline;
    private javax.swing.JMenuItem jViewTable;

    /** Initializes the Form */
    private void initComponents() {
        // Builds every menu, popup and toolbar button and wires each to its handler. Texts come
        // from the com/cs/Main/eng bundle, apart from a few fixed strings. Each item is configured
        // before it is added to its menu, and pack runs last.
        jPopupMenuBase = new javax.swing.JPopupMenu();
        jPopupAddDevice = new javax.swing.JMenuItem();
        jPopupAutoDiscover = new javax.swing.JMenuItem();
        jPopupMenuDevicePanel = new javax.swing.JPopupMenu();
        jPopupDeviceConfig = new javax.swing.JMenuItem();
        jPopupDeviceRemove = new javax.swing.JMenuItem();
        jPopupRefreshChannelInformation = new javax.swing.JMenuItem();
        jPopupReadLoggedData = new javax.swing.JMenuItem();
        jPopupConfigDevice = new javax.swing.JMenuItem();
        jPopupSensorPanel = new javax.swing.JPopupMenu();
        jPopupNextPage = new javax.swing.JMenuItem();
        jPopupPreviousPage = new javax.swing.JMenuItem();
        jScrollPaneMain = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jLabelInformation = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jButtonPreviousPage = new javax.swing.JButton();
        jButtonNextPage = new javax.swing.JButton();
        jPanelIcons = new javax.swing.JPanel();
        jIconOpenFile = new javax.swing.JButton();
        jSeparator9 = new javax.swing.JSeparator();
        jIconOnline = new javax.swing.JButton();
        jIconGraphic = new javax.swing.JButton();
        jIconTable = new javax.swing.JButton();
        jIconViewConfig = new javax.swing.JButton();
        jSeparator1 = new javax.swing.JSeparator();
        jIconGoOnline = new javax.swing.JButton();
        jIconGoOffline = new javax.swing.JButton();
        jSeparator5 = new javax.swing.JSeparator();
        jIconStartRecord = new javax.swing.JButton();
        jIconPauseRecord = new javax.swing.JButton();
        jIconStopRecord = new javax.swing.JButton();
        jIconReadAllMemory = new javax.swing.JButton();
        jButtonSwithToOnline = new javax.swing.JButton();
        jSeparator2 = new javax.swing.JSeparator();
        jIconPrint = new javax.swing.JButton();
        jMainBar = new javax.swing.JMenuBar();
        jFileMenu = new javax.swing.JMenu();
        jFileOpenFile = new javax.swing.JMenuItem();
        jFileImport = new javax.swing.JMenuItem();
        jFileExport = new javax.swing.JMenuItem();
        jFileChangeDBDirectory = new javax.swing.JMenuItem();
        jSeparator6 = new javax.swing.JSeparator();
        jFileOpen = new javax.swing.JMenuItem();
        jFileSave = new javax.swing.JMenuItem();
        jFileSeparator2 = new javax.swing.JSeparator();
        jFilePrint = new javax.swing.JMenuItem();
        jFileConsumptionPrint = new javax.swing.JMenuItem();
        jFileExit = new javax.swing.JMenuItem();
        jDeviceMenu = new javax.swing.JMenu();
        jDeviceGoOnline = new javax.swing.JMenuItem();
        jDeviceGoOffline = new javax.swing.JMenuItem();
        jSeparator3 = new javax.swing.JSeparator();
        jDeviceAdd = new javax.swing.JMenuItem();
        jDeviceRemove = new javax.swing.JMenuItem();
        jDeviceDiscover = new javax.swing.JMenuItem();
        jSeparator4 = new javax.swing.JSeparator();
        jDeviceReadLoggedData = new javax.swing.JMenuItem();
        jDeviceRefreshChannel = new javax.swing.JMenuItem();
        jSeparator7 = new javax.swing.JSeparator();
        jDeviceReadAllLoggedData = new javax.swing.JMenuItem();
        jMenuConfig = new javax.swing.JMenu();
        jConfigDevice = new javax.swing.JMenuItem();
        jConfigCommunication = new javax.swing.JMenuItem();
        jConfigDeviceList = new javax.swing.JMenuItem();
        jConfigChannelList = new javax.swing.JMenuItem();
        jConfigConsumption = new javax.swing.JMenuItem();
        jConfigView = new javax.swing.JMenuItem();
        jMenuItemRemoveBGPic = new javax.swing.JMenuItem();
        jMenuAlarm = new javax.swing.JMenu();
        jAlarmList = new javax.swing.JMenuItem();
        jAlarmHistory = new javax.swing.JMenuItem();
        jToolMenu = new javax.swing.JMenu();
        jToolStartRecord = new javax.swing.JMenuItem();
        jToolStopRecord = new javax.swing.JMenuItem();
        jToolExportGraph = new javax.swing.JMenuItem();
        jToolCompactDatabase = new javax.swing.JMenuItem();
        jToolShowOnlineValue = new javax.swing.JMenuItem();
        jToolDatabaseUpgrade = new javax.swing.JMenuItem();
        jLoggerMenu = new javax.swing.JMenu();
        jToolStartLogger = new javax.swing.JMenuItem();
        jToolStopLogger = new javax.swing.JMenuItem();
        jToolReadLogger = new javax.swing.JMenuItem();
        jViewMenu = new javax.swing.JMenu();
        jViewOnline = new javax.swing.JMenuItem();
        jViewTable = new javax.swing.JMenuItem();
        jViewGraphic = new javax.swing.JMenuItem();
        jChangeGraphicText = new javax.swing.JMenuItem();
        jShowOnLineValue = new javax.swing.JMenuItem();
        jSelectTimePeriod = new javax.swing.JMenuItem();
        jMenuAdmin = new javax.swing.JMenu();
        jMenuLogin = new javax.swing.JMenuItem();
        jMenuLogout = new javax.swing.JMenuItem();
        jMenuModifyPsw = new javax.swing.JMenuItem();
        jMenuItemUnlockDevice = new javax.swing.JMenuItem();
        jMenuServer = new javax.swing.JMenu();
        jMenuServerSearch = new javax.swing.JMenuItem();
        jMenuServerInfo = new javax.swing.JMenuItem();
        jHelpMenu = new javax.swing.JMenu();
        jHelpContent = new javax.swing.JMenuItem();
        jHelpTutorial = new javax.swing.JMenuItem();
        jHelpRegister = new javax.swing.JMenuItem();
        jHelpRegister1 = new javax.swing.JMenuItem();
        jHelpAbout = new javax.swing.JMenuItem();

        jPopupAddDevice.setFont(new java.awt.Font("Dialog", 0, 12));
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng");
        jPopupAddDevice.setText(bundle.getString("Add_Device"));
        jPopupAddDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupAddDeviceActionPerformed(evt);
            }
        });

        jPopupMenuBase.add(jPopupAddDevice);

        jPopupAutoDiscover.setFont(new java.awt.Font("Dialog", 0, 12));
        jPopupAutoDiscover.setText(bundle.getString("Automatic_Discover"));
        jPopupAutoDiscover.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupAutoDiscoverActionPerformed(evt);
            }
        });

        jPopupMenuBase.add(jPopupAutoDiscover);

        jPopupDeviceConfig.setFont(new java.awt.Font("Dialog", 0, 12));
        jPopupDeviceConfig.setText(bundle.getString("Device_Configuration"));
        jPopupDeviceConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupDeviceConfigActionPerformed(evt);
            }
        });

        jPopupMenuDevicePanel.add(jPopupDeviceConfig);

        jPopupDeviceRemove.setFont(new java.awt.Font("Dialog", 0, 12));
        jPopupDeviceRemove.setText(bundle.getString("Remove_Device"));
        jPopupDeviceRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupDeviceRemoveActionPerformed(evt);
            }
        });

        jPopupMenuDevicePanel.add(jPopupDeviceRemove);

        jPopupRefreshChannelInformation.setFont(new java.awt.Font("Dialog", 0, 12));
        jPopupRefreshChannelInformation.setText(bundle.getString("Refresh_Channel_Information"));
        jPopupRefreshChannelInformation.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupRefreshChannelInformationActionPerformed(evt);
            }
        });

        jPopupMenuDevicePanel.add(jPopupRefreshChannelInformation);

        jPopupReadLoggedData.setFont(new java.awt.Font("Dialog", 0, 12));
        jPopupReadLoggedData.setText(bundle.getString("Read_Logged_Data"));
        jPopupReadLoggedData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupReadLoggedDataActionPerformed(evt);
            }
        });

        jPopupMenuDevicePanel.add(jPopupReadLoggedData);

        jPopupConfigDevice.setText("Change Device Configuration");
        jPopupConfigDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupConfigDeviceActionPerformed(evt);
            }
        });

        jPopupMenuDevicePanel.add(jPopupConfigDevice);

        jPopupNextPage.setFont(new java.awt.Font("Dialog", 0, 12));
        jPopupNextPage.setText("Move To Next page");
        jPopupNextPage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupNextPageActionPerformed(evt);
            }
        });

        jPopupSensorPanel.add(jPopupNextPage);

        jPopupPreviousPage.setFont(new java.awt.Font("Dialog", 0, 12));
        jPopupPreviousPage.setText("Move To Previous Page");
        jPopupPreviousPage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupPreviousPageActionPerformed(evt);
            }
        });

        jPopupSensorPanel.add(jPopupPreviousPage);

        // Closing the window does nothing by itself; the window listener below sends it to
        // formWindowClosing, which ends the program.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(GUIConst.VERSION);
        setBackground(Color.white);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // The frame cannot shrink below 700x600, which also bounds the page capacity computation.
        setMinimumSize(new java.awt.Dimension(700, 600));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jScrollPaneMain.setBackground(Color.white);
        // Both scrollbars are off, so panels dragged past the view edge are not reachable by
        // scrolling.
        jScrollPaneMain.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneMain.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        getContentPane().add(jScrollPaneMain, java.awt.BorderLayout.CENTER);

        jPanel1.setBackground(GUIConst.BACKGROUND_COLOR);
        jPanel1.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel1.setPreferredSize(new java.awt.Dimension(276, 30));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jLabelInformation.setFont(new java.awt.Font("Dialog", 0, 12));
        jLabelInformation.setForeground(new java.awt.Color(102, 102, 102));
        jLabelInformation.setPreferredSize(new java.awt.Dimension(266, 25));
        jPanel1.add(jLabelInformation, java.awt.BorderLayout.CENTER);

        jPanel2.setBackground(GUIConst.BACKGROUND_COLOR);
        jPanel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel2.setPreferredSize(new java.awt.Dimension(300, 22));
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 10, 0));

        jButtonPreviousPage.setFont(new java.awt.Font("SansSerif", 0, 10));
        jButtonPreviousPage.setText(bundle.getString("<<_Previous_Page"));
        jButtonPreviousPage.setPreferredSize(new java.awt.Dimension(120, 22));
        jButtonPreviousPage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonPreviousPageActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonPreviousPage);

        jButtonNextPage.setFont(new java.awt.Font("SansSerif", 0, 10));
        jButtonNextPage.setText(bundle.getString("Next_Page_>>"));
        jButtonNextPage.setPreferredSize(new java.awt.Dimension(110, 22));
        jButtonNextPage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextPageActionPerformed(evt);
            }
        });

        jPanel2.add(jButtonNextPage);

        jPanel1.add(jPanel2, java.awt.BorderLayout.EAST);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        jPanelIcons.setBackground(GUIConst.BACKGROUND_COLOR);
        jPanelIcons.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanelIcons.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanelIcons.setPreferredSize(new java.awt.Dimension(10, 40));
        jPanelIcons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 10, 5));

        jIconOpenFile.setFont(new java.awt.Font("Dialog", 0, 12));
        // Icons load from the classpath; a missing resource makes getResource return null and the
        // ImageIcon constructor throw, which stops the frame from being built.
        jIconOpenFile.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-fopen.png")));
        jIconOpenFile.setToolTipText(bundle.getString("Open_file."));
        jIconOpenFile.setBorder(null);
        jIconOpenFile.setPreferredSize(new java.awt.Dimension(30, 30));
        // Toolbar icons show a raised bevel on hover, an etched border when pressed and no border
        // when the mouse leaves; the same three handlers repeat for each icon below.
        jIconOpenFile.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jIconOpenFileMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jIconOpenFileMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jIconOpenFileMousePressed(evt);
            }
        });
        jIconOpenFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconOpenFileActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconOpenFile);

        jSeparator9.setForeground(Color.lightGray);
        jSeparator9.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator9.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jSeparator9.setPreferredSize(new java.awt.Dimension(2, 30));
        jPanelIcons.add(jSeparator9);

        jIconOnline.setFont(new java.awt.Font("Dialog", 0, 12));
        jIconOnline.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-oview.png")));
        jIconOnline.setToolTipText(bundle.getString("Switch_to_Online_View."));
        jIconOnline.setBorder(null);
        jIconOnline.setPreferredSize(new java.awt.Dimension(30, 30));
        jIconOnline.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jIconOnlineMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jIconOnlineMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jIconOnlineMousePressed(evt);
            }
        });
        jIconOnline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconOnlineActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconOnline);

        jIconGraphic.setFont(new java.awt.Font("Dialog", 0, 12));
        jIconGraphic.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-gview.png")));
        jIconGraphic.setToolTipText(bundle.getString("Switch_to_Graphic_View."));
        jIconGraphic.setBorder(null);
        jIconGraphic.setPreferredSize(new java.awt.Dimension(30, 30));
        jIconGraphic.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jIconGraphicMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jIconGraphicMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jIconGraphicMousePressed(evt);
            }
        });
        jIconGraphic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconGraphicActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconGraphic);

        jIconTable.setFont(new java.awt.Font("Dialog", 0, 12));
        jIconTable.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-tview.png")));
        jIconTable.setToolTipText(bundle.getString("Switch_to_Table_View."));
        jIconTable.setBorder(null);
        jIconTable.setPreferredSize(new java.awt.Dimension(30, 30));
        jIconTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jIconTableMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jIconTableMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jIconTableMousePressed(evt);
            }
        });
        jIconTable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconTableActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconTable);

        jIconViewConfig.setFont(new java.awt.Font("Dialog", 0, 12));
        jIconViewConfig.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-config.png")));
        jIconViewConfig.setToolTipText(bundle.getString("View_configuration."));
        jIconViewConfig.setBorder(null);
        jIconViewConfig.setPreferredSize(new java.awt.Dimension(30, 30));
        jIconViewConfig.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jIconViewConfigMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jIconViewConfigMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jIconViewConfigMousePressed(evt);
            }
        });
        jIconViewConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconViewConfigActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconViewConfig);

        jSeparator1.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jSeparator1.setPreferredSize(new java.awt.Dimension(2, 30));
        jPanelIcons.add(jSeparator1);

        jIconGoOnline.setFont(new java.awt.Font("Dialog", 0, 12));
        jIconGoOnline.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-online.png")));
        jIconGoOnline.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // Disabled until initCommThread enables it once the channel thread is running.
        jIconGoOnline.setEnabled(false);
        jIconGoOnline.setMinimumSize(new java.awt.Dimension(30, 30));
        jIconGoOnline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconGoOnlineActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconGoOnline);

        jIconGoOffline.setFont(new java.awt.Font("Dialog", 0, 12));
        jIconGoOffline.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-offline.png")));
        jIconGoOffline.setToolTipText(bundle.getString("Go_offline._Stop_periodical_reading_of_measurement_value."));
        jIconGoOffline.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jIconGoOffline.setMinimumSize(new java.awt.Dimension(30, 30));
        jIconGoOffline.setPreferredSize(new java.awt.Dimension(30, 30));
        jIconGoOffline.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jIconGoOfflineMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jIconGoOfflineMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jIconGoOfflineMousePressed(evt);
            }
        });
        jIconGoOffline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconGoOfflineActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconGoOffline);

        jSeparator5.setForeground(Color.lightGray);
        jSeparator5.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator5.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jSeparator5.setPreferredSize(new java.awt.Dimension(2, 30));
        jPanelIcons.add(jSeparator5);

        jIconStartRecord.setFont(new java.awt.Font("Dialog", 0, 12));
        jIconStartRecord.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-start.png")));
        jIconStartRecord.setToolTipText(bundle.getString("Start_recording_online_values_into_database."));
        jIconStartRecord.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jIconStartRecord.setMinimumSize(new java.awt.Dimension(30, 30));
        jIconStartRecord.setPreferredSize(new java.awt.Dimension(30, 30));
        jIconStartRecord.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jIconStartRecordMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jIconStartRecordMousePressed(evt);
            }
        });
        jIconStartRecord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconStartRecordActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconStartRecord);

        jIconPauseRecord.setFont(new java.awt.Font("Dialog", 0, 12));
        jIconPauseRecord.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-pause.png")));
        jIconPauseRecord.setToolTipText(bundle.getString("Pause_the_recording_of_online_values."));
        jIconPauseRecord.setBorder(null);
        jIconPauseRecord.setMinimumSize(new java.awt.Dimension(30, 30));
        jIconPauseRecord.setPreferredSize(new java.awt.Dimension(30, 30));
        jIconPauseRecord.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jIconPauseRecordMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jIconPauseRecordMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jIconPauseRecordMousePressed(evt);
            }
        });
        jIconPauseRecord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconPauseRecordActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconPauseRecord);

        jIconStopRecord.setFont(new java.awt.Font("Dialog", 0, 12));
        jIconStopRecord.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-stop.png")));
        jIconStopRecord.setToolTipText(bundle.getString("Stop_recording_online_values_into_database."));
        jIconStopRecord.setBorder(null);
        jIconStopRecord.setMinimumSize(new java.awt.Dimension(30, 30));
        jIconStopRecord.setPreferredSize(new java.awt.Dimension(30, 30));
        jIconStopRecord.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jIconStopRecordMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jIconStopRecordMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jIconStopRecordMousePressed(evt);
            }
        });
        jIconStopRecord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconStopRecordActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconStopRecord);

        jIconReadAllMemory.setFont(new java.awt.Font("Dialog", 0, 12));
        jIconReadAllMemory.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-memory.png")));
        jIconReadAllMemory.setToolTipText(bundle.getString("Read_logged_data_from_memories_of_all_devices._"));
        jIconReadAllMemory.setBorder(null);
        jIconReadAllMemory.setMinimumSize(new java.awt.Dimension(30, 30));
        jIconReadAllMemory.setPreferredSize(new java.awt.Dimension(30, 30));
        jIconReadAllMemory.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jIconReadAllMemoryMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jIconReadAllMemoryMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jIconReadAllMemoryMousePressed(evt);
            }
        });
        jIconReadAllMemory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconReadAllMemoryActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconReadAllMemory);

        jButtonSwithToOnline.setFont(new java.awt.Font("Dialog", 0, 12));
        jButtonSwithToOnline.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-compactdb.png")));
        jButtonSwithToOnline.setToolTipText(bundle.getString("Show_Online_Value"));
        jButtonSwithToOnline.setBorder(null);
        // Starts disabled; the constructor enables it in client mode and
        // setButtonSwithToOnlineEnabled changes it later.
        jButtonSwithToOnline.setEnabled(false);
        jButtonSwithToOnline.setPreferredSize(new java.awt.Dimension(30, 30));
        jButtonSwithToOnline.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jButtonSwithToOnlineMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jButtonSwithToOnlineMouseExited(evt);
            }
        });
        jButtonSwithToOnline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSwithToOnlineActionPerformed(evt);
            }
        });

        jPanelIcons.add(jButtonSwithToOnline);

        jSeparator2.setForeground(Color.lightGray);
        jSeparator2.setOrientation(javax.swing.SwingConstants.VERTICAL);
        jSeparator2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jSeparator2.setPreferredSize(new java.awt.Dimension(2, 30));
        jPanelIcons.add(jSeparator2);

        jIconPrint.setFont(new java.awt.Font("Dialog", 0, 12));
        jIconPrint.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-print.png")));
        jIconPrint.setToolTipText(bundle.getString("Print_current_view."));
        jIconPrint.setBorder(null);
        jIconPrint.setPreferredSize(new java.awt.Dimension(30, 30));
        jIconPrint.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseEntered(java.awt.event.MouseEvent evt) {
                jIconPrintMouseEntered(evt);
            }
            public void mouseExited(java.awt.event.MouseEvent evt) {
                jIconPrintMouseExited(evt);
            }
            public void mousePressed(java.awt.event.MouseEvent evt) {
                jIconPrintMousePressed(evt);
            }
        });
        jIconPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jIconPrintActionPerformed(evt);
            }
        });

        jPanelIcons.add(jIconPrint);

        getContentPane().add(jPanelIcons, java.awt.BorderLayout.NORTH);

        jMainBar.setBackground(GUIConst.BACKGROUND_COLOR);
        jMainBar.setFocusable(false);
        jFileMenu.setText(bundle.getString("File"));
        jFileMenu.setFocusable(false);
        jFileMenu.setFont(new java.awt.Font("Dialog", 0, 12));
        jFileOpenFile.setFont(new java.awt.Font("Dialog", 0, 12));
        jFileOpenFile.setText(bundle.getString("Open_File"));
        jFileOpenFile.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFileOpenFileActionPerformed(evt);
            }
        });

        jFileMenu.add(jFileOpenFile);

        jFileImport.setFont(new java.awt.Font("Dialog", 0, 12));
        jFileImport.setText(bundle.getString("Import"));
        jFileImport.setToolTipText(bundle.getString("Import record file(s) from CS Data File."));
        jFileImport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFileImportActionPerformed(evt);
            }
        });

        jFileMenu.add(jFileImport);

        jFileExport.setFont(new java.awt.Font("Dialog", 0, 12));
        jFileExport.setText(bundle.getString("Export_Data"));
        jFileExport.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFileExportActionPerformed(evt);
            }
        });

        jFileMenu.add(jFileExport);

        jFileChangeDBDirectory.setFont(new java.awt.Font("Dialog", 0, 12));
        jFileChangeDBDirectory.setText(bundle.getString("Set_Database_Directory"));
        jFileChangeDBDirectory.setToolTipText(bundle.getString("Set_the_directory_where_record_files_stored."));
        jFileChangeDBDirectory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFileChangeDBDirectoryActionPerformed(evt);
            }
        });

        jFileMenu.add(jFileChangeDBDirectory);

        jFileMenu.add(jSeparator6);

        jFileOpen.setFont(new java.awt.Font("Dialog", 0, 12));
        jFileOpen.setText(bundle.getString("Read_Configuration"));
        jFileOpen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFileOpenActionPerformed(evt);
            }
        });

        jFileMenu.add(jFileOpen);

        jFileSave.setFont(new java.awt.Font("Dialog", 0, 12));
        jFileSave.setText(bundle.getString("Save_Configuration"));
        jFileSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFileSaveActionPerformed(evt);
            }
        });

        jFileMenu.add(jFileSave);

        jFileMenu.add(jFileSeparator2);

        jFilePrint.setFont(new java.awt.Font("Dialog", 0, 12));
        jFilePrint.setText(bundle.getString("Print"));
        jFilePrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFilePrintActionPerformed(evt);
            }
        });

        jFileMenu.add(jFilePrint);

        jFileConsumptionPrint.setFont(new java.awt.Font("Dialog", 0, 12));
        jFileConsumptionPrint.setText(bundle.getString("Consumption_Report_Print"));
        jFileConsumptionPrint.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFileConsumptionPrintActionPerformed(evt);
            }
        });

        jFileMenu.add(jFileConsumptionPrint);

        jFileExit.setFont(new java.awt.Font("Dialog", 0, 12));
        jFileExit.setText(bundle.getString("Exit"));
        jFileExit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jFileExitActionPerformed(evt);
            }
        });

        jFileMenu.add(jFileExit);

        jMainBar.add(jFileMenu);

        jDeviceMenu.setText(bundle.getString("Device"));
        jDeviceMenu.setFont(new java.awt.Font("Dialog", 0, 12));
        jDeviceGoOnline.setFont(new java.awt.Font("Dialog", 0, 12));
        jDeviceGoOnline.setText(bundle.getString("Go_Online"));
        jDeviceGoOnline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeviceGoOnlineActionPerformed(evt);
            }
        });

        jDeviceMenu.add(jDeviceGoOnline);

        jDeviceGoOffline.setFont(new java.awt.Font("Dialog", 0, 12));
        jDeviceGoOffline.setText(bundle.getString("Go_Offline"));
        jDeviceGoOffline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeviceGoOfflineActionPerformed(evt);
            }
        });

        jDeviceMenu.add(jDeviceGoOffline);

        jDeviceMenu.add(jSeparator3);

        jDeviceAdd.setFont(new java.awt.Font("Dialog", 0, 12));
        jDeviceAdd.setText(bundle.getString("Add_Device"));
        jDeviceAdd.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeviceAddActionPerformed(evt);
            }
        });

        jDeviceMenu.add(jDeviceAdd);

        jDeviceRemove.setFont(new java.awt.Font("Dialog", 0, 12));
        jDeviceRemove.setText(bundle.getString("Remove_Device"));
        jDeviceRemove.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeviceRemoveActionPerformed(evt);
            }
        });

        jDeviceMenu.add(jDeviceRemove);

        jDeviceDiscover.setFont(new java.awt.Font("Dialog", 0, 12));
        jDeviceDiscover.setText(bundle.getString("Automatic_Discover"));
        jDeviceDiscover.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeviceDiscoverActionPerformed(evt);
            }
        });

        jDeviceMenu.add(jDeviceDiscover);

        jDeviceMenu.add(jSeparator4);

        jDeviceReadLoggedData.setFont(new java.awt.Font("Dialog", 0, 12));
        jDeviceReadLoggedData.setText(bundle.getString("Read_Logged_Data"));
        jDeviceReadLoggedData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeviceReadLoggedDataActionPerformed(evt);
            }
        });

        jDeviceMenu.add(jDeviceReadLoggedData);

        jDeviceRefreshChannel.setFont(new java.awt.Font("Dialog", 0, 12));
        jDeviceRefreshChannel.setText(bundle.getString("Refresh_Channel_Information"));
        jDeviceRefreshChannel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeviceRefreshChannelActionPerformed(evt);
            }
        });

        jDeviceMenu.add(jDeviceRefreshChannel);

        jDeviceMenu.add(jSeparator7);

        jDeviceReadAllLoggedData.setFont(new java.awt.Font("Dialog", 0, 12));
        jDeviceReadAllLoggedData.setText(bundle.getString("Read_Recorded_Data_From_Device"));
        jDeviceReadAllLoggedData.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jDeviceReadAllLoggedDataActionPerformed(evt);
            }
        });

        jDeviceMenu.add(jDeviceReadAllLoggedData);

        jMainBar.add(jDeviceMenu);

        jMenuConfig.setText(bundle.getString("Configuration"));
        jMenuConfig.setFont(new java.awt.Font("Dialog", 0, 12));
        jMenuConfig.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuConfigActionPerformed(evt);
            }
        });

        jConfigDevice.setFont(new java.awt.Font("Dialog", 0, 12));
        jConfigDevice.setText(bundle.getString("Device"));
        jConfigDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jConfigDeviceActionPerformed(evt);
            }
        });

        jMenuConfig.add(jConfigDevice);

        jConfigCommunication.setFont(new java.awt.Font("Dialog", 0, 12));
        jConfigCommunication.setText(bundle.getString("Communication"));
        jConfigCommunication.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jConfigCommunicationActionPerformed(evt);
            }
        });

        jMenuConfig.add(jConfigCommunication);

        jConfigDeviceList.setFont(new java.awt.Font("Dialog", 0, 12));
        jConfigDeviceList.setText(bundle.getString("Device_List"));
        jConfigDeviceList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jConfigDeviceListActionPerformed(evt);
            }
        });

        jMenuConfig.add(jConfigDeviceList);

        jConfigChannelList.setFont(new java.awt.Font("Dialog", 0, 12));
        jConfigChannelList.setText(bundle.getString("Channel_List"));
        jConfigChannelList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jConfigChannelListActionPerformed(evt);
            }
        });

        jMenuConfig.add(jConfigChannelList);

        jConfigConsumption.setFont(new java.awt.Font("Dialog", 0, 12));
        jConfigConsumption.setText(bundle.getString("Consumption_Report_Design"));
        jConfigConsumption.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jConfigConsumptionActionPerformed(evt);
            }
        });

        jMenuConfig.add(jConfigConsumption);

        jConfigView.setFont(new java.awt.Font("Dialog", 0, 12));
        jConfigView.setText(bundle.getString("Load_Background_Picture"));
        jConfigView.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jConfigViewActionPerformed(evt);
            }
        });
        jMenuConfig.add(jConfigView);
        
        jMenuItemRemoveBGPic.setFont(new java.awt.Font("Dialog", 0, 12));
        jMenuItemRemoveBGPic.setText(bundle.getString("remove_background_pic"));
        jMenuItemRemoveBGPic.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemRemoveBGPicActionPerformed(evt);
            }
        });
        jMenuConfig.add(jMenuItemRemoveBGPic);

        jMainBar.add(jMenuConfig);

        jMenuAlarm.setText(bundle.getString("Alarm"));
        jMenuAlarm.setFont(new java.awt.Font("Dialog", 0, 12));
        jAlarmList.setFont(new java.awt.Font("Dialog", 0, 12));
        jAlarmList.setText(bundle.getString("Alarm_List"));
        jAlarmList.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAlarmListActionPerformed(evt);
            }
        });

        jMenuAlarm.add(jAlarmList);

        jAlarmHistory.setFont(new java.awt.Font("Dialog", 0, 12));
        jAlarmHistory.setText(bundle.getString("Alarm_History"));
        jAlarmHistory.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jAlarmHistoryActionPerformed(evt);
            }
        });

        jMenuAlarm.add(jAlarmHistory);

        jMainBar.add(jMenuAlarm);

        jToolMenu.setText(bundle.getString("Tool"));
        jToolMenu.setFont(new java.awt.Font("Dialog", 0, 12));
        jToolStartRecord.setFont(new java.awt.Font("Dialog", 0, 12));
        jToolStartRecord.setText(bundle.getString("Start_Recording"));
        jToolStartRecord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToolStartRecordActionPerformed(evt);
            }
        });

        jToolMenu.add(jToolStartRecord);

        jToolStopRecord.setFont(new java.awt.Font("Dialog", 0, 12));
        jToolStopRecord.setText(bundle.getString("Stop_Recording"));
        jToolStopRecord.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToolStopRecordActionPerformed(evt);
            }
        });

        jToolMenu.add(jToolStopRecord);

        jToolExportGraph.setFont(new java.awt.Font("Dialog", 0, 12));
        jToolExportGraph.setText(bundle.getString("Export Graph"));
        jToolExportGraph.setToolTipText(bundle.getString("Export current graph to PDF or JPEG file."));
        jToolExportGraph.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToolExportGraphActionPerformed(evt);
            }
        });

        jToolMenu.add(jToolExportGraph);

        jToolCompactDatabase.setFont(new java.awt.Font("Dialog", 0, 12));
        jToolCompactDatabase.setText(bundle.getString("Compact_Database"));
        jToolCompactDatabase.setToolTipText(bundle.getString("Compact_the_database_to_reduce_its_size_and_access_time."));
        jToolCompactDatabase.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToolCompactDatabaseActionPerformed(evt);
            }
        });

        jToolMenu.add(jToolCompactDatabase);

        jToolShowOnlineValue.setFont(new java.awt.Font("Dialog", 0, 12));
        jToolShowOnlineValue.setText(bundle.getString("show_online_recording"));
        jToolShowOnlineValue.setEnabled(false);
        jToolShowOnlineValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToolShowOnlineValueActionPerformed(evt);
            }
        });

        jToolMenu.add(jToolShowOnlineValue);

        jToolDatabaseUpgrade.setFont(new java.awt.Font("Dialog", 0, 12));
        // This item carries the screenshot-download label, and its handler downloads screenshot
        // files from the device.
        jToolDatabaseUpgrade.setText(bundle.getString("Download_screenshot"));
        jToolDatabaseUpgrade.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToolDatabaseUpgradeActionPerformed(evt);
            }
        });

        jToolMenu.add(jToolDatabaseUpgrade);

        jMainBar.add(jToolMenu);

        jLoggerMenu.setText(bundle.getString("Logger"));
        jLoggerMenu.setFont(new java.awt.Font("Dialog", 0, 12));
        jToolStartLogger.setFont(new java.awt.Font("Dialog", 0, 12));
        jToolStartLogger.setText(bundle.getString("Start_Logger"));
        jToolStartLogger.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToolStartLoggerActionPerformed(evt);
            }
        });

        jLoggerMenu.add(jToolStartLogger);

        jToolStopLogger.setFont(new java.awt.Font("Dialog", 0, 12));
        jToolStopLogger.setText(bundle.getString("Stop_Logger"));
        jToolStopLogger.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToolStopLoggerActionPerformed(evt);
            }
        });

        jLoggerMenu.add(jToolStopLogger);

        jToolReadLogger.setFont(new java.awt.Font("Dialog", 0, 12));
        jToolReadLogger.setText(bundle.getString("Read_Logger"));
        jToolReadLogger.setToolTipText("");
        jToolReadLogger.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToolReadLoggerActionPerformed(evt);
            }
        });

        jLoggerMenu.add(jToolReadLogger);

        jMainBar.add(jLoggerMenu);

        jViewMenu.setText(bundle.getString("View"));
        jViewMenu.setFont(new java.awt.Font("Dialog", 0, 12));
        jViewOnline.setFont(new java.awt.Font("Dialog", 0, 12));
        jViewOnline.setText(bundle.getString("Online_View"));
        jViewOnline.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jViewOnlineActionPerformed(evt);
            }
        });

        jViewMenu.add(jViewOnline);

        jViewTable.setFont(new java.awt.Font("Dialog", 0, 12));
        jViewTable.setText(bundle.getString("Table_View"));
        jViewTable.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jViewTableActionPerformed(evt);
            }
        });

        jViewMenu.add(jViewTable);

        jViewGraphic.setFont(new java.awt.Font("Dialog", 0, 12));
        jViewGraphic.setText(bundle.getString("Graphic_View"));
        jViewGraphic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jViewGraphicActionPerformed(evt);
            }
        });

        jViewMenu.add(jViewGraphic);

        jChangeGraphicText.setFont(new java.awt.Font("Dialog", 0, 12));
        jChangeGraphicText.setText(bundle.getString("Change_Graphic_Text"));
        jChangeGraphicText.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jChangeGraphicTextActionPerformed(evt);
            }
        });

        jViewMenu.add(jChangeGraphicText);

        jShowOnLineValue.setFont(new java.awt.Font("Dialog", 0, 12));
        jShowOnLineValue.setText(bundle.getString("show_online_recording"));
        jShowOnLineValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jShowOnLineValueActionPerformed(evt);
            }
        });

        jViewMenu.add(jShowOnLineValue);

        jSelectTimePeriod.setFont(new java.awt.Font("Dialog", 0, 12));
        jSelectTimePeriod.setText(bundle.getString("Select_Time_Period"));
        jSelectTimePeriod.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jSelectTimePeriodActionPerformed(evt);
            }
        });

        jViewMenu.add(jSelectTimePeriod);

        jMainBar.add(jViewMenu);

        jMenuAdmin.setText(bundle.getString("Administrator"));
        jMenuAdmin.setFont(new java.awt.Font("Dialog", 0, 12));
        jMenuLogin.setFont(new java.awt.Font("Dialog", 0, 12));
        jMenuLogin.setText(bundle.getString("Admin_login"));
        jMenuLogin.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuLoginActionPerformed(evt);
            }
        });

        jMenuAdmin.add(jMenuLogin);

        jMenuLogout.setFont(new java.awt.Font("Dialog", 0, 12));
        jMenuLogout.setText(bundle.getString("Admin_logout"));
        jMenuLogout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuLogoutActionPerformed(evt);
            }
        });

        jMenuAdmin.add(jMenuLogout);

        jMenuModifyPsw.setFont(new java.awt.Font("Dialog", 0, 12));
        jMenuModifyPsw.setText(bundle.getString("Modify_password"));
        jMenuModifyPsw.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuModifyPswActionPerformed(evt);
            }
        });

        jMenuAdmin.add(jMenuModifyPsw);

        jMenuItemUnlockDevice.setFont(new java.awt.Font("Dialog", 0, 12));
        jMenuItemUnlockDevice.setText(bundle.getString("unlock_device"));
        jMenuItemUnlockDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuItemUnlockDeviceActionPerformed(evt);
            }
        });

        jMenuAdmin.add(jMenuItemUnlockDevice);

        jMainBar.add(jMenuAdmin);

        jMenuServer.setText(bundle.getString("Server"));
        jMenuServer.setActionCommand(bundle.getString("Server"));
        jMenuServer.setFont(new java.awt.Font("Dialog", 0, 12));
        jMenuServerSearch.setFont(new java.awt.Font("Dialog", 0, 12));
        jMenuServerSearch.setText(bundle.getString("Search_Server"));
        jMenuServerSearch.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuServerSearchActionPerformed(evt);
            }
        });

        jMenuServer.add(jMenuServerSearch);

        jMenuServerInfo.setFont(new java.awt.Font("Dialog", 0, 12));
        jMenuServerInfo.setText(bundle.getString("Server_Info"));
        jMenuServerInfo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jMenuServerInfoActionPerformed(evt);
            }
        });

        jMenuServer.add(jMenuServerInfo);

        jMainBar.add(jMenuServer);

        jHelpMenu.setText(bundle.getString("Help"));
        jHelpMenu.setFont(new java.awt.Font("Dialog", 0, 12));
        jHelpContent.setFont(new java.awt.Font("Dialog", 0, 12));
        // The help item gets its text only in myInitComponents, and only when help is turned on;
        // otherwise it is hidden there.
        jHelpContent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jHelpContentActionPerformed(evt);
            }
        });

        jHelpMenu.add(jHelpContent);

        jHelpTutorial.setFont(new java.awt.Font("Dialog", 0, 12));
        jHelpTutorial.setText(bundle.getString("Tutorial"));
        jHelpTutorial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jHelpTutorialActionPerformed(evt);
            }
        });
        jHelpMenu.add(jHelpTutorial);

        jHelpRegister.setFont(new java.awt.Font("Dialog", 0, 12));
        jHelpRegister.setText(bundle.getString("Register_Software"));
        jHelpRegister.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jHelpRegisterActionPerformed(evt);
            }
        });

        jHelpMenu.add(jHelpRegister);

        jHelpRegister1.setFont(new java.awt.Font("Dialog", 0, 12));
        jHelpRegister1.setText(bundle.getString("Delete_Activation"));
        jHelpRegister1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jHelpRegister1ActionPerformed(evt);
            }
        });

        jHelpMenu.add(jHelpRegister1);

        jHelpAbout.setFont(new java.awt.Font("Dialog", 0, 12));
        jHelpAbout.setText(bundle.getString("About"));
        jHelpAbout.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jHelpAboutActionPerformed(evt);
            }
        });

        jHelpMenu.add(jHelpAbout);

        jMainBar.add(jHelpMenu);

        setJMenuBar(jMainBar);

        // pack sizes the frame to its contents; myInitComponents later replaces the size with
        // setBounds.
        pack();
    }


    //for drag

    public Options myOptions = null;
    /**
     * Communication object for the older protocol; it stays null in client mode because initBus
     * returns at once.
     */
    private CSComm myComm = null;
    private CSMDF myDB = null;

    //for Import/Export
    final JFileChooser fc = new JFileChooser();
    /**
     * Online view panel, created in myInitComponents before readConfigFile adds panels to it.
     */
    private JPanel onlineView = null;
    private GraphicView graphicView = null;

    /**
     * Replaced wholesale by setFoundDevices and getFAVADeviceInfo; startRecording,
     * readAllDevicesLoggedData, the channel-list limit and the screenshot download read it.
     */
    private ArrayList<Device> foundDevices; //devices which auto discovered

    /*
     * Function to open the export dialog
     * @param evt ActionEvent
     */

    private void jToolExportGraphActionPerformed(ActionEvent evt) {
        // Opens the modal graph export dialog owned by this frame.
        new ExportDialog(this, true).setVisible(true);
    }

    private void jFileImportActionPerformed(ActionEvent evt) {
        FileNameExtensionFilter filter = new FileNameExtensionFilter(".csd",
                "csd", ".CSD");
        fc.setFileFilter(filter);
        // fc is the frame's single shared chooser, so the filter set here stays on it until
        // another handler sets its own.
        if (fc.showDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Import")) == fc.APPROVE_OPTION) {
            final NewWaitingDialog dlg = new NewWaitingDialog();
            // The import runs as the waiting dialog's task, off the event thread, with the chosen
            // file's absolute path.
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
        // Closes the waiting dialog before the result message so the message is not covered. A
        // negative count from importFromPreviousExportation means failure; zero or more is the
        // number of imported record files.
        UpgraderHSQLDBToCSMDF upgrader = new UpgraderHSQLDBToCSMDF();
        int imported = upgrader.importFromPreviousExportation(fileName, myDB);
        dlg.unShow();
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
            // The tutorial path is relative to the working directory, so it only starts when the
            // program runs from the folder that holds it; a failure shows a message.
            Runtime.getRuntime().exec("tutorial\\cssoft_tutorial.exe");
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Sorry,_opening_tutorial_file_failed."));
        }
    }

    private void jHelpRegisterActionPerformed(ActionEvent evt) {

        // The control code from the license input picks the message: 15, 1 and 2 each show their
        // own text, and other codes show nothing.
        CSMExpirationTypeLicense licController = new CSMExpirationTypeLicense(new License());
        int myControlCode = licController.inputLicenseInformation();
        if (myControlCode == 15) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("The_Serial_Number_can't_be_used_to_this_version.") + ResourceBundle.getBundle("com/cs/Main/eng").getString("Your_12-month_free_upgrade_period_has_expired"));
        } else if (myControlCode == 1) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Thank_you_for_choosing_CS_products."));
        } else if (myControlCode == 2) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Invalid_license_key."));
        }
        // Code -1 is checked separately and ends the program after its message.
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

        // Reuses the PHeaderDialog registered under that name in the opened-window list, so
        // repeated clicks bring up one dialog. A new dialog is registered before it is shown and
        // is handed the waiting dialog; when the dialog already exists the waiting dialog is
        // closed here.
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
        // Stepping back from page 1 stays on page 1.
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
        // Stepping past the last page is clamped back to it by layoutDevicePanels.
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

    /**
     * Lets other classes trigger the same action as the open-file icon; the event is not used, so
     * null is passed.
     */
    public void triggerFileOpenFileAction() {
        jIconOpenFileActionPerformed(null);
    }

    private void jDeviceReadLoggedDataActionPerformed(ActionEvent evt) {
        // Reads logged data for the panel of the selected device UUID; no panel for that UUID
        // means nothing happens.
        DevicePanel dp = allDevicePanels.get(GUIConst.selectedDeviceUUID);
        if (dp == null) {
            return;
        }
        readLoggedData(dp.getDevice());
    }

    private void jToolStopRecordActionPerformed(ActionEvent evt) {
        stopRecording();
    }

    private void jToolStartRecordActionPerformed(ActionEvent evt) {
        // CheckDeviceUpdateStatusDialog reports whether the connected devices differ from the
        // known ones; if so the shared lists are cleared and the device list opens instead of
        // recording. Otherwise checkLogChannel must pass before startRecording.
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
        startRecording();
    }

    private void jDeviceRefreshChannelActionPerformed(ActionEvent evt) {
        refreshDeviceChannelInfo();
    }

    private void jIconGoOfflineActionPerformed(ActionEvent evt) {
        goOffline();
    }

    private void jIconGoOnlineActionPerformed(ActionEvent evt) {
        // The same device-change check runs before going online; a change sends the user to the
        // device list instead.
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
        // Pauses the channel thread, marks every sensor channel offline and puts the toolbar and
        // Device menu into the offline state. With no panels the same state change happens without
        // the per-panel loop.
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
        // Every panel in the shared table is set offline, not only those on the current page.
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
     * Sets the online flag without touching the thread or buttons, for callers that manage those
     * themselves.
     */
    public void setIsOnline(boolean value) {
        toGoOnline = value;
    }

    /*
     * Function to test to connect with existing devices
     * @return boolean true
     */
    public boolean goOnline() {
        // Every path returns true. An already online frame returns at once. Otherwise the bus type
        // decides: Options.FA300 and VA300 fetch device information first when there are no panels
        // or the bus type changed, and other bus types need existing panels or open the device
        // list dialog.
        logger.info("begin : function goOnline()");
        if (CSMLicenseConst.Server_Client_Opt != 0) {
            // Outside client mode the channel list is flagged as changed on every call.
            setChannelChanged(true);
        }
        if (toGoOnline) {
            return true;
        }
        // For bus types other than FA300 and VA300, a running automatic discovery blocks going
        // online and shows a message.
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
            // changedCommType is cleared as soon as the fetch is queued, so the next call with
            // panels present resumes the thread directly.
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
                                // A failed fetch clears the discovering flag that was set before
                                // the task was queued.
                                if (!getFAVADeviceInfo(dlg)) {
                                    theCommonValue.setAutoDiscovering(false);
                                }
                            }
                        });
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
            // Without panels the user is sent to the device list; with panels the thread resumes,
            // in the same way for both values of the version constant.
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
     * Clears all shared device, sensor and channel lists, discovers devices on myComm and reads
     * channel information of the first device only. On success it publishes the devices and
     * channels to CommonValue, has it display the sensors and goes online, returning true; every
     * other outcome returns false. An empty discovery list makes get(0) throw, which the catch
     * handles by closing the dialog.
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
            // Discovery starts from an empty list, so only devices found now are used.
            foundDevices = myComm.autoDiscoverDevice(new ArrayList<Device>());

            if (foundDevices != null) {
                // 0 from refreshChannelInformation counts as success; any other value shows the
                // channel error message and keeps the frame offline.
                if (myComm.refreshChannelInformation(foundDevices.get(0)) == 0) {
                    theCommonValue.setAllAvailableDevices(foundDevices);
                    theCommonValue.setAutodetectExistingDevices(foundDevices);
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
     * Opens the modal device list only outside client mode; in client mode only the log lines are
     * written.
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
     * Remembers the panel origin and where inside the panel the press happened;
     * SensorPanelMouseDragged keeps that point under the cursor.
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
     * Event coordinates are relative to the panel, so its origin plus the drag point minus the
     * press point is the new origin. Example: a panel at (100, 50) pressed at (20, 10) and dragged
     * to (35, 18) moves to (115, 58).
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
            // The move is skipped when the new origin would leave the frame, with 60 pixels kept
            // clear at the bottom; an origin of exactly 0 on either axis is skipped too.
            if (a - x0 > 0 && a - x0 < this.getWidth()
                    && b - y0 > 0 && b - y0 < this.getHeight() - 60) {
                c.setLocation(a - x0, b - y0);
            }
        }
    }

    /**
     * Shrinks the frame by one pixel and restores the old bounds; the size change makes Swing lay
     * out and repaint the contents.
     */
    private void forceRepaint() {
        Rectangle bounds = this.getBounds();
        this.setSize(bounds.width - 1, bounds.height - 1);
        this.setBounds(bounds);
    }

    /**
     * Reports the toGoOnline flag; the record timer writes real values only while this is true.
     */
    public boolean isOnline() {
        if (toGoOnline) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The chosen JPEG becomes the online view background. On the server side (Server_Client_Opt 1)
     * it is also copied to the web folder by copyFile; a copy failure is logged and the local
     * picture is still used.
     */
    private void jConfigViewActionPerformed(ActionEvent evt) {
        FileNameExtensionFilter filter = new FileNameExtensionFilter("JPEG file", "jpg", "jpeg", "JPG");
        fc.setFileFilter(filter);
        if (fc.showDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Select")) == fc.APPROVE_OPTION) {
            final NewWaitingDialog dlg = new NewWaitingDialog();
            dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Importing_Picture"), new TimerTask() {

                @Override
                public void run() {
                    onlineViewPicPath = fc.getSelectedFile().getAbsolutePath();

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
     * Copies sourceFile over webapps\ROOT\img\bc.jpg, relative to the working directory, replacing
     * any earlier picture. The folder must already exist, otherwise createNewFile throws an
     * IOException to the caller.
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
            // transferFrom copies from position 0 for the full source size; FileOutputStream has
            // already truncated an existing destination.
            destination.transferFrom(source, 0, source.size());
        } finally {
            // Both channels are closed in finally so a failed transfer does not leave file handles
            // open.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
    }
    /**
     * Set when the communication dialog changes BUS_TYPE; goOnline then refetches FA300 or VA300
     * device information and clears it.
     */
    private boolean changedCommType = false;
    /**
     * Last PHeaderDialog found or created by openFileActionPerformed.
     */
    PHeaderDialog dialog;

    /**
     * Function to open a dialog to choose a selected communication type
     *
     * @param evt ActionEvent
     */
    private void jConfigCommunicationActionPerformed(ActionEvent evt) {
        // Opens the communication settings. changedCommType must be computed before setOptions,
        // because setOptions copies the new BUS_TYPE into myOptions and the two values would then
        // be equal.
        logger.info("Open CommunicationDialog.");
        CommunicationDialog comDialog = new CommunicationDialog(this, myOptions, toGoOnline, theCommonValue);
        comDialog.setVisible(true);
        if (comDialog.OKSelected()) {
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




    //options data members
   

    //communication data members

    //all views data members

    // Icons on the toolbar

    private void jPopupReadLoggedDataActionPerformed(ActionEvent evt) {
        Device dev = getSelectedDevice();
        if (dev != null) {
            readLoggedData(dev);
        }
    }

    /**
     * A selected UUID with no panel gives a null dp; the resulting exception is caught and the
     * method returns null, as with no selection.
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

    private void jFilePrintActionPerformed(ActionEvent evt) {

        // Printing works only in the graphic view, the only view getFrontView returns.
        FrontViews view = getFrontView();
        if (view != null) {
            new PrintAction(this);
        }
    }

    /**
     * Same reuse scheme as the export handler. A newly created dialog is also registered as a
     * CommonValue listener and shown here; for an existing dialog only the waiting dialog is
     * closed.
     */
    private void openFileActionPerformed() {

        logger.info("Open File Action");
        final NewWaitingDialog dlg = new NewWaitingDialog();
        dlg.setAlwaysOnTop(true);
        dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Operation_in_progress._Please_wait_..."),
                new TimerTask() {
                    @Override
                    public void run() {
                        dialog = (PHeaderDialog) OpenedWindowList.getOpenedWindow(theCommonValue, "PHeaderDialog");
                        if (dialog == null) {
                            dialog = new PHeaderDialog(myOptions, theCommonValue, graphicView, false, dlg);
                            dialog.setName("PHeaderDialog");
                            dialog.setDialogName(dialog.getName());
                            System.out.println("PHeaderDialog name=" + dialog.getName());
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

    /**
     * Set by goOnline outside client mode and read through isChannelChanged by other classes.
     */
    private boolean channelChanged = false;

    public boolean isChannelChanged() {
        return channelChanged;
    }

    public void setChannelChanged(boolean channelChanged) {
        this.channelChanged = channelChanged;
    }
    
    /**
     * Shows the failure message with the shared communication error text when the refresh returns
     * false.
     */
    private void jPopupRefreshChannelInformationActionPerformed(ActionEvent evt) {
        if (!refreshDeviceChannelInfo()) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").
                    getString("Refreshing_channel_information_failed._") + GUIConst.COMMUNICATION_ERROR_INFORMATION + "</html>");
        }
    }

    /**
     * Returns true when no device is selected, true after a refresh result other than -1, and
     * false on -1 (shown as a timeout) or on any exception, such as a selected UUID with no panel.
     * The shared waiting dialog is closed on each path that showed it.
     */
    private boolean refreshDeviceChannelInfo() {
        if (GUIConst.selectedDeviceUUID != null) {
            try {
                GUIConst.WaitingDlg.showUp(GUIConst.REFRESHING_CHANNEL_INFO);
                DevicePanel dp = allDevicePanels.get(GUIConst.selectedDeviceUUID);
                postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Refreshing_channel_information_for_device_") + dp.getDeviceName());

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
     * Reads logged data device by device from foundDevices; a null list reads nothing.
     */
    private void readAllDevicesLoggedData(){
        logger.info("Begin: readAllDevicesLoggedData");
        if (this.foundDevices != null) {
            // Example: with 3 found devices tmpSize becomes 1, so only foundDevices.get(0) is
            // read; with none the loop does not run.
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
     * Passes only when three checks hold in order: some panel's sensor has status 1, the display
     * channel list is non-null and non-empty, and at least one display channel has recording
     * enabled. Each failure shows its own message and returns false; an exception from one panel
     * is logged and the scan goes on.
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

        // A null display list is reported the same way as an empty one.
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
        stopRecording();
    }

    private void jIconPauseRecordActionPerformed(ActionEvent evt) {
    }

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
        startRecording();
    }

    /**
     * One channel header per channel enabled for recording, numbered across the online sensors;
     * recordChannels gets the same channels in the same order, for the record lines.
     */
    private ArrayList<NChannelHeader> getRecordChannelHeaders() {
        // Only sensors with status 1 contribute, and a recording channel with an empty unit is
        // skipped. Example: a sensor whose channels 1 and 3 record gives headers numbered 0 and 1,
        // and a blank description on channel 3 becomes DeviceName.3. Panels come in Hashtable
        // enumeration order, which need not match insertion order.
        ArrayList<NChannelHeader> chheaders = new ArrayList<NChannelHeader>();
        // recordChannels is rebuilt on every call so it matches the headers returned here,
        // position for position.
        recordChannels = new ArrayList<Channel>();
        int channelNo = 0;
        int mySensorChannelCount = 0;
        Channel ch = new Channel();
        ArrayList<Channel> myChannels = new ArrayList<Channel>();

        Enumeration e = existingAllSensorPanel.elements();
        while (e.hasMoreElements()) {
            SensorPanel mySP = (SensorPanel) e.nextElement();
            Sensor mySensor = mySP.getSensor();
            myChannels = mySP.getDisplayChannels();

            try {
                if (mySensor.getStatus() == 1) {
                    mySensorChannelCount = myChannels.size();
                    for (short i = 0; i < mySensorChannelCount; i++) {

                        ch = myChannels.get(i);
                        String unit = ch.getMeasurementUnit();

                        // A null unit throws inside the try, which skips the rest of that sensor's
                        // channels but keeps scanning the other sensors.
                        if (ch.isEnableRecording() && unit.length() > 0) {

                            NChannelHeader chheader = new NChannelHeader();

                            if (ch.getDescription() == null || ch.getDescription().trim().isEmpty()) {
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

                            chheaders.add(chheader);
                            recordChannels.add(ch);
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
        return chheaders;
    }

    /**
     * Creates the record file of the channels enabled for recording (Status 4, named after its
     * start time) and starts writing its record lines.
     */
    private void startRecording() {
        // NumOfDevices is taken from foundDevices, which must therefore be non-null. The
        // description passed to activate is read from the new header.
        ArrayList<NChannelHeader> chheaders = getRecordChannelHeaders();
        NProtocolHeader pheader = new NProtocolHeader();
        pheader.StartTime = System.currentTimeMillis();
        pheader.SampleRate = myOptions.RECORD_MEASUREMENT_VALUE_INTERVAL;
        pheader.NumOfChannels = chheaders.size();
        pheader.NumOfDevices = foundDevices.size();
        // A non-zero result from activate aborts before the configuration is saved or the timer
        // started.
        if (myActiveRecordFile.activate(pheader.getDescription(), pheader, chheaders) != 0) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Fail_to_create_record_file"));
            return;
        }
        // The configuration is saved with the active record file's header in it; readConfigFile
        // reads that header back as errPheader at the next start.
        saveConfigFile();
        // The first line is scheduled at StartTime, which is now, so it is written at once.
        startRecordTimer(pheader.StartTime);
    }

    /**
     * From the time first on, every SampleRate seconds of the active record file, appends the
     * live values of recordChannels (N/A while offline) as the line of that time.
     */
    private void startRecordTimer(long first) {
        // Cancels any earlier timer so only one writes lines. The timer thread is a daemon (new
        // Timer(true)), so it does not keep the program running.
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        // Fixed-rate scheduling with period SampleRate * 1000 ms treats SampleRate as seconds: 5
        // gives a line every 5000 ms. A SampleRate of 0 gives a period of 0, which
        // scheduleAtFixedRate rejects with IllegalArgumentException.
        recordTimer = new java.util.Timer(true);
        recordTimer.scheduleAtFixedRate(new TimerTask() {
            public void run() {
                double[] values = new double[recordChannels.size()];
                for (int i = 0; i < values.length; i++) {
                    // -9999 is written for every channel while offline; otherwise each channel's
                    // current measurement value.
                    values[i] = isOnline() ? recordChannels.get(i).getMeasurementValue() : -9999;
                }
                // scheduledExecutionTime stamps the line with its planned time, so lines stay on
                // the SampleRate grid even when the timer runs late.
                synchronized (myActiveRecordFile) {
                    myActiveRecordFile.addRecordLine(values, scheduledExecutionTime());
                }
            }
        }, new java.util.Date(first), myActiveRecordFile.PHeader.SampleRate * 1000L);
        setRecordButtons(true);
    }

    /**
     * Closes the active record file (Status 2, StopTime) and swaps the buttons back.
     */
    private void stopRecording() {
        // The timer is cancelled before deactivation so no line is added after the file is closed;
        // the lock below waits for a line already being written.
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        synchronized (myActiveRecordFile) {
            myActiveRecordFile.deactivate();
        }
        // Saving again records the deactivated header, so the next start does not see this
        // recording as unfinished through it.
        saveConfigFile();
        setRecordButtons(false);
    }

    /**
     * Start and Stop are always set as opposites, on the toolbar and in the Tool menu together.
     */
    private void setRecordButtons(boolean recording) {
        jIconStartRecord.setEnabled(!recording);
        jToolStartRecord.setEnabled(!recording);
        jIconStopRecord.setEnabled(recording);
        jToolStopRecord.setEnabled(recording);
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

    private void jIconViewConfigActionPerformed(ActionEvent evt) {

        // View settings exist only for the graphic view; other views show a message.
        FrontViews view = getFrontView();
        if (view != null) {
            view.viewConfig();
        } else {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("View_configuration_is_only_for_Graphic_View_or_Table_View."));
        }
    }

    private void jIconTableActionPerformed(ActionEvent evt) {
        // Table and graphic views hide the page buttons panel before switching.
        jPanel2.setVisible(false);
        jViewTableActionPerformed(evt);
    }

    private void jIconGraphicActionPerformed(ActionEvent evt) {
        jPanel2.setVisible(false);
        jViewGraphicActionPerformed(evt);
    }

    private void jIconOnlineActionPerformed(ActionEvent evt) {
        jViewOnlineActionPerformed(evt);
    }

    public void setSelectTimePeriodButtonEnabled(boolean value) {

        jSelectTimePeriod.setEnabled(value);
        jSelectTimePeriod.setVisible(value);
    }

    private void jHelpContentActionPerformed(ActionEvent evt) {

        // Two values of CS_OR_CSITEC_VERSION show a message instead of help; all others open one
        // of two .chm files through cmd start, picked by the version constant. The path is
        // relative to the working directory.
        if(CSMLicenseConst.CS_OR_CSITEC_VERSION == 4){
            JOptionPane.showMessageDialog(this, "Please contact the software vendor for help.");
            return;
        }
        
        if (CSMLicenseConst.CS_OR_CSITEC_VERSION == 3) {
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("IR_Help_Info"));
            return;
        }

        try {
            if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
                Runtime.getRuntime().exec("cmd /c start .\\newHelpFile\\CSM-S.chm");
            } else {
                Runtime.getRuntime().exec("cmd /c start .\\newHelpFile\\CSM-M.chm");
            }
        } catch (IOException ex) {
            logger.error(ex.getMessage());
        }
    }

    private void jViewGraphicActionPerformed(ActionEvent evt) {
        // After the switch the page buttons are hidden and configChanged marks the view choice as
        // unsaved.
        setMainView(2);
        jButtonPreviousPage.setVisible(false);
        jButtonNextPage.setVisible(false);

        GUIConst.configChanged = true;

    }

    private void jViewTableActionPerformed(ActionEvent evt) {
        setMainView(1);
        jButtonPreviousPage.setVisible(false);
        jButtonNextPage.setVisible(false);

        GUIConst.configChanged = true;


    }

    private void jViewOnlineActionPerformed(ActionEvent evt) {
        setMainView(0);
        layoutDevicePanels();

        GUIConst.configChanged = true;
    }

    /**
     * Stores the view in myOptions so it is saved with the configuration and read by getFrontView.
     * Only views 0 and 2 swap the scroll pane's viewport; view 1 changes menus and buttons only.
     * An index outside 0 to 2 changes only the stored value and the record button check.
     */
    public void setMainView(int view) {
        myOptions.SELECTED_VIEW = view;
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
            // The graphic view is the only one with printing and time-period selection enabled.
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
        // A running recording keeps Start disabled and Stop enabled.
        if (myActiveRecordFile.isActivated()) {
            setRecordButtons(true);
        }
    }

    private void jDeviceDiscoverActionPerformed(ActionEvent evt) {
    }
    
    /**
     * Probes addresses 1 to 19 in turn, waiting CSComm.retryInterval before each probe. A device
     * that answers with 0 and has no panel yet gets one through setDevicePanel. The caller is
     * blocked for the whole scan.
     */
    public void discoveringDevices() {
        jLabelInformation.setText(ResourceBundle.getBundle("com/cs/Main/eng").getString("__Automatically_discovering_devices_..._"));
        Device dev;
        for (int i = 1; i < 20; i++) {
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
        // Reuses the About dialog registered in the opened-window list, so only one exists.
        About dialog = (About) OpenedWindowList.getOpenedWindow(theCommonValue, "About");
        if (dialog == null) {
            dialog = new About(theCommonValue);
            dialog.setName("About");
            dialog.setDialogName(dialog.getName());
            theCommonValue.setOpenedWindowToList(dialog.getName(), dialog);
        }
        dialog.setVisible(true);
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
    
    /**
     * On bus types -99, 0, Options.FA300, VA300 and DS300_USB the first panel in allDevicePanels
     * is used; on others, the panel of the selected UUID. An empty table makes nextElement throw
     * NoSuchElementException, which is caught and logged.
     */
    private void configDeviceDialog(){
    
        try {
            DevicePanel dp;
            if (myOptions.BUS_TYPE == -99 || myOptions.BUS_TYPE == Options.FA300 || myOptions.BUS_TYPE == Options.VA300 || myOptions.BUS_TYPE == Options.DS300_USB || myOptions.BUS_TYPE == 0) {
                dp = allDevicePanels.elements().nextElement();
            } else {
                dp = allDevicePanels.get(GUIConst.selectedDeviceUUID);
            }
            if (dp == null) {
                return;
            }
            // The device's monitor is held while the details dialog is built and shown, so threads
            // locking the same Device wait until setVisible returns.
            synchronized (dp.getDevice()) {
                DeviceDetails dd = new DeviceDetails(dp.getDevice(), this);
                dd.setVisible(true);
            }
        } catch (Exception e) {
            logger.error(e.getMessage());
            System.out.println(ResourceBundle.getBundle("com/cs/Main/eng").getString("Open_Device_Details_dialog:_") + e.getMessage());
        }
    }

    private void formWindowClosing(WindowEvent evt) {
        
        // In client mode the program exits at once without cleanUp, so ports, database and
        // configuration are left as they are.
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
    



/**
 * Protocol header of the record file that was active at the last save, read back by
 * readConfigFile; checkUnStopRecordState and the restart dialogs use it.
 */
private NProtocolHeader errPheader;









/**
 * Writes the window state to exconfig.cs in the working directory as one Java serialization
 * stream. The order is fixed: options, frame bounds, four channel lists, found devices, sensors,
 * each panel's sensor and bounds, pages and current page, background path, graphic view channels
 * and options, three placeholder slots, database directory, active record header, two device lists
 * and screen size. readConfigFile reads the same order, so both must change together.
 */
public void saveConfigFile()
{

	FileOutputStream fileOut = null;
	try
	{
		fileOut = new FileOutputStream("exconfig.cs");
		ObjectOutputStream out = new ObjectOutputStream(fileOut);
		// A copy of the options with an empty protocol header is saved, so the live header held by
		// myOptions is not written.
		Options savedOptions = new Options();
		savedOptions.copy(myOptions);
		savedOptions.setProtocolHeader(new NProtocolHeader());
		out.writeObject(savedOptions);
		out.writeInt(getX());
		out.writeInt(getY());
		out.writeInt(getWidth());
		out.writeInt(getHeight());

		// Each list is written as its count followed by its items, and a null list as count 0, so
		// the reader always finds a count first.
		int size = 0;
		if(theCommonValue.getAvailableChannels() != null)
		{
			size = theCommonValue.getAvailableChannels().size();
			ArrayList<Channel> myTmpChannelList = theCommonValue.getAvailableChannels();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				Channel myChannel = myTmpChannelList.get(i);
				out.writeObject(myChannel);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}

		if(theCommonValue.getDisplayChannels() != null)
		{
			size = theCommonValue.getDisplayChannels().size();
			ArrayList<Channel> myTmpChannelList = theCommonValue.getDisplayChannels();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				Channel myChannel = myTmpChannelList.get(i);
				out.writeObject(myChannel);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}

		if(theCommonValue.getRecordedChannels() != null)
		{
			size = theCommonValue.getRecordedChannels().size();
			ArrayList<Channel> myTmpChannelList = theCommonValue.getRecordedChannels();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				Channel myChannel = myTmpChannelList.get(i);
				out.writeObject(myChannel);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}

		if(theCommonValue.getAlarmChannels() != null)
		{
			size = theCommonValue.getAlarmChannels().size();
			ArrayList<Channel> myTmpChannelList = theCommonValue.getAlarmChannels();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				Channel myChannel = myTmpChannelList.get(i);
				out.writeObject(myChannel);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}

		Hashtable<String, Device> myTmpFoundDevices = theCommonValue.getHtFoundDevices();
		if(myTmpFoundDevices != null)
		{
			size = myTmpFoundDevices.size();
			out.writeInt(size);
			Enumeration e = myTmpFoundDevices.elements();
			while(e.hasMoreElements())
			{
				Device d = (Device) e.nextElement();
				out.writeObject(d);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}

		ArrayList<Sensor> myTmpSensorList = theCommonValue.getSensorList();
		if(myTmpSensorList != null)
		{
			size = theCommonValue.getSensorList().size();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				Sensor mySensor = myTmpSensorList.get(i);
				out.writeObject(mySensor);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}

		if(existingAllSensorPanel != null)
		{
			size = existingAllSensorPanel.size();
			out.writeInt(size);
			Enumeration e = existingAllSensorPanel.elements();
			while(e.hasMoreElements())
			{
				SensorPanel sp = (SensorPanel) e.nextElement();
				out.writeObject(sp.getSensor());
				// Bounds follow each sensor so readConfigFile can put the panel back where it was
				// dragged.
				out.writeInt(sp.getX());
				out.writeInt(sp.getY());
				out.writeInt(sp.getWidth());
				out.writeInt(sp.getHeight());
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}

		if(allPagesSensorPanel != null)
		{
			size = allPagesSensorPanel.size();
			out.writeInt(size);

			PageSensorPanel tmpPSP;
			// Pages are written for keys 1 to size; each item carries its page number and that
			// page's sensor ID list.
			for(int pageNum=1; pageNum<size+1; pageNum++)
			{
				tmpPSP = new PageSensorPanel();
				tmpPSP.setPageNum(pageNum);
				tmpPSP.setSensorID(allPagesSensorPanel.get(pageNum));
				out.writeObject(tmpPSP);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}
		// The current page is written as a bare int after the page list.
		out.writeInt(currentPage);

		out.writeObject(onlineViewPicPath);
		if(graphicView.getAvailableChannels() != null)
		{
			size = graphicView.getAvailableChannels().size();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				ViewChannel vc = graphicView.getAvailableChannels().get(i);
				out.writeObject(vc);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}
		if(graphicView.getSelectedChannels() != null)
		{
			size = graphicView.getSelectedChannels().size();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				ViewChannel vc = graphicView.getSelectedChannels().get(i);
				out.writeObject(vc);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}
		out.writeObject(graphicView.getViewOptions());
		// Fixed empty slots for the table view lists and a default ViewOptions, written so the
		// layout keeps its place. readConfigFile reads these slots and keeps none of them.
		size = 0;
		out.writeInt(size);
		size = 0;
		out.writeInt(size);
		out.writeObject(new ViewOptions());
		// The database directory goes in as a String object, read back with a cast.
		out.writeObject(myDB.getDatabaseDirectory());
		// The active record file's header is written even when no recording runs.
		out.writeObject(myActiveRecordFile.PHeader);

		ArrayList<Device> myTmpAvailableDevices = theCommonValue.getAllAvailableDevices();
		if(myTmpAvailableDevices != null)
		{
			size = myTmpAvailableDevices.size();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				out.writeObject(myTmpAvailableDevices.get(i));
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}

		ArrayList<Device> myTmpAutodetectExistingDevices = theCommonValue.getAutodetectExistingDevices();
		if(myTmpAutodetectExistingDevices != null)
		{
			size = myTmpAutodetectExistingDevices.size();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				out.writeObject(myTmpAutodetectExistingDevices.get(i));
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
		}

        // 存入当前分辨率
		try
		{
			// A failure here is logged, and the stream is still closed normally; the file then
			// ends before the screen size, which readConfigFile logs as a check error.
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			out.writeDouble(dim.getWidth());
			out.writeDouble(dim.getHeight());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Save screen resolution error. ");
		}
		// Closing the object stream flushes it; configChanged is cleared only after the whole
		// write succeeded.
		out.close();

		GUIConst.configChanged = false;

	}
	catch(IOException e)
	{
		// On an I/O error the file may be left partly written and configChanged stays set.
		e.printStackTrace();
		logger.error("Save_configuration: " + e.getLocalizedMessage());
	}
	finally
	{
		if(fileOut != null)
		{
			try
			{
				fileOut.close();
			}
			catch(IOException e)
			{
				logger.error("Save_configuration: " + e.getLocalizedMessage());
			}
		}
	}

}// end of save_configuration


// 读取配置文件
private boolean readConfigFile()
{
	// Reads exconfig.cs in the order saveConfigFile writes it, adding items to the lists held by
	// CommonValue, graphicView and foundDevices rather than replacing them;
	// jFileOpenActionPerformed clears those lists first. Most sections have their own try, so a
	// file that ends early keeps what was read. An EOF or any other error outside those sections
	// reaches the outer catch and returns false; otherwise it returns true.
	logger.debug("Begin: readConfigFile. ");

	Sensor s = null;
	SensorPanel sp = null;
	int size = 0;
	FileInputStream fileIn = null;
	try
	{
		fileIn = new FileInputStream("exconfig.cs");
		ObjectInputStream in = new ObjectInputStream(fileIn);
		// The stored Options object replaces myOptions outright instead of being copied into it.
		this.myOptions = (Options) in.readObject();
		if(myOptions == null)
		{
			logger.error("Read_configuration_file_failed. ");
			return false;
		}
		// Saved frame bounds replace the screen-based defaults before myInitComponents calls
		// setBounds.
		this.START_X = in.readInt();
		this.START_Y = in.readInt();
		this.WIDTH = in.readInt();
		this.HEIGHT = in.readInt();

		size = in.readInt();
		for(int i=0; i<size; i++)
		{
			Channel myChannel = (Channel) in.readObject();
			// Each loaded channel is set to not alarming on both alarms, so a saved alarm state
			// does not show as active at start; every saved channel must have alarms 0 and 1.
			myChannel.getAlarm(0).setAlarming(false);
			myChannel.getAlarm(1).setAlarming(false);
			theCommonValue.getAvailableChannels().add(myChannel);
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Channel myChannel = (Channel) in.readObject();
				myChannel.getAlarm(0).setAlarming(false);
				myChannel.getAlarm(1).setAlarming(false);
				theCommonValue.getDisplayChannels().add(myChannel);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read dispaly channels from csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Channel myChannel = (Channel) in.readObject();
				myChannel.getAlarm(0).setAlarming(false);
				myChannel.getAlarm(1).setAlarming(false);
				theCommonValue.getRecordedChannels().add(myChannel);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read record channels from csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Channel myChannel = (Channel) in.readObject();
				myChannel.getAlarm(0).setAlarming(false);
				myChannel.getAlarm(1).setAlarming(false);
				theCommonValue.getAlarmChannels().add(myChannel);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read alarm channels from csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Device d = (Device) in.readObject();
				theCommonValue.getHtFoundDevices().put(d.getUUID(), d);
				// Devices go both into CommonValue's table by UUID and into foundDevices, which
				// must already be a list.
				foundDevices.add(d);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read HtFoundDevices from csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Sensor mySensor = (Sensor) in.readObject();
				theCommonValue.getSensorList().add(mySensor);
				// Each saved sensor is added to both the current and the old sensor list.
				theCommonValue.getOldSensorList().add(mySensor);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read all sensor from csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				s = (Sensor) in.readObject();
				// Each panel is rebuilt from its saved sensor with index i; addSensorPanel rejects
				// a second panel for the same sensor ID.
				sp = new SensorPanel(theCommonValue, i, s, this);
				// Java evaluates arguments left to right, so the four ints are read as x, y, width
				// and height, the order they were written.
				sp.setBounds(in.readInt(), in.readInt(), in.readInt(), in.readInt());
				addSensorPanel(sp);
			}

			// 循环访问所有SensorPanel,为启用记录的通道编号
			int channelNo = 0;
			int mySensorChannelCount = 0;
			Channel ch = new Channel();
			SensorPanel mySP;
			Sensor mySensor;
			ArrayList<Channel> myChannels = new ArrayList<Channel>();
			Enumeration e = existingAllSensorPanel.elements();
			while(e.hasMoreElements())
			{
				mySP = (SensorPanel) e.nextElement();
				mySensor = mySP.getSensor();
				myChannels = mySP.getDisplayChannels();
				try
				{
					if(mySensor.getStatus() == 1)
					{
						mySensorChannelCount = myChannels.size();
						for(short i=0; i<mySensorChannelCount; i++)
						{
							ch = myChannels.get(i);
							String unit = ch.getMeasurementUnit();
							if(ch.isEnableRecording() && unit.length() > 0)
							{
								NChannelHeader chheader = new NChannelHeader();
								if(ch.getDescription() != null && !ch.getDescription().trim().isEmpty())
								{
									chheader.setDescription(ch.getDescription());
								}
								else
								{
									chheader.setDescription(mySensor.getDeviceName() + "." + (i + 1));
								}
								chheader.ChannelNumber = channelNo;
								chheader.Unit = CommConst.getUnitIndex(ch.getMeasurementUnit());
								chheader.setUnitText(ch.getMeasurementUnit());

								chheader.Resolution = ch.getResolution();
								chheader.newDeviceID = ch.getDeviceID();
								chheader.subDeviceID = ch.getSubDeviceID();
								chheader.sensorID = ch.getSensorID();
								chheader.channelID = ch.getChannelID();
								chheader.subDeviceDescription = ch.getSubDeviceDescription();
								chheader.sensorDescription = ch.getSensorName();
								chheader.slaveAddress = ch.getSlaveAddress();

								channelNo++;
							}
						}
					}
				}
				catch(Exception ep)
				{
					ep.printStackTrace();
					logger.error(ep.getMessage());
				}
			}
		}
		catch(EOFException ex)
		{
			logger.error("read all SensorPanel from csconfig file. ");
		}

		// The page map is emptied before loading, so the pages come only from the file.
		allPagesSensorPanel.clear();
		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				PageSensorPanel tmpPSP = (PageSensorPanel) in.readObject();
				allPagesSensorPanel.put(tmpPSP.getPageNum(), tmpPSP.getSensorID());
			}
		}
		catch(EOFException ex)
		{
			logger.error("read PageSensorPanel from csconfig file. ");
		}
		// currentPage is read outside any section try: an EOF here fails the whole read.
		this.currentPage = in.readInt();

		// An empty saved path falls back to default.jpg.
		onlineViewPicPath = in.readObject().toString();
		if(onlineViewPicPath == null || "".equals(onlineViewPicPath))
			onlineViewPicPath = "default.jpg";

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				ViewChannel vc = (ViewChannel) in.readObject();
				graphicView.getAvailableChannels().add(vc);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read graphic view availableChannels from csconfig file. ");
		}
		try
		{
			size = in.readInt();
			if(size > 0)
			{
				for(int i=0; i<size; i++)
				{
					ViewChannel vc = (ViewChannel) in.readObject();
					graphicView.getSelectedChannels().add(vc);
				}
			}
		}
		catch(EOFException ex)
		{
			logger.error("read graphic view SelectedChannels from csconfig file. ");
		}
		// The graphic view gets its saved options back directly.
		graphicView.restoreViewOptions((ViewOptions) in.readObject());
		// The two table view lists and the table ViewOptions are read and dropped, keeping the
		// stream in step with what saveConfigFile writes.
		try
		{
			ViewChannel channel;
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				channel = (ViewChannel) in.readObject();
			}
		}
		catch(EOFException ex)
		{
			logger.error("read table view AvailableChannels from csconfig file. ");
		}
		try
		{
			ViewChannel channel;
			size = in.readInt();
			if(size > 0)
			{
				for(int i=0; i<size; i++)
				{
					channel = (ViewChannel) in.readObject();
				}
			}
		}
		catch(EOFException ex)
		{
			logger.error("read table view SelectedChannels from csconfig file. ");
		}
		// the table view's ViewOptions, not kept
		in.readObject();

		// The saved database directory is applied on the server side (option 1) or when the
		// version constant is 0, the same cases in which myInitComponents reads this file.
		String dbDirectory = (String) in.readObject();
		if(CSMLicenseConst.Server_Client_Opt == 1)
		{
			myDB.setDatabaseDirectory(dbDirectory);
		}
		if(CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0)
		{
			myDB.setDatabaseDirectory(dbDirectory);
		}

		if(in.available() != -1)
			GUIConst.configChanged = false;

		try
		{
			// A file that ends here leaves errPheader and the two device lists unset and logs an
			// old-file message.
			errPheader = (NProtocolHeader) in.readObject();

			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Device d = (Device) in.readObject();
				theCommonValue.getAllAvailableDevices().add(d);
				theCommonValue.getAvailableDevices().add(d);
			}
		}
		catch(EOFException ex)
		{
			logger.error("old version csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Device d = (Device) in.readObject();
				theCommonValue.getAutodetectExistingDevices().add(d);
			}
		}
		catch(EOFException ex)
		{
			logger.error("get AutodetectExistingDevices from csconfig file. ");
		}

        // 读入存储的分辨率
		try
		{
			// Example: saved 1920x1080 and current 1366x768 set changedScreenResolution, which
			// makes myInitComponents reset panel positions. A file ending before these doubles
			// throws EOFException, which is caught here and leaves the flag false.
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			double oldDimW = in.readDouble();
			double oldDimH = in.readDouble();

            // 与当前分辨率比较,判断是否改变了分辨率
			if(dim.getWidth() != oldDimW || dim.getHeight() != oldDimH)
			{
				this.changedScreenResolution = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Check screen resolution error. ");
			this.changedScreenResolution = false;
		}

		in.close();
	}
	catch(Exception e)
	{
		e.printStackTrace();
		logger.error("Read_configuration_file: " + e.getMessage());
		return false;
	}
	finally
	{
		if(fileIn != null)
		{
			try
			{
				fileIn.close();
			}
			catch(IOException e)
			{
				logger.error("Read_configuration_file: " + e.getMessage());
			}
		}
	}

	logger.debug("End: readConfigFile. ");
	return true;
}










// 打开(读取)软件保存的配置文件exconfig.cs
private void jFileOpenActionPerformed(ActionEvent evt)
{// GEN-FIRST:event_jFileOpenActionPerformed

	// The current configuration is replaced only after the user confirms.
	int answer = JOptionPane.showConfirmDialog(this, GUIConst.LOAD_CONFIG_FILE_CONFIRMATION,
			GUIConst.CONFIRM_MESSAGE_TITLE, JOptionPane.YES_NO_OPTION);

	if(answer == JOptionPane.YES_OPTION)
	{
		// Panels and lists are emptied before loading, so entries from the file do not add to
		// the ones already shown. The result of readConfigFile is not checked.
		onlineView.removeAll();
		allDevicePanels.clear();
		currentPageSensorPanel.clear();
		existingAllSensorPanel.clear();
		theCommonValue.getAvailableChannels().clear();
		theCommonValue.getDisplayChannels().clear();
		theCommonValue.getRecordedChannels().clear();
		theCommonValue.getAlarmChannels().clear();
		theCommonValue.getHtFoundDevices().clear();
		this.setFoundDevices(new ArrayList<>());
		theCommonValue.getSensorList().clear();
		theCommonValue.getOldSensorList().clear();
		graphicView.getAvailableChannels().clear();
		graphicView.getSelectedChannels().clear();
		theCommonValue.setAllAvailableDevices(new ArrayList<Device>());
		theCommonValue.setAvailableDevices(new ArrayList<Device>());
		theCommonValue.setAutodetectExistingDevices(new ArrayList<Device>());

		this.readConfigFile();
	}

}// GEN-LAST:event_jFileOpenActionPerformed

private void formMouseClicked(MouseEvent evt)
{// GEN-FIRST:event_formMouseClicked

	if(evt.getClass().getName() == ResourceBundle.getBundle("com/cs/Main/eng").getString("DevicePanel"))
	{
	}

}// GEN-LAST:event_formMouseClicked

private void jDeviceRemoveActionPerformed(ActionEvent evt)
{// GEN-FIRST:event_jDeviceRemoveActionPerformed
	removeDevice();
}// GEN-LAST:event_jDeviceRemoveActionPerformed

/**
 * After confirmation only the panel entry in allDevicePanels is dropped and the page laid out
 * again; a selected UUID with no panel throws at getDeviceName and is logged.
 */
private void removeDevice()
{
	if(GUIConst.selectedDeviceUUID != null)
	{
		try
		{
			DevicePanel dp = allDevicePanels.get(GUIConst.selectedDeviceUUID);

			if(JOptionPane.showConfirmDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString(
					"Are_you_sure_to_remove_the_device_\"")
					+ dp.getDeviceName()
					+ "\"?", ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
					JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
			{
				// configChanged marks the removal as not yet saved.
				allDevicePanels.remove(GUIConst.selectedDeviceUUID);

				layoutDevicePanels();

				GUIConst.configChanged = true;
			}
			else
				return;
		}
		catch(Exception exp)
		{
			logger.error("removePanel: " + exp.getMessage());
		}
	}
}

private void jDeviceAddActionPerformed(ActionEvent evt)
{// GEN-FIRST:event_jDeviceAddActionPerformed

	newDeviceDialog();

}// GEN-LAST:event_jDeviceAddActionPerformed

/**
 * Bus type -99 allows a single device: with a panel already present it refuses, otherwise the new
 * device gets a fixed UUID and name before DeviceDetails opens. Other bus types open an empty
 * Device.
 */
private void newDeviceDialog()
{
	Device newDevice = new Device();

	if(myOptions.BUS_TYPE == -99)
	{
		if(allDevicePanels.size() > 0)
		{
			JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString(
					"Sorry,_only_1_device_is_allowed_at_CS_2390_bus_type."));
			return;
		}
		newDevice.setUUID("cs2390");
		newDevice.setName("CS2390");
	}

	DeviceDetails dd = new DeviceDetails(newDevice, this);
	dd.setVisible(true);
}

private boolean isCheekToClose = false;


/**
 * The Exit menu ends the program the same way as closing the window: at once in client mode,
 * otherwise after cleanUp.
 */
private void jFileExitActionPerformed(ActionEvent evt) // GEN-FIRST:event_jFileExitActionPerformed
{// GEN-HEADEREND:event_jFileExitActionPerformed
	if(CSMLicenseConst.Server_Client_Opt == 0)
	{
		logger.info("System exit!");
		System.exit(0);
	}

	cleanUp();
	logger.info("System exit!");
	System.exit(0);

}// GEN-LAST:event_jFileExitActionPerformed


/**
 * Lets the user choose a new record file directory at any time, through the same loop used at
 * first start.
 */
private void jFileChangeDBDirectoryActionPerformed(ActionEvent evt) // GEN-FIRST:event_jFileChangeDBDirectoryActionPerformed
{// GEN-HEADEREND:event_jFileChangeDBDirectoryActionPerformed
	setDatabaseDirectory();
}// GEN-LAST:event_jFileChangeDBDirectoryActionPerformed


private String screenshotSavePath = null;

private static final String pswFileName = "cspsw.dat"; // 数据库密码文件名



	
    
    

    
    private String selectConsumptionReportFile;
    
   

	/**
	 * Downloads the screenshot image files stored on the first found device into a folder the user
	 * picks, through newCSProtocolComm. Only devices with one of the four identification codes
	 * listed are handled, and only when the device reports at least one image file; other cases
	 * show a message.
	 */
	private void jToolDatabaseUpgradeActionPerformed(ActionEvent evt) {
		//download the screenshot images stored in the device
		if(foundDevices.size() > 0){
			final Device dev = foundDevices.get(0);
			if(dev.getIdentification() == 0x1064 || dev.getIdentification() == 0x1065 ||
			   dev.getIdentification() == 0x1066  || dev.getIdentification() == 0x1067 ){
				// The count fixes how many file entries are requested below.
				int count = newCSProtocolComm.getIMGFileCount(dev);
				if(count > 0){
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fc.setSelectedFile(new File(""));
					// If the chooser is cancelled, nothing is downloaded.
					int res = fc.showOpenDialog(this);
					// Cancelling the chooser returns before anything is downloaded.
					if (res == JFileChooser.APPROVE_OPTION) {
						File dbDir = fc.getSelectedFile();
						screenshotSavePath = dbDir.getAbsolutePath();
					} else {
						return;
					}
					final NewWaitingDialog dlg = new NewWaitingDialog();
					dlg.setAlwaysOnTop(true);
					dlg.showUp("Download...", new TimerTask(){
						@Override
						public void run(){
							// The file list and each file's bytes are read in the waiting dialog's
							// task, off the event thread; offset 0 reads each file from its start.
							List<CSCOMM_IMG_FILE_INFO> infos = newCSProtocolComm.getIMGFileINFO(dev, 0, count);
							for(CSCOMM_IMG_FILE_INFO info: infos){
								int offset = 0;
								byte[] b = newCSProtocolComm.readIMGFile(dev, offset, info.File_Size, info.File_Name);
								//save file 
								try
								{
									String name = CommConst.byteArrayToStringStopAt0(info.File_Name);
									// Colons are replaced because Windows file names cannot
									// contain them: a:b.png becomes a_b.png.
									name = name.replaceAll(":", "_");
									System.out.println(name);
									File file = new File(screenshotSavePath,name);
									File saveDir = new File(screenshotSavePath == null ? "." : screenshotSavePath);
									// A file whose canonical path falls outside the chosen folder,
									// such as a name starting with ../, is skipped and logged.
									if(!isInsideDirectory(saveDir, file)){
										logger.error("Skipping screenshot file with invalid name: " + name);
										continue;
									}
									if(!file.exists()){
										file.createNewFile();
									}
									// FileOutputStream truncates an existing file, so a repeated
									// download overwrites the earlier copy.
									FileOutputStream out = new FileOutputStream(file);
									try
									{
										out.write(b);
									}
									finally
									{
										out.close();
									}
								}catch(FileNotFoundException ex){
									// A file error closes the waiting dialog, but the loop goes on
									// with the next file.
									logger.error(ex);
									dlg.unShow();
								} catch(IOException ex) {
									JOptionPane.showMessageDialog(Base.this, "Download screenshot file error. " + ex.getMessage());
									logger.error(ex);
									dlg.unShow();
								}
							}
							dlg.unShow();
						}
					});
				}else{
					JOptionPane.showMessageDialog(this, "No screenshot image found in device. ");
				}
			}else{
				JOptionPane.showMessageDialog(this, "Only supports color display device. ");
			}
		}else{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("No_device_found"));
		}
	}
	/**
	 * Compares canonical paths, which resolve .. and symbolic links. With dir /shots, a.png
	 * resolves to /shots/a.png and passes, while ../a.png resolves to /a.png and fails; a name
	 * resolving to the folder itself also fails.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		Path base = dir.getCanonicalFile().toPath();
		Path target = file.getCanonicalFile().toPath();
		return target.startsWith(base) && !target.equals(base);
	}
    private void jPopupConfigDeviceActionPerformed(ActionEvent evt) {
    	DevicePanel dp = allDevicePanels.get(GUIConst.selectedDeviceUUID);
		if(dp == null)	return;
		
    }
    private void jPopupAutoDiscoverActionPerformed(ActionEvent evt) {
    }
    
    /**
     * When the devices have changed, the shared lists are cleared before the device list opens;
     * otherwise it opens with the current lists.
     */
    private void jConfigDeviceListActionPerformed(ActionEvent evt) 
    {
    	CheckDeviceUpdateStatusDialog d = new CheckDeviceUpdateStatusDialog(this, true);
    	if(d.isValueTrue())
    	{
    		JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device informations is changed,Please select see more ditail in Device list."));
    		logger.info("Open DeviceListDialog at main menu.");
    	    clearAllErrorDevice();
    		openDeviceListDialog();
			return;
    	}
    	logger.info("Open DeviceListDialog at main menu.");
    	openDeviceListDialog();
    }
    
    /**
     * The check and the dialog run as the waiting dialog's task. More found devices than
     * NUMBER_OF_CONNECTED_DEVICE allows sends the user to the device list instead: with a limit of
     * 4 and 5 devices, the channel list does not open.
     */
    private void jConfigChannelListActionPerformed(ActionEvent evt)
    {	
    	
    	logger.info("Begin: Open channel list dialog at main menu.");   
    	
    	// show a dialog telling the user to wait
    	final NewWaitingDialog dlg = new NewWaitingDialog();
		dlg.setAlwaysOnTop(true);		    	
    	dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Get_Channel_Information"), new TimerTask(){
    		public void run(){
    			int size = 0;
    			if(Base.this.foundDevices != null)
    			{
    				size = Base.this.foundDevices.size();
    			}
    			
    			logger.debug("NUMBER_OF_CONNECTED_DEVICE is "+CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE);
    			
    			if(size > CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE){
    				dlg.unShow();
    				JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg1_please_select") + " "+ CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE +" "+
    						ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg2")+" "+ CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE +ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg3"));
    				openDeviceListDialog();
    	    	}
    		    else
    		    {	
				    openChannelListDialog(dlg);
    		    }
    		}
    	});
    	
	   logger.info("End: Open channel list dialog at main menu.");
	}
    
    /**
     * Outside client mode the modal channel list is built from the available channels. The waiting
     * dialog is closed before the channel list opens so it does not stay over it; in client mode
     * only the waiting dialog is closed.
     */
    private void openChannelListDialog(final NewWaitingDialog dlg)
    {
    	logger.info("Begin: openChannelListDialog, arg=NewWaitingDialog.");
    	ChannelListDialog channelListDialog = null;
    	if(CSMLicenseConst.Server_Client_Opt != 0){
    		channelListDialog = new ChannelListDialog(theCommonValue.getAvailableChannels(), toGoOnline, theCommonValue);
    	}
    	
    	dlg.unShow();
    	if(channelListDialog != null){
    		channelListDialog.setModal(true);
    		channelListDialog.setVisible(true);
    	}
    	
    	logger.info("End: openChannelListDialog, arg=NewWaitingDialog.");
    }
    
    /**
     * Takes each sensor's name from its first channel in the GUI list, whose numbers start at 1:
     * channel number 3 reads availableChannels.get(2). Returns false only when either list is
     * null.
     */
    private boolean setSensorName(ArrayList<Channel> availableChannels, ArrayList<Sensor> sensorList)
    {
    	if((availableChannels!=null)&&(sensorList!=null))
    	{
    		int sensorSize = sensorList.size();
    		for(int i=0;i<sensorSize;i++)
    		{
    			Sensor mySensor = sensorList.get(i);
    		    mySensor.setSensorName(availableChannels.get(mySensor.getChannelNoInGUIList().get(0).intValue()-1).getSensorName());
    		    
    		}
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    	
    }
    /**
     * Splits the channel list by its three flags into new display, record and alarm lists and
     * hands them to CommonValue; a channel with several flags appears in each matching list. A
     * null list leaves CommonValue unchanged.
     */
    private void setCommonDisplayRecordAlarmChannels(ArrayList<Channel> channels)
    {
    	if(channels==null)
    		return;
    	int intMyCL = channels.size();
    	ArrayList<Channel> myDisplayChannels = new ArrayList<Channel>();
    	ArrayList<Channel> myRecordChannels = new ArrayList<Channel>();
    	ArrayList<Channel> myAlarmChannels = new ArrayList<Channel>();
    	for(int i=0;i<intMyCL; i++)
    	{   
    		Channel myCh = channels.get(i);
    		if(myCh.isEnalbeDisplay())
    		{
    			myDisplayChannels.add(myCh);
    		}
    		if(myCh.isEnableRecording())
    		{
    		   myRecordChannels.add(myCh);
    		}
    		
    		if(myCh.isEnalbeAlarm())
    		{
    			myAlarmChannels.add(myCh);
    		}
    	}
    	
    	theCommonValue.setDisplayChannels(myDisplayChannels);
    	theCommonValue.setRecordedChannels(myRecordChannels);
    	theCommonValue.setAlarmChannels(myAlarmChannels);
    	
    }
    
    /**
     * Builds a panel for every sensor in CommonValue's list. A panel with channels is stored,
     * keeping the old position when a panel with that sensor ID already exists. Afterwards every
     * stored panel refreshes its displays, and the frame goes offline and repaints.
     */
    private void setSensorPannels()
    {
    	logger.debug("Begin: setSensorPannels");

    	ArrayList<Sensor> mySensorList = theCommonValue.getSensorList();
    	int len = mySensorList.size();
    	
    	logger.debug("Sensor list: "+len);

    	Sensor mySensor = new Sensor();
    	SensorPanel sp = null;
    	int index = 0;
    	
    	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    	// pageWidth is how many 150-pixel panels fit across the screen, and a page holds five
    	// rows. Example: a 1920-pixel screen gives 12 across and 60 per page, so the 61st sensor
    	// (j = 60) gets index 0 and the 62nd index 1.
    	int pageWidth = (int) (dim.getWidth())/150;
    	int pageDeviceIndex = 0;
    	//index of the sensor panel within its page of (5*pageWidth) panels
    	for(int j=0; j<len;j++)
    	{    
    		pageDeviceIndex = j%(5*pageWidth);
    		if(pageDeviceIndex == 0)
    		{
    			index = 0;
    		}else{
    			index = pageDeviceIndex;
    		}
    		mySensor = mySensorList.get(j);
    		String strMySensorId = mySensor.getSensorID();
    		sp = new SensorPanel(theCommonValue, index, mySensor,this);
    		
    		// A sensor without channels gets no panel, and any panel stored for it before is
    		// removed.
    		if(sp.getChannelSize()>0){
    			//added mouse drag and press event
    			sp.addMouseMotionListener(new MouseMotionAdapter(){
    				public void mouseDragged(MouseEvent evt){
    					SensorPanelMouseDragged(evt);
    				}
    			});
    			sp.addMouseListener(new MouseAdapter(){
    				public void mousePressed(MouseEvent evt){
    					sensorPanelMousePressed(evt);
    				}
    			});
    			
    			//Add popup menu to the panel
    	    	addDevicePanelPopupMenu(sp);
    	    	
    	    	// When a panel already exists for the sensor, the new one takes its x and y and
    	    	// replaces it; the new panel's own size is kept.
    	    	if(existingAllSensorPanel.size() > 0)//Panels already exist
    			{
    	    		if(existingAllSensorPanel.get(strMySensorId) == null)
    				{
    					existingAllSensorPanel.put(strMySensorId, sp);
    				}
    	    		else
    	    		{
    	    			int intSpX = (existingAllSensorPanel.get(strMySensorId)).getX();
    	    			int intSpY = (existingAllSensorPanel.get(strMySensorId)).getY();
    	    			// if sp is the same sensor, use old X and Y. else use new position.
    	    			sp.setBounds(intSpX, intSpY, sp.getWidth(), sp.getHeight());	    			
    	    			existingAllSensorPanel.remove(mySensor.getSensorID());
    	    			existingAllSensorPanel.put(mySensor.getSensorID(), sp);
    	    		}
    			}
    			else {
    				existingAllSensorPanel.put(mySensor.getSensorID(), sp);
    			}
    		}else{
    			existingAllSensorPanel.remove(mySensor.getSensorID());
    		}
    	}//for()
		//update the display of every SensorPanel
    	if(existingAllSensorPanel.size() > 0)
		{    		
    		logger.debug("ExistingAllSensorPanel count: "+existingAllSensorPanel.size());
    		
    		SensorPanel panel;
			Enumeration<SensorPanel> e = existingAllSensorPanel.elements();
			while(e.hasMoreElements()){
				panel = e.nextElement();
				panel.setDisplays();
			}	
    		
		}
    	else
    	{
    		logger.debug("ExistingAllSensorPanel count: 0");
    	}
    	
    	// Rebuilding the panels always ends offline, so the user must go online again to resume
    	// reading.
    	goOffline();
    	forceRepaint();
    	
    	logger.debug("End: setSensorPannels");
    }
    /**
     * The alarm list opens with the current online state.
     */
    private void jAlarmListActionPerformed(ActionEvent evt) 
    {
    	AlarmListDialog alarmListDig = new AlarmListDialog(theCommonValue,isOnline());//Open Alarm Dialog
    	alarmListDig.setVisible(true);
    }

	private void jAlarmHistoryActionPerformed(ActionEvent evt) 
	{
	    AlarmHistoryDialog alarmHistoryDig = new AlarmHistoryDialog();
	    alarmHistoryDig.setVisible(true);
	}
    
	private void jMenuConfigActionPerformed(ActionEvent evt) {
		
	}
	
	private void jPopupPreviousPageActionPerformed(ActionEvent evt) 
	{	
		// Both move popups act on GUIConst.selectedSensorID, the sensor the popup was opened on.
		addPrePageSensorPanel(GUIConst.selectedSensorID);
	}
	
	private void jPopupNextPageActionPerformed(ActionEvent evt) 
	{
		// Moving the only panel of a page on is refused.
		if(this.currentPageSensorPanel.size() == 1) return;
		addNextPageSensorPanel(GUIConst.selectedSensorID);
	}
	
	private void jChangeGraphicTextActionPerformed(ActionEvent evt) 
	{
		ChangeTextDialog dlg = new ChangeTextDialog(theCommonValue); 
		dlg.setVisible(true);
		
	}

	/**
	 * get real time data
	 * @param evt
	 */
	private void jShowOnLineValueActionPerformed(ActionEvent evt) 
	{
		// check the log channel first
		if(!checkLogChannel()){
			return;
		}
		
		// Live values can only be started in the graphic view, the only view getFrontView returns.
		FrontViews view = getFrontView();
		if(view != null){
			view.startRealTimeDisplay(true);
		}else{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Show_Online_Value_is_only_for_Graphic_View_or_Table_View"));
		}
	}
	
	private void jViewMenuActionPerformed(ActionEvent evt) {
		
	}
	
	private void jSelectTimePeriodActionPerformed(ActionEvent evt) 
	{	
		FrontViews view = getFrontView();
		if(view != null)
		{
			view.selectTimePeriod();
		}
		else
		{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Select_time_period_is_only_for_Graphic_View_or_Table_View"));
		}
	}

	/**
	 * After the device-change check, the start dialog needs at least one available device and no
	 * logger read in progress; with no devices the device list opens instead.
	 */
	private void jToolStartLoggerActionPerformed(ActionEvent evt)
	{
		CheckDeviceUpdateStatusDialog d = new CheckDeviceUpdateStatusDialog(this, true);
     	if(d.isValueTrue())
     	{
     		JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device informations is changed,Please select see more ditail in Device list."));
     		logger.info("Open DeviceListDialog at main menu.");
     	    clearAllErrorDevice();
     		openDeviceListDialog();
 			return;
     	}
		if (theCommonValue.getAllAvailableDevices() != null&&theCommonValue.getAllAvailableDevices().size()>0) 
		{
			logger.info("Begin: Open start logger dialog.");
			
			// Starting is refused while logger data is being read.
			if(theCommonValue.isReadLoggerInProgress())
			{
				JOptionPane.showMessageDialog(this,ResourceBundle.getBundle("com/cs/Main/eng").getString("logger_data_is_being_read_please_wait"));
				return;
			}
			
			LoggerStartDialog startDlg = new LoggerStartDialog(theCommonValue);
			startDlg.setVisible(true);
			
			logger.info("End: Open start logger dialog.");
		}else{
			openDeviceListDialog();
		}
	}

	private void jToolStopLoggerActionPerformed(ActionEvent evt) 
	{
			
			logger.info("Open stop logger dialog.");
			
			if(theCommonValue.isReadLoggerInProgress()){
				JOptionPane.showMessageDialog(this,ResourceBundle.getBundle("com/cs/Main/eng").getString("logger_data_is_being_read_please_wait"));
				return;
			}
			// The dialog offers Yes, No and Cancel; anything but Yes, including closing it,
			// cancels.
			if(JOptionPane.showConfirmDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Are_you_sure_to_stop_logger"),ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION){
	    		logger.info("Cancel stop logger dialog. Return.");
	    		return;
	    	}
			
			final NewWaitingDialog dlg = new NewWaitingDialog();
	    	try{
				dlg.setAlwaysOnTop(true);
				dlg.showUp("Stopping logger ......", new TimerTask(){
					public void run(){
						// StopLogging runs in the waiting dialog's task. On failure
						// LoggerController's flags pick the message: started by device key first,
						// then a device stopping now, else a general failure.
						boolean result = LoggerController.StopLogging(theCommonValue);
						if(result){
							if(dlg != null)
						    {
						    	dlg.unShow();//Close waiting dialog
						    }
							JOptionPane.showMessageDialog(null,ResourceBundle.getBundle("com/cs/Main/eng").getString("Loggers_stopped"));
						}else{
							if(dlg != null)
						    {
						    	dlg.unShow();//Close waiting dialog
						    }
							if(LoggerController.isDeviceKeyStart)
							{
								JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("stop_logger_failed_start_by_device_key"));
							}else if(LoggerController.isDeviceStopNow){
								JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("stop_logger_failed_some_device_is_stop_now"));
							}else{
								JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("stop_logger_failed"));
							}
						}
				}});
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		if(dlg != null)
			    {
			    	dlg.unShow();//Close waiting dialog
			    }
	    	}
	}

	/**
	 * After the device-change check the path depends on the version constant and needs at least
	 * one available device. Nonzero opens the read dialog from a waiting task. Zero opens the
	 * reusable newer-protocol read dialog when the first found device uses that protocol;
	 * otherwise it reads the first device's logged data directly. With no devices the device list
	 * opens.
	 */
	private void jToolReadLoggerActionPerformed(ActionEvent evt)
	{
				CheckDeviceUpdateStatusDialog d = new CheckDeviceUpdateStatusDialog(this, true);
		    	if(d.isValueTrue())
		    	{
		    		JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device informations is changed,Please select see more ditail in Device list."));
		    		logger.info("Open DeviceListDialog at main menu.");
		    		clearAllErrorDevice();
		    		openDeviceListDialog();
					return;
		    	}
		if (theCommonValue.getAllAvailableDevices() != null && theCommonValue.getAllAvailableDevices().size()>0) 
		{
			if(CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE != 0){
				
				logger.info("Open Read logger dialog--CSM-M.");
				
				final NewWaitingDialog dlg = new NewWaitingDialog();
				dlg.setAlwaysOnTop(true);
				dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Get_Logger_Information"), new TimerTask(){
	    			public void run(){
	    				LoggerReadDialog readDlg = new LoggerReadDialog(theCommonValue);
	    				readDlg.setVisible(true);
	    				dlg.unShow();//Close waiting dialog
	    			}
	    		});
			}else{
				logger.info("Open Read logger dialog--CSM-S.");
				// foundDevices must hold at least one device here; only the first one decides
				// which dialog opens.
				if(foundDevices.get(0).isNewCSDevice()){
					final NewWaitingDialog dlg = new NewWaitingDialog();
					dlg.setAlwaysOnTop(false);
					dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Getting_device_information"), new TimerTask(){
		    			public void run(){
		    				ReadLoggerDS310Dialog dialog = (ReadLoggerDS310Dialog)OpenedWindowList.getOpenedWindow(theCommonValue,"ReadLoggerDS310Dialog");
		    				if(dialog==null){
		    					dialog = new ReadLoggerDS310Dialog(theCommonValue,dlg);
		    					dialog.setName("ReadLoggerDS310Dialog");
		    					dialog.setDialogName(dialog.getName());
		    					System.out.println("ReadLoggerDS310Dialog name="+dialog.getName());
		    					theCommonValue.setOpenedWindowToList(dialog.getName(), dialog);
		    				}else{
		    					if(dlg != null){
		    						dlg.unShow();
		    					}
		    				}
		    				dialog.setVisible(true);
		    				if(dlg != null){
		    					dlg.unShow();
		    				}
		    			}
		    		});
				}else{
					final NewWaitingDialog dlg = new NewWaitingDialog();
					dlg.setAlwaysOnTop(false);
					dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Getting_device_information"), new TimerTask(){
		    			public void run(){
		    				readAllDevicesLoggedData();
		    				
		    				dlg.unShow();//Close waiting dialog
		    			}
		    		});
				}
			}
		}else{
			openDeviceListDialog();
		}
	}
	
	
  	
		/**
		 * The design dialog uses the first selected protocol header; getPHeaders must return a
		 * list, and an empty one shows a message instead.
		 */
		private void jConfigConsumptionActionPerformed(ActionEvent evt)	{
			ArrayList<NProtocolHeader> pheaders = theCommonValue.getPHeaders();
			
			NProtocolHeader pheader = null;
			if(pheaders.size()!=0) {
				pheader = pheaders.get(0);
			    ReportDesign  rd = new ReportDesign(this,pheader);
			    rd.setVisible(true);
			} else {
				JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Consumption_Please_select_a_record_file"));
			}

		}

	/**
	 * Remembers the consumption report file for the given header reference;
	 * jFileConsumptionPrintActionPerformed prints only once this is set.
	 */
	public void setSelectConsumptionReportFile(long pheaderPref) {
		selectConsumptionReportFile = ReportPrint.getConsumtionReportFile(myDB.getDatabaseDirectory(), pheaderPref);
		
	}


	/**
	 * we should record wether record state error file exist or recover if not
	 * exist
	 */

	/** the current page id */


	/** The csdf DB for reading operation */
	/** The view that only display real time values */
	/** The view that only display the cube values */



	/** Sensor panallist for current page */
	/** Sensor panallist for All existing sensors */
	/** Integer key: page id. ArrayList Ojbect:sensorpanelids of the page. */

	private void jFileConsumptionPrintActionPerformed(ActionEvent evt) {
		if (selectConsumptionReportFile == null) {
			JDialog.setDefaultLookAndFeelDecorated(true);
			int response = JOptionPane.showConfirmDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").
					getString("Consumption_report_has_to_be_config_before_printing_Continue"), "Confirm",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// showConfirmDialog returns 0 for Yes, 1 for No and -1 when closed. Only Yes opens the
			// design dialog, and printing then needs another click.
			if (response == 1) {
				return;
			} else if (response == 0) {
				jConfigConsumptionActionPerformed(evt);
			} else if (response == -1) {
				return;
			}
		} else {
			final String filepath = myDB.getDatabaseDirectory();
			// With a report file set, the print dialog is built in the waiting dialog's task and
			// gets the database directory and the waiting dialog.
			final NewWaitingDialog dlg = new NewWaitingDialog();
			dlg.setAlwaysOnTop(true);
			dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Get_Channel_Information"), new TimerTask() {
				public void run() {
					ReportPrint rp = new ReportPrint(filepath, selectConsumptionReportFile, dlg);
					rp.setVisible(true);
				}
			});

		}
	}
	private boolean login = false;



	/*
	 * check whether the error record header is still in the unstopped state;
	 * if so, reload it from the database
	 */
	public boolean checkUnStopRecordState() {
		// Returns true only when errPheader has Status 4; errPheader is then replaced by the
		// header the database finds under the same Pref, which may be null.
		if (errPheader == null) {// some thing is wrong, we can't reset
			return false;
		} else {
			if (errPheader.Status == 4) {
				errPheader = myDB.findProtocolHeader(errPheader.Pref);
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * A recording header with Status 4 takes precedence, so the login menu then leads to the
	 * restart handling instead of the plain login.
	 */
	private void jMenuLoginActionPerformed(ActionEvent evt) {
		if (checkUnStopRecordState()) {
			dealWithReStartRecord();
		} else {
			showLoginFrame();
		}

	}

	/**
	 * A missing password file shows a message. Otherwise an uninitialized file leads to creating a
	 * password, and an initialized one to the login dialog.
	 */
	public void showLoginFrame() {
		File pswFile = new File(runningDirectory + "cspsw.dat");

		if (!pswFile.exists()) {
			JOptionPane.showMessageDialog(this,
					ResourceBundle.getBundle("com/cs/Main/eng").getString("Password_file_is_missing"));
			return;

		}

		if (EncryptGen.checkNew(runningDirectory + "cspsw.dat")) {
			CreatePwd cpwd = new CreatePwd(runningDirectory + "cspsw.dat");
			cpwd.setVisible(true);

		} else {
			Login login = new Login(this, runningDirectory + "cspsw.dat");
			login.setVisible(true);
		}

	}

	public void setErrPheader(NProtocolHeader errPheader) {
		this.errPheader = errPheader;
	}

	public NProtocolHeader getErrPheader() {
		return errPheader;
	}

	/**
	 * Does nothing without errPheader and otherwise sets hasRecordStateErrFile. With a nonzero
	 * version constant a header whose Status is not 2 asks whether to resolve it now, and only Yes
	 * goes on to the password file; a Status 2 header also returns, because reply stays -1. With
	 * version 0 the restart dialog opens directly.
	 */
	public void dealWithReStartRecord() {

		if (errPheader == null) {// some thing is wrong, we can't reset
			return;
		} else {
			hasRecordStateErrFile = true;
			if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE != 0) {

				int reply = -1;
				if (errPheader.Status != 2) {
					logger.info("find abnormally terminated csd file.");
					reply = JOptionPane.showConfirmDialog(null,
							ResourceBundle.getBundle("com/cs/Main/eng").getString(
									"Last_recording_was_termimated_abnormally._\\nPlease_log_in_as_administrator_to_resolve_the_issue._\\nDo_you_want_to_do_it_right_now?"),
							ResourceBundle.getBundle("com/cs/Main/eng").getString("Error"),
							JOptionPane.YES_NO_OPTION);

				}

				if (reply != 0) {
					return;
				}

			}

			if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE != 0) {

				File pswFile = new File(runningDirectory + "cspsw.dat");
				System.out.println(pswFile.getAbsolutePath());
				if (!pswFile.exists()) {
					JOptionPane.showMessageDialog(this,
							ResourceBundle.getBundle("com/cs/Main/eng").getString("Password_file_is_missing"));
					return;

				}
				try {
					if (EncryptGen.checkNew(runningDirectory + "cspsw.dat")) {
						CreatePwd cpwd = new CreatePwd(runningDirectory + "cspsw.dat");
						cpwd.setVisible(true);

					} else {
						// The extra argument 1 opens the login for the record restart case instead
						// of the plain admin login.
						Login login = new Login(this, runningDirectory + "cspsw.dat", 1);
						login.setVisible(true);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					logger.error(ex);
				}
			} else {
				showSelectRecordRestartDailog();
			}

		}
	}

	/**
	 * After the restart dialog, an active record file gets its channel list rebuilt and the timer
	 * restarted at the next line time on the original grid. Example: StartTime T, SampleRate 10
	 * and 25 s elapsed give period 10000 ms and 25000 / 10000 = 2, so the next line is at T +
	 * 30000.
	 */
	public void showSelectRecordRestartDailog() {
		new SelectRecordRestartDailog(this, myDB, errPheader);
		// A resumed recording goes on at its next line time.
		if (myActiveRecordFile.isActivated()) {
			long period = myActiveRecordFile.PHeader.SampleRate * 1000L;
			long elapsed = System.currentTimeMillis() - myActiveRecordFile.PHeader.StartTime;
			getRecordChannelHeaders();
			startRecordTimer(myActiveRecordFile.PHeader.StartTime + (elapsed / period + 1) * period);
		}
	}

	private void jMenuModifyPswActionPerformed(ActionEvent evt) {
		// The working directory is computed again the same way as in the constructor, in case it
		// changed since.
		runningDirectory = new File(".").getAbsolutePath();
		runningDirectory = runningDirectory.substring(0, runningDirectory.length() - 1);
		ModifyPwd mpd = new ModifyPwd(runningDirectory + "cspsw.dat");

		mpd.setVisible(true);
	}

	private void jMenuLogoutActionPerformed(ActionEvent evt) {
	}

	private void jHelpRegister1ActionPerformed(ActionEvent evt) {

		// Deletes the stored license information without asking.
		ExpirationTypeLicense licController = new CSMExpirationTypeLicense(new License());
		licController.deleteLicenseInformation();
	}

	private void jMenuServerSearchActionPerformed(ActionEvent evt) {
	}

	private void jMenuServerInfoActionPerformed(ActionEvent evt) {
	}

	public void showOnlineValueOrShowServerValue() {
		showOnlineValue();
	}

	private void jButtonSwithToOnlineActionPerformed(ActionEvent evt) {
		showOnlineValue();
	}

	private void jToolShowOnlineValueActionPerformed(ActionEvent evt) {
		showOnlineValue();
	}

	private void jButtonSwithToOnlineMouseEntered(MouseEvent evt) {
		jButtonSwithToOnline.setBorder(new javax.swing.border.BevelBorder(BevelBorder.RAISED));
	}

	private void jButtonSwithToOnlineMouseExited(MouseEvent evt) {
		jButtonSwithToOnline.setBorder(null);
	}

	/**
	 * Asks before unlocking, then maps the result: 0 success, -2 some devices failed, anything
	 * else total failure. With no available devices only a message is shown.
	 */
	private void jMenuItemUnlockDeviceActionPerformed(ActionEvent evt) {
		ArrayList<Device> devices = theCommonValue.getAllAvailableDevices();
		if (devices != null && devices.size() > 0) {
			if (JOptionPane.showConfirmDialog(this,
					ResourceBundle.getBundle("com/cs/Main/eng").getString("Are_you_sure_to_unlock_device"),
					ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			
			int result = unlockDeviceLogger(theCommonValue);
			
			if(result == 0){
				JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("unlock_device_succ"));
			}else if(result == -2){
				JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("some_devices_unlock_fail"));
			}else{
				JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("unlock_device_fail"));
			}
			
		} else {
			JOptionPane.showMessageDialog(null,
					ResourceBundle.getBundle("com/cs/Main/eng").getString("No_device_can_be_unlocked"));
		}
	}

	/**
	 * Unlock the access right of all new protocol devices<br>
	 * 
	 * @return 0 : Unlock successfully, -2 : some devices failed, -1 : Unlock failed.
	 */
	public int unlockDeviceLogger(CommonValue commValue) {
		// Result of unlock device
		int reply = -1;
		// Only devices with isNewCSDevice are touched. For each, the running logger info gives an
		// access code; a code of 0 is skipped, any other is stored on the device and released.
		// Missing info or a negative release sets someError. With nothing to release the result is
		// 0; an exception returns the last reply, -1 or a value from releaseAccessRight.
		try {
			ArrayList<Device> logDevices = commValue.getAllAvailableDevices();
			if (logDevices == null) {
				return reply;
			}

			CSComm myComm = commValue.getNewCSProtocolComm();
			if (myComm == null) {
				return reply;
			}

			CSCOMM_LOGGER_RUNNING_INFO_DS310 loggerRunningInfo = null;
			boolean someError = false;
			Device myDevice = null;
			for (Device device : logDevices) {
				myDevice = device;
				if (myDevice.isNewCSDevice()) {
					loggerRunningInfo = myComm.getLoggerRunningInfo(myDevice);
					if (loggerRunningInfo == null) {
						someError = true;
						continue;
					}

					Short runningLoggerAccessCode = CommConst.byteArrayToShort(loggerRunningInfo.accessCode);
					if(runningLoggerAccessCode == 0){
						continue;
					}
					myDevice.setLoggerAccessCode(runningLoggerAccessCode);
					reply = myComm.releaseAccessRight(myDevice);
					if (reply < 0) {
						someError = true;
					}
				}
			}

			if (someError) {
				reply = -2;
			} else {
				reply = 0;
			}

			return reply;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reply;
	}

	/**
	 * After confirmation the background is cleared by pointing it at nothing.jpg; paint then draws
	 * whatever ImageIcon loads for that name, which is nothing when no such file exists.
	 */
	private void jMenuItemRemoveBGPicActionPerformed(ActionEvent evt) {
		if (JOptionPane.showConfirmDialog(this,
				ResourceBundle.getBundle("com/cs/Main/eng").getString("Are_you_sure_to_remove"),
				ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			logger.info("Cancel stop logger dialog. Return.");
			return;
		}
		onlineViewPicPath = "nothing.jpg";
		onlineView.repaint();

	}

	/**
	 * Use Ip Address to get the current Device
	 * 
	 * @param tcpDetectedDevices
	 *            Saved the get device
	 */
	private ArrayList<Device> getCurrentDeviceByIPAddress(CSComm cscomm, ArrayList<Device> selectedDevices,
			Map<String, Device> tcpDetectedDevices) {
		// Detects each selected device again at its IP address through cscomm, closing its port on
		// both comm objects first. tcpDetectedDevices is shared across calls, so a device found in
		// one pass is skipped in the next; only detections with status Valid are kept and
		// returned.
		ArrayList<Device> foundDevices = new ArrayList<Device>();
		ArrayList<Device> detectedDevices = null;

		for (Device device : selectedDevices) {
			if (tcpDetectedDevices.get(device.getUUID()) != null) {
				continue;
			}

			if (myComm != null) {
				myComm.closeDevicePort(device);
			}

			if (newCSProtocolComm != null) {
				newCSProtocolComm.closeDevicePort(device);
			}

			detectedDevices = cscomm.detectDeviceByInputIdAddress(device.getIpAddress());
			if (detectedDevices != null) {
				for (Device detectedDev : detectedDevices) {
					if (detectedDev != null && "Valid".compareTo(detectedDev.getDetectStatus()) == 0) {
						foundDevices.add(detectedDev);
						tcpDetectedDevices.put(detectedDev.getUUID(), detectedDev);
					}
				}
			}
		}
		return foundDevices;

	}

	/**
	 * Update the devices status from the latest detected devices.
	 * 
	 * Returns true if channels still have to be selected or a device has
	 * changed, false otherwise.
	 */
	public boolean deviceUpdateStatus(boolean noNeedSelectChannel) {
		// Returns false at once while online (go-online icon disabled). Otherwise it closes both
		// ports and rediscovers older- and newer-protocol devices separately. It returns true when
		// channels still have to be chosen (no panels and noNeedSelectChannel false) or when a
		// known device is missing from the rediscovered set. Both ports are closed again before
		// each of those returns.
		if (!jIconGoOnline.isEnabled()) {
			return false;
		}
		final ArrayList<Device> devices = theCommonValue.getAvailableDevices();
		ArrayList<Device> oldDevices = new ArrayList<Device>();
		ArrayList<Device> newDevices = new ArrayList<Device>();
		ArrayList<Device> nowDevices = new ArrayList<Device>();

		// deviceTypes[0] marks older-protocol devices and deviceTypes[1] newer-protocol ones among
		// the known devices; only kinds that are present are rediscovered.
		boolean[] deviceTypes = new boolean[2];
		for (Device tmp : devices) {
			if (tmp.isNewCSDevice()) {
				deviceTypes[1] = true;
			} else {
				deviceTypes[0] = true;
			}
		}
		if (myComm != null) {
			myComm.closePort("");
		}
		if (newCSProtocolComm != null) {
			newCSProtocolComm.closePort("");
		}
		Map<String, Device> tcpDetectedDevices = new HashMap<String, Device>();

		if (deviceTypes[0]) {
			// On DS300_USB the older-protocol pass also runs through newCSProtocolComm; bus 0 and
			// DS300_BUS_TCPIP re-detect by IP address instead of discovering.
			if (getCommunicationType() == Options.DS300_USB) {
				oldDevices = newCSProtocolComm.autoDiscoverDevice(oldDevices);
			} else if (getCommunicationType() == 0 || getCommunicationType() == Options.DS300_BUS_TCPIP) {
				oldDevices = getCurrentDeviceByIPAddress(myComm, devices, tcpDetectedDevices);
			} else {
				oldDevices = myComm.autoDiscoverDevice(oldDevices);
			}
		}

		if (deviceTypes[1]) {
			if (getCommunicationType() == 0 || getCommunicationType() == Options.DS300_BUS_TCPIP) {
				newDevices = getCurrentDeviceByIPAddress(newCSProtocolComm, devices, tcpDetectedDevices);
			} else {
				newDevices = newCSProtocolComm.autoDiscoverDevice(newDevices);
			}
		}

		if (oldDevices != null) {
			nowDevices.addAll(oldDevices);
		}
		if (newDevices != null) {
			nowDevices.addAll(newDevices);
		}
		// Nothing is compared when no panels exist and channels must still be chosen; the caller
		// is told to go to the channel selection.
		if (!noNeedSelectChannel && existingAllSensorPanel.size() == 0) {
			if (myComm != null) {
				myComm.closePort("");
			}
			if (newCSProtocolComm != null) {
				newCSProtocolComm.closePort("");
			}
			return true;
		}

		// One known device with no match among the rediscovered ones is enough to report a change.
		for (Device tmp : devices) {
			if (!checkDeviceNoChannged(tmp, nowDevices)) {
				if (myComm != null) {
					myComm.closePort("");
				}
				if (newCSProtocolComm != null) {
					newCSProtocolComm.closePort("");
				}
				return true;
			}
		}
		if (myComm != null) {
			myComm.closePort("");
		}
		if (newCSProtocolComm != null) {
			newCSProtocolComm.closePort("");
		}
		return false;

	}

	/**
	 * Empties all shared device, sensor and channel lists and both panel tables, handing the
	 * sensor list to setOldSensorList first, then forces a repaint so the emptied view shows.
	 */
	private void clearAllErrorDevice() {
		theCommonValue.getAvailableDevices().clear();
		theCommonValue.getHtFoundDevices().clear();
		theCommonValue.setOldSensorList(theCommonValue.getSensorList());
		theCommonValue.getSensorList().clear();
		theCommonValue.getAlarmChannels().clear();
		theCommonValue.getRecordedChannels().clear();
		theCommonValue.getDisplayChannels().clear();
		theCommonValue.getAvailableChannels().clear();
		theCommonValue.getAutodetectExistingDevices().clear();
		theCommonValue.getAllAvailableDevices().clear();
		existingAllSensorPanel.clear();
		currentPageSensorPanel.clear();
		existingAllSensorPanel.clear();
		forceRepaint();
	}

	/**
	 * Refreshes channel information for each given device with the matching comm object, closing
	 * the other object's port first, then stores them as the auto-detected devices. The
	 * discovering flag is set while this runs, so goOnline refuses to start meanwhile.
	 */
	private void updateDevice(ArrayList<Device> nowDevices) {
		theCommonValue.setAutoDiscovering(true);
		logger.debug("clear all when autodiscover.");
		theCommonValue.getAvailableDevices().clear();
		theCommonValue.getHtFoundDevices().clear();
		theCommonValue.setOldSensorList(theCommonValue.getSensorList());
		theCommonValue.getSensorList().clear();
		theCommonValue.getAlarmChannels().clear();
		theCommonValue.getRecordedChannels().clear();
		theCommonValue.getDisplayChannels().clear();
		theCommonValue.getAvailableChannels().clear();

		ArrayList<Device> currDevices = new ArrayList<Device>();
		for (Device tmpDevice : nowDevices) {
			if (tmpDevice.isNewCSDevice()) {
				if (myComm != null) {
					myComm.closePort("");
				}
				newCSProtocolComm.refreshChannelInformation(tmpDevice);
				currDevices.add(tmpDevice);

			} else {
				if (newCSProtocolComm != null)
					newCSProtocolComm.closePort("");
				myComm.refreshChannelInformation(tmpDevice);
				currDevices.add(tmpDevice);
			}
		}

		theCommonValue.setAutodetectExistingDevices(currDevices);

		theCommonValue.setAutoDiscovering(false);
	}

	/**
	 * True when some rediscovered device has the same UUID and the same IP address (bus 0 and
	 * DS300_BUS_TCPIP) or the same bus address (all other bus types); false when none matches,
	 * including for an empty list.
	 */
	private boolean checkDeviceNoChannged(Device oldDevice, ArrayList<Device> newDevices) {
		for (Device device : newDevices) {
			if ((getCommunicationType() == 0 || getCommunicationType() == Options.DS300_BUS_TCPIP)) {
				if (oldDevice.getUUID().equals(device.getUUID()) && oldDevice.getIpAddress().equals(device.getIpAddress())) {
					System.out.println("oldDevice : " + oldDevice.getUUID() + " | " + oldDevice.getIpAddress());
					System.out.println("newDevice : " + device.getUUID() + " | " + device.getIpAddress());
					return true;
				}
			} else {
				if (oldDevice.getUUID().equals(device.getUUID()) && oldDevice.getAddress().equals(device.getAddress())) {
					System.out.println("oldDevice : " + oldDevice.getUUID() + " | " + oldDevice.getAddress());
					System.out.println("newDevice : " + device.getUUID() + " | " + device.getAddress());
					return true;
				}
			}
		}
		return false;

	}

	/**
	 * Turns off step-by-step analysis and marks the graphic view's online hours as changed before
	 * refreshing; all three branches refresh the graphic view the same way.
	 */
	public void showOnlineValue() {
		theCommonValue.setAnalysisStepByStep(false);
		graphicView.isOnlinePageHoursChannged = true;
		if (getFrontView() == null) {

			graphicView.refreshView(true);
		} else if (getFrontView().isGraphicView()) {

			graphicView.refreshView(true);
		} else {

			graphicView.refreshView(true);
		}

	}

	/**
	 * if it is in the on line page, disable the swith to on line button, if it
	 * is in the information page ,enable the button
	 */
	public void setButtonSwithToOnlineEnabled(boolean value) {

		// The button is disabled only when value is false on the server side or with version
		// constant 0; in every other case it is enabled, even for false. The Tool menu item always
		// follows value.
		if (!value && (CSMLicenseConst.Server_Client_Opt == 1 || CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0)) {
			jButtonSwithToOnline.setEnabled(value);
		} else {
			jButtonSwithToOnline.setEnabled(true);
		}
		jToolShowOnlineValue.setEnabled(value);
	}

	/**
	 * according to the selected sensor panel and the its position on the
	 * current page, add it to next pages sensor panel list
	 */
	@SuppressWarnings("unchecked")
	private void addNextPageSensorPanel(String sensorID) {

		// Appends the ID to the next page's list, creating that page when missing. Example: on
		// page 1 of 1, moving sensor S creates page 2 holding S, and the Next button then shows.
		if (allPagesSensorPanel.get(currentPage + 1) != null) {
			allPagesSensorPanel.get(currentPage + 1).add(sensorID);
		} else {
			allPagesSensorPanel.put(currentPage + 1, new ArrayList());
			allPagesSensorPanel.get(currentPage + 1).add(sensorID);
		}
		// The caller passes GUIConst.selectedSensorID, so the ID added above and the one removed
		// here are the same.
		allPagesSensorPanel.get(currentPage).remove(GUIConst.selectedSensorID);
		layoutDevicePanels();

	}

	/**
	 * according to the selected sensor panel and the its position on the
	 * current page, add it to previous pages sensor panel list,if the latest
	 * page doesn't has any sensor, we should remove the page
	 */
	@SuppressWarnings("unchecked")
	private void addPrePageSensorPanel(String sensorID) {

		// Adds the ID to the previous page and removes it from this one. Example: with pages 1 to
		// 3, moving the only panel of page 3 back empties the last page, so it is removed and
		// currentPage becomes 2; an emptied middle page is kept.
		if (allPagesSensorPanel.get(currentPage - 1) != null) {
			allPagesSensorPanel.get(currentPage - 1).add(sensorID);
		} else {
			allPagesSensorPanel.put(currentPage - 1, new ArrayList());
			allPagesSensorPanel.get(currentPage - 1).add(sensorID);
		}
		allPagesSensorPanel.get(currentPage).remove(GUIConst.selectedSensorID);
		if (allPagesSensorPanel.get(currentPage).size() == 0 && currentPage > 1 && currentPage == allPagesSensorPanel.size()) {
			allPagesSensorPanel.remove(currentPage);
			currentPage--;
		}
		layoutDevicePanels();
	}

	/**
	 * set the directory where the database files stored
	 */
	private void setDatabaseDirectory() {
		// Loops until the user cancels or a usable directory is set. A missing directory is
		// created after confirmation; declining cancels, and a failed mkdir asks again. Only a
		// completed choice is confirmed with a message naming the directory.
		boolean canceled = false;
		boolean directoryValid = false;
		String path = null;
		File dbDir = new File(myDB.getDatabaseDirectory());
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setSelectedFile(dbDir);
		fc.setDialogTitle(ResourceBundle.getBundle("com/cs/Main/eng").getString("Set_the_directory_where_record_files_stored."));
		while (!canceled && !directoryValid) {
			if (fc.showDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Select_Directory")) != JFileChooser.APPROVE_OPTION) {
				canceled = true;
			} else {
				dbDir = fc.getSelectedFile();
				if (!dbDir.exists()) {
					if (JOptionPane.showConfirmDialog(this,
							ResourceBundle.getBundle("com/cs/Main/eng").getString("Directory_doesn't_exist._Create_now?"),
							ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
							JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						canceled = true;
						continue;
					} else if (!dbDir.mkdir()) {
						JOptionPane.showMessageDialog(this,
								ResourceBundle.getBundle("com/cs/Main/eng").getString("Creating_directory_failed._Please_try_again."));
						continue;
					}
				} // Now the directory exists. Set it.
				path = dbDir.getAbsolutePath();
				// Selecting a file uses its parent: D:\data\x.csd becomes D:\data.
				if (!dbDir.isDirectory()) { // a file was selected, use its parent directory
					try {
						// A path with no backslash makes lastIndexOf return -1 and substring
						// throw; the error is logged and the full path is kept.
						path = path.substring(0, path.lastIndexOf("\\"));

					} catch (Exception e) {
						logger.error(e.getMessage());
					}
				}
				setDatabaseDirectory(path);
				directoryValid = true;
			}

		}

		if (!canceled) {
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Record_file_directory_is_now_'") + myDB.getDatabaseDirectory() + "'.");
		}
	}



    /**
     * The database object is given to CommonValue again after the change, so its holders use the
     * new directory.
     */
    public void setDatabaseDirectory(String path) {
        myDB.setDatabaseDirectory(path);

        theCommonValue.setDB(myDB);

    }

    /* cleanUp
     * - close port, comm and db
     * - save properties
     */
    private void cleanUp() {
        // Order matters: the channel thread is paused and stopped, and the loop waits for it to
        // end before the ports and database close, so it never uses a closed port. saveConfigFile
        // runs last, outside the try, so it runs even when closing fails.
        try {
            goOffline();

            //stop devicecommthread (deviceController) thread
            if (this.threadContinue) {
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

        saveConfigFile();
    }

    public static void main(String args[]) {
        // The frame is built and shown on the event thread, with a new database and a new
        // upgrader.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                new Base(new CSMDF(), new UpgraderHSQLDBToCSMDF()).setVisible(true);
            }
        });
    }

    private void formComponentResized(java.awt.event.ComponentEvent evt) {
        // Only resizes of the frame itself, while the online view is visible, lay the page out
        // again.
        if (evt.getSource() == this && onlineView.isShowing()) {
            layoutDevicePanels();
        }

    }

    /* setDevicePanel
     * set a control panel for a device on the GUI
     */
    public boolean setDevicePanel(Device d) {
        // Creates a panel for a new UUID or hands the device to the existing panel; either way
        // configChanged is set. Exceptions are logged and return false.
        try {
            // device panel exist?
            DevicePanel dp = allDevicePanels.get(d.getUUID());
            if (dp == null) {
                // not exist and add device panel
                if (!addDevicePanel(new DevicePanel(d, this))) {
                    return false;
                }
            } else {
                dp.setDevice(d);
            }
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
        // The panel under the old UUID is dropped first, then a new panel is created for the
        // device under its new UUID.
        try {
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

            // The popup trigger is tested on both press and release because platforms differ in
            // which of the two events carries it.
            private void maybeShowPopup(MouseEvent e) {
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
                // After release the panel requests focus, whether or not a popup was shown.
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
     * - asks for confirmation, then opens the list of the logger's protocol headers
     */
    public void readLoggedData(Device dev) {
        // Nothing is read on FA300, VA300 and -99; the confirmation is skipped on buses 1,
        // DS300_USB and 0.
        if (this.myOptions.BUS_TYPE != Options.FA300
                && this.myOptions.BUS_TYPE != Options.VA300
                && this.myOptions.BUS_TYPE != -99) {
            if (this.myOptions.BUS_TYPE != 1
                    && this.myOptions.BUS_TYPE != Options.DS300_USB
                    && this.myOptions.BUS_TYPE != 0) {

                String message = java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Reading_logged_data._This_may_take_a_while._");
                // The warning about stopping the recording is added only when a record file is
                // active and created; the stop below runs whenever a record file is active.
                if (myActiveRecordFile.isActivated() && myActiveRecordFile.isRecordFileCreated()) {
                    message += java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("<br>And_current_recording_will_be_stopped._<br>");
                }
                message += java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Continue?_</html>");

                int selection = JOptionPane.showConfirmDialog(this, message, java.util.ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_OPTION);

                if (selection != JOptionPane.YES_OPTION) {
                    return;
                }

                if (this.myOptions.BUS_TYPE == -99) {
                    goOffline();
                }
                if (myActiveRecordFile.isActivated()) {
                    stopRecording();
                }
            }
            // The header dialog for the device opens for every bus type that passes the outer
            // check, whether or not a confirmation was asked.
            new LoggerMemoryPHeaderDialog(this, dev).setVisible(true);
        }
    }

    /* isValidFileName 
     */
    public static boolean isValidFileName(String fileName) {
        // Accepts a name of at least two characters: no whitespace or reserved character at the
        // start or end, no dot at the end, and only plain spaces as whitespace in between.
        // Reserved are \ / : * ? " < > |. Examples: my report.csd passes; report. and a:b fail,
        // and so does a single character such as x.
        final String goodFileName = fileName;
        final String BadChars = "\\\\/:\\*\\?\\\"<>\\|";
        final String FileNamePatternString = new StringBuilder().append("[^\\s").append(BadChars).append("](\\x20|[^\\s").append(BadChars).append("])*[^\\s").append(BadChars).append("\\.]$").toString();

        return goodFileName.matches(FileNamePatternString);
    }

    /* postInformationBarMessage
     */
    public void postInformationBarMessage(String message) {
        // Two leading spaces keep the text off the status bar's left edge.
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

    /**
     * At startup it only copies the options and refresh interval, leaving bus creation to
     * myInitComponents. Later calls copy into the same myOptions object, close both ports, rebuild
     * the bus objects with initBus and hand them to the running channel thread.
     */
    public void setOptions(Options op, boolean atInit) {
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

    public FrontViews getFrontView() {
        // Only the graphic view (index 2) counts as a front view; the table and online views give
        // null, so handlers needing a front view show a message or do nothing there.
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
        // Checks the license object created with this frame through ExpirationTypeLicense.
        return new ExpirationTypeLicense(this.license).isLicensed();
    }
    private long waitTime = System.currentTimeMillis();
    private int color = 0;
    // this variable monitors the current page displaying,
    // and is used in next page and previous page function.
    private DeviceCommThread myDeviceCommThread;
    private boolean threadContinue = true;
    private License license = new License();
    /**
     * Built when the class loads, so a missing bundle key fails class initialization rather than
     * the upgrade message.
     */
    private static final String SEE_REPORT_FILE_TEXT = ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_see_report_file_") + "DB_Upgrade_Report.txt" + " " + ResourceBundle.getBundle("com/cs/Main/eng").getString("_in_the_installation_directory_for_detail_information._");






    public CommonValue getTheCommonValue() {
        return theCommonValue;
    }

    public void setTheCommonValue(CommonValue theCommonValue) {
        this.theCommonValue = theCommonValue;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Reacts to four CommonValue event names: errorAndOffline goes offline; autoDiscovering
        // drops all panels; openchannellistdialog with value O drops panels and opens the channel
        // list, while other values only drop panels; displaysensoraftersetchannel switches to the
        // online view and rebuilds channels, names, panels and pages. Other names are ignored.
        String propertyName = evt.getPropertyName();

        if (propertyName.compareTo("errorAndOffline") == 0) {

            goOffline();

        } else if (propertyName.compareTo("autoDiscovering") == 0) {

            // Panels are dropped while devices are discovered, and the repaint shows the emptied
            // view.
            this.currentPageSensorPanel.clear();
            this.existingAllSensorPanel.clear();
            this.forceRepaint();

        } else if (propertyName.compareTo("openchannellistdialog") == 0) {

            String isOpen = evt.getNewValue().toString();
            if ("O".equals(isOpen)) {

                // foundDevices now refers to CommonValue's available device list itself.
                this.setFoundDevices(theCommonValue.getAvailableDevices());

                this.currentPageSensorPanel.clear();

                this.existingAllSensorPanel.clear();

                final NewWaitingDialog dlg = new NewWaitingDialog();
                dlg.setAlwaysOnTop(true);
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
            // The online view is selected first so the rebuilt panels show on it.
            setMainView(0);

            logger.debug("propertyChange/DISPLAY_SENSOR_AFTER_SET_CHANNEL");

            this.setFoundDevices(theCommonValue.getAvailableDevices());
            this.setCommonDisplayRecordAlarmChannels(theCommonValue.getAvailableChannels());
            this.setSensorName(theCommonValue.getAvailableChannels(),
                    theCommonValue.getSensorList());
            this.setSensorPannels();

            ArrayList<Sensor> mySensorList = theCommonValue.getSensorList();

            if (mySensorList != null && mySensorList.size() > 0) {

                currentPage = 1;
                boolean hasLeft = true;
                this.allPagesSensorPanel.clear();
                int intlen = mySensorList.size();
                ArrayList tmpSidList = new ArrayList();
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                // Example: a 1920-pixel screen gives 12 panels across and 60 per page, so 130
                // sensors fill page 1 with 60, page 2 with 60 and page 3 with 10. With exactly 120
                // the second page is stored inside the loop and hasLeft false skips an empty third
                // page.
                int pageWidth = (int) dim.getWidth() / 150; //150 is the sensor panel width

                // each page holds 5 rows of sensor panels
                for (int i = 0; i < intlen;) {
                    Sensor mys = mySensorList.get(i);
                    tmpSidList.add(mys.getSensorID());
                    hasLeft = true;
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

            // The view always starts again on page 1 after a rebuild.
            currentPage = 1;
        }
    }

    /**
     * Returns the panels of the current page only, not all panels.
     */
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
        // For each record file it reads the header and sets a description: built from the channel
        // count and stop time on bus -99, a fixed text otherwise. It then deletes the file; the
        // while body runs exactly once per file.
        int size = recordFiles.size();

        for (int i = 0; i < size; i++) {
            File recordFile = recordFiles.get(i);

            NProtocolHeader pheader = this.myDB.readProtocolHeader(recordFile);
            if (this.myOptions.BUS_TYPE == -99) {
                int channelSize = 0;

                ArrayList chheaders = CSMDF.findChannelHeaders(pheader.Pref); // Pref: the protocol ref

                if (chheaders != null) {
                    channelSize = chheaders.size();
                }

                pheader.setDescription(GUIConst.DEDAULT_CS2390_PHEADER_DESCRIPTION_FORMAT(
                        channelSize, new java.sql.Timestamp(pheader.StopTime)));

            } else {
                pheader.setDescription("CSD file");
            }

            // As default,it would now automatically delete all protocol files after they have been recorded
            boolean toContinue = true;
            while (toContinue) {

                this.myDB.deleteRecordFile(recordFile);
                toContinue = false;
            }

        }

    }

    /**
     * Copies the current background picture to the web folder; a failure is logged through
     * java.util.logging.
     */
    public void copyBackgroudFileForClient() {
        try {
            copyFile(new File(onlineViewPicPath));
        } catch (IOException ex) {
            java.util.logging.Logger.getLogger(Base.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

}
