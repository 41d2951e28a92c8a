/*
 * Lets the user choose, for one protocol header, which channels feed a consumption report and how
 * they are grouped, then writes that design as XML through XStream. The constructor reads a saved
 * design named after the header's Pref from the database directory. When that file is absent, it
 * builds the available list from channel headers measured in m³. The button handlers move
 * ConsumptChannel objects between the left list, backed by sourcechannels, and the right tree,
 * where each root child holds a SummeryChannel and each grandchild a sub channel. Every move must
 * update both sourcechannels and the tree, while summeryNums keeps the numbering of the counted
 * summaries. Saving checks the text fields, drops empty summaries, renumbers the rest, fills a new
 * ConfigXmlBean and disposes the frame once the file is written.
 */
package com.cs.consumption.dialog;

import com.cs.base.Base;
import com.cs.common.logic.CommonValue;
import com.cs.consumption.logic.ConfigXmlBean;
import com.cs.consumption.logic.ConsumptChannel;
import com.cs.consumption.logic.SummeryChannel;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.customized.CustomizedSettings;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * Frame for designing the consumption report of one protocol header. The left list holds the
 * channels still available. The right tree holds the summaries, each with its sub channels. The
 * design is stored as "<Pref>.xml" in the database directory.
 */
public class ReportDesign extends javax.swing.JFrame {
	/**
	 * Static, so shared by every instance; records the start of the frame, user clicks and file
	 * errors.
	 */
	static Logger logger = Logger.getLogger(ReportDesign.class.getName());

	// -------------------Global field----------------------------

	private List<ConsumptChannel> sourcechannels = null; // 本Report对应的所有可用的消耗通道
	/**
	 * Filled only when no saved design exists and the database is reachable; otherwise it stays
	 * null, which the fallback branch checks before iterating.
	 */
	ArrayList<NChannelHeader> chheaders;

	/**
	 * Filled from the saved XML at load time and replaced by a new bean in saveButActionPerformed,
	 * which sets every value it writes.
	 */
	private ConfigXmlBean configxmlbean = null; // 本Report的xml结构化对象
	private String pheaderstr = null; // 本Report对应tree的root描述
	/**
	 * Non-null only under the license condition tested in the constructor; it gates both the
	 * end-time recalculation and the channel header lookup.
	 */
	private CSMDF myDB = null;
	/**
	 * Pref of the protocol header, which names the design file as database directory + Pref +
	 * ".xml"; for example, Pref 42 gives "42.xml" in that directory.
	 */
	private long pheadPref;
	/**
	 * Read from the bundle once per frame and written into every saved design.
	 */
	private String version = ResourceBundle.getBundle("com/cs/Main/eng").getString("Consumption_Report_version");

	/**
	 * Supplies the Pref for the channel header lookup and the start time, stop time, channel count
	 * and sample rate written on save.
	 */
	private NProtocolHeader npHeader;
	/**
	 * Host object that gives the database directory for reading and writing the XML and is told
	 * which report file was saved.
	 */
	private Base myBase;

	/**
	 * Used with height by setBounds at the end of the constructor, which replaces the position
	 * from setLocationRelativeTo.
	 */
	private static final int width = 660; // 本界面的宽度
	private static final int height = 580; // 本界面的高度

	/**
	 * Counts the summaries that are not onlychannel. Loading and addSummeryBut raise it, and
	 * removing or pruning an empty summary lowers it. The next added summary takes summeryNums + 1
	 * as its number.
	 */
	private int summeryNums; // 本Report所包含summery channel的总数

	// Variables declaration - do not modify
	private javax.swing.JButton addChannel;
	private javax.swing.JButton addMainCBut;
	private javax.swing.JButton addSummeryBut;
	/**
	 * Holds the three report-type radio buttons in the order Daily, Weekly, Monthly; getReportType
	 * turns that order into enum positions.
	 */
	private javax.swing.ButtonGroup buttonGroup1;
	private javax.swing.JTextField currencyTxt;
	private javax.swing.JTextField descriptionTxt;
	private javax.swing.JTextField energyTxt;
	private javax.swing.JButton jButton9;
	/**
	 * Edits the isneedsummery flag of the selected summary and is shown only while a summary that
	 * is not onlychannel is selected.
	 */
	private javax.swing.JCheckBox jCheckBox1;
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JLabel jLabel6;
	/**
	 * Shows sourcechannels and must be refreshed with setListData after every change to that list,
	 * because it holds its own copy of the array.
	 */
	private javax.swing.JList jList1;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JPanel jPanel3;
	private javax.swing.JPanel jPanel4;
	private javax.swing.JPanel jPanel5;
	private javax.swing.JPanel jPanel6;
	private javax.swing.JPanel jPanel7;
	private javax.swing.JRadioButton jRadioButton1;
	private javax.swing.JRadioButton jRadioButton2;
	private javax.swing.JRadioButton jRadioButton3;
	private javax.swing.JScrollPane jScrollPane1;
	private javax.swing.JScrollPane jScrollPane2;
	/**
	 * Its children are always SummeryChannel nodes and theirs ConsumptChannel nodes, a shape the
	 * casts in the remove and save handlers depend on.
	 */
	private javax.swing.tree.DefaultMutableTreeNode root;
	private javax.swing.JTree jTree1;
	private javax.swing.JButton removeBut;
	private javax.swing.JButton saveBut;

	// End of variables declaration
	/**
	 * Creates new form ReportDesign
	 */
	public ReportDesign() {
	}

