/*
 * Holds one page format and a book of pages for printing, together with the page options stored in
 * a properties file. checkAndSetUserSettings loads that file into the static userSettings. Each
 * new manager then reads its orientation and inch margins from those settings. The page dialog
 * changes the format and writes the settings back. Callers append Printables with their formats,
 * then either preview the pages, where the Print button sends the book, or print it. All instances
 * share one printer job and one settings object.
 */
package com.cs.print.logic;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.awt.print.Printable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * Page setup, preview and printing of Printables. The page options (orientation, margins in
 * inches) and the printer they were chosen for are kept in the user settings file.
 */
public class PrintManager {

	static Logger logger = Logger.getLogger(PrintManager.class.getName());

	/**
	 * One job for the whole program: the printer chosen in any print dialog stays chosen for later
	 * prints.
	 */
	public static final PrinterJob PRINTER_JOB = PrinterJob.getPrinterJob();
	public static Properties userSettings = new Properties();

	/**
	 * A relative path, so the file is read and written in the working directory.
	 */
	static String USER_SETTINGS_FILE = "printsettings.properties";
	private static final String CODE_VERSION = "1.4";
	/**
	 * Property keys in the order the margin arrays use: top, left, bottom, right.
	 */
	private static final String[] MARGINS = {"margin_top", "margin_left", "margin_bottom", "margin_right"};

	private final Component parent;
	private PageFormat currentFormat;
	private final Book book = new Book();

