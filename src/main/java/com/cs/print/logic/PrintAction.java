package com.cs.print.logic;

import com.cs.base.Base;
import com.cs.customized.CustomizedSettings;

import java.awt.Component;
import java.awt.print.Printable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.print.PrintServiceLookup;
import javax.swing.JOptionPane;

/**
 * The constructor runs the whole flow: printer check, an optional page-format dialog, then
 * preview.
 */
public class PrintAction {

	Printable painter;

	public static final String n = "\n";
	public static final String nn = "\n\n";
	public static final String IMAGE_PATH_LOGO =
			CustomizedSettings.PRINT_LOGO_FILE_NAME;

	public PrintAction(Base baseView) {
		// Without a printer nothing else runs, and painter stays null.
		if(!PrintManager.hasPrinter(baseView)) {
			return;
		}
		
		//here are determine whether to show the page format dialog
		//if the user is running this version of the software for the first time
		//or the default printer has changed for whatever reason, need to show the page format dialog
		//to get updated page format from the user
		boolean showPageDialog;
		
		//the msg that is to be displayed in the page format dialog
		String msg = "<html>";
		
		// msg opens with <html> so JOptionPane renders it as HTML; showMsgDialog closes the tag.
		if (PrintManager.checkAndSetUserSettings()) {
			Properties pros = PrintManager.userSettings;
			showPageDialog = false;

			// Versions compare as strings. A missing code_version defaults to "1.0", which sorts
			// before "1.4" and forces the dialog.
			String updateVersion = pros.getProperty("code_version", "1.0");
			if (updateVersion.compareTo("1.4") < 0) {
				showPageDialog = true;
				msg += ResourceBundle.getBundle("com/cs/Main/eng").getString(
						"You_are_using_this_version_of_the_program_for_the_first_time");
			} else {
				String defaultPrinter = PrintServiceLookup
						.lookupDefaultPrintService().getName();
				// A missing default_printer entry never equals the printer name, so it also forces
				// the dialog.
				if (!defaultPrinter.equals(pros.getProperty("default_printer"))) {
					showPageDialog = true;
					msg += ResourceBundle.getBundle("com/cs/Main/eng")
							.getString(
									"Your_default_printer_has_changed");
				}
			}
		} else {
			showPageDialog = true;
			msg += ResourceBundle.getBundle("com/cs/Main/eng").getString(
					"Page_printing_options_file_doesn't_exist");
		}

		
		// Created before the dialog so that the page format it resets is the one passed to
		// addPainter below.
		PrintManager printManager = new PrintManager(baseView);
		
		if(showPageDialog) {
			showMsgDialog(baseView, msg);
			// Cancelling the page dialog ends the flow without a preview.
			if(!printManager.showPageDialogAndResetPageFormat()) {
				return;
			}
		}
		
		painter = new SpecialComponentPainter(null, null, IMAGE_PATH_LOGO, baseView.getGraphicView());
		printManager.addPainter(painter, printManager.getCurrentFormat());
		printManager.preview();
		
	}

	private void showMsgDialog(Component parent, String msg) {
		// Includes the target printer's name so the user can check it before choosing a page
		// format.
		msg += ResourceBundle.getBundle("com/cs/Main/eng").getString(
				"Please_select_the_proper_page_printing_options")
				+ ResourceBundle.getBundle("com/cs/Main/eng").getString(
						"The_print_job_will_be_sent_to_this_printer")
				+ PrintManager.PRINTER_JOB.getPrintService().getName()
				+ ResourceBundle.getBundle("com/cs/Main/eng").getString(
						"To_change_the_printer,_click")
				+ ResourceBundle.getBundle("com/cs/Main/eng").getString(
						"Make_sure_the_printer_is_loaded_with")
				+ ResourceBundle.getBundle("com/cs/Main/eng").getString(
						"the_same_paper_as_you_specify_there.");
		msg += "</html>";
		JOptionPane.showMessageDialog(parent, msg, ResourceBundle.getBundle(
				"com/cs/Main/eng").getString(
				"Please_select_page_printing_options"), JOptionPane.INFORMATION_MESSAGE);
	}
}