	/**
	 * 根据选择pheader对应的Summery
	 * 
	 * @param addbase
	 *            主程序对象，用来获取数据库
	 * 
	 * @param pheader
	 *            本Report对应的protocol header
	 */
	public ReportDesign(Base addbase, NProtocolHeader pheader) {
		// Must run first, because it creates root, jTree1, jList1 and jCheckBox1, which the rest
		// of the constructor fills.
		initComponents();

		this.setLocationRelativeTo(null);
		this.myBase = addbase;
		pheadPref = pheader.Pref;
		npHeader = pheader;
		// myDB is set only under this condition. With a null myDB the end time is not
		// recalculated and no channel headers are read.
		if (CSMLicenseConst.Server_Client_Opt == 1 || CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
			myDB = myBase.getDB();
		}

		// -1 acts as a sentinel: without a database the comparison below leaves any stop time of
		// -1 or more unchanged.
		long caculStopTime = -1L;
		if (myDB != null) {
			caculStopTime = CSMDF.calculateEndTime(pheader.Pref);
		}
		// Only moves the stop time later, never earlier. This changes the caller's header object
		// itself, and the raised value is what save writes into the design.
		if (pheader.StopTime < caculStopTime) {
			pheader.StopTime = caculStopTime;
		}
		// Hidden until a summary is selected; jTree1ValueChanged decides its visibility from then
		// on.
		jCheckBox1.setVisible(false);
		// 从Pref号对应的XML文件拿到ConfigXmlBean
		XStream xs = new XStream(new DomDriver());
		// Limits XStream to deserialising types from the consumption logic package and its
		// subpackages, so the XML cannot name any other class.
		xs.allowTypesByWildcard(new String[] { "com.cs.consumption.logic.**" });
		// fromXML below fills this existing bean rather than creating a new one.
		configxmlbean = new ConfigXmlBean();

		try {
			// Throws FileNotFoundException when no design was saved for this Pref, which sends
			// control to the fallback branch below.
			FileInputStream fis = new FileInputStream(myBase.getDB().getDatabaseDirectory() + pheadPref + ".xml");
			try {
				xs.fromXML(fis, configxmlbean);
			} finally {
				// A close failure is only logged, because the data has already been read.
				try {
					fis.close();
				} catch (IOException e) {
					logger.error(e.getMessage());
				}
			}

			// The saved available list becomes the live sourcechannels, so channels already placed
			// in the tree stay off the left list.
			sourcechannels = configxmlbean.getAvailableChannels();
			jList1.setListData(sourcechannels.toArray());

			List<SummeryChannel> smcs = configxmlbean.getSummeryChannels();
			// Rebuilds the tree in saved order, with one summary per root child and each of its
			// sub channels as a grandchild.
			for (SummeryChannel sc : smcs) {
				DefaultMutableTreeNode dmtn = new DefaultMutableTreeNode(sc);
				List<ConsumptChannel> subChannels = sc.getSubChannels();
				for (ConsumptChannel cc : subChannels) {
					DefaultMutableTreeNode subdmtn = new DefaultMutableTreeNode(cc);
					dmtn.add(subdmtn);
				}
				root.add(dmtn);
				// Only summaries that are not onlychannel count toward summeryNums, which matches
				// the numbering applied on save.
				if (!sc.isOnlychannel()) {
					summeryNums++;
				}
			}
			// Must follow the filling of the bean; it restores the description, cost, currency and
			// report type into the controls.
			initGroupButtonAndOther(configxmlbean);
			// Nodes were added straight to root without model notifications, so updateUI is what
			// makes the tree show them.
			jTree1.updateUI();
			expandAll(jTree1, true);
		} catch (FileNotFoundException ex) {
			// 没有XML文件时从channel header生成可用通道
			sourcechannels = new ArrayList<ConsumptChannel>();

			if (myDB != null) {
				chheaders = CSMDF.findChannelHeaders(npHeader.Pref);
			}

			if (chheaders != null) {
				for (NChannelHeader ncheader : chheaders) {
					// Only channels whose unit text is exactly "m³" become available, matching the
					// per-m³ cost field; any other unit, including "m3" written with a plain 3, is
					// skipped.
					if (ncheader.getUnitText().compareTo("m\u00b3") == 0) {
						// 当该channel是用于计算能耗
						String fullName = CommonValue.getViewChannelFullName(npHeader, ncheader);
						sourcechannels.add(new ConsumptChannel(ncheader.ChannelNumber, fullName));
					}
				}
			}
			// When no channel qualifies, the list keeps its empty initial model and the tree holds
			// only its root.
			if (sourcechannels.size() != 0) {
				jList1.setListData(sourcechannels.toArray());
			}

		}

		setIconImage(CustomizedSettings.DIALOG_ICON_IMAGE);
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setResizable(false);
		// Centres the frame horizontally and places it at two fifths of the free vertical space;
		// on a 1920x1080 screen, x = (1920 - 660) / 2 = 630 and y = (1080 - 580) * 2 / 5 = 200.
		setBounds((dim.width - width) / 2, (dim.height - height) * 2 / 5, width, height);
		logger.info("Start ReprotDesign for pheadPref = " + pheadPref);
	}