	public PrintManager(Component parent) {
		this.parent = parent;
		currentFormat = PRINTER_JOB.defaultPage();
		// Without a stored "portrait" value, including when no settings were loaded, the page
		// starts in landscape.
		currentFormat.setOrientation("portrait".equals(userSettings.getProperty("orientation"))
				? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
		double[] m = new double[4];
		try {
			for (int i = 0; i < 4; i++) {
				// A missing margin defaults to half an inch. If any value does not parse, no
				// margins are applied and the default page's imageable area stays.
				m[i] = Double.parseDouble(userSettings.getProperty(MARGINS[i], "0.5"));
			}
			setMargins(m);
		} catch (NumberFormatException ex) {
			logger.info("default margins: " + ex.getMessage());
		}
	}

	/**
	 * Shows a message and returns false when the system has no default printer.
	 */
	public static boolean hasPrinter(Component parent) {
		if (PrintServiceLookup.lookupDefaultPrintService() == null) {
			JOptionPane.showMessageDialog(parent, ResourceBundle.getBundle("com/cs/Main/eng").getString("No_printer_is_installed"));
			return false;
		}
		return true;
	}

	/**
	 * Loads the user settings file into userSettings; false when there is none.
	 */
	public static boolean checkAndSetUserSettings() {
		// Properties found in the file are merged into userSettings; keys not in the file keep
		// their values.
		File file = new File(USER_SETTINGS_FILE);
		if (!file.exists()) {
			return false;
		}
		try (InputStream in = new FileInputStream(file)) {
			userSettings.load(in);
			return true;
		} catch (IOException ex) {
			logger.error(ex.getMessage());
			return false;
		}
	}

	/**
	 * Asks for orientation, margins and printer. On OK the page format is reset and the settings
	 * are saved for the current default printer; false when cancelled.
	 */
	public boolean showPageDialogAndResetPageFormat() {
		ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
		JRadioButton landscape = new JRadioButton(bundle.getString("Landscape"), currentFormat.getOrientation() != PageFormat.PORTRAIT);
		JRadioButton portrait = new JRadioButton(bundle.getString("Portrait"), currentFormat.getOrientation() == PageFormat.PORTRAIT);
		ButtonGroup group = new ButtonGroup();
		group.add(landscape);
		group.add(portrait);
		JButton printer = new JButton(bundle.getString("Printer..."));
		// This only selects the printer on the shared job; it does not change the page format
		// built below.
		printer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				PRINTER_JOB.printDialog();
			}
		});
		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
		top.add(landscape);
		top.add(portrait);
		top.add(printer);

		// The panel's fields sit under other labels: top is leftTextField, right topTextField,
		// left bottomTextField and bottom rightTextField.
		LandsMarginsPanel margins = new LandsMarginsPanel();
		Paper paper = currentFormat.getPaper();
		// Points are converted to inches by dividing by 72. Bottom and right margins are what is
		// left of the paper beyond the imageable area.
		double[] m = {paper.getImageableY() / 72, paper.getImageableX() / 72,
				(paper.getHeight() - paper.getImageableY() - paper.getImageableHeight()) / 72,
				(paper.getWidth() - paper.getImageableX() - paper.getImageableWidth()) / 72};
		margins.leftTextField.setText(String.valueOf(m[0]));
		margins.bottomTextField.setText(String.valueOf(m[1]));
		margins.rightTextField.setText(String.valueOf(m[2]));
		margins.topTextField.setText(String.valueOf(m[3]));

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(top, BorderLayout.NORTH);
		panel.add(margins, BorderLayout.CENTER);
		if (JOptionPane.showConfirmDialog(parent, panel, bundle.getString("Please_select_page_printing_options"),
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
			return false;
		}
		try {
			// Only a complete parse replaces m. If any field is not a number, all four previous
			// margins are kept.
			m = new double[]{Double.parseDouble(margins.leftTextField.getText().trim()),
					Double.parseDouble(margins.bottomTextField.getText().trim()),
					Double.parseDouble(margins.rightTextField.getText().trim()),
					Double.parseDouble(margins.topTextField.getText().trim())};
		} catch (NumberFormatException ex) {
			logger.info("margins kept: " + ex.getMessage());
		}
		currentFormat.setOrientation(portrait.isSelected() ? PageFormat.PORTRAIT : PageFormat.LANDSCAPE);
		// The orientation is set before the margins; setMargins works on the paper in portrait
		// coordinates.
		setMargins(m);

		userSettings.setProperty("code_version", CODE_VERSION);
		// The name saved is the system's default print service at this moment.
		PrintService service = PrintServiceLookup.lookupDefaultPrintService();
		if (service != null) {
			userSettings.setProperty("default_printer", service.getName());
		}
		userSettings.setProperty("orientation", portrait.isSelected() ? "portrait" : "landscape");
		for (int i = 0; i < 4; i++) {
			userSettings.setProperty(MARGINS[i], String.valueOf(m[i]));
		}
		try (OutputStream out = new FileOutputStream(USER_SETTINGS_FILE)) {
			userSettings.store(out, "print settings");
		} catch (IOException ex) {
			logger.error(ex.getMessage());
		}
		return true;
	}

	/**
	 * Margins in inches: top, left, bottom, right of the paper in portrait position. Values that
	 * leave no printable area are ignored.
	 */
	private void setMargins(double[] m) {
		Paper paper = currentFormat.getPaper();
		// Inches become points at 72 per inch. For example, a 612 by 792 point paper with 0.5-inch
		// margins leaves 540 by 720 points starting at (36, 36).
		double w = paper.getWidth() - (m[1] + m[3]) * 72;
		double h = paper.getHeight() - (m[0] + m[2]) * 72;
		// The area must stay wider and taller than one inch, and no margin may be negative;
		// otherwise the paper is left unchanged.
		if (w > 72 && h > 72 && m[0] >= 0 && m[1] >= 0 && m[2] >= 0 && m[3] >= 0) {
			paper.setImageableArea(m[1] * 72, m[0] * 72, w, h);
			currentFormat.setPaper(paper);
		}
	}

	public PageFormat getCurrentFormat() {
		return currentFormat;
	}

	/**
	 * Each call adds one page at the end of the book; pages keep the order of the calls.
	 */
	public void addPainter(Printable painter, PageFormat format) {
		book.append(painter, format);
	}

	/**
	 * Shows the pages as they will be printed, with a Print button that sends them to the printer
	 * chosen in the print dialog.
	 */
	public void preview() {
		ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
		final JDialog dialog = new JDialog(JOptionPane.getFrameForComponent(parent), bundle.getString("Print_Preview"), true);
		JPanel pages = new JPanel();
		pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
		// Every page is rendered up front as an image, one label per page stacked vertically.
		for (int i = 0; i < book.getNumberOfPages(); i++) {
			pages.add(new JLabel(new ImageIcon(renderPage(i))));
		}
		JButton print = new JButton(bundle.getString("Print"));
		print.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The preview closes only when printing went through; a cancelled or failed print
				// leaves it open.
				if (print()) {
					dialog.dispose();
				}
			}
		});
		JButton close = new JButton(bundle.getString("Close"));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(print);
		buttons.add(close);
		dialog.getContentPane().add(new JScrollPane(pages), BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		dialog.pack();
		// The dialog is capped at 1000 by 750 pixels; the scroll pane shows whatever does not fit.
		dialog.setSize(Math.min(dialog.getWidth() + 30, 1000), Math.min(dialog.getHeight(), 750));
		dialog.setLocationRelativeTo(parent);
		dialog.setVisible(true);
	}

	/** Draws page i of the book at 72 dpi on white paper with the imageable area outlined. */
	BufferedImage renderPage(int i) {
		PageFormat pf = book.getPageFormat(i);
		// One point becomes one pixel, so the image is the page size at 72 dpi.
		BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(Color.LIGHT_GRAY);
		// The grey outline is drawn before the page content, so the content draws over it.
		g.drawRect((int) pf.getImageableX(), (int) pf.getImageableY(), (int) pf.getImageableWidth(), (int) pf.getImageableHeight());
		g.setColor(Color.BLACK);
		try {
			// The value the Printable returns is not checked; a failure is logged and the partly
			// drawn image is still returned.
			book.getPrintable(i).print(g, pf, i);
		} catch (PrinterException ex) {
			logger.error("Preview failed", ex);
		}
		g.dispose();
		return img;
	}

	/** Print dialog, then the print job; false when cancelled or failed. */
	boolean print() {
		// The book is set as the pageable, so each page prints with the format it was appended
		// with.
		PRINTER_JOB.setPageable(book);
		if (!PRINTER_JOB.printDialog()) {
			return false;
		}
		try {
			PRINTER_JOB.print();
			return true;
		} catch (PrinterException ex) {
			logger.error("Print failed", ex);
			JOptionPane.showMessageDialog(parent, ex.getMessage());
			return false;
		}
	}
}
