package com.cs.base;

import com.cs.admin.CreatePwd;
import com.cs.admin.EncryptGen;
import com.cs.channel.logic.ChannelCommThread;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.communication.dialog.CommunicationDialog;
import com.cs.cscomm.CSComm;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.customized.CustomizedSettings;
import com.cs.database.ActiveRecordFile;
import com.cs.database.CSMDF;
import com.cs.database.upgrade.Upgrader;
import com.cs.device.dialog.DevicePanel;
import com.cs.option.logic.Options;
import com.cs.sensor.SensorPanel;
import com.cs.view.graphic.GraphicView;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.TimerTask;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import org.apache.log4j.Logger;

/**
 * Main window; it listens to CommonValue property changes, and which menus it shows depends on the
 * license constants and on client or server mode.
 */
public class Base extends JFrame implements PropertyChangeListener
{
    /**
     * The running directory of the program
     */
    private static String runningDirectory;
    // to save all devices panel
    private Hashtable<String, DevicePanel> allDevicePanels;
    public Options myOptions;//current options for the application
    private CSComm myComm;
    private CSComm newCSProtocolComm = null;
    private CSMDF myDB;
    private Upgrader myDBUpgrader;
    private JPanel onlineView;
    private GraphicView graphicView;
    private boolean toGoOnline = false;
    private int START_X;
    private int START_Y;
    private int WIDTH;
    private int HEIGHT;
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
    private ArrayList<String> allSensorID;
    private CommonValue theCommonValue;
    private Hashtable<String, SensorPanel> currentPageSensorPanel;
    private Hashtable<String, SensorPanel> existingAllSensorPanel = new Hashtable<String, SensorPanel>();
    private ChannelCommThread channelCommThread;
    private String onlineViewPicPath = "default.jpg";
    static Logger logger = Logger.getLogger(Base.class.getName());
    private boolean hasRecordStateErrFile;
    private ActiveRecordFile myActiveRecordFile;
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

        myDB = db;
        myDBUpgrader = dbUpgrader;

        // myDB and myDBUpgrader must be assigned first, because initialization hands myDB to
        // CommonValue and ActiveRecordFile, opens it, and asks the upgrader for its report file.
        myInitComponents();

        jButtonSwithToOnline.setVisible(false);

        if (CSMLicenseConst.Server_Client_Opt == 0) {
            jSeparator2.setVisible(false);
        }

        if (!CSMLicenseConst.MODULE_CONSUMPTION_REPORT) {
            jFileConsumptionPrint.setEnabled(false);
            jConfigConsumption.setEnabled(false);
        } else {
            jFileConsumptionPrint.setEnabled(true);
            jConfigConsumption.setEnabled(true);
        }
        jMenuServer.setVisible(false);

