package com.cs.base;
import com.cs.common.logic.GUIConst;

import java.awt.Color;
import java.beans.PropertyChangeListener;

/**
 * Main application window. The icon bar runs along the top, the scroll pane fills the centre, and
 * a status label with page buttons sits at the bottom, all under a menu bar built in
 * initComponents.
 */
public class Base extends javax.swing.JFrame implements PropertyChangeListener{
    /**
     * All of these fields are assigned in initComponents, and each is null until that method has
     * run.
     */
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

    /** Initializes the Form */
    private void initComponents() {
        // Every component is created before any is configured. The add calls and listener wiring
        // below can therefore refer to any field in any order without meeting a null.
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

        // Style 0 is Font.PLAIN. Nearly every item in this method uses plain Dialog at 12 points.
        jPopupAddDevice.setFont(new java.awt.Font("Dialog", 0, 12));
        // The bundle is looked up for the default locale and falls back to the plain "eng" file.
        // getString throws MissingResourceException for an unknown key, so each key used below
        // must match the bundle exactly, including its spaces, dots and brackets. One missing key
        // stops initComponents part way through.
        java.util.ResourceBundle bundle = java.util.ResourceBundle.getBundle("com/cs/Main/eng");
        jPopupAddDevice.setText(bundle.getString("Add_Device"));
        jPopupAddDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupAddDeviceActionPerformed(evt);
            }
        });

        jPopupMenuBase.add(jPopupAddDevice);

        // Both items go on jPopupMenuBase. This method only fills the three popup menus and does
        // not attach any of them to a component.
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

        // The device panel popup gets configuration, removal, channel refresh and logged-data
        // items, each with its own handler.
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

        // This text is fixed English and is not read from the bundle, so it stays the same
        // whatever bundle is loaded. This item also keeps the default font, unlike its neighbours
        // at Dialog 12.
        jPopupConfigDevice.setText("Change Device Configuration");
        jPopupConfigDevice.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupConfigDeviceActionPerformed(evt);
            }
        });

        jPopupMenuDevicePanel.add(jPopupConfigDevice);

        jPopupNextPage.setFont(new java.awt.Font("Dialog", 0, 12));
        // Fixed English text, as with the next popup item, not taken from the bundle.
        jPopupNextPage.setText("Move To Next page");
        jPopupNextPage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupNextPageActionPerformed(evt);
            }
        });

        // The sensor panel popup only carries the two page moves, which do the same kind of job as
        // the page buttons at the bottom.
        jPopupSensorPanel.add(jPopupNextPage);

        jPopupPreviousPage.setFont(new java.awt.Font("Dialog", 0, 12));
        jPopupPreviousPage.setText("Move To Previous Page");
        jPopupPreviousPage.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPopupPreviousPageActionPerformed(evt);
            }
        });

        jPopupSensorPanel.add(jPopupPreviousPage);

        // Closing the window does nothing by itself, so the frame is only hidden or disposed
        // through formWindowClosing, which the window listener below calls. Switching this to
        // EXIT_ON_CLOSE or DISPOSE_ON_CLOSE would end or drop the frame even when that handler
        // wants to keep it open.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle(GUIConst.VERSION);
        setBackground(Color.white);
        setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        // The minimum of 700 x 600 also bounds pack below. The icon bar, with 10 px gaps between
        // its buttons and separators, needs this width to stay on one row.
        setMinimumSize(new java.awt.Dimension(700, 600));
        addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                formMouseClicked(evt);
            }
        });
        // Because of DO_NOTHING_ON_CLOSE, this listener is the only response to the window's close
        // button.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jScrollPaneMain.setBackground(Color.white);
        // Neither scroll bar ever appears, so content larger than the viewport is cut off rather
        // than scrolled. The Previous/Next page buttons and popup items are the controls built
        // here for moving through it.
        jScrollPaneMain.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPaneMain.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        // The JFrame content pane uses BorderLayout. Each region holds one component, so adding
        // another to CENTER would replace the scroll pane.
        getContentPane().add(jScrollPaneMain, java.awt.BorderLayout.CENTER);

        jPanel1.setBackground(GUIConst.BACKGROUND_COLOR);
        jPanel1.setFont(new java.awt.Font("Dialog", 0, 12));
        // Only the height of 30 counts in BorderLayout SOUTH. It holds the 25 px status label and
        // the 22 px page button panel, so the tallest child fits with 5 px to spare.
        jPanel1.setPreferredSize(new java.awt.Dimension(276, 30));
        jPanel1.setLayout(new java.awt.BorderLayout());

        jLabelInformation.setFont(new java.awt.Font("Dialog", 0, 12));
        // A mid grey (102, 102, 102) keeps the status text less prominent than the controls.
        jLabelInformation.setForeground(new java.awt.Color(102, 102, 102));
        jLabelInformation.setPreferredSize(new java.awt.Dimension(266, 25));
        jPanel1.add(jLabelInformation, java.awt.BorderLayout.CENTER);

        jPanel2.setBackground(GUIConst.BACKGROUND_COLOR);
        jPanel2.setFont(new java.awt.Font("Dialog", 0, 12));
        jPanel2.setPreferredSize(new java.awt.Dimension(300, 22));
        // The vertical gap is 0 so the 22 px buttons fill the 22 px panel exactly. Across the
        // panel, 10 + 120 + 10 + 110 + 10 = 260 px fits within the 300 px width. Widening the
        // buttons past a combined 270 px would wrap the second one onto a row this height hides.
        jPanel2.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 10, 0));

        // The page buttons use a 10 point font so the text fits inside their fixed 22 px height.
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

        // In EAST the page panel keeps its preferred 300 px width, and the status label in CENTER
        // gets whatever width remains.
        jPanel1.add(jPanel2, java.awt.BorderLayout.EAST);

        // The status and paging bar takes SOUTH, below the scroll pane.
        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        jPanelIcons.setBackground(GUIConst.BACKGROUND_COLOR);
        jPanelIcons.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        jPanelIcons.setFont(new java.awt.Font("Dialog", 0, 12));
        // Under BorderLayout NORTH only the height of 40 is kept, and the width follows the frame.
        // Each row is laid out as 1 border + 5 gap + 30 button = 36 px, leaving 4 px below. If the
        // frame is too narrow for one row, FlowLayout wraps the rest onto a second row that this
        // fixed height cuts off.
        jPanelIcons.setPreferredSize(new java.awt.Dimension(10, 40));
        jPanelIcons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 10, 5));

        jIconOpenFile.setFont(new java.awt.Font("Dialog", 0, 12));
        // The leading slash makes getResource look from the classpath root. getResource returns
        // null for a missing image, and ImageIcon then throws a NullPointerException, so every
        // icon path in this method must exist or the frame is never built.
        jIconOpenFile.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/cs/gui/img/icon-fopen.png")));
        jIconOpenFile.setToolTipText(bundle.getString("Open_file."));
        // A null border drops the look-and-feel button border entirely, so the icon is drawn flush
        // with the button's edges. The record and online buttons use a 1 px empty border instead.
        jIconOpenFile.setBorder(null);
        jIconOpenFile.setPreferredSize(new java.awt.Dimension(30, 30));
        // A mouse click on an icon runs the mousePressed handler first, on the press. The
        // ActionListener added next runs only on the release, and only if the pointer is still
        // over the button. Keyboard activation fires the action without any mousePressed, so
        // neither handler can assume the other has run.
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
        // A vertical separator 2 px wide and 30 px high, the same height as the icon buttons, so
        // it lines up with them in the FlowLayout row.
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
        // The empty border keeps 1 px of space around the icon and removes the painted button
        // frame.
        jIconGoOnline.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        // This button starts disabled. With no preferred size set, FlowLayout gives it the size of
        // its icon plus the 1 px empty border on each side, not a fixed 30 x 30.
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
        // This button starts disabled, like the "show_online_recording" item in the Tool menu.
        // Both stay off until other code enables them.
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

        // The icon bar takes NORTH. As with the other regions, a second add to NORTH would replace
        // it.
        getContentPane().add(jPanelIcons, java.awt.BorderLayout.NORTH);

        jMainBar.setBackground(GUIConst.BACKGROUND_COLOR);
        // The menu bar and the File menu are not focusable, so opening them does not pull keyboard
        // focus away from the content.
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
        // This key contains spaces and punctuation, so it must appear in the bundle exactly as
        // written, or getString throws.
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
        // The same key labels the "Add_Device" item in the base popup. Each item has its own
        // handler, so the two actions can be changed independently.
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
        // Keys with spaces must be written in the bundle with escaped spaces to match, or
        // getString throws.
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
        // This item starts disabled, matching the online-value icon button in the icon bar. The
        // View menu item with the same text starts enabled and has its own handler.
        jToolShowOnlineValue.setEnabled(false);
        jToolShowOnlineValue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jToolShowOnlineValueActionPerformed(evt);
            }
        });

        jToolMenu.add(jToolShowOnlineValue);

        jToolDatabaseUpgrade.setFont(new java.awt.Font("Dialog", 0, 12));
        // The shown text comes from the key "Download_screenshot", while the field and its handler
        // are named for a database upgrade. Match this item to the menu the user sees by the key.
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
        // The same key labels the Tool menu item above. The two are separate items with separate
        // handlers, so enabling or changing one leaves the other as it is.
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
        // The action command is the localized menu text, so any code comparing it must compare
        // against the bundle value, not a fixed English string.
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
        jHelpContent.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jHelpContentActionPerformed(evt);
            }
        });

        jHelpMenu.add(jHelpContent);

        jHelpTutorial.setFont(new java.awt.Font("Dialog", 0, 12));
        jHelpTutorial.setText(bundle.getString("Tutorial"));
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

        // The menu bar must be set before pack so that its height is counted in the packed frame
        // size.
        setJMenuBar(jMainBar);

        // pack sizes the frame from the preferred sizes above, but Window.setSize never goes below
        // the 700 x 600 minimum set earlier. So the first size is at least that, and the user
        // cannot shrink the window past it.
        pack();
    }

}
