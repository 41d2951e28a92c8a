/*
 * Starts the desktop application: it loads customized settings, shows a startup screen, checks the
 * license, then builds and shows the main Base window. main calls checkLicenseConst, which first
 * calls setLicenseConst to fill the static LicenseConst fields, then reads the license through a
 * CSMExpirationTypeLicense controller and initializes CSMLicenseConst from it. Later steps in main
 * branch on CSMLicenseConst.Server_Client_Opt and CSM_VERSION_ON_CONNECT_DEVICE, so they run after
 * checkLicenseConst. Several failure paths end the process with System.exit(0) instead of
 * returning.
 */
package com.cs.Main;

import com.cs.base.Base;
import com.cs.common.dialog.StartupScreen;
import com.cs.csm.license.CSMExpirationTypeLicense;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.customized.CustomizedSettings;
import com.cs.database.CSMDF;
import com.cs.database.upgrade.UpgraderHSQLDBToCSMDF;
import com.cs.license.License;
import com.cs.license.LicenseConst;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class Main {
	static Logger logger = Logger.getLogger(Main.class.getName());

	/**
	 * Returns false only when neither the registry nor the license file yields a License; either
	 * source alone is enough for true.
	 */
	private static boolean checkLicenseExit(CSMExpirationTypeLicense myLicenseController) {
		License licReg = myLicenseController.readFromRegistry();
		License licFile = myLicenseController.readFromFileWithoutNew();
		if (licReg == null && licFile == null)
			return false;
		return true;
	}

	/**
	 * Takes one of two paths depending on isLicensed. Unlicensed: initializes CSMLicenseConst in
	 * trial mode and returns early when Server_Client_Opt is 0. Otherwise it either forces
	 * registration when the trial has expired, or shows the remaining trial days on the startup
	 * screen. Licensed: initializes in registered mode and exits if more than 400 days remain.
	 */
	public static void checkLicenseConst(Component parentDlg) {
		logger.info("Begin checkLicenseConst.");
		// Runs before the controller is built below, so the registry key root and license file
		// name are already set when readFromRegistry and readFromFileWithoutNew are called.
		setLicenseConst();
		CSMExpirationTypeLicense licController = new CSMExpirationTypeLicense(new License());

		if (!checkLicenseExit(licController)) {
		}
		int myControlCode = -1;
		int daysLeft = -1;
		if (!licController.isLicensed()) {
			// The false flag marks the trial path; the licensed branch below passes true.
			CSMLicenseConst.initCSMLicenseConst(licController.readLicense(), false);
			if (CSMLicenseConst.Server_Client_Opt == 0) {
				return;
			}
			daysLeft = licController.dayToExpire();
			// Only a negative count takes the forced-registration branch; 0 still goes to the
			// startup-screen branch.
			if (daysLeft < 0) {
				JOptionPane.showMessageDialog(parentDlg, ResourceBundle.getBundle("com/cs/Main/eng")
						.getString("<html>Sorry,_trial_period_has_expired.") + ResourceBundle
						.getBundle("com/cs/Main/eng")
						.getString("<br><br>Please_complete_the_registration_before_you_can_coninue_using_this_program.<br><br></html>"));
				myControlCode = -2;

				// Loops until inputLicenseInformation returns 1. Codes -1, 3 and 15 end the
				// process at once, with their own message for -1 and 15 and none for 3. Any other
				// code shows an OK/Cancel retry prompt, where Cancel exits and OK asks again, so
				// the loop is left only with code 1 or by exiting.
				while ((myControlCode = licController.inputLicenseInformation()) != 1) {

					if (myControlCode == -1) {
						JOptionPane.showMessageDialog(null,
								ResourceBundle.getBundle("com/cs/Main/eng").getString("Licese_is_null_reinstall"));
						System.exit(0);
					}
					if (myControlCode == 3) {
						System.exit(0);
					}

					if (myControlCode == 15) {
						JOptionPane.showMessageDialog(null,
								ResourceBundle.getBundle("com/cs/Main/eng")
										.getString("The_Serial_Number_can't_be_used_to_this_version.") + " "
										+ ResourceBundle.getBundle("com/cs/Main/eng")
												.getString("Your_12-month_free_upgrade_period_has_expired") + "\n"
										+ ResourceBundle.getBundle("com/cs/Main/eng")
												.getString("please visit following web page:")
										+ " " + LicenseConst.UPGRADE_URL);
						System.exit(0);
					}
					int reply = JOptionPane
							.showConfirmDialog(null,
									ResourceBundle.getBundle("com/cs/Main/eng")
											.getString("<html>Sorry,_license_key_not_valid._Please_try_again.")
											+ ResourceBundle.getBundle("com/cs/Main/eng")
													.getString("<br><br>Or_choose_'Cancel'_to_exit_program.<br><br>"),
									ResourceBundle.getBundle("com/cs/Main/eng").getString("Information"),
									JOptionPane.OK_CANCEL_OPTION);

					if (reply == JOptionPane.CANCEL_OPTION) {
						System.exit(0);
					}
				}
				// Picks one of four thank-you messages from CS_OR_CSITEC_VERSION: 3, 4 and 5 each
				// have their own bundle key, and every other value gets the default one.
				if (CSMLicenseConst.CS_OR_CSITEC_VERSION == 3) {
					JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng")
							.getString("Thank_you_for_choosing_IR_products."));
				} else if (CSMLicenseConst.CS_OR_CSITEC_VERSION == 4) {
					JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng")
							.getString("Thank_you_for_choosing_SPX_products."));
				} else if (CSMLicenseConst.CS_OR_CSITEC_VERSION == 5) {
					JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng")
							.getString("Thank_you_for_choosing_SUTO_products."));
				} else {
					JOptionPane.showMessageDialog(null,
							ResourceBundle.getBundle("com/cs/Main/eng").getString("Thank_you_for_choosing_CS_products."));
				}
			} else {
				// The cast requires parentDlg to be a StartupScreen on this path, otherwise a
				// ClassCastException is thrown; main passes its own StartupScreen.
				StartupScreen startup = (StartupScreen) parentDlg;
				startup.showProgress(false, daysLeft);
				startup.showUp(
						"   "
								+ ResourceBundle.getBundle("com/cs/Main/eng").getString("start_msg_row1"),
						"   "
								+ ResourceBundle.getBundle("com/cs/Main/eng").getString("start_msg_row2"),
						"   "
								+ ResourceBundle.getBundle("com/cs/Main/eng").getString("start_msg_row3"));
				// keep the trial message on screen for a few seconds
				long time = System.currentTimeMillis();
				while ((System.currentTimeMillis() - time) < 4000L);
			}
		} else {
			CSMLicenseConst.initCSMLicenseConst(licController.readLicense(), true);
			// Counts toward the registration expiry rather than the trial expiry used in the
			// unlicensed branch.
			daysLeft = licController.dayToRegExpire();
			logger.info("Register left days : " + daysLeft);
			// A value above 400, e.g. 401, shows the message and ends the process; 400 or fewer
			// continues.
			if (daysLeft > 400) {
				JOptionPane.showMessageDialog(parentDlg, "Something wrong about the registered time.");
				System.exit(0);
			}
		}

		logger.info("End checkLicenseConst.");
	}

	public static void main(String[] args) {
		logger.info("Begin: Main: Software start running...");
		// Read customized information.
		if (!CustomizedSettings.readCustomizedInformation()) {
			JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng")
					.getString("Some_files_are_missing_Please_re-install_program"));
		}
		// show start up screen
		StartupScreen startup = new StartupScreen();
		startup.showUp(ResourceBundle.getBundle("com/cs/Main/eng")
				.getString("Please_wait_while_program_starting_up_..._"));

		logger.info("Begin:setLicenseConst.");
		// The startup screen is created and shown first because checkLicenseConst may cast this
		// argument to StartupScreen and draw on it.
		checkLicenseConst(startup);

		// A false result only shows a message and does not stop startup.
		if (!CSMLicenseConst.setCSMVersionOnConnectDevice()) {
			JOptionPane.showMessageDialog(null, "test set CSM Version on connect device number");
		}
		logger.info("End:setLicenseConst.");

		logger.info("Begin:Initialize base dialog .");
		Base base = new Base(new CSMDF(), new UpgraderHSQLDBToCSMDF());
		// Read after checkLicenseConst has initialized CSMLicenseConst; the value 1 copies the
		// background file for clients.
		if (CSMLicenseConst.Server_Client_Opt == 1) {
			logger.info("Begin start web server.");
			base.copyBackgroudFileForClient();
			logger.debug("End start web server.");
		}
		logger.info("End: Main.");
		logger.info("Check if PC recording is terminated abnormally last time");
		base.setVisible(true);
		logger.info("End:Initialize base dialog.");
		
		// The startup screen is hidden only after Base has been made visible.
		startup.unShow();
		// If the previous run left recording unstopped, Base handles the restart before the
		// password check below.
		if (base.checkUnStopRecordState()) {
			base.dealWithReStartRecord();
		}

		// The administrator password check runs only when the device version is nonzero and
		// Server_Client_Opt is 1.
		if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE != 0) {
			if (CSMLicenseConst.Server_Client_Opt == 1) {
				base.checkIFPswCreated();
			}
		}
		logger.info("End check if PC recording is terminated abnormally last time");
	}

	/**
	 * Both branches set the same values except REG_KEY_ROOT and LICENSE_FILE_NAME, which select a
	 * separate registry key and license file for each case. The remaining fields are copied from
	 * CustomizedSettings, which main reads first through readCustomizedInformation.
	 */
	public static void setLicenseConst() {

		if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0) {
			LicenseConst.DAYS_TO_REMIND_BEFORE_EXPIRE = 15;
			// 45 * 24 * 60 * 60 is 3,888,000 and fits in an int; multiplying by 1000L widens the
			// result to long, giving 3,888,000,000 ms for 45 days, which would exceed an int's
			// 2,147,483,647.
			LicenseConst.EXPIRATION_PERIOD_MILLI = 45 * 24 * 60 * 60 * 1000L;
			// 86,400,000 ms, one day.
			LicenseConst.ONE_DAY_MILLS = 24 * 60 * 60 * 1000L;
			LicenseConst.REG_KEY_ROOT = "SOFTWARE\\CS_Instruments\\CS-Moniter-S\\License";
			LicenseConst.LICENSE_FILE_NAME = "cs-moniter-s.lic";
			LicenseConst.KEY_MATRICS = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			LicenseConst.SOFT_TYPE = "CSMoniter";
			LicenseConst.VERSION = "3.5";
			LicenseConst.setLogger();
			LicenseConst.REGISTRATION_SENDEMAILTO = CustomizedSettings.REGISTRATION_SENDEMAILTO;
			LicenseConst.EXPORTEXCEL_SOFTWARENAME = CustomizedSettings.EXPORTEXCEL_SOFTWARENAME;
			LicenseConst.DISPLAY_ONLINE_REGISTRATION = CustomizedSettings.DISPLAY_ONLINE_REGISTRATION;
			LicenseConst.DEACTIVATION_URL = CustomizedSettings.CUS_DEACTIVATION_URL;
			LicenseConst.REGISTRATION_URL = CustomizedSettings.CUS_REGISTRATION_URL;
		} else {
			LicenseConst.DAYS_TO_REMIND_BEFORE_EXPIRE = 15;
			LicenseConst.EXPIRATION_PERIOD_MILLI = 45 * 24 * 60 * 60 * 1000L;
			LicenseConst.ONE_DAY_MILLS = 24 * 60 * 60 * 1000L;
			LicenseConst.REG_KEY_ROOT = "SOFTWARE\\CS_Instruments\\CS-Moniter-M\\License";
			LicenseConst.LICENSE_FILE_NAME = "cs-moniter-m.lic";
			LicenseConst.KEY_MATRICS = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
			LicenseConst.SOFT_TYPE = "CSMoniter";
			LicenseConst.VERSION = "3.5";
			LicenseConst.setLogger();
			LicenseConst.REGISTRATION_SENDEMAILTO = CustomizedSettings.REGISTRATION_SENDEMAILTO;
			LicenseConst.EXPORTEXCEL_SOFTWARENAME = CustomizedSettings.EXPORTEXCEL_SOFTWARENAME;
			LicenseConst.DISPLAY_ONLINE_REGISTRATION = CustomizedSettings.DISPLAY_ONLINE_REGISTRATION;
			LicenseConst.DEACTIVATION_URL = CustomizedSettings.CUS_DEACTIVATION_URL;
			LicenseConst.REGISTRATION_URL = CustomizedSettings.CUS_REGISTRATION_URL;
		}
	}
}