        // The branches are exclusive: when CSM_VERSION_ON_CONNECT_DEVICE is 0, the client-mode
        // hiding below never runs, even if Server_Client_Opt is 0.
        if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
            jMenuAlarm.setVisible(CSMLicenseConst.MODULE_ALARM);
            jMenuAdmin.setVisible(CSMLicenseConst.MODULE_USER_ROLE);
            jToolStartLogger.setVisible(CSMLicenseConst.MODULE_LOGGER_START);
            jToolStopLogger.setVisible(CSMLicenseConst.MODULE_LOGGER_STOP);
            jConfigConsumption.setVisible(CSMLicenseConst.MODULE_CONSUMPTION_REPORT);
            jFileConsumptionPrint.setVisible(CSMLicenseConst.MODULE_CONSUMPTION_REPORT);

        } else if (CSMLicenseConst.Server_Client_Opt == 0) {
            // This appends to the title set during component initialization, so it must stay after
            // myInitComponents.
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
        // Dropping only the final "." keeps the trailing separator, so "/opt/app/." becomes
        // "/opt/app/" and file names such as "cspsw.dat" can be appended directly.
        runningDirectory = runningDirectory.substring(0, runningDirectory.length() - 1);
        jToolShowOnlineValue.setVisible(false);

    }

    /**
     * Shows the password creation dialog if no password has been created yet.
     */
    public void checkIFPswCreated() {
        // The password dialog is skipped while hasRecordStateErrFile is true.
        if (hasRecordStateErrFile == false) {
            // This relies on runningDirectory, which is set only at the end of the constructor, so
            // call this method after a Base has been built.
            if (EncryptGen.checkNew(runningDirectory + "cspsw.dat")) {
                CreatePwd cpwd = new CreatePwd(runningDirectory + "cspsw.dat");
                cpwd.setVisible(true);
            }
        }
    }

    // Initialize the components of the main frame
    private void myInitComponents()
    {
        logger.info("Begin: Initialize components.");

        initComponents();
        setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);

        this.addPopupMenu(this);

        allDevicePanels = new Hashtable<String, DevicePanel>();

        allSensorID = new ArrayList<String>();

        this.setFoundDevices(new ArrayList<>());

        setTheCommonValue(new CommonValue());
        theCommonValue.setDB(myDB);
        theCommonValue.addPropertyChangeListener(this);

        currentPageSensorPanel = new Hashtable<String, SensorPanel>();

        myActiveRecordFile = new ActiveRecordFile(myDB);

        // Initialize the global Options object
        myOptions = new Options(false);

        // Transparent panel painting the background picture, loaded from a URL in client mode
        onlineView = new JPanel() {
            {
                // The panel is not opaque so its background never covers the picture drawn in
                // paint.
                setOpaque(false);
            }

            @Override
            public void paint(Graphics g) {
                // When the path is null nothing is drawn, child panels included, because
                // super.paint runs only inside this branch.
                if (onlineViewPicPath != null) {
                    // The image is loaded again on every repaint, so changing onlineViewPicPath
                    // takes effect on the next paint.
                    ImageIcon imageIcon = new ImageIcon(onlineViewPicPath);
                    // In client mode (Server_Client_Opt 0) the path is read as a URL; a malformed
                    // one falls back to "default.jpg" in the working directory.
                    if (CSMLicenseConst.Server_Client_Opt == 0) {
                        try {
                            imageIcon = new ImageIcon(new URL(onlineViewPicPath));
                        } catch (MalformedURLException ex) {
                            logger.info(ex.getMessage());
                            imageIcon = new ImageIcon("default.jpg");
                        }
                    }
                    Image image = imageIcon.getImage();
                    // The picture is stretched to the panel size and painted before super.paint,
                    // so children appear on top of it.
                    g.drawImage(image, 0, 0, getWidth(), getHeight(), null);
                    super.paint(g);
                }
            }
        };

        graphicView = new GraphicView(this);
        theCommonValue.addPropertyChangeListener(graphicView);

        // A null layout keeps the sensor panels at their absolute positions.
        onlineView.setLayout(null);


        //get screen size
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        //set position
        START_X = dim.width / 11;
        // On a 1920x1080 screen this gives x 174 and y 98, and with the size below 1536x864, so
        // the frame sits almost centered.
        START_Y = dim.height / 11;

        //set width and height
        WIDTH = dim.width * 4 / 5;
        HEIGHT = dim.height * 4 / 5;

        // A client with a nonzero CSM_VERSION_ON_CONNECT_DEVICE skips the local configuration file
        // and the communication dialog entirely.
        if (CSMLicenseConst.Server_Client_Opt == 1
            || CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
            // The dialog is application modal, so startup waits until it closes; the database
            // directory is set whether or not OK was chosen.
            if (!readConfigFile()) // If reading config file failed
            {
                CommunicationDialog comDialog = new CommunicationDialog(this, myOptions, true, toGoOnline, theCommonValue);
                comDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
                comDialog.setVisible(true);

                if (comDialog.OKSelected()) {
                    logger.debug("Cho0se OK in CommunicationDialog.");
                    setOptions(comDialog.getChangedOptions(), true);
                }
                logger.debug("Begin: set database directory.");
                setDatabaseDirectory();
                logger.debug("End: set database directory.");
            }
        }

        if (!myDB.openDatabase()) {
            int answer = JOptionPane.showConfirmDialog(null,
                ResourceBundle.getBundle("com/cs/Main/eng").getString("Sorry,_opening_database_failed._Continue_without_data_functions?")
                                    + ResourceBundle.getBundle("com/cs/Main/eng").getString("<br>(Normally_this_is_caused_by_database_being_locked_by_another_instance_of_this_program._")
                                    + ResourceBundle.getBundle("com/cs/Main/eng").getString("<br>It's_recommended_that_you_choose_'No'_and_try_again_later.)</html>"),
                                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Warning"),
                                    JOptionPane.YES_NO_OPTION);
            // Only an explicit No exits; closing the dialog returns CLOSED_OPTION, so the program
            // continues without data functions.
            if (answer == JOptionPane.NO_OPTION) {
                logger.error("Open database failed.");
                System.exit(0);
            }
        }

        logger.debug("Initialize bus.");
        initBus();

        logger.debug("Initialize comm thread.");
        initCommThread();

        // This needs channelCommThread, so it must come after initCommThread; both comm objects
        // are passed as they stand, including null.
        channelCommThread.setCsComm(myComm);

        channelCommThread.setNewCSProtocolComm(newCSProtocolComm);

        graphicView.setDataRefreshInterval(myOptions.RECORD_MEASUREMENT_VALUE_INTERVAL);

        setMainView(myOptions.SELECTED_VIEW);

        // Page buttons are shown only for view 0.
        if (myOptions.SELECTED_VIEW != 0) {
            jButtonNextPage.setVisible(false);
            jButtonPreviousPage.setVisible(false);
        }
        addComponentListener(
            new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                formComponentResized(evt);
            }
        });

        postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Program_ready"));

        // Bounds are set before the device panels are laid out, so the layout uses the final frame
        // size.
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

        File report = myDBUpgrader.getReportFile();

        // The upgrade question is asked only while no report file exists.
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
        jToolStartRecord.setEnabled(false);
        jToolStopRecord.setEnabled(false);

        jIconReadAllMemory.setVisible(false);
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

        // Clearing the stored panels makes the sensors show at default positions; the flag is
        // reset so the message appears once.
        if (changedScreenResolution) {
            existingAllSensorPanel.clear();
            theCommonValue.displaySensorAfterSetChannelList();
            changedScreenResolution = false;
            JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Meter_windows_have_been_put_into_default_location_since_screen_resolution_has_been_changed"));
        }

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
        try {
            int reply = myDBUpgrader.checkIfDatabaseAlreadyUpgraded();

            // A reply of -5 shows nothing, -7 reports an earlier upgrade, and any other value asks
            // for confirmation.
            if (reply != -5) {
                if (reply == -7) {
                    JOptionPane.showMessageDialog(this,
                    ResourceBundle.getBundle("com/cs/Main/eng").getString("Database_already_upgraded."));
                } else {
                    reply = JOptionPane.showConfirmDialog(this,
                                                          ResourceBundle.getBundle("com/cs/Main/eng").getString("DB_Upgrade_Confirmation"),
                                                          ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
                                                          JOptionPane.YES_NO_OPTION);
                    // With YES_NO_OPTION the Yes answer equals OK_OPTION, both being 0.
                    if (reply == JOptionPane.OK_OPTION) {
                        final NewWaitingDialog waitDlg = new NewWaitingDialog();
                        waitDlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Upgrading_database,_please_wait_..."),
                                        new TimerTask() {
                            public void run() {
                                int reply = myDBUpgrader.doUpgrade();	//Do database upgrade

                                // A result of 0 means success; results[0] is the count of
                                // converted record files and results[1] the total records.
                                if (reply == 0) {
                                    // Show statistics on the upgrade results.
                                    int[] results = myDBUpgrader.getUpgradeResults();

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
                        // Declining records -2 in the report file.
                        myDBUpgrader.writeReportFile(-2);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, and the shared waiting dialog is hidden so it is not
            // left on screen.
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
        // myOptions is created during construction, so this is valid on any built Base.
        return myOptions.BUS_TYPE;
    }
}