	/**
	 * 界面图像设计
	 */
	private void initComponents() {

		buttonGroup1 = new javax.swing.ButtonGroup();
		jPanel1 = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		jRadioButton1 = new javax.swing.JRadioButton();
		jRadioButton2 = new javax.swing.JRadioButton();
		jRadioButton3 = new javax.swing.JRadioButton();
		jPanel3 = new javax.swing.JPanel();
		jLabel3 = new javax.swing.JLabel();
		descriptionTxt = new javax.swing.JTextField();
		jPanel4 = new javax.swing.JPanel();
		jPanel5 = new javax.swing.JPanel();
		jLabel4 = new javax.swing.JLabel();
		energyTxt = new javax.swing.JTextField();
		jPanel6 = new javax.swing.JPanel();
		jLabel5 = new javax.swing.JLabel();
		currencyTxt = new javax.swing.JTextField();
		jPanel7 = new javax.swing.JPanel();
		jScrollPane1 = new javax.swing.JScrollPane();
		jList1 = new javax.swing.JList();
		jLabel1 = new javax.swing.JLabel();
		jScrollPane2 = new javax.swing.JScrollPane();
		// pheaderstr is still null here, so the root carries a null user object;
		// addChannelActionPerformed relies on that null to recognise a selected root.
		root = new DefaultMutableTreeNode(pheaderstr, true);
		jTree1 = new javax.swing.JTree(root);
		addSummeryBut = new javax.swing.JButton();
		addMainCBut = new javax.swing.JButton();
		removeBut = new javax.swing.JButton();
		addChannel = new javax.swing.JButton();
		jLabel6 = new javax.swing.JLabel();
		jCheckBox1 = new javax.swing.JCheckBox();
		saveBut = new javax.swing.JButton();
		jButton9 = new javax.swing.JButton();

		// The add order fixes each button's position in the group, and getReportType turns that
		// position into a ReportTypeEnum index.
		buttonGroup1.add(jRadioButton1);
		buttonGroup1.add(jRadioButton2);
		buttonGroup1.add(jRadioButton3);

		// Closing the window only disposes this frame; nothing is written.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
		setTitle(bundle.getString("Consumption_Report_Design"));
		setName("Form"); // NOI18N

		jPanel1.setName("jPanel1"); // NOI18N

		jPanel2.setName("jPanel2"); // NOI18N

		jLabel2.setText(bundle.getString("Consumption_Report_ReportType"));
		jLabel2.setName("jLabel2");

		jRadioButton1.setText(bundle.getString("Consumption_Report_Daily"));
		// Daily stays selected when a loaded design names a report type whose text matches no
		// button.
		jRadioButton1.setSelected(true);
		jRadioButton1.setName("jRadioButton1");

		jRadioButton2.setText(bundle.getString("Consumption_Report_Weekly"));
		jRadioButton2.setName("jRadioButton2");

		jRadioButton3.setText(bundle.getString("Consumption_Report_Monthly"));
		jRadioButton3.setName("jRadioButton3");

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup().addContainerGap().addComponent(jLabel2)
						.addGap(67, 67, 67).addComponent(jRadioButton1).addGap(18, 18, 18)
						.addComponent(jRadioButton2).addGap(18, 18, 18).addComponent(jRadioButton3)
						.addContainerGap(155, Short.MAX_VALUE)));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
				GroupLayout.Alignment.TRAILING,
				jPanel2Layout.createSequentialGroup()
						.addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel2).addComponent(jRadioButton1).addComponent(jRadioButton2)
								.addComponent(jRadioButton3))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jPanel3.setName("jPanel3"); // NOI18N

		jLabel3.setText(bundle.getString("Consumption_Report_Description"));
		jLabel3.setName("jLabel3"); // NOI18N

		// The starting text of the three fields comes from the bundle's "_" entry; a loaded design
		// overwrites it through initGroupButtonAndOther.
		descriptionTxt.setText(bundle.getString("_"));
		descriptionTxt.setName("description_txt"); // NOI18N

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		jPanel3Layout.setHorizontalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup().addContainerGap().addComponent(jLabel3)
						.addGap(70, 70, 70)
						.addComponent(descriptionTxt, GroupLayout.PREFERRED_SIZE, 233, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(132, Short.MAX_VALUE)));
		jPanel3Layout.setVerticalGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel3Layout.createSequentialGroup().addGap(3, 3, 3)
						.addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
								.addComponent(jLabel3)
								.addComponent(descriptionTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jPanel4.setName("jPanel4"); // NOI18N

		jPanel5.setName("jPanel5"); // NOI18N

		jLabel4.setText(bundle.getString("Consumption_Report_Energy_costs_per_m3"));
		jLabel4.setName("jLabel4"); // NOI18N

		energyTxt.setText(bundle.getString("_"));

		energyTxt.setName("costs_txt"); // NOI18N

		GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
		jPanel5.setLayout(jPanel5Layout);
		jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel5Layout.createSequentialGroup().addContainerGap().addComponent(jLabel4)
						.addGap(18, 18, 18)
						.addComponent(energyTxt, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(20, Short.MAX_VALUE)));
		jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
						jPanel5Layout.createSequentialGroup().addGap(6, 6, 6)
								.addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jLabel4)
										.addComponent(energyTxt, GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		jPanel6.setName("jPanel6"); // NOI18N

		jLabel5.setText(bundle.getString("Consumption_Report_Currency_used_for_cost_calculation"));
		jLabel5.setName("jLabel5"); // NOI18N

		currencyTxt.setText(bundle.getString("_"));
		currencyTxt.setName("currency_txt"); // NOI18N

		GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
		jPanel6.setLayout(jPanel6Layout);
		jPanel6Layout.setHorizontalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel6Layout.createSequentialGroup().addGap(4, 4, 4).addComponent(jLabel5)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(currencyTxt, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(14, Short.MAX_VALUE)));
		jPanel6Layout.setVerticalGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(currencyTxt, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addComponent(jLabel5)));

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel4Layout.createSequentialGroup()
						.addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
						.addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addContainerGap(15, Short.MAX_VALUE)));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
						jPanel4Layout.createSequentialGroup().addContainerGap()
								.addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
								.addContainerGap())
				.addGroup(jPanel4Layout.createSequentialGroup()
						.addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));

		// Forces the cost panel and the currency panel to the same height.
		jPanel4Layout.linkSize(javax.swing.SwingConstants.VERTICAL, new Component[] { jPanel5, jPanel6 });

		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
						.addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
								.addComponent(jPanel3, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel2, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
								.addComponent(jPanel4, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
		jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
						jPanel1Layout.createSequentialGroup().addContainerGap()
								.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE)
								.addGap(12, 12, 12)));

		jPanel7.setName("jPanel7"); // NOI18N
		jPanel7.setPreferredSize(new java.awt.Dimension(685, 334));

		jScrollPane1.setName("jScrollPane1"); // NOI18N

		jList1.setName("jList1"); // NOI18N
		jScrollPane1.setViewportView(jList1);

		jLabel1.setText(bundle.getString("Consumption_Report_Available_Channels"));
		jLabel1.setName("jLabel1"); // NOI18N

		jScrollPane2.setName("jScrollPane2"); // NOI18N

		jTree1.setName("jTree1"); // NOI18N
		// Each selection change updates the visibility and state of the summary checkbox.
		jTree1.addTreeSelectionListener(new javax.swing.event.TreeSelectionListener() {
			@Override
			public void valueChanged(final TreeSelectionEvent evt) {
				jTree1ValueChanged(evt);
			}
		});
		jScrollPane2.setViewportView(jTree1);

		addSummeryBut.setFont(addSummeryBut.getFont());
		addSummeryBut.setText(bundle.getString("Consumption_Report_add_summery"));
		addSummeryBut.setName("addSummeryBut"); // NOI18N
		addSummeryBut.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				addSummeryButActionPerformed(evt);
			}
		});

		addMainCBut.setText(bundle.getString("Consumption_Report_main_channel"));
		addMainCBut.setName("addMainCBut"); // NOI18N
		addMainCBut.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				addMainCButActionPerformed(evt);
			}
		});

		removeBut.setText(bundle.getString("Consumption_Report_del_mainchannel"));
		removeBut.setName("removeBut"); // NOI18N
		removeBut.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				removeButActionPerformed(evt);
			}
		});

		addChannel.setText(bundle.getString("Consumption_Report_right"));
		addChannel.setName("addChannel"); // NOI18N
		addChannel.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				addChannelActionPerformed(evt);
			}
		});

		jLabel6.setText(bundle.getString("Consumption_Report_Selected Channels"));
		jLabel6.setName("jLabel6"); // NOI18N

		jCheckBox1.setText(bundle.getString("consumptionreport_show_summery_channel_in_report"));
		jCheckBox1.setName("jCheckBox1"); // NOI18N
		jCheckBox1.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jCheckBox1ActionPerformed(evt);
			}
		});

		GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
		jPanel7.setLayout(jPanel7Layout);
		jPanel7Layout.setHorizontalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel7Layout.createSequentialGroup().addContainerGap()
						.addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(jPanel7Layout.createSequentialGroup()
										.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 195,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(addSummeryBut, GroupLayout.Alignment.TRAILING,
														GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
												.addComponent(addChannel, GroupLayout.DEFAULT_SIZE, 190,
														Short.MAX_VALUE)
												.addComponent(addMainCBut, GroupLayout.DEFAULT_SIZE, 190,
														Short.MAX_VALUE)
												.addComponent(removeBut, GroupLayout.PREFERRED_SIZE, 186,
														GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addComponent(jCheckBox1)
												.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 216,
														GroupLayout.PREFERRED_SIZE))
										.addGap(62, 62, 62))
								.addGroup(GroupLayout.Alignment.TRAILING,
										jPanel7Layout.createSequentialGroup().addComponent(jLabel6)
												.addGap(95, 95, 95))))
				.addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel7Layout.createSequentialGroup().addGap(46, 46, 46).addComponent(jLabel1)
								.addContainerGap(549, Short.MAX_VALUE))));
		// Gives the four move buttons one common width.
		jPanel7Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL,
				new Component[] { addChannel, addMainCBut, addSummeryBut, removeBut });

		jPanel7Layout.setVerticalGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(jPanel7Layout.createSequentialGroup().addContainerGap().addComponent(jLabel6)
						.addGap(18, 18, 18)
						.addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
								.addGroup(jPanel7Layout.createSequentialGroup()
										.addComponent(addSummeryBut, GroupLayout.PREFERRED_SIZE, 33,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(addChannel, GroupLayout.PREFERRED_SIZE, 33,
												GroupLayout.PREFERRED_SIZE)
										.addGap(11, 11, 11)
										.addComponent(addMainCBut, GroupLayout.PREFERRED_SIZE, 33,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
										.addComponent(removeBut, GroupLayout.PREFERRED_SIZE, 33,
												GroupLayout.PREFERRED_SIZE))
								.addGroup(jPanel7Layout.createSequentialGroup()
										.addComponent(jScrollPane2, GroupLayout.PREFERRED_SIZE, 263,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(jCheckBox1))
								.addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 271,
										GroupLayout.PREFERRED_SIZE))
						.addContainerGap())
				.addGroup(jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(jPanel7Layout.createSequentialGroup().addContainerGap().addComponent(jLabel1)
								.addContainerGap(309, Short.MAX_VALUE))));

		saveBut.setText(bundle.getString("Consumption_Report_save"));
		saveBut.setName("saveBut"); // NOI18N
		saveBut.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				saveButActionPerformed(evt);
			}
		});

		jButton9.setText(bundle.getString("Consumption_Report_exit"));
		jButton9.setName("jButton9"); // NOI18N
		jButton9.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				jButton9ActionPerformed(evt);
			}
		});

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(layout.createSequentialGroup().addContainerGap()
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addGroup(layout.createSequentialGroup().addComponent(saveBut).addGap(18, 18, 18)
										.addComponent(jButton9))
								.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE))
						.addContainerGap(170, Short.MAX_VALUE))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup().addContainerGap()
								.addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))));

		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(GroupLayout.Alignment.TRAILING,
						layout.createSequentialGroup().addContainerGap(173, Short.MAX_VALUE)
								.addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
										.addComponent(jButton9).addComponent(saveBut))
								.addGap(23, 23, 23))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addGroup(layout.createSequentialGroup().addContainerGap()
								.addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, 334, GroupLayout.PREFERRED_SIZE)
								.addContainerGap(20, Short.MAX_VALUE))));

		// pack sizes the frame from the layouts; the constructor then replaces that size with the
		// fixed 660x580 bounds.
		pack();
	}

	/**
	 * 根据其设置的固有值初始化界面
	 * 
	 * @param cfxbean
	 */
	private void initGroupButtonAndOther(final ConfigXmlBean cfxbean) {
		descriptionTxt.setText(cfxbean.getDescription());
		// Costs are shown through String.valueOf, so a saved 12.5 appears as "12.5" and must pass
		// the number check again on save.
		energyTxt.setText(String.valueOf(cfxbean.getCosts()));
		currencyTxt.setText(cfxbean.getCurrency());

		// Matches by the button's visible label against the enum's toString, while getReportType
		// saves by position instead, so labels and enum order must stay aligned. If no label
		// matches, the current selection stays.
		Enumeration<AbstractButton> eles = buttonGroup1.getElements();
		while (eles.hasMoreElements()) {
			AbstractButton ab = eles.nextElement();
			if (ab.getText().equals(cfxbean.getReportType().toString())) {
				ab.setSelected(true);
				break;
			}
		}
	}

	/**
	 * 触发添加summary事件
	 * 
	 * @param evt
	 */
	private void addSummeryButActionPerformed(final java.awt.event.ActionEvent evt) {

		// The pre-increment numbers the new empty summary one past the current count; with two
		// counted summaries it gets index 3. It has no main or sub channel yet, so save drops it
		// unless something is added.
		root.add(new DefaultMutableTreeNode(SummeryChannel.getSummery(++summeryNums)));
		jTree1.updateUI();
		// Re-expanding after updateUI keeps every summary open after each change.
		expandAll(jTree1, true);
		logger.debug("user click - add sum channel.");

	}

	/**
	 * User操作事件添加channel，可能会添加到summery或者作为main
	 * 
	 * @param evt
	 */
	private void addChannelActionPerformed(final java.awt.event.ActionEvent evt) {
		// Holds the selected list items in list order; an empty selection gives an empty array, so
		// the loops below add nothing.
		Object[] listcs = jList1.getSelectedValues();

		if (listcs == null) {
			return;
		}
		// With no tree selection, each chosen channel becomes its own top-level node wrapped by
		// SummeryChannel.getSummery(ConsumptChannel), and summeryNums is left unchanged.
		if (jTree1.isSelectionEmpty()) {
			for (Object listc : listcs) {
				if (listc instanceof ConsumptChannel) {

					DefaultMutableTreeNode dtn = new DefaultMutableTreeNode();
					// 添加主selected channel=consumpt changnel -> sumchanelle1
					SummeryChannel tempSummery = SummeryChannel.getSummery((ConsumptChannel) listc);
					dtn.setUserObject(tempSummery);
					root.add(dtn);
					// 在JList中去除添加的channel
					sourcechannels.remove(listc);
				}
			}
			// Refreshed once after the loop rather than once per item.
			jList1.setListData(sourcechannels.toArray());
		} else {
			// With several paths selected, getSelectionPath returns only the first, so that node
			// alone decides where the channels go.
			DefaultMutableTreeNode presentNode = (DefaultMutableTreeNode) jTree1.getSelectionPath()
					.getLastPathComponent();

			// 如果选择是某个Summery，添加channel到该Summery
			SummeryChannel s = null;
			if (presentNode.getUserObject() instanceof SummeryChannel) {
				s = (SummeryChannel) presentNode.getUserObject();
			}
			if (s != null) {
				// An onlychannel summary takes no sub channels; the click is ignored and the tree
				// is not refreshed.
				if (s.isOnlychannel()) {
					return;
				}
				for (Object listc : listcs) {
					if (listc instanceof ConsumptChannel) {
						DefaultMutableTreeNode dtn = new DefaultMutableTreeNode();
						dtn.setUserObject(listc);
						// The tree node and the SummeryChannel's own sub list are updated
						// together, because save reads the SummeryChannel objects, not the nodes.
						presentNode.add(dtn);
						// 将channel添加到summery
						s.addSub((ConsumptChannel) listc);
						// 在JList中去除添加的channel
						sourcechannels.remove(listc);
					}
				}
				jList1.setListData(sourcechannels.toArray());
			} else {// 选择的是root时，直接作为独立channel添加
				// Reaching here means the node is not a summary. The root has a null user object
				// and a sub channel node holds a ConsumptChannel, so the cast holds for both, and
				// null identifies the root.
				ConsumptChannel c = (ConsumptChannel) presentNode.getUserObject();
				// A selected sub channel gives a non-null value, so nothing is added for it.
				if (c == null) {
					for (Object listc : listcs) {
						if (listc instanceof ConsumptChannel) {
							DefaultMutableTreeNode dtn = new DefaultMutableTreeNode();
							// 添加主selected channel=consumpt changnel -> sumchanelle1
							SummeryChannel tempSummery = SummeryChannel.getSummery((ConsumptChannel) listc);
							dtn.setUserObject(tempSummery);
							root.add(dtn);
							// 在JList中去除添加的channel
							sourcechannels.remove(listc);
						}
					}
					jList1.setListData(sourcechannels.toArray());
				}
			}
		}

		jTree1.updateUI();
		expandAll(jTree1, true);
		logger.debug("user click - add channel.");
	}

	/**
	 * 添加consumption channel到指定的summery channel<br>
	 * 此操作会去除之前有的channel
	 * 
	 * @param evt
	 */
	private void addMainCButActionPerformed(final java.awt.event.ActionEvent evt) {
		// Without a tree selection nothing happens, and the tree is not refreshed either.
		if (jTree1.getSelectionPath() == null) {
			return;
		}
		DefaultMutableTreeNode presentNode = (DefaultMutableTreeNode) jTree1.getSelectionPath().getLastPathComponent();
		// 判断选择的是否为某个Summery
		if (presentNode.getUserObject() instanceof SummeryChannel) {
			// getSelectedValue returns only the first selected list item, so one channel becomes
			// main even when several are selected.
			ConsumptChannel c = (ConsumptChannel) jList1.getSelectedValue();
			if (c != null) {
				SummeryChannel s = (SummeryChannel) presentNode.getUserObject();
				// 若present有可用的channel，现将此放回去
				if (s.getMainChannel() != null) {
					sourcechannels.add(s.getMainChannel());
				}
				s.setMainChannel(c);
				(presentNode).setUserObject(s);
				// 在JList中去除添加的channel
				sourcechannels.remove(c);
				jList1.setListData(sourcechannels.toArray());
			}
		}
		jTree1.updateUI();
		expandAll(jTree1, true);
		logger.debug("user click - add main channel.");

	}

	/**
	 * 去除选择的Summery 或者 channel
	 * 
	 * @param evt
	 */
	private void removeButActionPerformed(final java.awt.event.ActionEvent evt) {
		// getSelectionPath serves only as an empty check; the loop below works on every selected
		// path.
		if (jTree1.getSelectionPath() == null) {
			return;
		}

		TreePath[] treePaths = jTree1.getSelectionPaths();
		// Paths are handled in selection order, and each step changes the tree that later steps
		// see.
		for (int treeindex = 0; treeindex < treePaths.length; treeindex++) {

			// 首先判断是否选择的是sub consumption channel
			DefaultMutableTreeNode presentNode = (DefaultMutableTreeNode) treePaths[treeindex].getLastPathComponent();
			// A sub channel goes back to the list and leaves its summary. One whose summary was
			// removed earlier in this pass is already back in the list.
			if (presentNode.getUserObject() instanceof ConsumptChannel) {
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) presentNode.getParent();
				if (parentNode.getParent() == null) {
					continue;
				}
				parentNode.remove(presentNode);
				// 在JList中加入去除的channel
				ConsumptChannel c = (ConsumptChannel) presentNode.getUserObject();
				sourcechannels.add(c);
				jList1.setListData(sourcechannels.toArray());

				// 在SummeryChannel中去除去除的channel
				ArrayList<ConsumptChannel> subChannels = new ArrayList<ConsumptChannel>();
				// The summary's sub list is rebuilt from the child nodes that remain, which keeps
				// tree order; removing B from A, B, C leaves A, C.
				Enumeration<DefaultMutableTreeNode> childs = parentNode.children();
				while (childs.hasMoreElements()) {
					DefaultMutableTreeNode dmtn = childs.nextElement();
					ConsumptChannel tempcc = (ConsumptChannel) dmtn.getUserObject();
					subChannels.add(tempcc);
				}
				SummeryChannel su = (SummeryChannel) parentNode.getUserObject();
				su.setSubChannels(subChannels);
				parentNode.setUserObject(su);
				logger.info("user click - remove consumption channel.");
			}// 或者 summery

			if (presentNode.getUserObject() instanceof SummeryChannel) {

				SummeryChannel s = (SummeryChannel) presentNode.getUserObject();
				// An onlychannel summary is removed and its main channel returns to the list;
				// summeryNums stays the same because such summaries are not counted.
				if (s.isOnlychannel()) {
					root.remove(presentNode);
					// remain channel，将该summery关联backup channel加入到可选列表中
					sourcechannels.add(s.getMainChannel());
					jList1.setListData(sourcechannels.toArray());

					logger.info("user click - remove consumption channel.");

				} else {
					// A summary with a main channel loses only that channel on this click. The
					// summary and its sub channels stay, so a second removal is needed to delete
					// it.
					if (s.getMainChannel() != null) {
						// remain channel，将该summery关联backup channel加入到可选列表中
						sourcechannels.add(s.getMainChannel());
						jList1.setListData(sourcechannels.toArray());
						s.setMainChannel(null);

						logger.info("user click - remove main channel.");
					} else {
						// 将该summery下关联的作为sub的channel加入到可选列表中

						Enumeration enums = presentNode.children();
						// Each sub channel returns to the list and leaves the summary before the
						// summary node is detached.
						while (enums.hasMoreElements()) {

							DefaultMutableTreeNode newdm = (DefaultMutableTreeNode) enums.nextElement();
							ConsumptChannel c = (ConsumptChannel) newdm.getUserObject();
							sourcechannels.add(c);
							s.remove(c);
						}

						jList1.setListData(sourcechannels.toArray());
						// 如果当前selected summery是空的，则直接去除
						root.remove(presentNode);
						summeryNums--;
						// Renumbers the counted summaries 1..n in tree order; removing summary 2
						// of 1, 2, 3 turns the old 3 into 2.
						int tmpcount = 0;
						DefaultMutableTreeNode presentNodetemp;
						for (int i = 0; i < root.getChildCount(); i++) {
							presentNodetemp = (DefaultMutableTreeNode) root.getChildAt(i);
							SummeryChannel sc = (SummeryChannel) presentNodetemp.getUserObject();
							if (!sc.isOnlychannel()) {
								tmpcount++;
								sc.setSummeryIndex(tmpcount);
								presentNodetemp.setUserObject(sc);
							}
						}
						// Hidden because the summary it edited is gone.
						jCheckBox1.setVisible(false);
						logger.info("user click - remove sum channel.");
					}
				}
			}
		}

		// Clearing the selection drops paths to detached nodes; the resulting selection event
		// finds no path and leaves the checkbox as set here.
		jTree1.setSelectionPath(null);
		jTree1.updateUI();
		expandAll(jTree1, true);
	}

	/**
	 * 点击选择是否在report显示summery
	 * 
	 * @param evt
	 */
	private void jCheckBox1ActionPerformed(final java.awt.event.ActionEvent evt) {
		// Writes the flag straight into the selected SummeryChannel, which save later serialises;
		// any other node type is ignored.
		if (jTree1.getSelectionPath() != null) {

			DefaultMutableTreeNode presentNode = (DefaultMutableTreeNode) jTree1.getSelectionPath()
					.getLastPathComponent();

			if (presentNode.getUserObject() instanceof SummeryChannel) {
				SummeryChannel sc = (SummeryChannel) presentNode.getUserObject();
				sc.setIsneedsummery(jCheckBox1.isSelected());
			}

			logger.debug("user click - checkbox click");
		}
	}

	/**
	 * 当选择tree中节点，相应checkbox的选择状态，根据是否有意义——根据是否为summery，初始checkbox的selected以及
	 * visitable all_this
	 * 
	 * @param evt
	 */
	private void jTree1ValueChanged(final javax.swing.event.TreeSelectionEvent evt) {
		// When the selection is cleared there is no path, and the checkbox keeps its current
		// visibility.
		if (jTree1.getSelectionPath() != null) {
			DefaultMutableTreeNode presentNode = (DefaultMutableTreeNode) jTree1.getSelectionPath()
					.getLastPathComponent();

			if (presentNode.getUserObject() instanceof SummeryChannel) {
				SummeryChannel sc = (SummeryChannel) presentNode.getUserObject();
				// Shows the checkbox with the stored flag only for summaries that are not
				// onlychannel.
				if (!sc.isOnlychannel()) {
					jCheckBox1.setVisible(true);
					jCheckBox1.setSelected(sc.isIsneedsummery());
				} else {
					jCheckBox1.setVisible(false);
				}
			} else {
				jCheckBox1.setVisible(false);
			}
		}
	}

	/**
	 * 保存本Report设计，保存后设置所选的consumption report文件
	 * 
	 * @param evt
	 */
	private void saveButActionPerformed(final java.awt.event.ActionEvent evt) {
		// Checks run in the order description, cost, currency, then number format. The first
		// failure shows a message, focuses that field and returns before the tree or the file is
		// touched.
		if (descriptionTxt.getText() == null || "".equals(descriptionTxt.getText())) {

			JOptionPane.showMessageDialog(ReportDesign.this, ResourceBundle.getBundle("com/cs/Main/eng")
					.getString("Consumption_Please_make_sure_every_textfield_has_bean_filled"));
			descriptionTxt.requestFocus();
			logger.debug("user click - save file err." + ResourceBundle.getBundle("com/cs/Main/eng")
					.getString("Consumption_Please_make_sure_every_textfield_has_bean_filled"));
			return;
		}
		if (energyTxt.getText() == null || "".equals(energyTxt.getText())) {

			JOptionPane.showMessageDialog(ReportDesign.this, ResourceBundle.getBundle("com/cs/Main/eng")
					.getString("Consumption_Please_make_sure_every_textfield_has_bean_filled"));
			energyTxt.requestFocus();
			logger.debug("user click - save file err." + ResourceBundle.getBundle("com/cs/Main/eng")
					.getString("Consumption_Please_make_sure_every_textfield_has_bean_filled"));
			return;
		}
		if (currencyTxt.getText() == null || "".equals(currencyTxt.getText())) {

			JOptionPane.showMessageDialog(ReportDesign.this, ResourceBundle.getBundle("com/cs/Main/eng")
					.getString("Consumption_Please_make_sure_every_textfield_has_bean_filled"));
			currencyTxt.requestFocus();
			logger.debug("user click - save file err." + ResourceBundle.getBundle("com/cs/Main/eng")
					.getString("Consumption_Please_make_sure_every_textfield_has_bean_filled"));
			return;
		}
		// Accepts only an optional leading sign followed by digits with at most one dot. For example, "12.5"
		// and "-3" pass, while "12,5" and "1e3" do not.
		Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
		// Also accepts ".5" and "5.", which Double.valueOf below parses as 0.5 and 5.0.
		if (!pattern.matcher((energyTxt.getText())).matches()) {
			JOptionPane.showMessageDialog(ReportDesign.this, ResourceBundle.getBundle("com/cs/Main/eng")
					.getString("Consumption_Please_make_sure_the_energy_costs_per_m3_is_numbers"));
			energyTxt.requestFocus();
			logger.debug("user click - save file err." + ResourceBundle.getBundle("com/cs/Main/eng")
					.getString("Consumption_Please_make_sure_the_energy_costs_per_m3_is_numbers"));
			return;
		}

		// A new bean on every save; each value it holds is set further down.
		configxmlbean = new ConfigXmlBean();

		ArrayList<SummeryChannel> sums = new ArrayList<SummeryChannel>();
		ArrayList<DefaultMutableTreeNode> treenodes = new ArrayList<DefaultMutableTreeNode>();
		// 去除既没有sub channel也没有main channel的summery
		{
			// Empty summaries, with no sub channel and no main channel, are gathered first and
			// removed only after the enumeration, so removing children cannot disturb the walk
			// over them.
			Enumeration enums = root.children();
			while (enums.hasMoreElements()) {

				DefaultMutableTreeNode presentNode = (DefaultMutableTreeNode) enums.nextElement();
				if (presentNode.getUserObject() instanceof SummeryChannel) {
					SummeryChannel sc = (SummeryChannel) presentNode.getUserObject();
					if (!(sc.getSubCSize() == 0 && sc.getMainChannel() == null)) {
						continue;
					} else {
						treenodes.add(presentNode);
						// Each pruned summary lowers summeryNums by one.
						summeryNums--;
					}
				}
			}

			for (DefaultMutableTreeNode tn : treenodes) {
				root.remove(tn);
			}
		}

		jTree1.updateUI();
		expandAll(jTree1, true);

		{
			int tmpcount = 0;
			DefaultMutableTreeNode presentNodetemp;
			// Renumbers the counted summaries 1..n in tree order, as removeButActionPerformed
			// does.
			for (int i = 0; i < root.getChildCount(); i++) {
				presentNodetemp = (DefaultMutableTreeNode) root.getChildAt(i);
				SummeryChannel sctmp = (SummeryChannel) presentNodetemp.getUserObject();
				if (!sctmp.isOnlychannel()) {
					tmpcount++;
					sctmp.setSummeryIndex(tmpcount);
					presentNodetemp.setUserObject(sctmp);
				}
			}

			jTree1.updateUI();
			expandAll(jTree1, true);

			// This pass applies the same 1..n numbering and collects every non-empty summary,
			// counted or onlychannel, in tree order; a tree A(only), B, C gives B=1, C=2 and sums
			// [A, B, C].
			int count = 1;
			Enumeration enums = root.children();

			DefaultMutableTreeNode presentNode = null;
			while (enums.hasMoreElements()) {
				presentNode = (DefaultMutableTreeNode) enums.nextElement();
				if (presentNode.getUserObject() instanceof SummeryChannel) {
					SummeryChannel sc = (SummeryChannel) presentNode.getUserObject();
					if (sc.getSubCSize() == 0 && sc.getMainChannel() == null) {
						continue;
					}
					if (!sc.isOnlychannel()) {
						sc.setSummeryIndex(count++);
					}
					sums.add(sc);
				}
			}
		}

		// 编码
		configxmlbean.setStartTime(npHeader.StartTime);
		// This is the stop time that the constructor may have raised.
		configxmlbean.setStopTime(npHeader.StopTime);
		configxmlbean.setChannelCount(npHeader.NumOfChannels);
		configxmlbean.setSampleRate(npHeader.SampleRate);
		configxmlbean.setSummeryChannels(sums);
		configxmlbean.setPref(pheadPref);
		// The remaining list is saved too, and the constructor reads it back as the left list the
		// next time.
		configxmlbean.setAvailableChannels(sourcechannels);
		// Null if no radio button is selected.
		configxmlbean.setReportType(getReportType());
		configxmlbean.setDescription(descriptionTxt.getText());
		// Parses without error because the text already passed the pattern check; "-3" gives -3.0.
		configxmlbean.setCosts(Double.valueOf(energyTxt.getText()));
		configxmlbean.setCurrency(currencyTxt.getText());
		configxmlbean.setVersion(version);

		// 保存成文件
		XStream xs = new XStream(new DomDriver("UTF-8"));
		FileOutputStream fs;
		try {

			// Here FileNotFoundException means the file could not be created or opened for
			// writing.
			fs = new FileOutputStream(myBase.getDB().getDatabaseDirectory() + pheadPref + ".xml");
			try {
				xs.toXML(configxmlbean, fs);
			} finally {
				try {
					// A close failure is only logged; the host is still told about the file and
					// the frame still closes.
					fs.close();
				} catch (IOException e) {
					logger.error(e.getMessage());
				}
			}
			// The host learns the Pref of the saved design only after writing has finished.
			myBase.setSelectConsumptionReportFile(pheadPref);
		} catch (FileNotFoundException e1) {
			logger.error(e1.getMessage());
			e1.printStackTrace();
			// The dialog stays open with the design, so the user can try again.
			JOptionPane.showMessageDialog(ReportDesign.this, ResourceBundle.getBundle("com/cs/Main/eng")
					.getString("Sorry_write_information_into_file_fail"));
			// Returning here skips the dispose call, so the design stays in the open frame.
			return;
		}
		logger.info("save consumption report OK!");
		// The frame closes only after a successful write.
		this.dispose();
	}

	/**
	 * 取消本次操作
	 * 
	 * @param evt
	 */
	private void jButton9ActionPerformed(final java.awt.event.ActionEvent evt) {
		// Closes without writing, so the file on disk keeps its earlier content.
		this.dispose();
	}

	/**
	 * 返回本次选择的report type
	 * 
	 * @return
	 */
	private ConfigXmlBean.ReportTypeEnum getReportType() {
		ConfigXmlBean.ReportTypeEnum rpenum = null;

		Enumeration<AbstractButton> eles = buttonGroup1.getElements();
		// index tracks each button's position in the group; with the group filled as Daily,
		// Weekly, Monthly, choosing Weekly picks ReportTypeEnum.values()[1]. With no button
		// selected the result stays null.
		int index = 0;
		while (eles.hasMoreElements()) {
			AbstractButton ab = eles.nextElement();
			if (ab.isSelected()) {
				rpenum = ConfigXmlBean.ReportTypeEnum.values()[index];
			}
			index++;
		}

		return rpenum;
	}

	/**
	 * Starts from the tree model's root; the handlers call it after every change so all summaries
	 * stay open.
	 */
	public void expandAll(final JTree tree, final boolean expand) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		expandAll(tree, new TreePath(root), expand);
	}

	/**
	 * Visits every child path before acting on this one. JTree ignores expansion of a path that
	 * ends at a leaf, so in practice only the root and summary paths open.
	 */
	private void expandAll(final JTree tree, final TreePath parent, final boolean expand) {
		// Traverse children
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (Enumeration e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath path = parent.pathByAddingChild(n);
				expandAll(tree, path, expand);
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand) {
			tree.expandPath(parent);
		} else {
			tree.collapsePath(parent);
		}
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(final String args[]) {
		// Builds the frame on the event dispatch thread. The no-argument constructor skips
		// initComponents and all loading, so this frame opens without the design controls.
		java.awt.EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				new ReportDesign().setVisible(true);
			}
		});
	}

}
