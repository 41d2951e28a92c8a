/*
 * Builds the application's main panel: a header with shortcut and language buttons, and a central
 * area that swaps between an online view of live sensor panels and a graphic view with a channel
 * selector. Clicking detect starts AutoDiscoverDeviceThread, which discovers devices over the USB
 * or Ethernet comm and passes one to tryLoadFoundDevice; that method loads its channel data and
 * has showOnlineData page the sensor panels and start a ChannelCommThread. The Read button
 * dispatches on the connected device's identification to logger readers or to file downloads run
 * inside NewWaitingDialog tasks. theCommonValue carries the active comm, found devices, open
 * windows and property events, and exconfig.cs keeps the database directory and language.
 */
package com.cs.s4a;

import com.cs.channel.logic.ChannelCommThread;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.common.logic.OpenedWindowList;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CommConst;
import com.cs.cscomm.structs.CSCOMM_605REPORT_FILE_INFO;
import com.cs.cscomm.structs.CSCOMM_IMG_FILE_INFO;
import com.cs.cscomm310.CSEthernet310;
import com.cs.cscomm310.CSUSB310;
import com.cs.cscomm310.CommConstDS310;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.csm.license.CSMRegiestKeySaver;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.Sensor;
import com.cs.help.About;
import com.cs.help.NewAbout;
import com.cs.logger.dialog.ReadLoggerDS310Dialog;
import com.cs.logger.dialog.S418LogReader;
import com.cs.logger.dialog.S461EnergyMeterLogReader;
import com.cs.logger.dialog.S461FlowMeterLogReader;
import com.cs.option.logic.Options;
import com.cs.pheader.dialog.PHeaderDialog;
import com.cs.print.logic.PrintAction;
import com.cs.print.logic.PrintManager;
import com.cs.print.logic.SpecialComponentPainter;
import com.cs.s4a.lang.MultiLanguagePanel;
import com.cs.s4a.lang.ResourceManager;
import com.cs.s4a.registration.RegistrationDialog;
import com.cs.s4a.registration.RegistrationInfoDialog;
import com.cs.s4a.util.ServerLinkCMDUtil;
import com.cs.s4a.util.ServerLinkPostUtil;
import com.cs.sensor.SensorPanel;
import com.cs.view.graphic.GraphicView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.PrintServiceLookup;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;
import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * Listens to clicks from its own toolbar, language and help buttons, and to property events fired
 * by theCommonValue, to which the constructor registers it after graphicView.
 */
public class S4ABase extends MultiLanguagePanel implements MouseListener, PropertyChangeListener {

	/**
	 * These indexes are stored as the int in exconfig.cs; readConfigFile turns 1 into zh_CN, 2
	 * into de, 3 into fr, and any other value, including this 0, into English.
	 */
	public static final int LANGUAGE_INDDEX_CN = 1;
	public static final int LANGUAGE_INDDEX_EN = 0;
	public static final int LANGUAGE_INDDEX_DE = 2;
	public static final int LANGUAGE_INDDEX_FR = 3;
	/**
	 * A non-null value is what lets onlineView paint a background; the value is read as a URL only
	 * when CSMLicenseConst.Server_Client_Opt is 0.
	 */
	private String onlineViewPicPath = "location.jpg";
	private JPanel onlineView;

	private boolean isOnline = false;
	/**
	 * USB transport; theCommonValue holds one of these two comm objects as the active one, and
	 * AutoDiscoverDeviceThread swaps it according to isUSBComm.
	 */
	private CSComm newCSProtocolComm;
	private CSComm newCSEthernetProtocolComm;
	/**
	 * Live polling thread created by showOnlineData; it is stopped by clearing the continue flag
	 * in theCommonValue, not by a call on the thread.
	 */
	private ChannelCommThread channelCommThread;
	/**
	 * Directory last chosen in readScreenshot or in the report dialog; the download tasks read it
	 * when they write their files.
	 */
	private String screenshotSavePath = null;
	/**
	 * UUID of the device whose channel information loaded; null means none, which makes Read
	 * refuse. Both detect and the comm toggle reset it to null.
	 */
	private String currentDeviceSN = null;

	static Logger logger = Logger.getLogger(S4ABase.class.getName());
	MyToggleButton fileB = null;
	MyToggleButton onlineB = null;
	MyToggleButton downloadB = null;
	MyToggleButton commB = null;

	JPanel onlineP = new JPanel();
	JPanel graphicP = new JPanel();

	/**
	 * Every live SensorPanel keyed by sensor id, across all pages; the ChannelCommThread is handed
	 * this same table.
	 */
	private Hashtable<String, SensorPanel> existingAllSensorPanel = new Hashtable<String, SensorPanel>();
	/**
	 * Maps a page number, starting at 1, to the list of sensor ids on that page, as built by
	 * showOnlineData.
	 */
	private Hashtable<Integer, ArrayList> allPagesSensorPanel = new Hashtable<Integer, ArrayList>();
	/**
	 * The subset of existingAllSensorPanel that layoutDevicePanels put on the page shown.
	 */
	private Hashtable<String, SensorPanel> currentPageSensorPanel = new Hashtable<String, SensorPanel>();
	/**
	 * Starts false, so Ethernet is the first mode, even though the constructor registers the USB
	 * comm in theCommonValue; discovery later registers the comm that matches this flag.
	 */
	private boolean isUSBComm = false;

	MyToggleButton chFB = null;
	MyToggleButton enFB = null;
	MyToggleButton geFB = null;
	MyToggleButton frFB = null;
	MyToggleButton quFB = null;
	MyToggleButton helpB = null;

	private Options myOptions = null;
	private CommonValue theCommonValue;
	private CSMDF myDB;

	GraphicView graphicView = null;

	/**
	 * One-based page index into allPagesSensorPanel; layoutDevicePanels clamps it to the page
	 * count.
	 */
	private int currentPage = 1; // panel page
	private int x, y; // mouse position of click
	private int panelX, panelY; // panel current position
	/**
	 * x0 and y0 hold the mouse offset inside a sensor panel at the press; dragging subtracts it so
	 * the panel does not jump to the cursor.
	 */
	private int x0, y0;

	private JPanel graphicTitleP = new JPanel();
	private JLabel graphicLeftTitle = null;
	private JLabel onlineLeftTitle = null;
	private JLabel onlineTitle = null;

	/**
	 * A field rather than a local because blinkML compares event sources against it and the online
	 * title bar holds it.
	 */
	JLabel closeOnlineLabel = new JLabel("", new ImageIcon(getClass().getResource("/com/cs/gui/img/icon_close_bt.png")), 0);

	ChannelSelector channelSelector = null;

	PHeaderDialog dialog;

	private ArrayList<String> allSensorID;
	JFrame frame;

	private int languageIndex = 0;
	JMenuItem jmi1 = null;
	JMenuItem jmi3 = null;
	JMenuItem jmi4 = null;
	final JPopupMenu menu = new JPopupMenu("Menu");
	private JLabel graphicViewTitle = null;
	private JMenuItem aboutMI;
	private JPanel headP;
	private JMenuItem helpMI;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPopupMenu jPopupMenu;
	private JPanel mainP;
	private JMenuItem registerMI;
	private JPanel shortcutBar;
	private JPanel space1;
	private JPanel statusBar;

