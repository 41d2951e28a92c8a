/*
 * A modal Swing dialog shows one protocol header's timing, device and service-company details with
 * a table of channel name, unit and value, and can export the same content as an A4 PDF that is
 * then opened. The constructor runs myInit, which builds the widgets through initComponents. For
 * each field, myInit fills the on-screen label and writes the same text into pageValueObject under
 * a fixed key, and it adds one ChannelInfoItem per channel to channelList. The Print handler
 * chooses a free numbered file name in tmpPDFName, then generatePDF lays out tables from those two
 * collections.
 */
package com.cs.pheader.dialog;

import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;
import com.cs.s4a.lang.ResourceManager;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class LGSPHeaderInformationDialog extends JDialog {

	/**
	 * Suffix of the PDF file name; the Print handler puts a counter in front, giving names such as
	 * "0SCR_PRINT.pdf", relative to the working directory.
	 */
	private static final String TEMP_FILE = "SCR_PRINT.pdf";

	/**
	 * Header whose fields fill the dialog; the OK handler may change its description and write it
	 * back.
	 */
	private NProtocolHeader pheader;
	/**
	 * Channel headers in display order; row i of the table and item i of channelList come from
	 * element i.
	 */
	private ArrayList<NChannelHeader> chheaders;
	/**
	 * Measured values shown beside the channels: datas[i] belongs to chheaders.get(i), so it needs
	 * at least as many entries as chheaders or myInit throws ArrayIndexOutOfBoundsException.
	 */
	private String[] datas;
	/**
	 * Preferred height of the south button panel built in initComponents.
	 */
	private final int SOUTH_PANEL_HEIGHT = 80;
	/**
	 * Dialog width used with a fixed height of 600 when myInit centres the window on screen.
	 */
	private final int WIDTH = 750;

	/**
	 * CJK base font used by the PDF cell helpers when text holds an ideograph; it is static, so
	 * each new dialog loads it again and replaces the value shared by every instance.
	 */
	private static BaseFont bfChinese = null;

	/**
	 * Source of the localized strings for the relabelled widgets and for every PDF label; other
	 * texts come from the "com/cs/Main/eng" ResourceBundle instead.
	 */
	ResourceManager bundler = ResourceManager.getInstance();

	/**
	 * Texts that myInit collects for generatePDF, keyed by names such as "startTime" and "city";
	 * "endTime" is only put when StopTime is non-zero, so a lookup of that key can return null.
	 */
	Map<String, String> pageValueObject = new HashMap<String, String>();
	/**
	 * One entry per channel row, in table order, which generateChannelInfoTabel turns into PDF
	 * rows.
	 */
	List<ChannelInfoItem> channelList = new ArrayList<ChannelInfoItem>();

	/**
	 * Output path chosen by the Print handler; generatePDF writes to it and opens it, so the
	 * handler has to set it first.
	 */
	private String tmpPDFName = null;

	/**
	 * pheader must not be null, because the title reads its description before myInit runs. The
	 * order of steps matters: the widgets exist only after myInit, so the font load and the
	 * relabelling have to come later.
	 */
	public LGSPHeaderInformationDialog(Frame owner,
			NProtocolHeader pheader, ArrayList<NChannelHeader> chheaders,
			String[] datas) {
		// The title is the localized prefix plus the header description, and true makes the dialog
		// modal; initComponents later replaces this title through setTitle.
		super(owner, ResourceBundle.getBundle("com/cs/Main/eng").getString(
				"Information_of_Protocol_Header_")
				+ pheader.getDescription(), true);
		this.pheader = pheader;
		this.chheaders = chheaders;
		this.datas = datas;
		myInit();

		// A failed load is only printed; bfChinese then keeps whatever value it held, and the
		// dialog still opens.
		try {
			bfChinese = BaseFont.createFont("STSong-Light",
					"UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only OK and the relabelled Print button stay visible, so the channel conversion dialog
		// cannot be reached from the button row.
		jButtonConvert.setVisible(false);
		// change button to the word "Print" , originally is "Convert" text.
		jButtonPrint.setText("Print");

		// These labels were first set from the eng bundle in initComponents; here they switch to
		// ResourceManager text, so "Company: " becomes the "Company" resource, for example.
		jLabel3.setText(bundler.getString("Start_time:"));
		jLabel9.setText(bundler.getString("Sample_rate:"));
		jLabel6.setText(bundler.getString("End_time:"));
		jLabel16.setText(bundler.getString("Values_Per_Channel:"));

		jLabel18.setText(bundler.getString("Company"));
		jLabel22.setText(bundler.getString("Serial_Number:"));
		jLabel15.setText(bundler.getString("Channel_Information:"));
		jLabel7.setText(bundler.getString("Protocol_Header_Detail_Information"));
	}

	/**
	 * Fills the widgets and the PDF data together. It returns early when chheaders is null, which
	 * leaves the 4×4 placeholder table, the packed size and an editable description field.
	 */
	@SuppressWarnings({ "serial", "rawtypes" })
	private void myInit() {
		initComponents();

		System.out.println("pheader.Pref=" + pheader.Pref);
		if (pheader == null)
			return;

		// StartTime goes into a Timestamp, so it is read as milliseconds since the epoch.
		String text = GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(pheader.StartTime));
		pageValueObject.put("startTime", text);
		jLabelStartTime.setText(text);

		// A StopTime of 0 means no end time: the label keeps its "." placeholder and no "endTime"
		// entry is made.
		if (pheader.StopTime != 0) {
			text = GUIConst.DEFAULT_DATE_AND_TIME_FORMAT(new Timestamp(pheader.StopTime));
			pageValueObject.put("endTime", text);
			jLabelEndTime.setText(text);
		}
		// The shown rate is SampleRate times SampleRateFactor divided by 1000, followed by the
		// localized "__seconds" text.
		text = (pheader.SampleRate * pheader.SampleRateFactor) / 1000
				+ " "
				+ java.util.ResourceBundle.getBundle("com/cs/Main/eng")
						.getString("__seconds");
		pageValueObject.put("sampleRate", text);
		jLabelSampleRate.setText(text);

		// %d only accepts integral values, so NumOfSamples has to be an integer type or format
		// throws IllegalFormatConversionException.
		text = String.format("%d", pheader.NumOfSamples);
		pageValueObject.put("valuesPerChannel", text);
		jLabelValuesPerChannel.setText(text);
		// The description is shown in the editable text field, not in a label, so the OK handler
		// can compare it later; it is also stored as "location" for the PDF.
		text = pheader.getDescription();
		jTextField1.setText(text);
		jTextField1.setVisible(true);

		pageValueObject.put("company", pheader.CompanyName);
		jLabelCompany.setText(pheader.CompanyName);

		pageValueObject.put("location", pheader.getDescription());

		pageValueObject.put("instrument", pheader.DeviceName);
		// Concatenating with "" turns the numeric DeviceID into the string that the map requires.
		pageValueObject.put("serialNumber", pheader.DeviceID + "");
		jLabelInstrument.setText(pheader.DeviceName);
		jLabelSN.setText(String.valueOf(pheader.DeviceID));
		// A CalibrationDate of 0 means no calibration, so both views show an empty string. Any
		// other value is a day count that RTClongToDate decodes; only the date part is formatted,
		// in the default locale.
		if (pheader.CalibrationDate != 0) {
			Calendar time = Calendar.getInstance();
			RTClongToDate(pheader.CalibrationDate, time);
			pageValueObject.put("lastCalibration", (DateFormat
					.getDateInstance().format(time.getTimeInMillis())));
			jLabelCalibration.setText(DateFormat.getDateInstance().format(
					time.getTimeInMillis()));
		} else {
			pageValueObject.put("lastCalibration", "");
			jLabelCalibration.setText("");
		}

		// These three values appear as labels on screen and in the PDF's tester and address tables
		// under "measurementPerformed", "companyInfo" and "city".
		jLabelTester.setText(pheader.TesterName);
		jLabelServiceCompany.setText(pheader.ServiceCompanyName);
		jLabelServiceCompanyAddr
				.setText(pheader.ServiceCompanyShortAddress);
		pageValueObject.put("measurementPerformed", pheader.TesterName);

		pageValueObject.put("companyInfo", pheader.ServiceCompanyName);
		pageValueObject.put("city", pheader.ServiceCompanyShortAddress);

		// channel header
		if (chheaders == null)
			return;

		// Replaces the initComponents placeholder with a three-column model whose headers match
		// the PDF channel table.
		jTableMain.setModel(new DefaultTableModel(new Object[][] {},
				new String[] {
						java.util.ResourceBundle.getBundle("com/cs/Main/eng")
								.getString("Channel_Name"),
						java.util.ResourceBundle.getBundle("com/cs/Main/eng")
								.getString("Unit"), "Measure Value" }) {
			// getColumnClass and isCellEditable index these arrays by column; every entry in
			// canEdit is false, so no cell can be edited.
			Class[] types = new Class[] { String.class, String.class,
					String.class };
			boolean[] canEdit = new boolean[] { false, false, false };

			public Class getColumnClass(int columnIndex) {
				return this.types[columnIndex];
			}

			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return this.canEdit[columnIndex];
			}
		});

		// The model just installed is empty, so the loop below adds exactly one row per channel.
		DefaultTableModel mainModel = (DefaultTableModel) jTableMain.getModel();
		for (int i = 0; i < chheaders.size(); i++) {
			NChannelHeader chheader = chheaders.get(i);
			String chheaderValue = datas[i];
			String tmpName;
			// The same display name feeds the table row and the ChannelInfoItem, so the screen and
			// the PDF agree.
			tmpName = CommonValue.getViewChannelFullName(pheader, chheader);
			mainModel.addRow(new String[] { tmpName, chheader.getUnitText(),
					chheaderValue });
			ChannelInfoItem it = new ChannelInfoItem();
			it.setName(tmpName);
			it.setUnit(chheader.getUnitText());
			it.setValue(chheaderValue);
			channelList.add(it);
	
		}

		// Centres the window. On a 1920×1080 screen, x = (1920 − 750) / 2 = 585 and y = (1080 −
		// 600) / 2 = 240; this replaces the size chosen by pack.
		int height = 600;
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds((dim.width - WIDTH) / 2, (dim.height - height) / 2, WIDTH,
				height);

		// A Server_Client_Opt of 0 locks the description; this matches the OK handler, which only
		// saves when the option is non-zero.
		if (CSMLicenseConst.Server_Client_Opt == 0) {
			jTextField1.setEditable(false);
		}
	}

	/**
	 * Plain left-aligned label in 12-point Dialog font, with its text set at construction.
	 */
	@SuppressWarnings("serial")
	private class InfoLabel extends JLabel {
		public InfoLabel(String text) {
			this.setFont(new Font("Dialog", 0, 12));
		    this.setHorizontalAlignment(SwingConstants.LEFT);
			this.setText(text);
		}
	}

	/**
	 * Builds the static layout. The north area holds the heading and a grid of label rows, the
	 * centre holds the channel table in a scroll pane, the south holds the buttons, and empty
	 * panels sit on the side edges. Values are placeholders until myInit fills them.
	 */
	@SuppressWarnings({ "unused", "serial" })
	private void initComponents() {
		jPanelNorth = new javax.swing.JPanel();
		jLabel7 = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();
		jPanel2 = new javax.swing.JPanel();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jLabelStartTime = new javax.swing.JLabel();
		jPanel4 = new javax.swing.JPanel();
		jLabel5 = new javax.swing.JLabel();
		jLabel6 = new javax.swing.JLabel();
		jLabelEndTime = new javax.swing.JLabel();
		jPanel5 = new javax.swing.JPanel();
		jLabel8 = new javax.swing.JLabel();
		jLabel9 = new javax.swing.JLabel();
		jLabelSampleRate = new javax.swing.JLabel();
		jPanel11 = new javax.swing.JPanel();
		jLabel13 = new javax.swing.JLabel();
		jLabel16 = new javax.swing.JLabel();
		jLabelValuesPerChannel = new javax.swing.JLabel();
		company = new javax.swing.JPanel();
		jLabel17 = new javax.swing.JLabel();
		jLabel18 = new javax.swing.JLabel();
		jLabelCompany = new javax.swing.JLabel();
		jPanel6 = new javax.swing.JPanel();
		jLabel11 = new javax.swing.JLabel();
		jLabel12 = new javax.swing.JLabel();
		jTextField1 = new javax.swing.JTextField();
		instrument = new javax.swing.JPanel();
		jLabel19 = new javax.swing.JLabel();
		jLabel20 = new javax.swing.JLabel();
		jLabelInstrument = new javax.swing.JLabel();
		serialnumber = new javax.swing.JPanel();
		jLabel21 = new javax.swing.JLabel();
		jLabel22 = new javax.swing.JLabel();
		jLabelSN = new javax.swing.JLabel();
		lastcalibration = new javax.swing.JPanel();
		jLabel23 = new javax.swing.JLabel();
		jLabel24 = new javax.swing.JLabel();
		jLabelCalibration = new javax.swing.JLabel();
		jPanel22 = new javax.swing.JPanel();
		MeasurementPerformedBy = new javax.swing.JPanel();
		jLabel25 = new javax.swing.JLabel();
		jLabel26 = new javax.swing.JLabel();
		jLabelTester = new javax.swing.JLabel();
		servicecompany = new javax.swing.JPanel();
		jLabelServiceCompany = new javax.swing.JLabel();
		jPanel7 = new javax.swing.JPanel();
		servicecompanyaddr = new javax.swing.JPanel();
		jLabelServiceCompanyAddr = new javax.swing.JLabel();
		jPanel8 = new javax.swing.JPanel();
		jLabel14 = new javax.swing.JLabel();
		jLabel15 = new javax.swing.JLabel();
		jPanel12 = new javax.swing.JPanel();
		jPanel3 = new javax.swing.JPanel();
		jButtonConvert = new javax.swing.JButton();
		jButtonOK = new javax.swing.JButton();
		jButtonPrint = new javax.swing.JButton();
		jPanel10 = new javax.swing.JPanel();
		jPanel9 = new javax.swing.JPanel();
		jPanelChannels = new javax.swing.JPanel();
		jScrollPane2 = new javax.swing.JScrollPane();
		jTableMain = new javax.swing.JTable();

		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		java.util.ResourceBundle bundle = java.util.ResourceBundle
				.getBundle("com/cs/Main/eng");
		setTitle(bundle.getString("Protocol_Header_Information"));
		jPanelNorth.setFont(new java.awt.Font("Dialog", 0, 12));
		// The 225-pixel preferred height bounds the north area; the channel table in the centre
		// takes the remaining height.
		jPanelNorth.setPreferredSize(new java.awt.Dimension(10, 225));
		jPanelNorth.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.CENTER, 15, 5));

		jLabel7.setHorizontalAlignment(SwingConstants.CENTER);
		jLabel7.setText("jLabel7");
		jLabel7.setHorizontalTextPosition(SwingConstants.CENTER);
		jLabel7.setPreferredSize(new java.awt.Dimension(400, 20));
		jPanelNorth.add(jLabel7);

		jPanel1.setMinimumSize(new java.awt.Dimension(341, 458));
		// GridLayout(8, 1) with the 16 row panels added below gets (16 + 8 − 1) / 8 = 2 columns,
		// filled across. Rows pair start/end, sample rate/values per channel, company/location,
		// instrument/serial, calibration/empty, tester/service company, empty/address, and channel
		// title/empty. Left cells use 30/100 spacer and label widths, right cells use 15/130.
		jPanel1.setLayout(new GridLayout(8, 1));

		jPanel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel2.setPreferredSize(new java.awt.Dimension(350, 25));
		jPanel2.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		jLabel2.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel2.setText("  ");
		jLabel2.setPreferredSize(new java.awt.Dimension(30, 15));
		jPanel2.add(jLabel2);

		jLabel3.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel3.setText(bundle.getString("Start_time:"));
		jLabel3.setPreferredSize(new Dimension(100, 15));
		jPanel2.add(jLabel3);

		jLabelStartTime.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelStartTime.setText(".");
		jPanel2.add(jLabelStartTime);

		jPanel1.add(jPanel2);

		jPanel4.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel4.setPreferredSize(new java.awt.Dimension(350, 25));
		jPanel4.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		jLabel5.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel5.setText("  ");
		jLabel5.setPreferredSize(new java.awt.Dimension(15, 15));
		jPanel4.add(jLabel5);

		jLabel6.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel6.setText(bundle.getString("End_time:"));
		jLabel6.setPreferredSize(new Dimension(130, 15));
		jPanel4.add(jLabel6);

		jLabelEndTime.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelEndTime.setText(".");
		jPanel4.add(jLabelEndTime);

		jPanel1.add(jPanel4);

		jPanel5.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel5.setPreferredSize(new java.awt.Dimension(350, 25));
		jPanel5.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		jLabel8.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel8.setText("  ");
		jLabel8.setPreferredSize(new java.awt.Dimension(30, 15));
		jPanel5.add(jLabel8);

		jLabel9.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel9.setText(bundle.getString("Sample_rate:"));
		jLabel9.setPreferredSize(new Dimension(100, 15));
		jPanel5.add(jLabel9);

		jLabelSampleRate.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelSampleRate.setText(".");
		jPanel5.add(jLabelSampleRate);

		jPanel1.add(jPanel5);

		jPanel11.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel11.setPreferredSize(new java.awt.Dimension(350, 25));
		jPanel11.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		jLabel13.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel13.setText("  ");
		jLabel13.setPreferredSize(new java.awt.Dimension(15, 15));
		jPanel11.add(jLabel13);

		jLabel16.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel16.setText(bundle.getString("Values_Per_Channel:"));
		jLabel16.setPreferredSize(new Dimension(130, 15));
		jPanel11.add(jLabel16);

		jLabelValuesPerChannel.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelValuesPerChannel.setText(".");
		jPanel11.add(jLabelValuesPerChannel);

		jPanel1.add(jPanel11);

		company.setFont(new java.awt.Font("Dialog", 0, 12));
		company.setPreferredSize(new java.awt.Dimension(350, 25));
		company.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		jLabel17.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel17.setText("  ");
		jLabel17.setPreferredSize(new java.awt.Dimension(30, 15));
		company.add(jLabel17);

		jLabel18.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel18.setText("Company: ");
		jLabel18.setPreferredSize(new Dimension(100, 15));
		company.add(jLabel18);

		jLabelCompany.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelCompany.setText(".");
		company.add(jLabelCompany);

		jPanel1.add(company);

		jPanel6.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel6.setMinimumSize(new java.awt.Dimension(97, 56));
		jPanel6.setPreferredSize(new java.awt.Dimension(350, 25));
		jPanel6.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		jLabel11.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel11.setText("  ");
		jLabel11.setPreferredSize(new java.awt.Dimension(15, 15));
		jPanel6.add(jLabel11);

		jLabel12.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel12.setText("Location: ");
		jLabel12.setPreferredSize(new Dimension(130, 15));
		jPanel6.add(jLabel12);

		// An empty border makes the description field look like the labels around it while it
		// stays editable.
		jTextField1.setText(".");
		jTextField1.setMinimumSize(new java.awt.Dimension(80, 21));
		jTextField1.setPreferredSize(new java.awt.Dimension(120, 21));
		jTextField1.setBorder(BorderFactory.createEmptyBorder());
		jPanel6.add(jTextField1);

		jPanel1.add(jPanel6);

		instrument.setFont(new java.awt.Font("Dialog", 0, 12));
		instrument.setPreferredSize(new java.awt.Dimension(350, 25));
		instrument.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		jLabel19.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel19.setText("  ");
		jLabel19.setPreferredSize(new java.awt.Dimension(30, 15));
		instrument.add(jLabel19);

		jLabel20.setFont(new Font("Dialog", Font.BOLD, 12));
		jLabel20.setText("Instrument:");
		jLabel20.setPreferredSize(new Dimension(100, 15));
		instrument.add(jLabel20);

		jLabelInstrument.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelInstrument.setText(".");
		instrument.add(jLabelInstrument);

		jPanel1.add(instrument);

		serialnumber.setFont(new java.awt.Font("Dialog", 0, 12));
		serialnumber.setPreferredSize(new java.awt.Dimension(350, 25));
		serialnumber.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		jLabel21.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel21.setText("  ");
		jLabel21.setPreferredSize(new java.awt.Dimension(15, 15));
		serialnumber.add(jLabel21);

		jLabel22.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jLabel22.setText("Serial number: ");
		jLabel22.setPreferredSize(new java.awt.Dimension(130, 15));
		serialnumber.add(jLabel22);

		jLabelSN.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelSN.setText(".");
		serialnumber.add(jLabelSN);

		jPanel1.add(serialnumber);

		lastcalibration.setFont(new java.awt.Font("Dialog", 0, 12));
		lastcalibration.setPreferredSize(new java.awt.Dimension(350, 25));
		lastcalibration.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		jLabel23.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel23.setText("  ");
		jLabel23.setPreferredSize(new java.awt.Dimension(30, 15));
		lastcalibration.add(jLabel23);

		jLabel24.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jLabel24.setText("Last calibration: ");
		jLabel24.setPreferredSize(new java.awt.Dimension(100, 15));
		lastcalibration.add(jLabel24);

		jLabelCalibration.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelCalibration.setText(".");
		lastcalibration.add(jLabelCalibration);

		jPanel1.add(lastcalibration);

		// Empty panel that keeps the grid cell beside last calibration blank, so the tester row
		// starts in the left column.
		jPanel22.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel22.setPreferredSize(new java.awt.Dimension(350, 25));
		jPanel22.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));
		jPanel1.add(jPanel22);

		MeasurementPerformedBy.setFont(new java.awt.Font("Dialog", 0, 12));
		MeasurementPerformedBy.setPreferredSize(new java.awt.Dimension(350, 25));

		jLabel25.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel25.setText("  ");
		jLabel25.setPreferredSize(new java.awt.Dimension(30, 15));

		jLabel26.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jLabel26.setText("Measurement performed by:");
		jLabel26.setPreferredSize(new java.awt.Dimension(130, 15));

		jLabelTester.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelTester.setText("Tester");
		jLabelTester.setPreferredSize(new java.awt.Dimension(130, 15));

		// In the horizontal layout, the spacer sits between 5-pixel gaps, the caption is fixed at
		// 167 pixels, and after a standard unrelated gap the tester name stretches from a
		// preferred 123 pixels to fill the remaining width. In the vertical layout, a 5-pixel top
		// gap is followed by caption and name aligned on their baseline.
		GroupLayout MeasurementPerformedByLayout = new GroupLayout(
				MeasurementPerformedBy);
		MeasurementPerformedBy.setLayout(MeasurementPerformedByLayout);
		MeasurementPerformedByLayout
				.setHorizontalGroup(MeasurementPerformedByLayout
						.createParallelGroup(GroupLayout.LEADING).add(
								MeasurementPerformedByLayout
										.createSequentialGroup().add(5, 5, 5)
										.add(jLabel25, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE).add(5, 5, 5)
										.add(jLabel26,
												GroupLayout.PREFERRED_SIZE, 167,
												GroupLayout.PREFERRED_SIZE)
										.addPreferredGap(
												LayoutStyle.UNRELATED).add(
												jLabelTester,
												GroupLayout.DEFAULT_SIZE, 123,
												Short.MAX_VALUE)
										.addContainerGap()));
		MeasurementPerformedByLayout
				.setVerticalGroup(MeasurementPerformedByLayout
						.createParallelGroup(GroupLayout.LEADING)
						.add(MeasurementPerformedByLayout
								.createSequentialGroup()
								.add(5, 5, 5)
								.add(MeasurementPerformedByLayout
										.createParallelGroup(
												GroupLayout.LEADING)
										.add(jLabel25,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.add(MeasurementPerformedByLayout
												.createParallelGroup(
														GroupLayout.BASELINE)
												.add(jLabel26,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)
												.add(jLabelTester,
														GroupLayout.PREFERRED_SIZE,
														GroupLayout.DEFAULT_SIZE,
														GroupLayout.PREFERRED_SIZE)))));

		jPanel1.add(MeasurementPerformedBy);

		servicecompany.setFont(new java.awt.Font("Dialog", 0, 12));
		servicecompany.setPreferredSize(new java.awt.Dimension(350, 25));
		// A one-row grid lets the single label fill its cell without a spacer, so this text starts
		// flush left in the right column.
		servicecompany.setLayout(new java.awt.GridLayout(1, 0));

		jLabelServiceCompany.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelServiceCompany.setText("service company");
		jLabelServiceCompany.setPreferredSize(new java.awt.Dimension(130,
				15));
		servicecompany.add(jLabelServiceCompany);

		jPanel1.add(servicecompany);

		// Empty panel in the left cell of the service-address row, so the address lands under the
		// service company name.
		jPanel7.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel7.setPreferredSize(new java.awt.Dimension(350, 25));
		jPanel7.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));
		jPanel1.add(jPanel7);

		servicecompanyaddr.setFont(new java.awt.Font("Dialog", 0, 12));
		servicecompanyaddr
				.setPreferredSize(new java.awt.Dimension(350, 25));
		servicecompanyaddr.setLayout(new java.awt.GridLayout(1, 0));

		jLabelServiceCompanyAddr.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabelServiceCompanyAddr.setText("service company address");
		jLabelServiceCompanyAddr.setPreferredSize(new java.awt.Dimension(
				130, 15));
		servicecompanyaddr.add(jLabelServiceCompanyAddr);

		jPanel1.add(servicecompanyaddr);

		jPanel8.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel8.setPreferredSize(new java.awt.Dimension(350, 25));
		jPanel8.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));

		jLabel14.setFont(new java.awt.Font("Dialog", 0, 12));
		jLabel14.setText("  ");
		jLabel14.setPreferredSize(new java.awt.Dimension(30, 15));
		jPanel8.add(jLabel14);

		jLabel15.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jLabel15.setText(bundle.getString("Channel_Information:"));
		jLabel15.setPreferredSize(new java.awt.Dimension(130, 15));
		jPanel8.add(jLabel15);

		jPanel1.add(jPanel8);

		jPanel12.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel12.setPreferredSize(new java.awt.Dimension(350, 25));
		jPanel12.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.LEFT));
		jPanel1.add(jPanel12);

		jPanelNorth.add(jPanel1);

		getContentPane().add(jPanelNorth, java.awt.BorderLayout.NORTH);

		jPanel3.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanel3.setPreferredSize(new java.awt.Dimension(10,
				SOUTH_PANEL_HEIGHT));
		// The 30-pixel vertical gap pushes the buttons down inside the 80-pixel button panel.
		jPanel3.setLayout(new java.awt.FlowLayout(
				java.awt.FlowLayout.CENTER, 5, 30));

		jButtonConvert.setFont(new java.awt.Font("Dialog", 0, 12));
		jButtonConvert.setText("Convert");
		jButtonConvert
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jButtonConvertActionPerformed(evt);
					}
				});
		jPanel3.add(jButtonConvert);

		jButtonOK.setFont(new java.awt.Font("Dialog", 0, 12));
		jButtonOK.setText(bundle.getString("__OK__"));
		jButtonOK.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButtonOKActionPerformed(evt);
			}
		});
		jPanel3.add(jButtonOK);

		jButtonPrint.setFont(new java.awt.Font("Dialog", 0, 12));
		// The label set here is replaced with "Print" by the constructor.
		jButtonPrint.setText("Convert");
		jButtonPrint
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt) {
						jButtonPrintActionPerformed(evt);
					}
				});
		jPanel3.add(jButtonPrint);

		getContentPane().add(jPanel3, java.awt.BorderLayout.SOUTH);

		// jPanel10 and jPanel9 stay empty and only act as side margins.
		getContentPane().add(jPanel10, java.awt.BorderLayout.BEFORE_LINE_BEGINS);

		getContentPane().add(jPanel9, java.awt.BorderLayout.AFTER_LINE_ENDS);

		jPanelChannels.setFont(new java.awt.Font("Dialog", 0, 12));
		jPanelChannels.setLayout(new java.awt.GridLayout(1, 0));

		// Placeholder model; myInit replaces it when chheaders is non-null.
		jTableMain
				.setModel(new javax.swing.table.DefaultTableModel(new Object[][] {
						{ null, null, null, null }, { null, null, null, null },
						{ null, null, null, null }, { null, null, null, null } },
						new String[] { "Title 1", "Title 2", "Title 3",
								"Title 4" }));
		jScrollPane2.setViewportView(jTableMain);

		jPanelChannels.add(jScrollPane2);

		getContentPane().add(jPanelChannels, java.awt.BorderLayout.CENTER);

		// pack sets a first size, which myInit then overrides with the centred bounds.
		pack();
	}

	/**
	 * In server/client mode (a non-zero option), a changed description is written to the header
	 * and saved through CSMDF into the record file found from Pref; an unchanged text causes no
	 * write. The dialog is disposed in every case.
	 */
	private void jButtonOKActionPerformed(java.awt.event.ActionEvent evt) {
		if (CSMLicenseConst.Server_Client_Opt != 0) {
			if (!pheader.getDescription().equals(jTextField1.getText())) {
				pheader.setDescription(jTextField1.getText());
				(new CSMDF()).updateProtocolHeader(pheader,
						CSMDF.findRecordFile(pheader.Pref));
			}
		}
		dispose();
	}

	/**
	 * Widget fields created in initComponents and filled by myInit and the constructor; the names
	 * on the row panels follow the field each panel shows.
	 */
	private JButton jButtonConvert;
	private JButton jButtonOK;
	private JButton jButtonPrint;
	private JLabel jLabel11;
	private JLabel jLabel12;
	private JLabel jLabel13;
	private JLabel jLabel14;
	private JLabel jLabel15;
	private JLabel jLabel16;
	private JLabel jLabel17;
	private JLabel jLabel18;
	private JLabel jLabel19;
	private JLabel jLabel2;
	private JPanel servicecompany;

	private JPanel servicecompanyaddr;

	private JPanel instrument;
	private JLabel jLabel20;
	private JLabel jLabel21;
	private JLabel jLabel22;
	private JLabel jLabel23;

	private JPanel serialnumber;
	private JPanel lastcalibration;
	private JLabel jLabel24;
	private JLabel jLabel25;
	private JPanel MeasurementPerformedBy;

	private JPanel company;

	private JPanel jPanel22;
	private JLabel jLabel26;
	private JLabel jLabel3;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JLabel jLabel9;
	private JLabel jLabelCalibration;
	private JLabel jLabelCompany;
	private JLabel jLabelEndTime;
	private JLabel jLabelInstrument;
	private JLabel jLabelSN;
	private JLabel jLabelSampleRate;
	private JLabel jLabelServiceCompany;
	private JLabel jLabelServiceCompanyAddr;
	private JLabel jLabelStartTime;
	private JLabel jLabelTester;
	private JLabel jLabelValuesPerChannel;
	private JPanel jPanel1;
	private JPanel jPanel10;
	private JPanel jPanel11;
	private JPanel jPanel12;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JPanel jPanel5;
	private JPanel jPanel6;
	private JPanel jPanel7;
	private JPanel jPanel8;
	private JPanel jPanel9;
	private JPanel jPanelChannels;
	private JPanel jPanelNorth;
	private JScrollPane jScrollPane2;
	private JTable jTableMain;
	private JTextField jTextField1;

	/**
	 * Needs a selected table row; because rows were added in chheaders order, the row index picks
	 * the matching channel header. The conversion dialog is modal and owned by a new frame.
	 */
	private void jButtonConvertActionPerformed(java.awt.event.ActionEvent evt) {
		int index = -1;
		index = this.jTableMain.getSelectedRow();
		if (index == -1)
			return;
		ConvertChannelInfoDialog chinfodlg = new ConvertChannelInfoDialog(
				new JFrame(), true, pheader, chheaders.get(index), chheaders,
				index);
		chinfodlg.setVisible(true);
	}

	private void jButtonPrintActionPerformed(java.awt.event.ActionEvent evt) {
		try {
			// find a numbered temp file name that is free or can be removed
			int n = 0;
			while (true) {
				// Tries "0SCR_PRINT.pdf", then "1SCR_PRINT.pdf", and so on. An absent file, or one
				// that deletes successfully, ends the search; a file that cannot be removed, for
				// example one still held open by a viewer, moves on to the next number.
				tmpPDFName = n + TEMP_FILE;
				File fs = new File(tmpPDFName);
				if (fs.exists()) {
					if (fs.delete()) {
						if (!fs.exists()) {
							break;
						} else {
							n++;
						}
					} else {
						n++;
					}
				} else {
					break;
				}
			}

			// generatePDF writes to the name chosen above. Any failure is printed to the console
			// and shown to the user.
			generatePDF(pageValueObject);

		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, ex.toString(), "Print",
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Year and month are peeled off by repeatedly subtracting year lengths and then month lengths.
	 * Leap years follow the Gregorian rule: 1900 has 365 days and 2000 has 366. Only year, month
	 * and day are set on time, so its time-of-day fields keep their earlier values.
	 */
	public void RTClongToDate(double Datum, Calendar time) {
		// converts a day count starting at 1900-01-01 into a calendar date
		int Year = 1900;
		int Month = 1;
		int Day = 0;
		boolean IsLeap = false;
		boolean Flag = true;
		int pYear, pMonth, pDay;

		double Dat = Datum;
		if (Dat > Datum)
			Dat -= 1;
		// A non-positive Datum becomes 1, which decodes to January 1, 1900.
		if (Dat > 0)
			Dat -= 1.0;
		else
			Dat = 1.0;
		/**
		 * 
		 * 计算年
		 * 
		 */

		while (Flag) {
			if ((Year % 4 == 0) && (Year % 100 != 0) || (Year % 400 == 0)) {
				IsLeap = true;
			} else {
				IsLeap = false;
			}
			if (IsLeap) {
				if (Dat > 366.0) {
					Year += 1;
					Dat -= 366.0;
				} else {
					Flag = false;
				}
			} else {
				if (Dat > 365.0) {
					Year += 1;
					Dat -= 365.0;
				} else {
					Flag = false;
				}
			}
		}
		/**
		 * 
		 * 计算月
		 * 
		 */
		Flag = true;
		// Worked example: Datum 33 gives Dat 32; January takes 31, leaving Month 2 and Dat 1, so
		// the result is February 1, 1900.
		while (Flag) {
			if (Month == 1 || Month == 3 || Month == 5 || Month == 7
					|| Month == 8 || Month == 10 || Month == 12) {
				if (Dat > 31.0) {
					Month += 1;
					Dat -= 31.0;
				} else {
					Flag = false;
				}
			} else if (Month == 4 || Month == 6 || Month == 9 || Month == 11) {
				if (Dat > 30.0) {
					Month += 1;
					Dat -= 30.0;
				} else {
					Flag = false;
				}

			} else {
				if ((Year % 4 == 0) && (Year % 100 != 0) || (Year % 400 == 0)) {
					IsLeap = true;
				} else {
					IsLeap = false;
				}

				if (IsLeap) {
					if (Dat > 29.0) {
						Month += 1;
						Dat -= 29.0;
					} else {
						Flag = false;
					}
				} else {
					if (Dat > 28.0) {
						Month += 1;
						Dat -= 28.0;
					} else {
						Flag = false;
					}
				}
			}
		}
		// Compound assignment casts the double back to int, so any fractional part of the day
		// count is truncated.
		Day += Dat;

		// Out-of-range parts fall back to a default: a year above 9999 becomes 1900, and a month
		// or day outside its range becomes 1.
		pYear = ((Year <= 9999) ? Year : 1900);
		pMonth = ((Month >= 1) && (Month <= 12)) ? Month : 1;
		pDay = ((Day >= 1) && (Day <= 31)) ? Day : 1;

		// Calendar months are zero-based, so the one-based Month is reduced by one.
		time.set(pYear, pMonth - 1, pDay);

	}

	/**
	 * Builds the PDF from the map and channelList. A4 pages have no side margins and 18-point top
	 * and bottom margins. The parts come in order: title table, blank line, a four-column detail
	 * table, the tester table, the address table, and the channel table. The finished file is then
	 * handed to the desktop to open. Any exception reaches the Print handler.
	 */
	private void generatePDF(Map<String, String> pageValueObject)
			throws Exception {
		Document document = new Document(PageSize.A4, 0, 0, 18, 18);
		PdfWriter.getInstance(document, new FileOutputStream(tmpPDFName));
		document.open();

		// table title
		PdfPTable table1 = new PdfPTable(1);

		// The first six characters of the localized heading are skipped; a heading shorter than
		// six characters makes substring throw.
		String titleStr = bundler.getString(
				"Protocol_Header_Detail_Information").substring(6);

		com.lowagie.text.Font titleFont;
		// The CJK base font is only used when the title contains an ideograph; other text uses
		// built-in family 2.
		if( isContainChinese(titleStr) ){
			titleFont = new com.lowagie.text.Font(bfChinese, 18,
					com.lowagie.text.Font.BOLD);
		}else{
			titleFont = new com.lowagie.text.Font(2, 18,
					com.lowagie.text.Font.BOLD);
		}
		PdfPCell c1 = new PdfPCell(new Paragraph( titleStr, titleFont ));
		c1.setVerticalAlignment(Element.ALIGN_MIDDLE);
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setFixedHeight(40);
		c1.setBorderColor(new Color(64, 64, 64));
		c1.setBorder(Rectangle.BOTTOM);

		// With a single column the relative width 100 simply fills the table width.
		int width1[] = new int[1];
		width1[0] = 100;
		table1.setWidths(width1);

		table1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
		table1.addCell(c1);

		document.add(table1);

		// blank row
		Paragraph blankRow1 = new Paragraph(18, " ", titleFont);
		document.add(blankRow1);

		// the header information table
		PdfPTable detailTable = new PdfPTable(4);
		// Relative widths 20/30/25/25 hold two label/value pairs per row, so the pairs below form
		// rows of start/end, sample rate/values per channel, company/location, instrument/serial,
		// and calibration/blank.
		int width3[] = new int[4];
		width3[0] = 20;
		width3[1] = 30;
		width3[2] = 25;
		width3[3] = 25;
		detailTable.setWidths(width3);

		PdfPCell startField = createFieldCell(bundler.getString("Start_time:"));
		PdfPCell startValue = createValueCell(pageValueObject.get("startTime"));
		detailTable.addCell(startField);
		detailTable.addCell(startValue);

		PdfPCell endField = createFieldCell(bundler.getString("End_time:"));
		PdfPCell endValue = createValueCell(pageValueObject.get("endTime"));
		detailTable.addCell(endField);
		detailTable.addCell(endValue);

		PdfPCell sampleRateField = createFieldCell(bundler
				.getString("Sample_rate:"));
		PdfPCell sampleRateValue = createValueCell(pageValueObject
				.get("sampleRate"));
		detailTable.addCell(sampleRateField);
		detailTable.addCell(sampleRateValue);

		PdfPCell vpcField = createFieldCell(bundler
				.getString("Values_Per_Channel:"));
		PdfPCell vpcValue = createValueCell(pageValueObject
				.get("valuesPerChannel"));
		detailTable.addCell(vpcField);
		detailTable.addCell(vpcValue);

		PdfPCell companyField = createFieldCell(bundler.getString("Company"));
		PdfPCell companyValue = createValueCell(pageValueObject.get("company"));
		detailTable.addCell(companyField);
		detailTable.addCell(companyValue);

		PdfPCell locationField = createFieldCell(bundler.getString("Location:"));
		PdfPCell locationValue = createValueCell(pageValueObject
				.get("location"));
		detailTable.addCell(locationField);
		detailTable.addCell(locationValue);

		PdfPCell instrumentField = createFieldCell("Instrument:");
		PdfPCell instrumentValue = createValueCell(pageValueObject
				.get("instrument"));
		detailTable.addCell(instrumentField);
		detailTable.addCell(instrumentValue);

		PdfPCell snField = createFieldCell(bundler.getString("Serial_Number:"));
		PdfPCell snValue = createValueCell(pageValueObject.get("serialNumber"));
		detailTable.addCell(snField);
		detailTable.addCell(snValue);

		// last calibration
		PdfPCell lastCalibrationField = createFieldCell("Last calibration:");
		PdfPCell lastCalibrationValue = createValueCell(pageValueObject
				.get("lastCalibration"));
		detailTable.addCell(lastCalibrationField);
		detailTable.addCell(lastCalibrationValue);

		// blank row
		PdfPCell blankField = createFieldCell("");
		PdfPCell blankValue = createValueCell("");
		detailTable.addCell(blankField);
		detailTable.addCell(blankValue);

		document.add(detailTable);

		// tester and service company
		PdfPTable tabel3 = new PdfPTable(3);
		// Widths of 35/20/45 put the tester name in the middle column and the service company in
		// the last column, which starts at 35 + 20 = 55 percent.
		int tabel3Width[] = new int[3];
		tabel3Width[0] = 35;
		tabel3Width[1] = 20;
		tabel3Width[2] = 45;
		tabel3.setWidths(tabel3Width);

		PdfPCell performedField = createFieldCell("Measurement performed by:");
		PdfPCell performedValue = createValueCell(pageValueObject
				.get("measurementPerformed"));
		PdfPCell officeValue = createValueCell(pageValueObject.get("companyInfo"));
		tabel3.addCell(performedField);
		tabel3.addCell(performedValue);
		tabel3.addCell(officeValue);

		document.add(tabel3);

		// service company address
		PdfPTable tabel4 = new PdfPTable(2);
		// A 55-percent blank cell places the city under the service company column of the table
		// above.
		int tabel4Width[] = new int[2];
		tabel4Width[0] = 55;
		tabel4Width[1] = 45;
		tabel4.setWidths(tabel4Width);

		PdfPCell blankCell = createFieldCell("");
		PdfPCell cityCell = createValueCell(pageValueObject.get("city"));
		tabel4.addCell(blankCell);
		tabel4.addCell(cityCell);

		document.add(tabel4);

		Paragraph blankRow = null;

		// blank row
		blankRow = new Paragraph(14, "");
		document.add(blankRow);

		PdfPTable channelInfoTitleTabel = new PdfPTable(1);
		PdfPCell labelCell = createFieldCell(bundler
				.getString("Channel_Information:"));
		labelCell.setFixedHeight(20);

		channelInfoTitleTabel.addCell(labelCell);
		document.add(channelInfoTitleTabel);

		generateChannelInfoTabel(document);

		document.close();

		// A failure to open the file is ignored; the PDF stays on disk, and the next print deletes
		// it or picks a higher number.
		if (Desktop.isDesktopSupported()) {
			try {
				File myFile = new File(tmpPDFName);
				Desktop.getDesktop().open(myFile);
			} catch (IOException ex) {
			}
		}

	}

	/**
	 * Adds a three-column table with a shaded header row and one bordered row per channelList
	 * entry, in table order.
	 */
	private void generateChannelInfoTabel(Document document) throws Exception {

		PdfPTable channelInfoTabel = new PdfPTable(3);
		int channelInfoTabelWidth[] = new int[3];
		channelInfoTabelWidth[0] = 40; // channel name
		channelInfoTabelWidth[1] = 30; // channel unit
		channelInfoTabelWidth[2] = 30; // channel measure value
		channelInfoTabel.setWidths(channelInfoTabelWidth);

		PdfPCell nameHeader = createHeader(bundler.getString("Channel_Name"));
		PdfPCell unitHeader = createHeader(bundler.getString("Unit"));
		PdfPCell valueHeader = createHeader("Measure Value");

		channelInfoTabel.addCell(nameHeader);
		channelInfoTabel.addCell(unitHeader);
		channelInfoTabel.addCell(valueHeader);

		for (ChannelInfoItem dataItem : channelList) {
			PdfPCell nameCell = createCellWithBorder(dataItem.getName(),
					Element.ALIGN_LEFT);
			PdfPCell unitCell = createCellWithBorder(dataItem.getUnit(),
					Element.ALIGN_CENTER);
			// Concatenating with "" turns a null value into the text "null" in the cell.
			PdfPCell valueCell = createCellWithBorder(dataItem.getValue() + "",
					Element.ALIGN_CENTER);

			channelInfoTabel.addCell(nameCell);
			channelInfoTabel.addCell(unitCell);
			channelInfoTabel.addCell(valueCell);
		}

		document.add(channelInfoTabel);
	}

	/**
	 * Holds one channel's display name, unit text and value, filled in myInit and read only when
	 * the PDF is built.
	 */
	class ChannelInfoItem {
		private String name;
		private String unit;
		private String value;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

	}

	/**
	 * Bold 12-point label cell, 20 points high with no border; text that contains an ideograph
	 * gets the CJK font in dark grey.
	 */
	private static PdfPCell createFieldCell(String content) {
		com.lowagie.text.Font font;
		
		if( isContainChinese( content ) ){
			font = new com.lowagie.text.Font(bfChinese, 12,
					com.lowagie.text.Font.BOLD, new Color(51, 51, 51));
		}else{
			font = new com.lowagie.text.Font(2, 12,
					com.lowagie.text.Font.BOLD);
		}
		
		PdfPCell cell = new PdfPCell(new Paragraph(content, font));
		cell.setFixedHeight(20);
		cell.setBorder(Rectangle.NO_BORDER);
		return cell;
	}

	/**
	 * Regular 12-point value cell with no border and a fixed height of 20 points; the font is
	 * chosen by the same ideograph test as the labels.
	 */
	private static PdfPCell createValueCell(String content) throws Exception {
		com.lowagie.text.Font font;
		
		if( isContainChinese( content ) ){
			font = new com.lowagie.text.Font(bfChinese, 12);
		}else{
			font = new com.lowagie.text.Font(2, 12);
		}
			
		PdfPCell cell = new PdfPCell(new Paragraph(content, font));

		cell.setBorder(Rectangle.NO_BORDER);
		cell.setFixedHeight(20);
		return cell;
	}

	/**
	 * Header cell for the channel table: bold dark-grey text centred on a light grey background,
	 * with a grey border.
	 */
	private static PdfPCell createHeader(String name) {
		com.lowagie.text.Font font;
		if( isContainChinese( name ) ){
			font = new com.lowagie.text.Font(bfChinese, 12,
					com.lowagie.text.Font.BOLD, new Color(51, 51, 51));
		}else{
			font = new com.lowagie.text.Font(2, 12,
					com.lowagie.text.Font.BOLD, new Color(51, 51, 51));
		}
		PdfPCell header = new PdfPCell(new Paragraph(name, font));
		header.setHorizontalAlignment(Element.ALIGN_CENTER);
		header.setVerticalAlignment(Element.ALIGN_MIDDLE);
		header.setBorderColor(Color.GRAY);
		header.setBackgroundColor(new Color(230, 230, 230));
		header.setFixedHeight(20);
		return header;
	}

	/**
	 * Bordered channel-table cell, vertically centred, using the horizontal alignment the caller
	 * passes in.
	 */
	private static PdfPCell createCellWithBorder(String name, int HorizontalAlignment)
			throws Exception {
		com.lowagie.text.Font font;
		if( isContainChinese( name ) ){
			font = new com.lowagie.text.Font(bfChinese, 12);
		}else{
			font = new com.lowagie.text.Font(2, 12);
		}
		PdfPCell cell = new PdfPCell(new Paragraph(name, font));
		cell.setHorizontalAlignment(HorizontalAlignment);
		cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
		cell.setBorderColor(Color.GRAY);
		cell.setFixedHeight(20);
		return cell;
	}

	/**
	 * Returns true when find locates any character from U+4E00 to U+9FA5 anywhere in the string,
	 * even among Latin letters; null returns false. The pattern is compiled anew on every call.
	 */
	public static boolean isContainChinese(String str) {		
		if (str == null) {
			return false;
		}
		Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
		
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}

}
