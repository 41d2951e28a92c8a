package com.cs.s4a;

import com.cs.channel.dialog.ViewChannel;
import com.cs.channel.logic.ChannelCommThread;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.common.logic.OpenedWindowList;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CommConst;
import com.cs.cscomm.USBDS300;
import com.cs.cscomm310.CSUSB310;
import com.cs.cscomm310.CommConstDS310;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.Sensor;
import com.cs.logger.dialog.ReadLoggerDS310Dialog;
import com.cs.option.logic.Options;
import com.cs.pheader.dialog.PHeaderDialog;
import com.cs.print.logic.PrintManager;
import com.cs.sensor.PageSensorPanel;
import com.cs.sensor.SensorPanel;
import com.cs.view.graphic.GraphicView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * This class is the main frame of application
 */
public class Base extends javax.swing.JFrame implements
        java.awt.event.MouseListener, PropertyChangeListener {

    /**
     * Frame origin and size, computed once in the constructor from the screen size and passed to
     * setBounds; they are not updated when the user resizes or moves the window.
     */
    private int START_X;
    private int START_Y;
    private int WIDTH;
    private int HEIGHT;
    /**
     * Source of the online view's background picture. paint returns before drawing anything,
     * including the sensor panels on top, when it is null; it is read as a URL only when
     * Server_Client_Opt is 0, and it is written into the config file as an object.
     */
    private String onlineViewPicPath = "location.jpg";
    private JPanel onlineView;
    private boolean isOnline = false;
    /**
     * Older-protocol and new-protocol links. Both are handed to CommonValue and to every
     * ChannelCommThread created here, and discovery closes one port before it talks through the
     * other.
     */
    private CSComm comm;
    private CSComm newCSProtocolComm;
    /**
     * Background poller of sensor values; showOnlineData replaces it only when it is null or its
     * thread has ended.
     */
    private ChannelCommThread channelCommThread;
    static Logger logger = Logger.getLogger(com.cs.base.Base.class.getName());

    /**
     * Header buttons; mouseClicked tells them apart by comparing the event source with these
     * references, so they must be the same instances that were added to the bar.
     */
    MyToggleButton fileB = null;
    MyToggleButton onlineB = null;
    MyToggleButton downloadB = null;
    JPanel onlineP = new JPanel();
    JPanel graphicP = new JPanel();

    /**
     * Every built sensor panel keyed by sensor ID. The same table object is passed to the
     * ChannelCommThread, so replacing an entry here changes which panel the poller updates;
     * Hashtable synchronizes each single call, not a sequence of calls.
     */
    private Hashtable<String, SensorPanel> existingAllSensorPanel = new Hashtable<String, SensorPanel>();
    /**
     * Page number, starting at 1, mapped to the list of sensor IDs on that page. showOnlineData
     * rebuilds it and saveConfigFile writes it in page order 1 to size, which requires the keys to
     * have no gaps.
     */
    private Hashtable<Integer, ArrayList> allPagesSensorPanel = new Hashtable<Integer, ArrayList>();
    /**
     * Panels of the page now on screen, a subset of existingAllSensorPanel that layoutDevicePanels
     * clears and refills.
     */
    private Hashtable<String, SensorPanel> currentPageSensorPanel = new Hashtable<String, SensorPanel>();

    /**
     * Language buttons in the status bar; they share this frame's hover handlers with the shortcut
     * buttons.
     */
    MyToggleButton chFB = null;
    MyToggleButton enFB = null;
    MyToggleButton geFB = null;

    private Options myOptions = null;
    private CommonValue theCommonValue;
    private CSMDF myDB;
    GraphicView graphicView = null;
    /**
     * 1-based index into allPagesSensorPanel; layoutDevicePanels lowers it to the page count when
     * it is too high.
     */
    private int currentPage = 1;

    /**
     * Drag state: pressX and pressY hold the grab offset inside the panel recorded on mouse press,
     * while mouseX, mouseY, panelX and panelY are recomputed on each press and drag event.
     */
    private int mouseX;
    private int mouseY;
    private int panelX;
    private int panelY;

    private int pressX;
    private int pressY;
    private JPanel graphicTitleP = new JPanel();
    /**
     * Whether this selector has a parent is how expandChangeToGV decides to show or hide it.
     */
    ChannelSelector channelSelector = null;
    private JPanel headP;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel mainP;
    private JPanel shortcutBar;
    private JPanel space1;
    private JPanel statusBar;
    /**
     * Sensor IDs of the page that layoutDevicePanels last placed.
     */
    private ArrayList<String> allSensorID;

    /**
     * File dialog; the File click reuses the one found in OpenedWindowList under the name
     * PHeaderDialog instead of building another.
     */
    PHeaderDialog dialog;

    public Base() {

        // Must run first: it creates headP, shortcutBar, statusBar, mainP and the margin panels
        // that the rest of the constructor configures and fills.
        initComponents();

        myDB = new CSMDF();
        myOptions = new Options(false);
        theCommonValue = new CommonValue();

        // CommonValue gets its own CSMDF instance, separate from myDB, whose database directory is
        // what saveConfigFile records.
        theCommonValue.setDB(new CSMDF());
        comm = new USBDS300();
        newCSProtocolComm = new CSUSB310();
        // The protocol objects are created and stored in CommonValue before the graphic view, the
        // selector and the poller are built, so those all see the same two links.
        theCommonValue.setComm(comm);
        theCommonValue.setNewCSProtocolComm(newCSProtocolComm);
        // Sets a static task ID in CommConstDS310 to its USB variant, which affects every user of
        // that constant for the rest of the run.
        CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_USB;
        graphicView = new GraphicView(myOptions, theCommonValue);
        theCommonValue.addPropertyChangeListener(graphicView);

        // This frame listens on the shared CommonValue only for viewUIFront, which brings the
        // graphic view to the front.
        theCommonValue.addPropertyChangeListener(this);

        // the frame's bounds as the CS main window takes them from the screen size
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1920x1080 screen this gives origin (174, 98) and size 1536x864, so the window is
        // roughly centred with a margin on each side.
        START_X = dim.width / 11;
        START_Y = dim.height / 11;
        WIDTH = dim.width * 4 / 5;
        HEIGHT = dim.height * 4 / 5;
        setBounds(START_X, START_Y, WIDTH, HEIGHT);
        // Fixed preferred width of 420 for the logo and the three buttons with their separators,
        // at the same 45 px height as the header.
        shortcutBar.setPreferredSize(new Dimension(420, 45));
        JLabel logoLabel = new JLabel("", new ImageIcon(getClass().getResource(
                "/com/cs/gui/img/logo_suto.png")), JLabel.CENTER);
        logoLabel.setPreferredSize(new Dimension(120, 42));
        shortcutBar.add(logoLabel);

        fileB = new MyToggleButton("/com/cs/gui/img/icon_file_y.png", "File");
        JSeparator jsp = new JSeparator(SwingConstants.VERTICAL);
        jsp.setPreferredSize(new Dimension(2, 45));
        shortcutBar.add(jsp);
        shortcutBar.add(fileB);
        onlineB = new MyToggleButton("/com/cs/gui/img/icon_offline_view.png", "Online");

        JSeparator jsp1 = new JSeparator(SwingConstants.VERTICAL);
        jsp1.setPreferredSize(new Dimension(2, 45));
        shortcutBar.add(jsp1);
        shortcutBar.add(onlineB);

        downloadB = new MyToggleButton("/com/cs/gui/img/icon_download.png",
                "Download");


        JSeparator jsp2 = new JSeparator(SwingConstants.VERTICAL);
        jsp2.setPreferredSize(new Dimension(2, 45));
        shortcutBar.add(jsp2);
        shortcutBar.add(downloadB);


        // Every component this frame listens to, here and in the status bar below, is a
        // MyToggleButton, which the cast in mouseExited relies on.
        fileB.addMouseListener(this);
        onlineB.addMouseListener(this);
        downloadB.addMouseListener(this);
        // Dark header background with a fixed 45 px preferred height; the bars inside are
        // transparent so this colour shows through.
        headP.setBackground(new Color(77, 77, 77));
        headP.setPreferredSize(new Dimension(0, 45));
        shortcutBar.setOpaque(false);
        space1.setOpaque(false);
        statusBar.setOpaque(false);

        graphicP.setLayout(new BorderLayout());
        graphicTitleP.setLayout(new BorderLayout());


        JPanel graphicLeftPanel = new JPanel();
        graphicLeftPanel.setLayout(new FlowLayout());
        JLabel graphicLeftTitle = new JLabel("Graphic View");

        graphicLeftTitle.setBorder(BorderFactory.createEmptyBorder(0, 15, 0,
                0));
        graphicLeftTitle.setPreferredSize(new Dimension(200, 26));
        graphicTitleP.setBackground(new Color(255, 200, 0));
        // Declared final so the shared label listener below can compare the event source with it.
        final JLabel expendLabel = new JLabel("", new ImageIcon(getClass().getResource(
                "/com/cs/gui/img/icon_expand.png")), JLabel.CENTER);

        graphicLeftPanel.add(expendLabel);
        graphicLeftPanel.add(graphicLeftTitle);
        graphicLeftPanel.setBackground(new Color(255, 200, 0));

        graphicTitleP.add(graphicLeftPanel, BorderLayout.WEST);
        final JLabel closeLabel = new JLabel("", new ImageIcon(getClass().getResource(
                "/com/cs/gui/img/icon_close_bt.png")), JLabel.CENTER);

        closeLabel.setPreferredSize(new Dimension(30, 20));

        graphicTitleP.add(closeLabel, BorderLayout.EAST);

        final JLabel gPrintLabel = new JLabel("", new ImageIcon(getClass().getResource(
                "/com/cs/gui/img/icon_print_bt.png")), JLabel.CENTER);
        gPrintLabel.setPreferredSize(new Dimension(30, 25));
        JPanel gRP = new JPanel();
        gRP.setOpaque(false);
        gRP.setLayout(new FlowLayout());
        gRP.add(gPrintLabel);
        // A component has a single parent, so adding closeLabel here takes it out of
        // graphicTitleP; the panel gRP with print and close icons then takes the EAST slot.
        gRP.add(closeLabel);

        // One listener for the three title-bar icons: entering paints a dark green opaque
        // background, leaving or clicking restores the transparent look, and a click first
        // dispatches by source identity to print, back to the online view, or showing and hiding
        // the channel selector.
        java.awt.event.MouseListener blinkML = new java.awt.event.MouseListener() {

            public void mouseClicked(MouseEvent e) {

                if (gPrintLabel == e.getSource()) {

                    onPrintClick();
                } else if (closeLabel == e.getSource()) {
                    toggleToOnline();

                } else if (expendLabel == e.getSource()) {
                    expandChangeToGV();
                }

                // The cast holds because only JLabels are given this listener.
                JLabel label = (JLabel) e.getSource();
                label.setOpaque(false);
                label.setBackground(new Color(255, 255, 255));
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

            public void mouseEntered(MouseEvent e) {
                JLabel label = (JLabel) e.getSource();
                label.setOpaque(true);
                label.setBackground(Color.GREEN.darker());
            }

            public void mouseExited(MouseEvent e) {
                JLabel label = (JLabel) e.getSource();
                label.setOpaque(false);
                label.setBackground(new Color(255, 255, 255));
            }
        };

        graphicTitleP.add(gRP, BorderLayout.EAST);
        closeLabel.addMouseListener(blinkML);
        gPrintLabel.addMouseListener(blinkML);
        expendLabel.addMouseListener(blinkML);
        graphicP.add(graphicTitleP, BorderLayout.NORTH);

        // Graphic view fills the centre and the channel selector sits in a 250 px wide column on
        // the west, where expandChangeToGV removes and restores it.
        graphicP.add(graphicView, BorderLayout.CENTER);
        channelSelector = new ChannelSelector(theCommonValue);
        theCommonValue.addPropertyChangeListener(channelSelector);
        channelSelector.setPreferredSize(new Dimension(250, 0));
        graphicP.add(channelSelector, BorderLayout.WEST);

        onlineP.setLayout(new BorderLayout());
        JPanel onlineTitleP = new JPanel();
        onlineTitleP.setLayout(new BorderLayout());
        JLabel onlineLeftTitle = new JLabel("Online View");

        onlineLeftTitle.setBorder(BorderFactory.createEmptyBorder(0, 15, 0,
                0));
        onlineLeftTitle.setPreferredSize(new Dimension(200, 26));
        onlineTitleP.add(onlineLeftTitle, BorderLayout.WEST);
        onlineTitleP.setPreferredSize(new Dimension(0, 30));
        onlineTitleP.setBackground(new Color(255, 200, 0));
        onlineP.add(onlineTitleP, BorderLayout.NORTH);
        // Transparent panel that paints its picture stretched to its full size, then calls
        // super.paint so the sensor panels draw on top of it.
        onlineView = new JPanel() {
            {
                this.setOpaque(false);
            }

            public void paint(Graphics g) {

                if (onlineViewPicPath == null) {
                    return;
                }
                // Starts from the bundled location.jpg; when Server_Client_Opt is 0 the path is
                // tried as a URL instead and a malformed one falls back to default.jpg in the
                // working directory. With the default value location.jpg, which has no protocol,
                // new URL throws and default.jpg is used. The image is loaded again on every
                // paint.
                ImageIcon imageIcon = new ImageIcon(getClass().getResource(
                        "/com/cs/gui/img/location.jpg"));
                if (CSMLicenseConst.Server_Client_Opt == 0) {
                    try {
                        imageIcon = new ImageIcon(new URL(onlineViewPicPath));
                    } catch (MalformedURLException ex) {
                        imageIcon = new ImageIcon("default.jpg");
                    }
                }

                Image image = imageIcon.getImage();
                g.drawImage(image, 0, 0, this.getWidth(), this.getHeight(),
                        null);

                super.paint(g);
            }
        };
        onlineP.add(onlineView, BorderLayout.CENTER);
        // The online view is the one shown at startup; toggleToGraphic and toggleToOnline swap it
        // with graphicP later.
        mainP.add(onlineP, BorderLayout.CENTER);
        // One border object is shared by both view panels, so changing it changes the frame of
        // both.
        DropShadowBorder shadow = new DropShadowBorder();

        shadow.setShadowColor(Color.BLACK);
        shadow.setShowLeftShadow(true);
        shadow.setShowRightShadow(true);
        shadow.setShowBottomShadow(true);
        shadow.setShowTopShadow(false);
        onlineP.setBorder(shadow);
        graphicP.setBorder(shadow);

        // Status bar
        chFB = new MyToggleButton("/com/cs/gui/img/icon_chinese.png", null);
        chFB.addMouseListener(this);
        statusBar.add(chFB);
        enFB = new MyToggleButton("/com/cs/gui/img/icon_english.png", null);
        enFB.addMouseListener(this);
        statusBar.add(enFB);
        geFB = new MyToggleButton("/com/cs/gui/img/icon_germa.png", null);
        statusBar.add(geFB);
        geFB.addMouseListener(this);

        // Null layout so each sensor panel keeps the bounds it carries and can be dragged to any
        // position.
        onlineView.setLayout(null);


        // Started while the panel table is still empty; panels that setSensorPannels adds later
        // land in the same table object.
        channelCommThread = new ChannelCommThread(theCommonValue, existingAllSensorPanel, Options.DS300_USB);
        // without its comms this poller would mark every shown channel as having no value
        channelCommThread.setCsComm(comm);
        channelCommThread.setNewCSProtocolComm(newCSProtocolComm);
        // Runs at minimum thread priority, below the event dispatch thread.
        channelCommThread.setPriority(Thread.MIN_PRIORITY);
        channelCommThread.start();
    }

    /**
     * Works out whether the page setup would need to be shown and builds an HTML message giving
     * the reason: no usable print settings, a saved code_version below 1.4, or a default printer
     * different from the saved one. The texts come from the English resource bundle.
     */
    public void onPrintClick() {
        boolean showPageDialog = false;
        String msg = "<html>";

        // Determine whether the page printing options need to be checked
        if (PrintManager.checkAndSetUserSettings()) {

            Properties settings = PrintManager.userSettings;
            String version = settings.getProperty("code_version", "1.0");

            // Versions compare as strings character by character, so "1.10" counts as lower than
            // "1.4" while "1.5" does not.
            if (version.compareTo("1.4") < 0) {
                showPageDialog = true;
                msg = msg + ResourceBundle.getBundle("com/cs/Main/eng").
                        getString("You_are_using_this_version_of_the_program_for_the_first_time");
            } else {
                // Check whether the default printer has changed
                javax.print.PrintService defaultService = javax.print.PrintServiceLookup.lookupDefaultPrintService();
                // With no default printer the name becomes empty; a missing default_printer
                // property never equals any name, so it also sets the flag.
                String defaultPrinter = defaultService == null ? "" : defaultService.getName();
                if (!(defaultPrinter.equals(settings.getProperty("default_printer")))) {
                    showPageDialog = true;
                    msg = msg + ResourceBundle.getBundle("com/cs/Main/eng").
                            getString("Your_default_printer_has_changed");
                }
            }



        } else {
            showPageDialog = true;
            msg = msg + ResourceBundle.getBundle("com/cs/Main/eng").
                    getString("Page_printing_options_file_doesn't_exist");
        }

    } // end print

    /**
     * Builds the fixed skeleton: the header goes north with the shortcut bar west, a stretching
     * spacer centre and the status bar east, and mainP goes centre with four transparent margin
     * panels. pack sizes the frame here, before the constructor replaces the bounds with
     * screen-based ones.
     */
    private void initComponents() {

        headP = new JPanel();
        space1 = new JPanel();
        shortcutBar = new JPanel();
        statusBar = new JPanel();
        mainP = new JPanel();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jPanel4 = new JPanel();

        // The close button ends the program.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        headP.setLayout(new BorderLayout());

        // Zero-minimum gaps with Short.MAX_VALUE maximums let the spacer take whatever width the
        // two bars leave.
        GroupLayout space1Layout = new GroupLayout(space1);
        space1.setLayout(space1Layout);
        space1Layout.setHorizontalGroup(
                space1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
        space1Layout.setVerticalGroup(
                space1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 111, Short.MAX_VALUE));

        headP.add(space1, BorderLayout.CENTER);

        shortcutBar.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
        headP.add(shortcutBar, BorderLayout.WEST);

        // Only the 200 px width matters in the header's EAST slot; BorderLayout stretches the
        // height to the header.
        statusBar.setPreferredSize(new Dimension(200, 10));
        statusBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
        headP.add(statusBar, BorderLayout.EAST);

        getContentPane().add(headP, BorderLayout.NORTH);

        mainP.setBackground(new Color(255, 255, 255));
        mainP.setLayout(new BorderLayout());

        // In BorderLayout the explicit preferred sizes decide the margins, 15 px on north, south,
        // east and west, rather than the GroupLayout gaps set below them.
        jPanel1.setOpaque(false);
        jPanel1.setPreferredSize(new Dimension(0, 15));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 400, Short.MAX_VALUE));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 25, Short.MAX_VALUE));

        mainP.add(jPanel1, BorderLayout.NORTH);

        jPanel2.setOpaque(false);
        jPanel2.setPreferredSize(new Dimension(0, 15));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));

        mainP.add(jPanel2, BorderLayout.SOUTH);

        jPanel3.setOpaque(false);
        jPanel3.setPreferredSize(new Dimension(15, 0));

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 25, Short.MAX_VALUE));
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 139, Short.MAX_VALUE));

        mainP.add(jPanel3, BorderLayout.EAST);

        jPanel4.setOpaque(false);
        jPanel4.setPreferredSize(new Dimension(15, 0));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGap(0, 139, Short.MAX_VALUE));

        mainP.add(jPanel4, BorderLayout.WEST);

        getContentPane().add(mainP, BorderLayout.CENTER);

        pack();
    }

    /**
     * Creates and shows the frame on the event dispatch thread, as Swing requires for building
     * components.
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {

            public void run() {
                new Base().setVisible(true);
            }
        });
    } //end of the main method

    /**
     * Dispatches header clicks by comparing the event source with the button fields; the Download
     * branch does nothing when no devices have been found.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() == fileB) {

            logger.info("Open File Action");

            // The waiting dialog runs the task; an already open file dialog is looked up by name
            // first, and only a new one is registered in the opened-window list, added as a
            // CommonValue listener and shown.
            final NewWaitingDialog dlg = new NewWaitingDialog();
            dlg.setAlwaysOnTop(true);
            dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Operation_in_progress._Please_wait_..."),
                    new TimerTask() {
                        public void run() {
                            dialog = (PHeaderDialog) OpenedWindowList.getOpenedWindow(theCommonValue, "PHeaderDialog");

                            if (dialog == null) {
                                dialog = new PHeaderDialog(myOptions,
                                        theCommonValue, graphicView, false, dlg);
                                dialog.setName("PHeaderDialog");
                                dialog.setDialogName(dialog.getName());
                                System.out.println("PHeaderDialog name=" + dialog.getName());
                                // Registering under its name is what lets the next File click find
                                // and reuse this dialog.
                                theCommonValue.setOpenedWindowToList(dialog.getName(), dialog);
                                theCommonValue.addPropertyChangeListener(dialog);

                                dialog.setVisible(true);
                            } else {
                                if (dlg != null) {
                                    dlg.unShow();
                                }
                            }


                        }
                    });

        } else if (e.getSource() == onlineB) {


            // The view switches at once while discovery runs on its own thread, so the window
            // keeps responding during the port probing and retries.
            this.toggleToOnline();

            new AutoDiscoverDeviceThread().start();

        } else if (e.getSource() == chFB) {



        } else if (e.getSource() == enFB) {



        } else if (e.getSource() == geFB) {



        } else if (e.getSource() == downloadB) {

            // Copies the found-device values into a list; the dialog is opened only when at least
            // one device is present.
            final ArrayList<Device> theAvailableDevices = new ArrayList<Device>();
            for (Device device : theCommonValue.getHtFoundDevices().values()) {
                theAvailableDevices.add(device);
            }


            if (theAvailableDevices.size() > 0) {
                final NewWaitingDialog dlg = new NewWaitingDialog();
                dlg.setAlwaysOnTop(false);
                dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Getting_device_information"), new TimerTask() {
                    public void run() {
                        // Unlike the File branch, an existing dialog is made visible again too,
                        // and the waiting dialog is hidden in either case.
                        ReadLoggerDS310Dialog dialog = (ReadLoggerDS310Dialog) OpenedWindowList.getOpenedWindow(theCommonValue, "ReadLoggerDS310Dialog");

                        if (dialog == null) {

                            dialog = new ReadLoggerDS310Dialog(theCommonValue, dlg);
                            dialog.setName("ReadLoggerDS310Dialog");
                            dialog.setDialogName(dialog.getName());
                            System.out.println("ReadLoggerDS310Dialog name=" + dialog.getName());
                            theCommonValue.setOpenedWindowToList(dialog.getName(), dialog);
                        } else {
                            if (dlg != null) {
                                dlg.unShow();
                            }
                        }
                        dialog.setVisible(true);

                        if (dlg != null) {
                            dlg.unShow();
                        }
                    }
                });
            }
        }
        System.out.println("sss");
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Hover highlight shared by all six header buttons; mouseExited restores a white, transparent
     * background.
     */
    public void mouseEntered(MouseEvent e) {
        JComponent mb = (JComponent) e.getSource();
        mb.setBackground(new Color(255, 200, 0));
        mb.setOpaque(true);
    }

    public void mouseExited(MouseEvent e) {
        MyToggleButton mb = (MyToggleButton) e.getSource();
        mb.setBackground(new Color(255, 255, 255));
        mb.setOpaque(false);
    }

    /**
     * Container.remove ignores a component that is not a child, so calling this while already
     * online just adds onlineP again; updateUI then refreshes mainP after the swap.
     */
    public void toggleToOnline() {
        mainP.remove(graphicP);
        mainP.add(onlineP, BorderLayout.CENTER);
        mainP.updateUI();


    }

    /**
     * Shows or hides the channel selector column, using whether it currently has a parent as the
     * state.
     */
    public void expandChangeToGV() {

        if (channelSelector.getParent() == null) {

            graphicP.add(channelSelector, BorderLayout.WEST);
            graphicP.updateUI();
        } else {
            graphicP.remove(channelSelector);
            graphicP.updateUI();
        }

    }

    /**
     * Counterpart of toggleToOnline; removing onlineP first leaves only graphicP in the centre
     * slot.
     */
    public void toggleToGraphic() {
        mainP.remove(onlineP);
        mainP.add(graphicP, BorderLayout.CENTER);
        mainP.updateUI();
    }

    /**
     * Acts only on viewUIFront with the value 1; the cast assumes the new value is an Integer.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("viewUIFront")) {
            if (((Integer) evt.getNewValue()).intValue() == 1) {
                toggleToGraphic();

            }
        }
    }

    //============auto-discover inner class============================

    private class AutoDiscoverDeviceThread extends Thread {

        public AutoDiscoverDeviceThread() {
        }

        /**
         * Closes both ports, discovers through the new protocol when that object exists and
         * through the old one otherwise, then makes up to five attempts to read channel
         * information from the first found device, choosing the protocol by isNewCSDevice and
         * closing the other port before each attempt. Each failure marks the device Invalid and
         * waits 200 ms.
         */
        public void run() {
            long startTime = System.currentTimeMillis();
            logger.debug("Begin : Auto Detect device.");

            ArrayList<Device> foundDevices = new ArrayList<Device>();
            //Close all Port first.
            if (newCSProtocolComm != null) {
                newCSProtocolComm.closePort("");
            }
            if (comm != null) {
                comm.closePort("");
            }

            if (newCSProtocolComm != null) {
                // Discovery starts from an empty list of known devices.
                foundDevices = newCSProtocolComm.autoDiscoverDevice(new ArrayList<Device>());
            } else {
                foundDevices = comm.autoDiscoverDevice(new ArrayList<Device>());
            }

            System.out.println("== foundDevices used time is "
                    + (System.currentTimeMillis() - startTime));
            // Only the device at index 0 is probed; others stay in foundDevices until the
            // retainAll below drops them on success.
            if (foundDevices != null && foundDevices.size() > 0) {
                Device foundDevice = foundDevices.get(0);
                // Five attempts, so a device that never answers costs one second of waiting plus
                // the time of the five reads.
                for (int j = 0; j < 5; j++) {
                    if (foundDevice.isNewCSDevice()) {
                        if (comm != null) {
                            comm.closePort("");
                        }
                        // A return value of 0 means the read succeeded; any other value leads to a
                        // retry.
                        if (newCSProtocolComm.refreshChannelInformation(foundDevice) == 0) {
                            foundDevice.setDetectStatus("Valid");
                            // Only a successful new-protocol read publishes the devices and
                            // channels and builds the online view. A success with the older
                            // protocol only marks the device valid.
                            // Download reads the first published device: publish the shown one only
                            foundDevices.retainAll(java.util.Collections.singleton(foundDevice));
                            // Channels are derived from the device list just set, so the two calls
                            // must stay in this order.
                            theCommonValue.setAvailableDevices(foundDevices);
                            theCommonValue.setAvailableChannels(theCommonValue.intVailableChannels(foundDevices));

                            // showOnlineData builds and places Swing components, so it is queued
                            // to the event thread instead of being called from this worker thread.
                            java.awt.EventQueue.invokeLater(new Runnable() {

                                public void run() {
                                    showOnlineData();
                                }
                            });
                            break;
                        } else {
                            foundDevice.setDetectStatus("Invalid");
                            long timer = System.currentTimeMillis();
                            // Spins for 200 ms before the next attempt, keeping this thread busy
                            // during the pause.
                            while (System.currentTimeMillis() - timer < 200) {
                            }
                            logger.debug("Fail: Get device "
                                    + foundDevice.getUUID() + " channel information.");
                            System.out.println("isNewCSProtocolDevice === DeviceList/intVailableChannels refreshChannelInformation fail .");
                            continue;
                        }

                    } else {


                        if (newCSProtocolComm != null) {
                            newCSProtocolComm.closePort("");
                        }

                        // Older-protocol path: success only marks the device Valid and ends the
                        // loop; nothing is published to CommonValue.
                        if (comm.refreshChannelInformation(foundDevice) == 0) {
                            foundDevice.setDetectStatus("Valid");
                            break;
                        } else {
                            foundDevice.setDetectStatus("Invalid");
                            long timer = System.currentTimeMillis();
                            while (System.currentTimeMillis() - timer < 200) {
                            }

                            logger.debug("Fail: Get device "
                                    + foundDevice.getUUID() + " channel information.");

                            System.out.println("DeviceList/intVailableChannels refreshChannelInformation fail .");
                            continue;
                        }
                    }
                }
            }
            logger.debug("End : Auto Detect device.");

        }
    }
    //============================auto-discover inner class===========

    public void showOnlineData() {

        // Names must be set before setSensorPannels builds panels from the sensors; headers,
        // pages, layout and the poller check follow in that order.
        setSensorName(theCommonValue.getAvailableChannels(), theCommonValue.getSensorList());

        setSensorPannels();

        // For each sensor whose status is 1, builds an NChannelHeader per recording channel with a
        // non-empty unit, numbering them from 0 across sensors in the table's enumeration order.
        int channelNo = 0;
        int mySensorChannelCount = 0;
        Channel ch = new Channel();
        ArrayList<Channel> myChannels = new ArrayList<Channel>();
        Enumeration e = existingAllSensorPanel.elements();
        while (e.hasMoreElements()) {
            SensorPanel mySP = (SensorPanel) e.nextElement();
            Sensor mySensor = mySP.getSensor();
            myChannels = mySP.getDisplayChannels();
            // A failure on one panel, such as a channel with no unit, is printed and logged, and
            // the loop continues with the next panel.
            try {
                if (mySensor.getStatus() == 1) {
                    mySensorChannelCount = myChannels.size();

                    for (short i = 0; i < mySensorChannelCount; i++) {
                        ch = myChannels.get(i);
                        String unit = ch.getMeasurementUnit();
                        if (ch.isEnableRecording() && unit.length() > 0) {
                            NChannelHeader chheader = new NChannelHeader();
                            if (ch.getDescription() != null && !ch.getDescription().trim().isEmpty()) {
                                chheader.setDescription(ch.getDescription());
                            } else {
                                // Without a description the header is named after the device and
                                // the 1-based channel position, e.g. the second channel of device
                                // A becomes A.2.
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
            } catch (Exception exception) {
                exception.printStackTrace();
                logger.error(exception.getMessage());
            }
        }
        ////Create Pages
        ArrayList<Sensor> mySensorList = theCommonValue.getSensorList();
        if (mySensorList != null && mySensorList.size() > 0) {
            currentPage = 1;
            boolean hasLeft = true;
            allPagesSensorPanel.clear();
            ArrayList tmpSidList = new ArrayList();
            int intlen = mySensorList.size();
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            int pageWidth = (int) dim.getWidth() / 150;
            for (int i = 0; i < intlen;) {
                Sensor sensor = mySensorList.get(i);
                tmpSidList.add(sensor.getSensorID());
                i++;
                // hasLeft marks an unsaved last list; when the count is an exact multiple, e.g. 60
                // on that screen, it ends false and no empty page is added.
                hasLeft = true;
                if (i % (pageWidth * 5) == 0) {
                    allPagesSensorPanel.put(currentPage, tmpSidList);
                    currentPage++;
                    tmpSidList = new ArrayList();
                    hasLeft = false;
                }

            }

            if (hasLeft) {
                allPagesSensorPanel.put(currentPage, tmpSidList);
            }
        }
        ////Set layout
        currentPage = 1;
        layoutDevicePanels();

        // A ChannelCommThread with both protocol objects set is started here when none is running.
        // It shares the existingAllSensorPanel table with this frame, so the panels it updates are
        // the ones laid out above.
        if (channelCommThread == null || !channelCommThread.isAlive()) {
            channelCommThread = new ChannelCommThread(theCommonValue, existingAllSensorPanel, Options.DS300_USB);
            channelCommThread.setCsComm(comm);
            channelCommThread.setNewCSProtocolComm(newCSProtocolComm);
            channelCommThread.setPriority(Thread.MIN_PRIORITY);
            channelCommThread.start();
        }
    }

    /**
     * Copies each sensor's name from the available channel at the first number in its GUI channel
     * list, which is 1-based: number 3 reads index 2. Returns false only when either list is null,
     * changing nothing.
     */
    private boolean setSensorName(ArrayList<Channel> availableChannels, ArrayList<Sensor> sensorList) {
        if (availableChannels == null || sensorList == null) {
            return false;
        }

        Sensor mySensor;

        int sensorSize = sensorList.size();
        for (int i = 0; i < sensorSize; i++) {
            mySensor = sensorList.get(i);
            mySensor.setSensorName(availableChannels.get(mySensor.getChannelNoInGUIList().get(0) - 1).getSensorName());
        }
        return true;
    }

    /**
     * Builds a fresh SensorPanel for each sensor. A panel with channels is added, or replaces the
     * old panel under the same ID while taking its position; a panel without channels removes that
     * ID. IDs missing from the current sensor list keep their old panels. Afterwards setDisplays
     * runs on every stored panel and the frame is forced to repaint.
     */
    private void setSensorPannels() {
        logger.debug("Begin: setSensorPannels");

        ArrayList<Sensor> mySensorList = theCommonValue.getSensorList();
        int len = mySensorList.size();
        logger.debug("Sensor list: " + len);
        Sensor mySensor = new Sensor();
        int index = 0;
        SensorPanel sp = null;
        String strMySensorId;

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        int pageWidth = (int) dim.getWidth() / 150;
        int pageDeviceIndex = 0;
        for (int j = 0; j < len; j++) {
            // index is the sensor's position within its page; with 60 per page, j = 60 gives 0 and
            // j = 65 gives 5.
            pageDeviceIndex = j % (pageWidth * 5);
            if (pageDeviceIndex == 0) {
                index = 0;
            } else {
                index = pageDeviceIndex;
            }

            mySensor = mySensorList.get(j);
            strMySensorId = mySensor.getSensorID();
            sp = new SensorPanel(theCommonValue, index, mySensor);

            if (sp.getChannelSize() > 0) {


                // Press and drag listeners together implement moving the panel: the press records
                // the grab offset that the drag handler subtracts.
                sp.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

                    public void mouseDragged(MouseEvent evt) {

                        SensorPanelMouseDragged(evt);

                    }
                });

                sp.addMouseListener(new java.awt.event.MouseAdapter() {

                    public void mousePressed(MouseEvent evt) {

                        sensorPanelMousePressed(evt);

                    }
                });


                addDevicePanelPopupMenu(sp);
                // When an entry exists, the new panel takes the old one's x and y so positions the
                // user dragged to survive a rebuild; width and height come from the new panel.
                if (existingAllSensorPanel.size() > 0) {
                    if (existingAllSensorPanel.get(strMySensorId) == null) {
                        existingAllSensorPanel.put(strMySensorId, sp);
                    } else {
                        int intSpX = existingAllSensorPanel.get(strMySensorId).getX();
                        int intSpY = existingAllSensorPanel.get(strMySensorId).getY();

                        sp.setBounds(intSpX,
                                intSpY,
                                sp.getWidth(), sp.getHeight());

                        existingAllSensorPanel.remove(mySensor.getSensorID());
                        existingAllSensorPanel.put(mySensor.getSensorID(), sp);
                    }
                } else {
                    existingAllSensorPanel.put(mySensor.getSensorID(), sp);
                }// end if

            } else {
                // A sensor that now has no channels loses its panel, so layoutDevicePanels skips
                // its ID.
                existingAllSensorPanel.remove(mySensor.getSensorID());
            }
        }// end for

        if (existingAllSensorPanel.size() > 0) {
            logger.debug("ExistingAllSensorPanel count: "
                    + existingAllSensorPanel.size());

            Enumeration e = existingAllSensorPanel.elements();
            while (e.hasMoreElements()) {
                SensorPanel panel = (SensorPanel) e.nextElement();
                panel.setDisplays();
            }
        } else {
            logger.debug("ExistingAllSensorPanel count: 0");
        }

        // Without this nudge the newly created panels may not appear until the next resize.
        forceRepaint();
        logger.debug("End: setSensorPannels");
    }

    //To move the DevicePanel by mouse.
    private void SensorPanelMouseDragged(java.awt.event.MouseEvent evt) {
        // Event coordinates are relative to the panel, so panel origin plus event point gives the
        // pointer in the parent, and subtracting the grab offset keeps the same spot under the
        // pointer. Example: panel at (100, 50), grabbed at (10, 5), drag event at (30, 20) gives
        // the new origin (120, 65). Moves to 0 or less, past the frame width, or past the frame
        // height minus 60 are ignored.
        JComponent c = (JComponent) evt.getComponent();
        if (c != null) {
            panelX = c.getBounds().x;
            panelY = c.getBounds().y;
            mouseX = evt.getX();
            mouseY = evt.getY();
            panelX += mouseX;
            panelY += mouseY;
            if (panelX - pressX > 0 && panelX - pressX < getWidth() && panelY - pressY > 0 && panelY - pressY < getHeight() - 60) {
                c.setLocation(panelX - pressX, panelY - pressY);
            }
        }
    }

    private void sensorPanelMousePressed(java.awt.event.MouseEvent evt) {

        // Stores where inside the panel it was grabbed, so the drag handler can keep that point
        // under the pointer.
        JComponent c = (JComponent) evt.getComponent();
        if (c != null) {
            panelX = c.getBounds().x;
            panelY = c.getBounds().y;
            pressX = evt.getX();
            pressY = evt.getY();
        }
    }

    /**
     * Checks the popup trigger on both press and release, the two events on which isPopupTrigger
     * can be true depending on platform, and gives the panel keyboard focus on release.
     */
    private void addDevicePanelPopupMenu(Component c) {

        c.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent event) {
                checkForTriggerEvent(event);
            }

            public void mouseReleased(MouseEvent event) {
                checkForTriggerEvent(event);
                c.requestFocus();
            }

            private void checkForTriggerEvent(MouseEvent event) {
                if (event.isPopupTrigger()) {
                }
            }
        });
    }

    /**
     * Shrinking the frame by one pixel and restoring the saved bounds makes Swing lay out and
     * paint the frame again with its new contents.
     */
    private void forceRepaint() {

        Rectangle bounds = getBounds();
        setSize(bounds.width - 1, bounds.height - 1);
        setBounds(bounds);
    }

    /**
     * Clears onlineView and adds the panels of currentPage only; under the null layout each keeps
     * its own bounds. The page count is taken as at least 1 and currentPage is lowered to it, and
     * a page with no entry leaves the view empty.
     */
    protected void layoutDevicePanels() {

        // open buffer with sensorIDs of current panel


        onlineView.removeAll();

        int totalPages;
        if (allPagesSensorPanel != null) {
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


        if (allPagesSensorPanel.get(currentPage) != null) {
            allSensorID = allPagesSensorPanel.get(currentPage);

            currentPageSensorPanel.clear();
            for (int i = 0; i < allSensorID.size(); i++) {

                // IDs whose panel was removed because their sensor had no channels are skipped.
                if (existingAllSensorPanel.get(allSensorID.get(i)) != null) {
                    currentPageSensorPanel.put(allSensorID.get(i), existingAllSensorPanel.get(allSensorID.get(i)));


                    // A failing add is logged and the remaining panels of the page are still
                    // placed.
                    try {
                        onlineView.add(existingAllSensorPanel.get(allSensorID.get(i)));

                    } catch (Exception exp) {
                        logger.error("layoutPanel: " + exp.getMessage());

                    }
                }
            }
        }


        // Repainting is needed only when the view is on screen; when hidden it is painted once
        // shown.
        if (onlineView.isShowing()) {
            onlineView.repaint();
        }
        jPanel2.setVisible(true);

    }

    /**
     * Writes state to exconfig.cs in the working directory, in an order a reader must follow field
     * for field: options, bounds, four channel lists, found devices, sensors, panel placements,
     * pages, current page, picture path, graphic view data, database directory, a blank protocol
     * header, two device lists and the screen size. Each list is a count then its items, or 0 then
     * a null object when absent. configChanged is cleared only after the stream closes; an
     * IOException is logged and leaves the flag as it was.
     */
    public void saveConfigFile() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("exconfig.cs"));
            // The saved copy of the options gets a new empty NProtocolHeader, so the live protocol
            // header is never written.
            Options savedOptions = new Options();
            savedOptions.copy(this.myOptions);
            savedOptions.setProtocolHeader(new NProtocolHeader());
            out.writeObject(savedOptions);

            // Window position and size are recorded as four ints in x, y, width, height order.
            out.writeInt(this.getX());
            out.writeInt(this.getY());
            out.writeInt(this.getWidth());
            out.writeInt(this.getHeight());
            int size = 0;

            //theCommonValue
            if (this.theCommonValue.getAvailableChannels() != null) {
                size = this.theCommonValue.getAvailableChannels().size();
                ArrayList<Channel> myTmpChannelList = this.theCommonValue.getAvailableChannels();
                out.writeInt(size);
                for (int i = 0; i < size; i++) {
                    Channel myChannel = myTmpChannelList.get(i);
                    out.writeObject(myChannel);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }

            if (this.theCommonValue.getDisplayChannels() != null) {
                size = this.theCommonValue.getDisplayChannels().size();
                ArrayList<Channel> myTmpChannelList = this.theCommonValue.getDisplayChannels();
                out.writeInt(size);
                for (int i = 0; i < size; i++) {
                    Channel myChannel = myTmpChannelList.get(i);
                    out.writeObject(myChannel);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }

            if (this.theCommonValue.getRecordedChannels() != null) {
                size = this.theCommonValue.getRecordedChannels().size();
                ArrayList<Channel> myTmpChannelList = this.theCommonValue.getRecordedChannels();
                out.writeInt(size);
                for (int i = 0; i < size; i++) {
                    Channel myChannel = myTmpChannelList.get(i);
                    out.writeObject(myChannel);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }
            if (this.theCommonValue.getAlarmChannels() != null) {
                size = this.theCommonValue.getAlarmChannels().size();
                ArrayList<Channel> myTmpChannelList = this.theCommonValue.getAlarmChannels();
                out.writeInt(size);
                for (int i = 0; i < size; i++) {
                    Channel myChannel = myTmpChannelList.get(i);
                    out.writeObject(myChannel);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }


            //Devices.
            Hashtable<String, Device> myTmpFoundDevices = this.theCommonValue.getHtFoundDevices();
            if (myTmpFoundDevices != null) {
                size = myTmpFoundDevices.size();
                out.writeInt(size);

                // Hashtable enumeration order is unspecified, so devices may be written in a
                // different order each time.
                for (Enumeration e = myTmpFoundDevices.elements(); e.hasMoreElements();) {
                    Device d = (Device) e.nextElement();
                    out.writeObject(d);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }

            //Sensor List.
            ArrayList<Sensor> myTmpSensorList = this.theCommonValue.getSensorList();
            if (myTmpSensorList != null) {
                size = this.theCommonValue.getSensorList().size();
                out.writeInt(size);
                for (int i = 0; i < size; i++) {
                    Sensor mySensor = myTmpSensorList.get(i);
                    out.writeObject(mySensor);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }

            //Sensor Panels.
            if (existingAllSensorPanel != null) {
                size = existingAllSensorPanel.size();
                out.writeInt(size);
                // Per panel: its Sensor object followed by x, y, width and height as ints, which
                // is what lets a restored layout put panels back where they were dragged.
                for (Enumeration e = existingAllSensorPanel.elements(); e.hasMoreElements();) {
                    SensorPanel sp = (SensorPanel) e.nextElement();
                    out.writeObject(sp.getSensor());
                    out.writeInt(sp.getX());
                    out.writeInt(sp.getY());
                    out.writeInt(sp.getWidth());
                    out.writeInt(sp.getHeight());
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }

            //Write all pages to saving file
            if (allPagesSensorPanel != null) {
                size = allPagesSensorPanel.size();
                out.writeInt(size);
                // Pages are read by number 1 to size, which matches the gap-free numbering that
                // showOnlineData produces.
                for (int pageNum = 1; pageNum < size + 1; pageNum++) {
                    PageSensorPanel tmpPSP = new PageSensorPanel();
                    tmpPSP.setPageNum(pageNum);
                    tmpPSP.setSensorID(allPagesSensorPanel.get(pageNum));

                    out.writeObject(tmpPSP);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }
            // The page index follows the pages it refers to.
            out.writeInt(this.currentPage);

            //OnlineViewPic
            out.writeObject(this.onlineViewPicPath);

            //GraphicView
            //viewChannels
            if (this.graphicView.getAvailableChannels() != null) {
                size = this.graphicView.getAvailableChannels().size();
                out.writeInt(size);
                for (int i = 0; i < size; i++) {
                    ViewChannel vc = this.graphicView.getAvailableChannels().get(i);
                    out.writeObject(vc);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }
            if (this.graphicView.getSelectedChannels() != null) {
                size = this.graphicView.getSelectedChannels().size();
                out.writeInt(size);
                for (int i = 0; i < size; i++) {
                    ViewChannel vc = this.graphicView.getSelectedChannels().get(i);
                    out.writeObject(vc);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }
            //viewOptions
            out.writeObject(this.graphicView.getViewOptions());
            // Two empty list slots, each a 0 and a null, and a second copy of the view options
            // follow; a reader has to consume them to stay in step.
            size = 0;
            out.writeInt(size);
            out.writeObject(null);
            size = 0;
            out.writeInt(size);
            out.writeObject(null);
            out.writeObject(this.graphicView.getViewOptions());

            //myDB.
            out.writeObject(this.myDB.getDatabaseDirectory());
            out.writeObject(new NProtocolHeader());

            //CommonValue.
            //allAvailableDevices
            ArrayList<Device> myTmpAvailableDevices = this.theCommonValue.getAllAvailableDevices();
            if (myTmpAvailableDevices != null) {
                size = myTmpAvailableDevices.size();
                out.writeInt(size);
                for (int i = 0; i < size; i++) {
                    out.writeObject(myTmpAvailableDevices.get(i));
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }

            //autodetectExistingDevices
            ArrayList<Device> myTmpAutodetectExistingDevices = this.theCommonValue.getAutodetectExistingDevices();
            if (myTmpAutodetectExistingDevices != null) {
                size = myTmpAutodetectExistingDevices.size();
                out.writeInt(size);
                for (int i = 0; i < size; i++) {
                    out.writeObject(myTmpAutodetectExistingDevices.get(i));
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }

            // Screen resolution
            try {
                // The screen size goes last as two doubles, in its own try so a failure here is
                // logged without aborting the save.
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
                out.writeDouble(dim.getWidth());
                out.writeDouble(dim.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
                logger.error("Save screen resolution error. ");
            }

            out.close();
            GUIConst.configChanged = false;
        } catch (IOException e) {
            e.printStackTrace();

            logger.error("Save_configuration: " + e.getLocalizedMessage());

        }
    }

}//end of the main class