	/**
	 * frame must be non-null, since a close listener is added to it below. initComponents runs
	 * first because every later step adds to the panels it creates.
	 */
	public S4ABase(JFrame frame) {
		this.initComponents();
		loadServiceLink();
		this.frame = frame;
		// This CSMDF receives the database directory from exconfig.cs and is what saveConfigFile
		// writes back; theCommonValue is given its own CSMDF instance a few lines down.
		myDB = new CSMDF();

		myOptions = new Options(false);
		theCommonValue = new CommonValue();

		theCommonValue.setDB(new CSMDF());

		// Both transports are built once and kept for the panel's lifetime; the USB one is
		// registered as the active comm until discovery picks one.
		newCSProtocolComm = new CSUSB310();
		newCSEthernetProtocolComm = new CSEthernet310();
		theCommonValue.setNewCSProtocolComm(newCSProtocolComm);

		CommConstDS310.LOG_STOP_TASK_ID = CommConstDS310.LOG_STOP_TASK_ID_USB;

		graphicView = new GraphicView(myOptions, theCommonValue);
		theCommonValue.addPropertyChangeListener(graphicView);
		theCommonValue.addPropertyChangeListener(this);

		// shortcut bar

		shortcutBar.setPreferredSize(new Dimension(620, 45));
		// ImageIcon with a String reads the logo from a file relative to the working directory,
		// not from the classpath like the other icons.
		JLabel logoLabel = new JLabel("", new ImageIcon("maintitile_logo.png"), 0);
		logoLabel.setPreferredSize(new Dimension(140, 20));
		shortcutBar.add(logoLabel);

		fileB = new MyToggleButton("/com/cs/gui/img/icon_file_y.png", "File");
		JSeparator jsp = new JSeparator(JSeparator.VERTICAL);
		jsp.setPreferredSize(new Dimension(2, 45));
		shortcutBar.add(jsp);
		shortcutBar.add(fileB);
		onlineB = new MyToggleButton("/com/cs/gui/img/icon_online_view.png", "Online");
		JSeparator jsp1 = new JSeparator(JSeparator.VERTICAL);
		jsp1.setPreferredSize(new Dimension(2, 45));
		shortcutBar.add(jsp1);
		shortcutBar.add(onlineB);
		downloadB = new MyToggleButton("/com/cs/gui/img/icon_download.png", "Download");
		JSeparator jsp2 = new JSeparator(JSeparator.VERTICAL);
		jsp2.setPreferredSize(new Dimension(2, 45));
		shortcutBar.add(jsp2);
		shortcutBar.add(downloadB);
		// commB holds two images and two captions; toggleImg switches between them when the
		// transport changes.
		commB = new MyToggleButton("/com/cs/gui/img/icon_ethernet.png", "/com/cs/gui/img/icon_usb.png", "Ethernet", "USB");
		JSeparator jsp3 = new JSeparator(JSeparator.VERTICAL);
		jsp3.setPreferredSize(new Dimension(2, 45));
		shortcutBar.add(jsp3);
		shortcutBar.add(commB);
		fileB.addMouseListener(this);
		onlineB.addMouseListener(this);
		downloadB.addMouseListener(this);
		commB.addMouseListener(this);

		headP.setBackground(new Color(77, 77, 77));

		headP.setPreferredSize(new Dimension(0, 45));
		shortcutBar.setOpaque(false);
		space1.setOpaque(false);
		statusBar.setOpaque(false);
		// graphic view panel
		graphicP.setLayout(new BorderLayout());

		// graphic
		graphicTitleP.setLayout(new BorderLayout());

		JPanel graphicLeftPanel = new JPanel();
		graphicLeftPanel.setLayout(new FlowLayout());
		graphicLeftTitle = new JLabel("Graphic View");
		graphicLeftTitle.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
		graphicLeftTitle.setPreferredSize(new Dimension(200, 26));
		graphicTitleP.setBackground(new Color(255, 200, 0));

		JLabel expendLabel = new JLabel("", new ImageIcon(getClass().getResource("/com/cs/gui/img/icon_expand.png")), 0);

		graphicLeftPanel.add(expendLabel);
		graphicLeftPanel.add(graphicLeftTitle);
		graphicLeftPanel.setBackground(new Color(255, 200, 0));
		graphicTitleP.add(graphicLeftPanel, BorderLayout.WEST);

		graphicViewTitle = new JLabel(" ");
		JPanel graphicCenterPanel = new JPanel();
		graphicCenterPanel.setBackground(new Color(255, 200, 0));
		graphicCenterPanel.setLayout(new FlowLayout());
		graphicCenterPanel.add(graphicViewTitle);
		graphicTitleP.add(graphicCenterPanel, BorderLayout.CENTER);

		JLabel closeLabel = new JLabel("", new ImageIcon(getClass().getResource("/com/cs/gui/img/icon_close_bt.png")), 0);
		closeLabel.setPreferredSize(new Dimension(30, 20));
		graphicTitleP.add(closeLabel, BorderLayout.EAST);

		JLabel gPrintLabel = new JLabel("", new ImageIcon(getClass().getResource("/com/cs/gui/img/icon_print_bt.png")), 0);
		gPrintLabel.setPreferredSize(new Dimension(30, 25));

		JPanel gRP = new JPanel();
		gRP.setOpaque(false);
		gRP.setLayout(new FlowLayout());
		gRP.add(gPrintLabel);
		gRP.add(closeLabel);
		// One listener serves the print, close, expand and close-online labels: a click runs the
		// matching action, entering or clicking paints the label dark green, and leaving makes it
		// transparent again.
		MouseListener blinkML = new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				if (gPrintLabel == e.getSource()) {
					onPrintClick();
				} else if (closeLabel == e.getSource()) {
					closeGraphicView();
				} else if (expendLabel == e.getSource()) {
					expandChangeToGV();
				} else if (closeOnlineLabel == e.getSource()) {
					closeOnlineView();
				}
				// Runs after every click, whatever the action, so the label stays highlighted
				// until the mouse leaves it.
				JLabel label = (JLabel) e.getSource();
				label.setOpaque(true);
				label.setBackground(Color.GREEN.darker());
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
		// closeLabel was already moved into gRP, since a Swing component has a single parent, and
		// BorderLayout keeps one component per constraint, so gRP now fills the east slot.
		graphicTitleP.add(gRP, BorderLayout.EAST);

		closeLabel.addMouseListener(blinkML);
		gPrintLabel.addMouseListener(blinkML);
		expendLabel.addMouseListener(blinkML);
		closeOnlineLabel.addMouseListener(blinkML);

		graphicP.add(graphicTitleP, BorderLayout.NORTH);
		graphicP.add(graphicView, BorderLayout.CENTER);
		channelSelector = new ChannelSelector(theCommonValue);
		theCommonValue.addPropertyChangeListener(channelSelector);
		channelSelector.setPreferredSize(new Dimension(250, 0));
		graphicP.add(channelSelector, BorderLayout.WEST);

		// online

		onlineP.setLayout(new BorderLayout());

		JPanel onlineTitleP = new JPanel();
		onlineTitleP.setLayout(new BorderLayout());
		onlineLeftTitle = new JLabel("Online View");
		onlineLeftTitle.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
		onlineLeftTitle.setPreferredSize(new Dimension(110, 26));
		onlineTitleP.add(onlineLeftTitle, BorderLayout.WEST);

		// currentDeviceSN is still null here, so the title starts empty; tryLoadFoundDevice later
		// sets it in the same format.
		onlineTitle = new JLabel((currentDeviceSN == null) ? "" : "  " + "SN" + ". " + currentDeviceSN);
		onlineTitle.setBorder(BorderFactory.createEmptyBorder(0, 15, 0, 0));
		onlineTitle.setFont(new Font("Dialog", 0, 12));
		onlineTitle.setPreferredSize(new Dimension(200, 26));
		onlineTitleP.add(onlineTitle, BorderLayout.CENTER);

		closeOnlineLabel.setPreferredSize(new Dimension(30, 20));
		onlineTitleP.add(closeOnlineLabel, BorderLayout.EAST);

		onlineTitleP.setPreferredSize(new Dimension(0, 30));
		onlineTitleP.setBackground(new Color(255, 200, 0));

		onlineP.add(onlineTitleP, BorderLayout.NORTH);

		// The anonymous panel draws a scaled background image and then calls super.paint so its
		// child sensor panels are drawn after it; it gets a null layout further down, so the
		// panels keep their own bounds.
		onlineView = new JPanel() {
			{
				this.setOpaque(true);
				this.setBackground(Color.WHITE);
			}

			public void paint(Graphics g) {
				if (onlineViewPicPath != null) {
					// The image is rebuilt on every paint. It starts as the bundled location.jpg
					// and is replaced only when Server_Client_Opt is 0.
					ImageIcon iimageIcon = new ImageIcon(getClass().getResource("/com/cs/gui/img/" + "location.jpg"));
					if (CSMLicenseConst.Server_Client_Opt == 0)
					{
						try {
							// With the default value location.jpg there is no protocol, so new URL
							// throws and the image comes from the file default.jpg in the working
							// directory instead.
							iimageIcon = new ImageIcon(new URL(onlineViewPicPath));
						} catch (MalformedURLException ex) {
							iimageIcon = new ImageIcon("default.jpg");
						}
					}
					Image image = iimageIcon.getImage();
					g.drawImage(image, 0, 0, this.getWidth(), this.getHeight(), null);

					super.paint(g);
				}
			}
		};
		onlineP.add(onlineView, BorderLayout.CENTER);
		// The same border object decorates both the online and the graphic panels.
		DropShadowBorder shadow = new DropShadowBorder();
		shadow.setShadowColor(Color.BLACK);
		shadow.setShowLeftShadow(true);
		shadow.setShowRightShadow(true);
		shadow.setShowBottomShadow(true);
		shadow.setShowTopShadow(false);
		onlineP.setBorder(shadow);
		graphicP.setBorder(shadow);

		// status bar

		chFB = new MyToggleButton("/com/cs/gui/img/icon_chinese.png", null);
		// The language and help buttons share this panel's mouse listener; a language click sets
		// languageIndex and notifies ResourceManager.
		chFB.addMouseListener(this);
		statusBar.add(chFB);

		enFB = new MyToggleButton("/com/cs/gui/img/icon_english.png", null);
		enFB.addMouseListener(this);
		statusBar.add(enFB);

		geFB = new MyToggleButton("/com/cs/gui/img/icon_germa.png", null);
		statusBar.add(geFB);
		geFB.addMouseListener(this);

		frFB = new MyToggleButton("/com/cs/gui/img/icon_fr.png", null);
		statusBar.add(frFB);
		frFB.addMouseListener(this);

		helpB = new MyToggleButton("/com/cs/gui/img/icon_question.png", null);
		statusBar.add(helpB);
		helpB.addMouseListener(this);

		// These texts are set again in updateResource, which the constructor calls after reading
		// the stored language.
		jmi1 = new JMenuItem(getResource("Help"));
		jmi3 = new JMenuItem(getResource("About"));

		jmi1.setBackground(new Color(77, 77, 77));
		jmi3.setBackground(new Color(77, 77, 77));
		jmi1.setForeground(Color.WHITE);
		jmi3.setForeground(Color.WHITE);
		jmi1.setPreferredSize(new Dimension(100, 25));
		jmi3.setPreferredSize(new Dimension(100, 25));
		menu.setBackground(new Color(77, 77, 77));
		menu.setBorder(null);

		// Help opens the local HTML help in the desktop browser; About opens a new NewAbout each
		// time, while aboutMIActionPerformed reuses one registered window.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == jmi1) {
					try {
						openHelpFile();
					} catch (IOException ex) {
						java.util.logging.Logger.getLogger(S4ABase.class.getName()).log(Level.SEVERE, null, ex);
					} catch (URISyntaxException ex) {
						java.util.logging.Logger.getLogger(S4ABase.class.getName()).log(Level.SEVERE, null, ex);
					}
				} else if (e.getSource() == jmi3) {
					NewAbout about = new NewAbout();
					about.setVisible(true);
				}
			}
		};
		jmi1.addActionListener(actionListener);
		jmi3.addActionListener(actionListener);
		menu.add(jmi1);
		menu.add(jmi3);
		onlineView.setLayout(null);

		// Closing the main window saves the database directory and language to exconfig.cs and
		// then disconnects from the link server.
		frame.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(WindowEvent evt) {

				saveConfigFile();
				ServerLinkPostUtil.tryDisconnect2LinkServer();
			}
		});

		// readConfigFile applies the saved language in its finally block, so it runs before
		// updateResource sets the captions.
		readConfigFile();
		updateResource();
	}

	/**
	 * Runs inside a NewWaitingDialog task. The PHeaderDialog opened here is looked up by name in
	 * the open-window list; a new one receives dlg, while a found one is left as it is and the
	 * waiting dialog is hidden here.
	 */
	public void openFile() {
		logger.info("Open File Action");

		final NewWaitingDialog dlg = new NewWaitingDialog();
		dlg.setAlwaysOnTop(true);

		dlg.showUp(
				ResourceBundle.getBundle("com/cs/Main/eng").getString(
						"Operation_in_progress._Please_wait_..."), new TimerTask() {
			@Override
			public void run() {
				dialog = (PHeaderDialog) OpenedWindowList.getOpenedWindow(theCommonValue, "PHeaderDialog");
				if (dialog == null) {
					dialog = new PHeaderDialog(myOptions, theCommonValue, graphicView,false, dlg);
					dialog.setName("PHeaderDialog");
					dialog.setDialogName(dialog.getName());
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



	}

	/**
	 * A null sn selects the first device, which throws IndexOutOfBoundsException on an empty list;
	 * otherwise the first device whose UUID equals sn is returned, and null when none matches.
	 */
	public Device getCurrentDevice(ArrayList<Device> devices, String sn) {

		System.out.print("Select sn = " + sn);
		if (sn == null) {
			return devices.get(0);
		} else {
			for (int i = 0; i < devices.size(); i++) {
				Device dev = devices.get(i);
				if (dev.getUUID().equals(sn)) {
					return dev;
				}
			}
		}

		return null;
	}

	/**
	 * Dispatches on which button was clicked; the comm toggle and detect branches both stop live
	 * polling and clear the online view before going on.
	 */
	public void mouseClicked(MouseEvent e) {

		if (e.getSource() == fileB) {
			openFile();
		}

		else if (e.getSource() == commB) {
			if (!commB.isEnable()) {
				return;
			}
			// The polling thread is stopped through the flag in theCommonValue before the port it
			// reads from is closed.
			if (channelCommThread != null) {
				theCommonValue.setChannelCommThreadIsContinue(false);
			}
			onlineView.removeAll();
			onlineView.updateUI();
			// Closes the port of the transport in use before switching, passing "enforce" as
			// closePort's argument.
			if (isUSBComm) {
				if (newCSProtocolComm != null) {
					newCSProtocolComm.closePort("enforce");
				}
			} else {
				if (newCSEthernetProtocolComm != null) {
					newCSEthernetProtocolComm.closePort("enforce");
				}
			}
			// toggleImg gets the old mode, then the flag flips: from Ethernet, toggleImg(false)
			// runs and isUSBComm becomes true.
			commB.toggleImg(isUSBComm);
			isUSBComm = !isUSBComm;
			// The old device belongs to the other transport, so Read is blocked until a new
			// detection succeeds.
			currentDeviceSN = null;
			onlineTitle.setText("");
		} else if (e.getSource() == onlineB) {
			if (!onlineB.isEnable()) {
				return;
			}
			// Both buttons stay disabled while discovery runs; AutoDiscoverDeviceThread re-enables
			// them at its end or when the device list is cancelled.
			commB.setEnabled(false);
			onlineB.setEnabled(false);
			toggleToOnline();

			if (channelCommThread != null) {
				theCommonValue.setChannelCommThreadIsContinue(false);

			}
			onlineView.removeAll();
			currentDeviceSN = null;
			onlineTitle.setText("");
			// Discovery runs on its own thread so the event thread is not held while it waits for
			// devices and while DeviceListDialog is open.
			AutoDiscoverDeviceThread autoDiscoverDeviceThread = new AutoDiscoverDeviceThread();
			autoDiscoverDeviceThread.start();
		} else if (e.getSource() == chFB) {
			// languageIndex is the value saveConfigFile stores; the locale change itself is spread
			// by ResourceManager.
			languageIndex = LANGUAGE_INDDEX_CN;
			ResourceManager.getInstance().languageChangedEvent(new Locale("zh", "CN"));
		} else if (e.getSource() == enFB) {
			languageIndex = LANGUAGE_INDDEX_EN;
			ResourceManager.getInstance().languageChangedEvent(new Locale("en", "EN"));
		} else if (e.getSource() == geFB) {
			languageIndex = LANGUAGE_INDDEX_DE;
			ResourceManager.getInstance().languageChangedEvent(new Locale("de"));
		} else if (e.getSource() == frFB) {
			languageIndex = LANGUAGE_INDDEX_FR;
			ResourceManager.getInstance().languageChangedEvent(new Locale("fr"));
		}

		else if (e.getSource() == quFB) {
			jPopupMenu.show(e.getComponent(), (int) quFB.getAlignmentX() - 120 + 25, (int) quFB.getAlignmentY() + 30);
		} else if (e.getSource() == helpB) {
			// Shows the Help and About menu near the button's centre, 80 pixels to its left.
			menu.show(helpB, helpB.getWidth() / 2 - 80, helpB.getHeight() / 2);
		} else if (e.getSource() == downloadB) {
			// Read needs a device loaded by detection; the SN is matched against theCommonValue's
			// found-device table below.
			if (currentDeviceSN == null) {
				JOptionPane.showMessageDialog(null, getResource("No device connected."));
				return;
			}

			ArrayList<Device> theAvailableDevices = new ArrayList<Device>();
			for (Device device : theCommonValue.getHtFoundDevices().values()) {
				theAvailableDevices.add(device);
			}

			if (theAvailableDevices.size() > 0) {
				// Picks the device with the loaded SN from a copy of the found-device table.
				final Device dev = getCurrentDevice(theAvailableDevices, currentDeviceSN);
				System.out.println("selectr dev = " + dev.getUUID());

				// First group of identification codes: the user chooses between logger files and
				// screenshots. The codes are compared as they stand.
				if (dev.getIdentification() == 4196
						|| dev.getIdentification() == 4197
						|| dev.getIdentification() == 4198
						|| dev.getIdentification() == 4199
						|| dev.getIdentification() == 4169
						|| dev.getIdentification() == 4200
						|| dev.getIdentification() == 4201
						|| dev.getIdentification() == 4202
						|| dev.getIdentification() == 4203
						|| dev.getIdentification() == 4204
						|| dev.getIdentification() == 4205
						|| dev.getIdentification() == 4206
						|| dev.getIdentification() == 4171) {
					String values[] = {getResource("Read Logger files"), getResource("Read screenshots")};
					Object selected = JOptionPane.showInputDialog(null, getResource("Please select"), "Option",
							JOptionPane.DEFAULT_OPTION, null, values, "0");
					// A closed or cancelled choice dialog returns null and aborts the read.
					if (selected == null) {
						return;
					}
					String selectedString = selected.toString();
					System.out.println(selectedString);
					// Choosing the logger entry leaves the if-chain without returning, so control
					// falls through to the ReadLoggerDS310Dialog task at the end of this branch.
					if (selectedString.equals(values[0])) {
						// logger files are read below
					} else if (selectedString.equals(values[1])) {
						readScreenshot(dev);
						return;
					}
				} else if (dev.getIdentification() == 4638 || dev.getIdentification() == 4639
						|| dev.getIdentification() == 4642) {

					// Second group adds report export and calibration-history export to the
					// choices.
					String values[] = {getResource("Read Logger files"), getResource("Read screenshots"),
							getResource("Export_report"), getResource("Export user calibration history file")};
					Object selected = JOptionPane.showInputDialog(null, getResource("Please select"), "Option",
							JOptionPane.DEFAULT_OPTION, null, values, "0");
					if (selected == null) {
						return;
					}
					String selectedString = selected.toString();
					System.out.println(selectedString);
					if (selectedString.equals(values[0])) {
						// logger files are read below
					} else if (selectedString.equals(values[1])) {
						readScreenshot(dev);
						return;
					} else if (selectedString.equals(values[2])) {
						readS605Report(dev);
						return;
					} else if (selectedString.equals(values[3])) {
						readS605Calibration(dev);
						return;
					}
				} else if (dev.getIdentification() == 4640 || dev.getIdentification() == 4641
						|| dev.getIdentification() == 4643) {

					// Third group adds calibration-history and alarm-history export to the
					// choices.
					String values[] = {getResource("Read Logger files"), getResource("Read screenshots"),
							getResource("Export user calibration history file"), getResource("Export alarm history")};
					Object selected = JOptionPane.showInputDialog(null, getResource("Please select"), "Option",
							JOptionPane.DEFAULT_OPTION, null, values, "0");
					if (selected == null) {
						return;
					}
					String selectedString = selected.toString();
					System.out.println(selectedString);
					if (selectedString.equals(values[0])) {
						// logger files are read below
					} else if (selectedString.equals(values[1])) {
						readScreenshot(dev);
						return;
					} else if (selectedString.equals(values[2])) {
						readS605Calibration(dev);
						return;
					} else if (selectedString.equals(values[3])) {
						readS605Alarm(dev);
						return;
					}
				} else if (dev.getIdentification() == 4622 || dev.getIdentification() == 4623
						|| dev.getIdentification() == 4624 || dev.getIdentification() == 4625
						|| dev.getIdentification() == 4627 || dev.getIdentification() == 4628
						|| dev.getIdentification() == 4629 || dev.getIdentification() == 4631
						|| dev.getIdentification() == 4632 || dev.getIdentification() == 4633
						|| dev.getIdentification() == 4630) {
					// This group goes straight to S418LogReader without a choice; the record count
					// and time span are fetched inside the waiting-dialog task.
					final NewWaitingDialog dlg = new NewWaitingDialog();
					dlg.setAlwaysOnTop(false);
					dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng")
							.getString("Getting_device_information"), new TimerTask() {

						@Override
						public void run() {

							CSComm myComm = theCommonValue.getNewCSProtocolComm();
							// A count of zero or less only hides the waiting dialog and opens
							// nothing.
							int size = myComm.getS418LOGRecordNum(dev);
							if (size > 0) {

								logger.info("Get logger lines = " + size);

								Calendar deviceT1 = Calendar.getInstance();
								Calendar deviceT2 = Calendar.getInstance();
								myComm.getS418LOGRecordStartTime(dev, deviceT1, deviceT2);

								S418LogReader dialog = (S418LogReader) OpenedWindowList.getOpenedWindow(theCommonValue,
										"S418LogReader");
								if (dialog == null) {
									dialog = new S418LogReader(null, true, size, deviceT1, deviceT2, myComm, dev,
											S4ABase.this);

									dialog.setName("S418LogReader");
									theCommonValue.setOpenedWindowToList(dialog.getName(), dialog);
									// forgetOnClose drops the reader from the window list on
									// dispose, so the next Read builds it with the current size
									// and times.
									forgetOnClose(dialog);
								} else {
									if (dlg != null) {
										dlg.unShow();
									}
								}
								dialog.setVisible(true);
								if (dlg != null) {
									dlg.unShow();
								}

							} else {
								if (dlg != null) {
									dlg.unShow();
								}
							}
						}
					});

					// Returns so the generic DS310 logger task below is not started as well.
					return;

				}
				else if (dev.getIdentification() == 4864) {
					final CSComm myComm = theCommonValue.getNewCSProtocolComm();
					final int meterType = myComm.getS461MeterType(dev);
					Calendar deviceT1 = Calendar.getInstance();
					Calendar deviceT2 = Calendar.getInstance();
					myComm.getS418LOGRecordStartTime(dev, deviceT1, deviceT2);
					System.out.println("start time " + deviceT1.toString() + " end time " + deviceT2.toString());
					// A start that is not strictly before the end is refused, so equal times give
					// this error as well as reversed ones.
					if (deviceT1.getTimeInMillis() >= deviceT2.getTimeInMillis()) {
						String errMsg = "Unreasonable time period: "
								+ GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(deviceT1
										.getTimeInMillis()))
								+ " - "
								+ GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(deviceT2
										.getTimeInMillis()));
						JOptionPane.showMessageDialog(null, errMsg);
						return;
					}

					final NewWaitingDialog dlg = new NewWaitingDialog();
					dlg.setAlwaysOnTop(false);
					dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng")
							.getString("Getting_device_information"), new TimerTask() {
						public void run() {

							CSComm myComm = theCommonValue.getNewCSProtocolComm();
							int size = myComm.getS418LOGRecordNum(dev);
							if (size > 0) {
								logger.info("Get logger lines = " + size);
								Calendar deviceT1 = Calendar.getInstance();
								Calendar deviceT2 = Calendar.getInstance();
								myComm.getS418LOGRecordStartTime(dev, deviceT1, deviceT2);
								// meterType 0 opens the flow-meter reader; any other value opens
								// the energy-meter reader. Both are named windows dropped from the
								// list when disposed.
								if (meterType == 0) {
									S461FlowMeterLogReader dialog =
											(S461FlowMeterLogReader) OpenedWindowList
													.getOpenedWindow(theCommonValue, "S461FlowMeterLogReader");
									if (dialog == null) {
										dialog = new S461FlowMeterLogReader(null, true,
												size, deviceT1, deviceT2, myComm,
												dev, S4ABase.this);
										dialog.setName("S461FlowMeterLogReader");
										theCommonValue.setOpenedWindowToList(dialog.getName(),
												dialog);
										forgetOnClose(dialog);
									} else {
										if (dlg != null) {
											dlg.unShow();
										}
									}
									dialog.setVisible(true);
									if (dlg != null) {
										dlg.unShow();
									}
								} else {
									S461EnergyMeterLogReader dialog =
											(S461EnergyMeterLogReader) OpenedWindowList
													.getOpenedWindow(theCommonValue, "S461EnergyMeterLogReader");
									if (dialog == null) {
										dialog = new S461EnergyMeterLogReader(null, true,
												size, deviceT1, deviceT2, myComm,
												dev, S4ABase.this);
										dialog.setName("S461EnergyMeterLogReader");
										theCommonValue.setOpenedWindowToList(dialog.getName(),
												dialog);
										forgetOnClose(dialog);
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
							} else {
								if (dlg != null) {
									dlg.unShow();
								}
							}
						}
					});
					return;
				}

				// Reached for every identification not handled above and for the logger choice of
				// the first three groups.
				final NewWaitingDialog dlg = new NewWaitingDialog();
				dlg.setAlwaysOnTop(false);
				dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng")
						.getString("Getting_device_information"), new TimerTask() {

					@Override
					public void run() {
						ReadLoggerDS310Dialog dialog = (ReadLoggerDS310Dialog) OpenedWindowList
								.getOpenedWindow(theCommonValue, "ReadLoggerDS310Dialog");
						if (dialog == null) {
							// This reader is given the loaded SN and the waiting dialog rather
							// than the Device object.
							dialog = new ReadLoggerDS310Dialog(currentDeviceSN, theCommonValue, dlg);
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
	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	/**
	 * Only MyToggleButtons register this listener, so the casts here and in mouseExited hold;
	 * hover paints the button in the title-bar colour and exit makes it transparent.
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
	 * This method is called from within the constructor to initialize the form.
	 */
	private void initComponents() {

		// Creates the fixed frame of the panel: mainP with 15-pixel transparent spacers on all
		// four sides, and headP at the top holding shortcutBar, a flexible gap and statusBar.
		jPopupMenu = new JPopupMenu();
		helpMI = new JMenuItem();
		registerMI = new JMenuItem();
		aboutMI = new JMenuItem();
		mainP = new ImagePanel("online_background.jpg");
		jPanel1 = new JPanel();
		jPanel2 = new JPanel();
		jPanel3 = new JPanel();
		jPanel4 = new JPanel();
		headP = new JPanel();
		space1 = new JPanel();
		shortcutBar = new JPanel();
		statusBar = new JPanel();

		jPopupMenu.setFont(new Font("Dialog", 0, 12));
		jPopupMenu.setBorder(BorderFactory.createLineBorder(new Color(0, 0, 0)));
		jPopupMenu.setPreferredSize(new Dimension(120, 72));

		helpMI.setText("Help");
		jPopupMenu.add(helpMI);

		registerMI.setText("Registration");
		registerMI.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				registerMIActionPerformed(evt);
			}
		});
		jPopupMenu.add(registerMI);

		aboutMI.setText("About");
		aboutMI.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent evt) {
				aboutMIActionPerformed(evt);
			}
		});
		jPopupMenu.add(aboutMI);

		setLayout(new BorderLayout());

		mainP.setBackground(new Color(255, 255, 255));
		mainP.setLayout(new BorderLayout());

		jPanel1.setOpaque(false);
		jPanel1.setPreferredSize(new Dimension(0, 15));

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 400, Short.MAX_VALUE));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 15, Short.MAX_VALUE));

		mainP.add(jPanel1, BorderLayout.NORTH);

		jPanel2.setOpaque(false);
		jPanel2.setPreferredSize(new Dimension(0, 15));

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE));

		mainP.add(jPanel2, BorderLayout.SOUTH);

		jPanel3.setOpaque(false);
		jPanel3.setPreferredSize(new Dimension(15, 0));

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 15, Short.MAX_VALUE));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 260, Short.MAX_VALUE));

		mainP.add(jPanel3, BorderLayout.EAST);

		jPanel4.setOpaque(false);
		jPanel4.setPreferredSize(new Dimension(15, 0));

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 260, Short.MAX_VALUE));

		mainP.add(jPanel4, BorderLayout.WEST);

		add(mainP, BorderLayout.CENTER);

		headP.setLayout(new BorderLayout());

		GroupLayout space1Layout = new GroupLayout(space1);
		space1.setLayout(space1Layout);
		space1Layout.setHorizontalGroup(space1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE));
		space1Layout.setVerticalGroup(space1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGap(0, 0, Short.MAX_VALUE));

		headP.add(space1, BorderLayout.CENTER);

		// Left-aligned with a 2-pixel gap so the logo, separators and buttons sit close together.
		shortcutBar.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		headP.add(shortcutBar, BorderLayout.WEST);

		statusBar.setPreferredSize(new Dimension(200, 10));
		statusBar.setLayout(new FlowLayout(FlowLayout.RIGHT));
		headP.add(statusBar, BorderLayout.EAST);

		add(headP, BorderLayout.PAGE_START);
	}

	/**
	 * Shows the registration form when the local ID is not registered, and the registration
	 * details otherwise.
	 */
	private void registerMIActionPerformed(ActionEvent evt) {
		if (!RegistrationUtil.checkRegistrationStatus(CSMRegiestKeySaver.getLocalID())) {
			RegistrationDialog rD = new RegistrationDialog(null, true);
			rD.setVisible(true);
		} else {
			RegistrationInfoDialog rid = new RegistrationInfoDialog(null, true);
			rid.setVisible(true);
		}
	}

	// A closed (disposed) reader leaves the window list, so the next Read builds a fresh one.
	private void forgetOnClose(final JDialog reader) {
		// windowClosed fires on dispose, not when a dialog is only hidden, so a hidden reader
		// stays in the list and is reused.
		reader.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				theCommonValue.getOpenedWindowList().remove(reader.getName());
			}
		});
	}

	public void tryOpenProtocolHeader(NProtocolHeader protocolHeader) {

		theCommonValue.readLoggerSuc(protocolHeader, null);
	}

	/**
	 * Opens the English help whatever language is selected. Example: a working directory C:\app
	 * gives C:\app\. then C:/app/, and the URI of C:/app/help/en/index.html.
	 */
	public static void openHelpFile() throws IOException, URISyntaxException {
		// absolute path of "." ends with "."; strip it to get the running directory
		String runningDirectory = new File(".").getAbsolutePath();
		runningDirectory = runningDirectory.substring(0,
				runningDirectory.length() - 1);

		// In Java source the regex \\\\ is two backslashes, which as a pattern matches one
		// backslash.
		runningDirectory = runningDirectory.replaceAll("\\\\", "/");
		Desktop desktop = java.awt.Desktop.getDesktop();
		URI uri = new File(runningDirectory + "help/en/index.html").toURI();
		desktop.browse(uri);
	}

	/**
	 * The About window is registered by name and never removed, so later clicks show the same
	 * instance.
	 */
	private void aboutMIActionPerformed(ActionEvent evt) {
		About dialog = (About) OpenedWindowList.getOpenedWindow(theCommonValue,
				"About");
		if (dialog == null) {
			dialog = new About(theCommonValue);
			dialog.setName("About");
			dialog.setDialogName(dialog.getName());
			System.out.println("About name=" + dialog.getName());
			theCommonValue
					.setOpenedWindowToList(dialog.getName(),
							dialog);
		}
		dialog.setVisible(true);
	}

	/**
	 * Decides whether the page setup dialog must appear first, then builds a painter for
	 * graphicView and opens a print preview. A missing settings file, a code_version below 1.4, or
	 * a default printer that differs from the saved one each force the dialog.
	 */
	public void onPrintClick() {

		boolean showPageDialog = false;
		String msg = "<html>";
		if (PrintManager.checkAndSetUserSettings()) { // With user settings file
			Properties settings = PrintManager.userSettings;

			// Check code_version and default printer name
			String version = settings.getProperty("code_version", "1.0");
			// The comparison is by characters, not numbers: "1.10".compareTo("1.4") is negative
			// because '1' comes before '4', so 1.10 counts as older.
			if (version.compareTo("1.4") < 0) {
				showPageDialog = true;
				msg = msg
						+ ResourceBundle.getBundle("com/cs/Main/eng").getString(
						"You_are_using_this_version_of_the_program_for_the_first_time");
			} else {
				// Having no default printer at all counts as a change.
				javax.print.PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
				String defaultPrinter = (defaultService == null) ? null : defaultService.getName();
				if (defaultPrinter == null || !defaultPrinter.equals(settings.getProperty("default_printer"))) {
					showPageDialog = true;
					msg = msg
							+ ResourceBundle.getBundle("com/cs/Main/eng").getString(
							"Your_default_printer_has_changed");
				}
			}
		} else { // No user settings file
			showPageDialog = true;
			msg = msg
					+ ResourceBundle.getBundle("com/cs/Main/eng").getString(
					"Page_printing_options_file_doesn't_exist");
		}

		PrintManager printManager = new PrintManager(frame);

		// Cancelling the page setup returns before graphicView is touched.
		if (showPageDialog) {
			// If page printing options file doesn't exist,
			// or if default printer has changed,
			// show page setup dialog and stop when it is cancelled.
			if (!printManager.showPageDialogAndResetPageFormat())
				return;
		}

		Printable painter = null;
		// graphicView is prepared before the painter is built and restored after the preview
		// returns.
		graphicView.beforePrint();
		painter =
				new SpecialComponentPainter(null, null, PrintAction.IMAGE_PATH_LOGO, graphicView);
		printManager.addPainter(painter, printManager.getCurrentFormat());
		printManager.preview();
		graphicView.afterPrint();

	}

	/**
	 * closeGraphicView already puts onlineP in the centre; both leave mainP showing the online
	 * view.
	 */
	public void toggleToOnline() {
		closeGraphicView();
		mainP.add(onlineP, BorderLayout.CENTER);
	}

	/**
	 * Removing the graphic panel brings the online panel back in its place.
	 */
	public void closeGraphicView() {
		mainP.remove(graphicP);
		mainP.add(onlineP, BorderLayout.CENTER);
		mainP.updateUI();

	}

	/**
	 * Leaves the centre of mainP empty until another view is added.
	 */
	public void closeOnlineView() {
		mainP.remove(onlineP);
		mainP.updateUI();

	}

	public void expandChangeToGV() {
		// A null parent means the selector is detached, so the expand label toggles it in or out
		// of the graphic panel's west side.
		if (channelSelector.getParent() == null) {
			graphicP.add(channelSelector, BorderLayout.WEST);
			graphicP.updateUI();
		} else {
			graphicP.remove(channelSelector);
			graphicP.updateUI();
		}
	}

	/**
	 * Called when theCommonValue reports viewUIFront equal to 1.
	 */
	public void toggleToGraphic() {
		mainP.remove(onlineP);
		mainP.add(graphicP, BorderLayout.CENTER);
		mainP.updateUI();

	}

	/**
	 * Reacts to three property names from theCommonValue and ignores all others; for viewUIFront
	 * the new value must be an Integer.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("viewUIFront")) {
			if (((Integer) evt.getNewValue()).intValue() == 1) {
				toggleToGraphic();

			}
		} else if (evt.getPropertyName().equals("readloggersuc")) {
			// Each load builds a new PHeaderDialog that is not put in the open-window list; the
			// event's old value, when present, becomes the graphic title.
			NProtocolHeader myPHeader = (NProtocolHeader) evt.getNewValue();
			if (myPHeader != null) {

				PHeaderDialog pd = new PHeaderDialog(myOptions, theCommonValue, graphicView,false);
				pd.loadFile(myPHeader);
				if (evt != null && evt.getOldValue() != null) {
					graphicViewTitle.setText(evt.getOldValue().toString());
				}

			}
		} else if (evt.getPropertyName().equals("chosefileinfilelist")) {
			// The new value's text is shown as the graphic view title.
			String fileName = evt.getNewValue().toString();
			System.out.println(fileName);
			graphicViewTitle.setText(fileName);
		}
	}

	/**
	 * Re-reads the captions from the current resource bundle; the comm caption is fixed text
	 * chosen by isUSBComm.
	 */
	public void updateResource() {
		fileB.setText(getResource("File"));
		onlineB.setText(getResource("detect"));
		downloadB.setText(getResource("Read"));
		if (isUSBComm) {
			commB.setText("USB");
		} else {
			commB.setText("Ethernet");
		}
		graphicLeftTitle.setText(getResource("Graphic_View"));
		onlineLeftTitle.setText(getResource("Online_View"));
		jmi1.setText(getResource("Help"));
		jmi3.setText(getResource("About"));
	}

	/**
	 * Downloads every screenshot from the device into a chosen directory. The count is read on the
	 * calling thread, and a count of zero or less only shows a message.
	 */
	private void readScreenshot(Device dev) {

		final CSComm myComm = theCommonValue.getNewCSProtocolComm();
		final int count = myComm.getIMGFileCount(dev);
		if (count > 0) {

			JFileChooser fc = new JFileChooser();
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setDialogTitle("Select path to save");
			fc.setApproveButtonText("Save");
			fc.setSelectedFile(new File(""));
			// A cancelled chooser aborts the download.
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				File dbDir = fc.getSelectedFile();
				screenshotSavePath = dbDir.getAbsolutePath();
			} else {
				return;
			}

			final NewWaitingDialog dlg = new NewWaitingDialog();
			dlg.setAlwaysOnTop(true);
			dlg.showUp("Download...", new TimerTask() {

				@Override
				public void run() {
					// Requests the infos of all files, from index 0 for count entries.
					List<CSCOMM_IMG_FILE_INFO> infos = myComm.getIMGFileINFO(dev, 0, count);
					for (CSCOMM_IMG_FILE_INFO info : infos) {
						int offset = 0;
						// Each file is read whole from offset 0 using its reported size.
						byte[] bytes = myComm.readIMGFile(dev, offset, info.File_Size, info.File_Name);
						FileOutputStream out;
						try {
							String name = CommConst.byteArrayToStringStopAt0(info.File_Name);
							// Colons in the device name are replaced, e.g. 12:30.bmp is saved as
							// 12_30.bmp.
							name=name.replaceAll(":", "_");
							System.out.println(name);
							File file = new File(screenshotSavePath, name);
							// Names that resolve outside the chosen folder, such as ../x, or onto
							// the folder itself are logged and skipped.
							if (!isInsideFolder(screenshotSavePath, file)) {
								logger.error("Skipping screenshot with invalid file name: " + name);
								continue;
							}
							if (!file.exists()) {
								file.createNewFile();
							}
							// FileOutputStream truncates the file, so an existing screenshot of
							// the same name is overwritten; the stream is closed in finally even
							// when write fails.
							out = new FileOutputStream(file);
							try {
								if (bytes != null) {
									out.write(bytes);

								}
							} finally {
								out.close();
							}
						} catch (FileNotFoundException ex) {
							// A failed file hides the waiting dialog, but the loop goes on with
							// the next file; unShow is called again at the end.
							logger.error(ex);
							dlg.unShow();
						} catch (IOException ex) {
							JOptionPane.showMessageDialog(null,
									getResource("Download screenshot file error.") + ex.getMessage());
							logger.error(ex);
							dlg.unShow();
						}
					}
					dlg.unShow();
				}
			});
		} else {
			JOptionPane.showMessageDialog(this,
					getResource("No screenshot image found in device."));
		}

	}

	/**
	 * Lists the device's report files in a modal table, then downloads the selected rows into a
	 * chosen folder without overwriting existing files.
	 */
	private void readS605Report(Device dev) {
		final CSComm myComm = theCommonValue.getNewCSProtocolComm();
		final int size;
		size = myComm.get605ReportFileCount(dev);
		logger.info("report file count =" + size);

		DefaultTableModel model = new DefaultTableModel();
		model.addColumn("File name");
		model.addColumn("Size");
		model.addColumn("Latest update time");
		model.addColumn("");
		List<CSCOMM_605REPORT_FILE_INFO> fileList = new ArrayList<CSCOMM_605REPORT_FILE_INFO>();
		// read the file infos in batches of 10
		for (int start = 0; start < size; start += 10) {
			// For 23 files the calls are (0,10), (10,10) and then (20,3), the last batch shortened
			// by the check below.
			int batchNum = 10;
			if (start + 10 > size) {
				batchNum = size - start;
			}
			List<CSCOMM_605REPORT_FILE_INFO> tmpS = myComm.get605ReportFileINFO(dev, start,
					batchNum);
			logger.info("report file info size in batch  =" + tmpS.size());
			fileList.addAll(tmpS);
		}

		for (int i = 0; i < fileList.size(); i++) {

			CSCOMM_605REPORT_FILE_INFO tmp = fileList.get(i);
			// Size shows thousands of bytes with one decimal, e.g. 2048 becomes 2.0 K; File_Date
			// is in seconds, and multiplying by 1000L makes the millisecond product a long.
			model.addRow(new Object[]
			{
					CommConst.byteArrayToStringStopAt0(tmp.File_Name),
					String.format("%.1f", tmp.File_Size * 1.0 / 1000.0) + " K",
					GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new java.sql.Timestamp(tmp.File_Date * 1000L)),
					tmp}
			);

		}

		final JTable table = new JTable(model);
		// Several rows may be selected; each becomes one download.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JPanel buttonPanel = new JPanel();
		JButton okButton = new JButton("OK");
		JButton cancelButton = new JButton("Cancel");

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		// hidden column holding the file info object
		table.getColumnModel().getColumn(3).setMinWidth(0);
		// getValueAt still returns the object from this zero-width column, which the OK handler
		// reads back.
		table.getColumnModel().getColumn(3).setMaxWidth(0);

		// Modal, so setVisible at the end of this method blocks until OK or Cancel disposes it.
		final JDialog dialog = new JDialog(frame, getResource("Select report file to download"), true);
		dialog.setLayout(new BorderLayout());
		dialog.add(new JScrollPane(table), BorderLayout.CENTER);
		dialog.add(buttonPanel, BorderLayout.SOUTH);
		dialog.setPreferredSize(new Dimension(500, 300));
		dialog.pack();
		dialog.setLocationRelativeTo(frame);

		// Action listener to save selected files
		okButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Rows are read before the chooser opens; with none selected the chooser and
				// waiting dialog still appear but nothing is written.
				int[] selectedRows = table.getSelectedRows();
				System.out.println(selectedRows);
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fc.setDialogTitle("Select path to save");
				fc.setApproveButtonText("Save");
				fc.setSelectedFile(new File(""));
				// If the chooser is cancelled, nothing is downloaded.
				if (fc.showOpenDialog(S4ABase.this) == JFileChooser.APPROVE_OPTION) {
					File dbDir = fc.getSelectedFile();
					screenshotSavePath = dbDir.getAbsolutePath();
				} else {
					return;
				}
				final NewWaitingDialog dlg = new NewWaitingDialog();
				dlg.setAlwaysOnTop(true);
				dlg.showUp("Download...", new TimerTask() {
					@Override
					public void run() {
						for (int row : selectedRows) {
							// The table has no row sorter, so the view row and the model row are
							// the same index.
							CSCOMM_605REPORT_FILE_INFO info = (CSCOMM_605REPORT_FILE_INFO) table
									.getValueAt(row, 3);
							System.out.println("Selected: " + info.File_Name);
							// Only names matching (.+)\.(.+) are saved; the greedy first group
							// splits at the last dot, so a.b.csv gives a.b and csv, while report
							// or .csv match nothing and the row is skipped.
							String tmpFileName = CommConst.byteArrayToStringStopAt0(info.File_Name);

							// Define your regular expression pattern
							String regex = "(.+)\\.(.+)";

							// Compile the pattern
							Pattern pattern = Pattern.compile(regex);

							// Create a matcher with the input string
							Matcher matcher = pattern.matcher(tmpFileName);

							// Check if the pattern matches the input string
							if (matcher.matches()) {

								// Extract the components of the filename using capturing groups
								String baseName = matcher.group(1); // Captures everything before the last .
								String extension = matcher.group(2); // Captures the extension
								// With r.csv and r_New.csv present, the row is saved as
								// r_New_New.csv.
								boolean flag = true;
								String testName = baseName;
								File testFile = null;
								// append "_New" until the file name is free
								while (flag) {
									testFile =
											new File(screenshotSavePath, testName + "." + extension);
									if (testFile.exists()) {
										testName = testName + "_New";
									} else {
										flag = false;
									}
								}
								if (testFile != null) {
									try {
										// The containment check runs on the final name, so a name
										// pointing outside the folder is skipped before any file
										// is created.
										if (!isInsideFolder(screenshotSavePath, testFile)) {
											logger.error("Skipping report with invalid file name: " + tmpFileName);
											continue;
										}
										testFile.createNewFile();
										byte[] bytes = myComm.get605ReportFile(dev, info);
										FileOutputStream out = new FileOutputStream(testFile);
										try {
											if (bytes != null) {
												out.write(bytes);

											}
										} finally {
											out.close();
										}
									} catch (IOException ex) {
										// An I/O failure hides the waiting dialog and the loop
										// moves on to the next row.
										ex.printStackTrace();
										dlg.unShow();
									}
								}

							}

						}
						dlg.unShow();
					}
				});

				// The selection dialog is disposed once the download task has been handed to the
				// waiting dialog.
				dialog.dispose();
			}
		});

		// Action listener to cancel and close the dialog
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose(); // Close the dialog
			}
		});

		dialog.setVisible(true);

	}

	/**
	 * Compares canonical paths, so .. and symbolic links are resolved first. Path.startsWith works
	 * on whole name elements: /data/out/x is inside /data/out, /data/out2/x is not, and /data/out
	 * itself is rejected. A null folder stands for the current directory.
	 */
	private static boolean isInsideFolder(String folder, File file) throws IOException {
		File base = new File(folder == null ? "" : folder).getCanonicalFile();
		File target = file.getCanonicalFile();
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}

	/**
	 * Saves the calibration history to a user-chosen file that does not exist yet; cancelling the
	 * chooser returns without downloading.
	 */
	private void readS605Calibration(Device dev) {
		final CSComm myComm = theCommonValue.getNewCSProtocolComm();
		// The returned size is also passed to getCalibrationFile; zero or less means there is
		// nothing to export.
		final int count = myComm.getCalibrationFileSize(dev);
		if (count > 0) {
			boolean flag = true;
			File selectFile = null;
			// ask again until the user picks a file that does not exist yet
			while (flag) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

				fc.setSelectedFile(new File("Cal Records.csv"));
				if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				selectFile = fc.getSelectedFile();
				if (selectFile.exists()) {
					JOptionPane.showMessageDialog(null, "File already exist.");
				} else {
					flag = false;
				}
			}

			final File toWriteFile = selectFile;

			final NewWaitingDialog dlg = new NewWaitingDialog();
			dlg.setAlwaysOnTop(true);
			dlg.showUp("Download...", new TimerTask() {

				@Override
				public void run() {

					byte[] bytes = myComm.getCalibrationFile(dev, count);
					FileOutputStream out;
					try {
						toWriteFile.createNewFile();
						out = new FileOutputStream(toWriteFile);
						if (bytes != null) {
							out.write(bytes);
						}
						out.close();
					} catch (FileNotFoundException ex) {
						logger.error(ex);
						dlg.unShow();
					} catch (IOException ex) {
						logger.error(ex);
						JOptionPane.showMessageDialog(null,
								"Download calibration file error." + ex.getMessage());
						dlg.unShow();
					}
					dlg.unShow();
				}
			});

		} else {
			JOptionPane.showMessageDialog(this, "No calibration file found in device.");
		}
	}

	/**
	 * Same flow as readS605Calibration for the alarm history, with Alarm Records.csv as the
	 * suggested name.
	 */
	private void readS605Alarm(Device dev) {
		final CSComm myComm = theCommonValue.getNewCSProtocolComm();
		final int count = myComm.getAlarmFileSize(dev);
		if (count > 0) {

			boolean flag = true;
			File selectFile = null;

			while (flag) {
				JFileChooser fc = new JFileChooser();
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);

				fc.setSelectedFile(new File("Alarm Records.csv"));
				if (fc.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
					return;
				}
				selectFile = fc.getSelectedFile();
				if (selectFile.exists()) {
					JOptionPane.showMessageDialog(null, "File already exist.");
				} else {
					flag = false;
				}
			}

			final File toWriteFile = selectFile;

			final NewWaitingDialog dlg = new NewWaitingDialog();
			dlg.setAlwaysOnTop(true);
			dlg.showUp("Download...", new TimerTask() {

				@Override
				public void run() {
					byte[] bytes = myComm.getAlarmFile(dev, count);
					FileOutputStream out;
					try {
						toWriteFile.createNewFile();
						out = new FileOutputStream(toWriteFile);
						if (bytes != null) {
							out.write(bytes);

						}
						out.close();

					} catch (FileNotFoundException ex) {
						logger.error(ex);
						dlg.unShow();
					} catch (IOException ex) {

						logger.error(ex);
						JOptionPane.showMessageDialog(null, "Download alarm file error." + ex.getMessage());
						dlg.unShow();
					}
					dlg.unShow();
				}
			});
		} else {
			JOptionPane.showMessageDialog(this, "No alarm file found in device.");
		}
	}

	/**
	 * Runs one discovery on a worker thread, then loads the chosen device; the detect and comm
	 * buttons are re-enabled at its end and on the cancel return.
	 */
	private class AutoDiscoverDeviceThread extends Thread {

		public AutoDiscoverDeviceThread() {
		}

		public void run() {
			updateUI();

			long sT = System.currentTimeMillis();
			logger.debug("Begin : Auto Detect device.");

			ArrayList<Device> foundDevices = new ArrayList<Device>();
			// Both ports are closed first, whichever transport is selected, so a leftover
			// connection of either kind is released.
			if (newCSProtocolComm != null) {
				newCSProtocolComm.closePort("enforce");
			}
			if (newCSEthernetProtocolComm != null) {
				newCSEthernetProtocolComm.closePort("");
				newCSEthernetProtocolComm
						.changePort(502);
			}

			// The chosen comm becomes the active one in theCommonValue before discovery, so
			// tryLoadFoundDevice and later Read actions use the same transport.
			if (isUSBComm) {
				logger.debug("comm = usb");
				theCommonValue.setNewCSProtocolComm(newCSProtocolComm);
				if (newCSProtocolComm != null) {
					foundDevices =
							newCSProtocolComm.autoDiscoverDevice(new ArrayList<Device>());
				}

			} else {

				logger.debug("comm = ethernet");
				theCommonValue.setNewCSProtocolComm(newCSEthernetProtocolComm);
				foundDevices =
						newCSEthernetProtocolComm.autoDiscoverDevice(new ArrayList<Device>());

			}

			System.out.println("== foundDevices used time is " + (System.currentTimeMillis() - sT));
			// A null result ends discovery with nothing loaded.
			if (foundDevices != null) {
				if (foundDevices.size() > 0) {
					Device foundDevice = null;

					// Over Ethernet the user picks from DeviceListDialog; its list replaces
					// foundDevices and the SN it returns selects the device, falling back to the
					// first entry when no UUID matches. Over USB the first found device is used.
					if (!isUSBComm) {
						DeviceListDialog ndld = new DeviceListDialog(foundDevices, theCommonValue);
						ndld.setVisible(true);
						String sn = null;
						// Cancelling loads nothing and only re-enables the buttons.
						if (!ndld.isSelectOKBtn()) {
							commB.setEnabled(true);
							onlineB.setEnabled(true);
							return;
						}
						sn = ndld.getSelectedSN();
						foundDevices = ndld.getFoundDevices();
						logger.info("Found device size = " + foundDevices.size());
						if (sn != null) {
							for (int in = 0; in < foundDevices.size(); in++) {
								Device tmp = foundDevices.get(in);
								logger.info("Debug device SN = " + tmp.getUUID());
								if (tmp.getUUID().equals(sn)) {
									foundDevice = tmp;
									break;
								}
							}
						}

						if (foundDevice == null) {
							foundDevice = foundDevices.get(0);
						}

					} else {
						foundDevice = foundDevices.get(0);

					}


					tryLoadFoundDevice(foundDevice, foundDevices);



				} else {

					// With nothing discovered over Ethernet the device list still opens, and the
					// device is taken from the list the dialog returns; over USB an empty result
					// loads nothing.
					if (!isUSBComm) {
						DeviceListDialog ndld = new DeviceListDialog(foundDevices, theCommonValue);
						ndld.setVisible(true);
						String sn = null;
						if (!ndld.isSelectOKBtn()) {
							commB.setEnabled(true);
							onlineB.setEnabled(true);
							return;
						}
						sn = ndld.getSelectedSN();
						foundDevices = ndld.getFoundDevices();
						logger.info("Found device size = " + foundDevices.size());
						Device foundDevice = null;

						if (sn != null) {
							for (int in = 0; in < foundDevices.size(); in++) {
								Device tmp = foundDevices.get(in);
								logger.info("Device SN = " + tmp.getUUID());
								if (tmp.getUUID().equals(sn)) {
									foundDevice = tmp;
									break;
								}
							}
						}

						if (foundDevice == null) {
							foundDevice = foundDevices.get(0);
						}

						tryLoadFoundDevice(foundDevice, foundDevices);

					}

				}

			}
			// The buttons are re-enabled from this worker thread.
			logger.debug("End : Auto Detect device.");
			commB.setEnabled(true);
			onlineB.setEnabled(true);
		}
	}

	/**
	 * Keeps only devices sharing the chosen UUID, then makes up to five attempts to read its
	 * channel information. On success it records the SN, publishes devices and channels to
	 * theCommonValue and builds the online view on the event thread; when isNewCSDevice is false
	 * every attempt is skipped and currentDeviceSN stays as it was.
	 */
	private void tryLoadFoundDevice(Device foundDevice, ArrayList<Device> foundDevices) {

		ArrayList<Device> try2Remove = new ArrayList<Device>();
		for (int i = 0; i < foundDevices.size(); i++) {
			Device tmpDevice = foundDevices.get(i);
			if (!tmpDevice.getUUID().equals(foundDevice.getUUID())) {
				try2Remove.add(tmpDevice);
			}

		}
		// removeAll edits the caller's list, which then holds the chosen device and any entry with
		// the same UUID.
		foundDevices.removeAll(try2Remove);

		// Try up 5 times to get channel info
		for (int j = 0; j < 5; j++) {
			if (foundDevice.isNewCSDevice()) {

				if (theCommonValue.getNewCSProtocolComm().refreshChannelInformation(
						foundDevice) == 0) {
					foundDevice.setDetectStatus("Valid");

					currentDeviceSN = foundDevice.getUUID();

					theCommonValue.setAvailableDevices(foundDevices);
					theCommonValue.setAvailableChannels(theCommonValue.intVailableChannels(foundDevices));
					try {
						// invokeAndWait blocks this worker until the panels are built and polling
						// has started on the event thread.
						java.awt.EventQueue.invokeAndWait(new Runnable() {
							public void run() {
								existingAllSensorPanel.clear();
								showOnlineData();
							}
						});
					} catch (Exception ex) {
						logger.error(ex);
					}
					break;
				} else {

					// A failed attempt clears the SN, so after five failures the title ends up
					// empty.
					currentDeviceSN = null;// temp set to null

					foundDevice.setDetectStatus("Invalid");
					long timer = System.currentTimeMillis();
					// Busy-waits 200 ms between attempts, so five failures add about one second on
					// top of the refresh calls.
					while (System.currentTimeMillis() - timer < 200)
						;
					logger.debug("Fail: Get device " + foundDevice.getUUID()
							+ " channel information.");
					System.out.println("isNewCSProtocolDevice === "
							+ "DeviceList/intVailableChannels refreshChannelInformation fail .");
				}

			}
		}
		onlineTitle.setText((currentDeviceSN == null) ? "" : "  " + "SN" + ". " + currentDeviceSN);
	}

	/**
	 * Builds panels for every sensor, splits their ids into pages sized from the screen width,
	 * shows page 1 and starts a new low-priority ChannelCommThread on the active comm;
	 * tryLoadFoundDevice runs it on the event thread.
	 */
	public void showOnlineData() {

		setSensorName(theCommonValue.getAvailableChannels(),
				theCommonValue.getSensorList());
		setSensorPannels();

		ArrayList<Sensor> mySensorList = theCommonValue.getSensorList();

		if (mySensorList != null) {
			if (mySensorList.size() > 0) {
				currentPage = 1;
				boolean hasLeft = true;// true if current page is not full
				allPagesSensorPanel.clear();
				ArrayList tmpSidList = new ArrayList();
				int intlen = mySensorList.size();
				Sensor mys = null;

				Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
				// A page holds pageWidth * 5 sensors: a 1920-pixel screen gives pageWidth 12 and
				// 60 per page, so 130 sensors fill pages 1 and 2 and put 10 on page 3.
				int pageWidth = (int) dim.getWidth() / 150;

				for (int i = 0; i < intlen; i++) {
					mys = mySensorList.get(i);
					tmpSidList.add(mys.getSensorID());
					// With exactly 120 sensors at 60 per page, hasLeft is false after the last
					// one, so no empty third page is stored.
					hasLeft = true;
					if ((i + 1) % (pageWidth * 5) == 0) {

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
		}
		// The page counter served as the builder's page number above and is reset so the first
		// page is shown.
		currentPage = 1;
		layoutDevicePanels();

		// The thread shares existingAllSensorPanel with this panel and is given the comm chosen
		// during discovery.
		channelCommThread =
				new ChannelCommThread(theCommonValue, existingAllSensorPanel, Options.DS300_USB);
		channelCommThread.setNewCSProtocolComm(theCommonValue.getNewCSProtocolComm());
		channelCommThread.setPriority(Thread.MIN_PRIORITY);
		channelCommThread.start();

	}

	// Set the sensor name according to the sensor's first channel
	private boolean setSensorName(ArrayList<Channel> availableChannels,
								  ArrayList<Sensor> sensorList) {
		// get sensor name from corresponding parameter channel
		if (availableChannels != null) {
			// Returns true only when both lists are present; a null list leaves every name as it
			// was.
			if (sensorList != null) {

				Sensor mySensor;
				int sensorSize = sensorList.size();
				for (int i = 0; i < sensorSize; i++) {
					mySensor = sensorList.get(i);

					// Channel numbers in the GUI list start at 1, so number 3 reads
					// availableChannels element 2.
					mySensor.setSensorName(availableChannels.get(
							mySensor.getChannelNoInGUIList().get(0).intValue() - 1)
							.getSensorName());
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Loop through sensor list of this device and create sensor panels, replacing an existing
	 * panel with the same sensor id.
	 */
	private void setSensorPannels() {
		// The sensor list must be non-null here, since its size is read without a check.
		logger.debug("Begin: setSensorPannels");
		ArrayList<Sensor> mySensorList = theCommonValue.getSensorList();
		int len = mySensorList.size();
		logger.debug("Sensor list: " + len);
		Sensor mySensor = new Sensor();

		int index = 0;

		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int pageWidth = (int) dim.getWidth() / 150;

		int pageDeviceIndex = 0;
		for (int j = 0; j < len; j++) {

			// index is the sensor's position within its page: with 60 per page, the sensor at j =
			// 61 gets index 1.
			pageDeviceIndex = j % (pageWidth * 5);
			if (pageDeviceIndex == 0) {
				index = 0;
			} else {
				index = pageDeviceIndex;
			}

			mySensor = mySensorList.get(j);

			// Create sensor panel
			String strMySensorId = mySensor.getSensorID();
			SensorPanel sp = new SensorPanel(theCommonValue, index, mySensor);
			// For displaying channel values
			if (sp.getChannelSize() > 0) {
				// Only panels with at least one channel get drag, press and popup listeners and
				// are kept; a panel without channels is dropped from the table.
				sp.addMouseMotionListener(new MouseMotionAdapter() {
					@Override
					public void mouseDragged(MouseEvent evt) {
						SensorPanelMouseDragged(evt);
					}
				});
				// For mouse down event
				sp.addMouseListener(new MouseAdapter() {
					@Override
					public void mousePressed(MouseEvent evt) {
						sensorPanelMousePressed(evt);
					}
				});
				// For popup menu events on sensor panel
				addDevicePanelPopupMenu(sp);
				// A new panel keeps the position of the existing one
				if (existingAllSensorPanel.size() > 0) {
					// When an entry already exists for this id, its x and y are copied onto the
					// new panel, which then replaces it in the table.
					if (existingAllSensorPanel.get(strMySensorId) == null) {
						existingAllSensorPanel.put(strMySensorId, sp);
					} else {
						int intSpX = existingAllSensorPanel.get(strMySensorId)
								.getX();
						int intSpY = existingAllSensorPanel.get(strMySensorId)
								.getY();
						sp.setBounds(intSpX, intSpY, sp.getWidth(),
								sp.getHeight());
						existingAllSensorPanel.remove(mySensor.getSensorID());
						existingAllSensorPanel.put(mySensor.getSensorID(), sp);
					}
				} else {
					existingAllSensorPanel.put(mySensor.getSensorID(), sp);
				}
			} else {
				existingAllSensorPanel.remove(mySensor.getSensorID());
			}
		}

		// Redraw the displays of all existing sensor panels
		if (existingAllSensorPanel.size() > 0) {
			logger.debug("ExistingAllSensorPanel count: " + existingAllSensorPanel.size());
			// Every kept panel redraws its displays, including panels not on the current page.
			Enumeration e = existingAllSensorPanel.elements();
			while (e.hasMoreElements()) {
				SensorPanel panel = (SensorPanel) e.nextElement();
				// Draw displays of sensor panel
				panel.setDisplays();
			}
		} else {
			logger.debug("ExistingAllSensorPanel count: 0");
		}
		// Nudges the size so this panel is laid out and repainted.
		forceRepaint();
		logger.debug("End: setSensorPannels");
	}

	/**
	 * Adds the sensor panels of the current page to the online view.
	 */
	protected void layoutDevicePanels() {
		// Get total pages count
		int totalPages;
		// An empty or null page table still counts as one page.
		if (allPagesSensorPanel != null) {
			if (allPagesSensorPanel.size() == 0) {
				totalPages = 1;
			} else {
				totalPages = allPagesSensorPanel.size();
			}
		} else {
			totalPages = 1;
		}
		// If current page is larger than total pages count, set current page
		// equal to total pages count.
		if (currentPage > totalPages) {
			// For example, page 3 with two pages becomes page 2.
			currentPage = totalPages;
		}

		// Add sensor panels of the current page to view
		if (allPagesSensorPanel.get(Integer.valueOf(currentPage)) != null) {
			// The page's panels are added to onlineView and none are removed here; with its null
			// layout each keeps its own bounds.
			allSensorID = allPagesSensorPanel.get(Integer.valueOf(currentPage));
			currentPageSensorPanel.clear();
			for (int i = 0; i < allSensorID.size(); i++) {
				if (existingAllSensorPanel.get(allSensorID.get(i)) != null) {
					currentPageSensorPanel.put(allSensorID.get(i),
							existingAllSensorPanel.get(allSensorID
									.get(i)));
					try {
						onlineView.add((Component) existingAllSensorPanel.get(allSensorID
								.get(i)));
					} catch (Exception exp) {
						logger.error("layoutPanel: " + exp.getMessage());
					}
				}
			}
		}

		if (onlineView.isShowing()) {
			onlineView.repaint();
		}
		jPanel2.setVisible(true);
	}

	/**
	 * For panel moving: MouseMotionListener
	 * 
	 * @param evt
	 */
	private void SensorPanelMouseDragged(MouseEvent evt) {
		// Moves the panel by the drag: new location = bounds + event point - press offset.
		// Example: panel at (100,50), pressed at (10,5), event at (30,20) gives (120,65). A move
		// is dropped when the new corner is not strictly inside this panel's width and its height
		// minus 60.
		JComponent c = (JComponent) evt.getComponent();
		if (c != null) {
			panelX = c.getBounds().x;
			panelY = c.getBounds().y;
			x = evt.getX();
			y = evt.getY();
			panelX += x;
			panelY += y;
			if ((panelX - x0) > 0 && (panelX - x0) < this.getWidth()
					&& (panelY - y0) > 0
					&& (panelY - y0) < (this.getHeight() - 60)) {
				c.setLocation(panelX - x0, panelY - y0);
			}
		}
	}

	/**
	 * For panel moving: MouseListener
	 * 
	 * @param evt
	 */
	private void sensorPanelMousePressed(MouseEvent evt) {
		// Stores the press point inside the panel, which SensorPanelMouseDragged subtracts; the
		// press precedes the drag, so the offset belongs to the current gesture.
		JComponent c = (JComponent) evt.getComponent();
		if (c != null) {
			panelX = c.getBounds().x;
			panelY = c.getBounds().y;
			x0 = evt.getX();
			y0 = evt.getY();
		}
	}

	/**
	 * For device panel's popup menu.
	 * 
	 * @param c
	 *            the device panel
	 */
	private void addDevicePanelPopupMenu(Component c) {
		// isPopupTrigger is checked on both press and release because platforms set it on
		// different events; release also gives the panel focus.
		final Component c2 = c;
		c.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent event) {
				checkForTriggerEvent(event);
			}

			public void mouseReleased(MouseEvent event) {
				checkForTriggerEvent(event);
				c2.requestFocus();
			}

			private void checkForTriggerEvent(MouseEvent event) {
				if (event.isPopupTrigger()) {
				}

			}
		});
	}

	/**
	 * Shrinking by one pixel and restoring the same bounds changes the size twice, which makes
	 * Swing lay out and repaint this panel.
	 */
	private void forceRepaint() {
		Rectangle bounds = getBounds();
		setSize(bounds.width - 1, bounds.height - 1);
		setBounds(bounds);
	}

	/**
	 * Writes the database directory as a serialized object followed by the language int to
	 * exconfig.cs in the working directory; readConfigFile reads them in this order. configChanged
	 * is cleared only after a successful write.
	 */
	public void saveConfigFile() {
		try {
			ObjectOutputStream out =
					new ObjectOutputStream(new FileOutputStream("exconfig.cs"));
			try {
				out.writeObject(myDB.getDatabaseDirectory());
				out.writeInt(languageIndex);
			} finally {
				out.close();
			}
			GUIConst.configChanged = false;
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("Save_configuration: " + e.getLocalizedMessage());

		}
	}

	/**
	 * Reads the directory and language in the order saveConfigFile wrote them and returns false on
	 * any failure, such as a missing file on first start. The finally block applies the language
	 * in both cases, so with no file the initial languageIndex 0 gives English.
	 */
	private boolean readConfigFile() {
		logger.debug("Begin: readConfigFile. ");
		try {
			ObjectInputStream in =
					new ObjectInputStream(new FileInputStream("exconfig.cs"));

			try {
				String dbDirectory =
						(String) in.readObject();
				myDB.setDatabaseDirectory(dbDirectory);
				// If the directory read succeeds but this read fails, the directory stays set and
				// the language keeps its earlier value.
				languageIndex = in.readInt();
				System.err.println("read language = " + languageIndex);
			} finally {
				in.close();
			}
			logger.debug("End: readConfigFile. ");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("Read_configuration_file: " + e.getMessage());
			return false;
		} finally {
			if (languageIndex == LANGUAGE_INDDEX_CN) {
				System.err.println("1");
				ResourceManager.getInstance().languageChangedEvent(new Locale("zh", "CN"));
			} else if (languageIndex == LANGUAGE_INDDEX_DE) {
				System.err.println("2");
				ResourceManager.getInstance().languageChangedEvent(new Locale("de"));
			} else if (languageIndex == LANGUAGE_INDDEX_FR) {
				System.err.println("3");
				ResourceManager.getInstance().languageChangedEvent(new Locale("fr"));
			} else {
				System.err.println("4");
				ResourceManager.getInstance().languageChangedEvent(new Locale("en", "EN"));
			}
		}
	}

	/**
	 * Adds a panel for a new sensor id with drag and popup listeners and all channels shown
	 * offline, then lays out the page and marks the configuration changed. A duplicate id or any
	 * exception returns false without layout.
	 */
	private boolean addSensorPanel(SensorPanel sp) {
		try {
			if (existingAllSensorPanel.get(sp.getSensorId()) != null) {

				return false;
			}

			if (sp.getChannelSize() >= 0) {
				// For mouse down event
				sp.addMouseListener(new MouseInputAdapter() {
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

		} catch (Exception e) {
			logger.error("addDevicePanel: " + e.getMessage());
			return false;
		}
		layoutDevicePanels();
		GUIConst.configChanged = true;
		return true;
	}

	/**
	 * Starts a thread that waits 500 ms and then launches the service link only if
	 * ServerLinkCMDUtil.isServiceLinkShowUp is set; the constructor calls it right after
	 * initComponents.
	 */
	public void loadServiceLink() {
		Thread serviceLinkThread = new Thread() {

			public void run() {
				try {
					// An interrupted sleep is printed and the check still runs.
					Thread.sleep(500);
				} catch (InterruptedException e) {

					e.printStackTrace();

				}
				if (ServerLinkCMDUtil.isServiceLinkShowUp) {
					ServerLinkCMDUtil.execServiceLink();
					System.out.println("threadName: " + Thread.currentThread().getName());
				}
			}
		};
		serviceLinkThread.start();
	}

}
