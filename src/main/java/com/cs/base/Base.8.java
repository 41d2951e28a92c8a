package com.cs.base;

import com.cs.admin.CreatePwd;
import com.cs.admin.EncryptGen;
import com.cs.admin.Login;
import com.cs.admin.ModifyPwd;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.consumption.dialog.ReportPrint;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CommConst;
import com.cs.cscomm.structs.CSCOMM_LOGGER_RUNNING_INFO_DS310;
import com.cs.csm.license.CSMExpirationTypeLicense;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.device.Device;
import com.cs.license.ExpirationTypeLicense;
import com.cs.license.License;
import com.cs.option.logic.Options;
import com.cs.record.dialog.SelectRecordRestartDailog;
import com.cs.sensor.SensorPanel;
import com.cs.view.graphic.GraphicView;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.TimerTask;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

import org.apache.log4j.Logger;

public class Base extends JFrame implements PropertyChangeListener {

	static Logger logger = Logger.getLogger(Base.class.getName());
	/**
	 * we should record wether record state error file exist or recover if not
	 * exist
	 */
	private boolean hasRecordStateErrFile;

	/** the current page id */
	private int currentPage = 1;

	private CSComm myComm;
	private CSComm newCSProtocolComm = null;

	/** The csdf DB for reading operation */
	private CSMDF myDB;
	/** The view that only display real time values */
	private JPanel onlineView;
	/** The view that only display the cube values */
	private GraphicView graphicView;

	private JButton jButtonSwithToOnline;
	private JButton jIconGoOnline;

	private JMenuItem jToolShowOnlineValue;
	private ArrayList<Device> foundDevices;

	private CommonValue theCommonValue;
	/** Sensor panallist for current page */
	private Hashtable<String, SensorPanel> currentPageSensorPanel;
	/** Sensor panallist for All existing sensors */
	private Hashtable<String, SensorPanel> existingAllSensorPanel = new Hashtable<String, SensorPanel>();
	/** Integer key: page id. ArrayList Ojbect:sensorpanelids of the page. */
	private Hashtable<Integer, ArrayList> allPagesSensorPanel = new Hashtable<Integer, ArrayList>();
	private String selectConsumptionReportFile;
	private String onlineViewPicPath = "default.jpg";

	private void jFileConsumptionPrintActionPerformed(ActionEvent evt) {
		if (selectConsumptionReportFile == null) {
			JDialog.setDefaultLookAndFeelDecorated(true);
			int response = JOptionPane.showConfirmDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").
					getString("Consumption_report_has_to_be_config_before_printing_Continue"), "Confirm",
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			// showConfirmDialog returns 0 for YES, 1 for NO and -1 when closed. YES opens the
			// configuration, so printing has to be requested again afterwards.
			if (response == 1) {
				return;
			} else if (response == 0) {
				jConfigConsumptionActionPerformed(evt);
			} else if (response == -1) {
				return;
			}
		} else {
			// This is read now and captured as final for the TimerTask.
			// selectConsumptionReportFile is read only when the task runs.
			final String filepath = myDB.getDatabaseDirectory();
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

	private NProtocolHeader errPheader;

	private static String runningDirectory;

	/*
	 * check whether the error record header is still in the unstopped state;
	 * if so, reload it from the database
	 */
	public boolean checkUnStopRecordState() {
		if (errPheader == null) {// some thing is wrong, we can't reset
			return false;
		} else {
			// Only status 4 causes the header to be reloaded from the database by Pref. The true
			// result sends the login menu to restart handling instead.
			if (errPheader.Status == 4) {
				errPheader = myDB.findProtocolHeader(errPheader.Pref);
				return true;
			} else {
				return false;
			}
		}
	}

	private void jMenuLoginActionPerformed(ActionEvent evt) {
		// An unstopped record takes precedence over a normal login.
		if (checkUnStopRecordState()) {
			dealWithReStartRecord();
		} else {
			showLoginFrame();
		}

	}

	public void showLoginFrame() {
		// runningDirectory must end with a separator, because the file name is appended directly.
		File pswFile = new File(runningDirectory + "cspsw.dat");

		if (!pswFile.exists()) {
			JOptionPane.showMessageDialog(this,
					ResourceBundle.getBundle("com/cs/Main/eng").getString("Password_file_is_missing"));
			return;

		}

		// A new password file leads to creating a password instead of logging in.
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

	public void dealWithReStartRecord() {

		if (errPheader == null) {// some thing is wrong, we can't reset
			return;
		} else {
			// This is set before any prompt, so it stays true even when the user declines or the
			// password file is missing.
			hasRecordStateErrFile = true;
			if (CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE != 0) {

				// reply stays -1 when Status is 2, because no prompt is shown, so the check below
				// returns. Only a YES answer (0) lets this path reach the login.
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

			// This repeats the condition above, so a non-zero value here means the user already
			// answered YES. With the value 0, the restart dialog opens without any prompt or
			// login.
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
						// This differs from showLoginFrame by the extra argument 1.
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

	public void showSelectRecordRestartDailog() {
		new SelectRecordRestartDailog(this, myDB, errPheader);
	}

	private void jMenuModifyPswActionPerformed(ActionEvent evt) {
		runningDirectory = new File(".").getAbsolutePath();
		// getAbsolutePath of "." ends in the dot, so dropping the last character leaves a trailing
		// separator. For example, "C:\app\." becomes "C:\app\", so "cspsw.dat" can be appended
		// directly. This static value is also used by showLoginFrame and dealWithReStartRecord.
		runningDirectory = runningDirectory.substring(0, runningDirectory.length() - 1);
		ModifyPwd mpd = new ModifyPwd(runningDirectory + "cspsw.dat");

		mpd.setVisible(true);
	}

	private void jMenuLogoutActionPerformed(ActionEvent evt) {
	}

	private void jHelpRegister1ActionPerformed(ActionEvent evt) {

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

	private void jMenuItemUnlockDeviceActionPerformed(ActionEvent evt) {
		ArrayList<Device> devices = theCommonValue.getAllAvailableDevices();
		if (devices != null && devices.size() > 0) {
			if (JOptionPane.showConfirmDialog(this,
					ResourceBundle.getBundle("com/cs/Main/eng").getString("Are_you_sure_to_unlock_device"),
					ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
					JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
			
			// 0 means all were unlocked, -2 means some failed, and anything else means the unlock
			// failed.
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
		// This returns -1 when the device list or the new-protocol comm is null. An empty list
		// returns 0. If an exception is caught, the result is -1 or the last releaseAccessRight
		// result.
		try {
			ArrayList<Device> logDevices = commValue.getAllAvailableDevices();
			if (logDevices == null) {
				return reply;
			}

			// This local shadows the field and uses the comm held by commValue.
			CSComm myComm = commValue.getNewCSProtocolComm();
			if (myComm == null) {
				return reply;
			}

			CSCOMM_LOGGER_RUNNING_INFO_DS310 loggerRunningInfo = null;
			boolean someError = false;
			Device myDevice = null;
			for (Device device : logDevices) {
				myDevice = device;
				// Old-protocol devices are skipped and do not count as errors.
				if (myDevice.isNewCSDevice()) {
					loggerRunningInfo = myComm.getLoggerRunningInfo(myDevice);
					if (loggerRunningInfo == null) {
						someError = true;
						continue;
					}

					Short runningLoggerAccessCode = CommConst.byteArrayToShort(loggerRunningInfo.accessCode);
					// An access code of 0 means there is nothing to release, and the device counts
					// as a success.
					if(runningLoggerAccessCode == 0){
						continue;
					}
					myDevice.setLoggerAccessCode(runningLoggerAccessCode);
					// reply is overwritten for each device. The final result depends only on
					// someError.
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

	private void jMenuItemRemoveBGPicActionPerformed(ActionEvent evt) {
		if (JOptionPane.showConfirmDialog(this,
				ResourceBundle.getBundle("com/cs/Main/eng").getString("Are_you_sure_to_remove"),
				ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
				JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
			logger.info("Cancel stop logger dialog. Return.");
			return;
		}
		// The background is switched to another file name rather than cleared, and the repaint
		// picks up the new path.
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
		// This local shadows the foundDevices field.
		ArrayList<Device> foundDevices = new ArrayList<Device>();
		ArrayList<Device> detectedDevices = null;

		for (Device device : selectedDevices) {
			// Devices already detected under their UUID are skipped, so each is probed at most
			// once per update.
			if (tcpDetectedDevices.get(device.getUUID()) != null) {
				continue;
			}

			// Both comms release this device's port before detecting it by IP address.
			if (myComm != null) {
				myComm.closeDevicePort(device);
			}

			if (newCSProtocolComm != null) {
				newCSProtocolComm.closeDevicePort(device);
			}

			detectedDevices = cscomm.detectDeviceByInputIdAddress(device.getIpAddress());
			if (detectedDevices != null) {
				for (Device detectedDev : detectedDevices) {
					// Only devices whose detect status equals "Valid" are kept and recorded by
					// UUID.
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
		// Nothing is probed while the go-online icon is disabled.
		if (!jIconGoOnline.isEnabled()) {
			return false;
		}
		final ArrayList<Device> devices = theCommonValue.getAvailableDevices();
		ArrayList<Device> oldDevices = new ArrayList<Device>();
		ArrayList<Device> newDevices = new ArrayList<Device>();
		ArrayList<Device> nowDevices = new ArrayList<Device>();

		// Index 0 marks old-protocol devices and index 1 marks new-protocol devices. Each kind is
		// rediscovered only if at least one such device is present.
		boolean[] deviceTypes = new boolean[2];
		for (Device tmp : devices) {
			if (tmp.isNewCSDevice()) {
				deviceTypes[1] = true;
			} else {
				deviceTypes[0] = true;
			}
		}
		// Both ports are closed before discovery, and every return path below closes them again.
		if (myComm != null) {
			myComm.closePort("");
		}
		if (newCSProtocolComm != null) {
			newCSProtocolComm.closePort("");
		}
		// This map is shared by both getCurrentDeviceByIPAddress calls, so a UUID found through
		// one comm is not probed again through the other.
		Map<String, Device> tcpDetectedDevices = new HashMap<String, Device>();

		if (deviceTypes[0]) {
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
		// With channels still to select and no sensor panels yet, this returns true without
		// comparing devices.
		if (!noNeedSelectChannel && existingAllSensorPanel.size() == 0) {
			if (myComm != null) {
				myComm.closePort("");
			}
			if (newCSProtocolComm != null) {
				newCSProtocolComm.closePort("");
			}
			return true;
		}

		// True as soon as any previously available device is not found again with the same UUID
		// and address. Extra devices found now do not count as a change.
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
			// Before a device's channels are refreshed through one comm, the other comm's port is
			// closed, so the two are not open at once.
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

	private boolean checkDeviceNoChannged(Device oldDevice, ArrayList<Device> newDevices) {
		for (Device device : newDevices) {
			// Devices match on UUID plus IP address for communication type 0 or DS300_BUS_TCPIP,
			// and on UUID plus address otherwise.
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

		// The button is disabled only when value is false and one of the two license conditions
		// holds. Otherwise it stays enabled, while the menu item always follows value.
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

		// The next page's list is created on first use.
		if (allPagesSensorPanel.get(currentPage + 1) != null) {
			allPagesSensorPanel.get(currentPage + 1).add(sensorID);
		} else {
			allPagesSensorPanel.put(currentPage + 1, new ArrayList());
			allPagesSensorPanel.get(currentPage + 1).add(sensorID);
		}
		// This removes the globally selected ID rather than sensorID, so the two are expected to
		// be the same.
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

		if (allPagesSensorPanel.get(currentPage - 1) != null) {
			allPagesSensorPanel.get(currentPage - 1).add(sensorID);
		} else {
			allPagesSensorPanel.put(currentPage - 1, new ArrayList());
			allPagesSensorPanel.get(currentPage - 1).add(sensorID);
		}
		allPagesSensorPanel.get(currentPage).remove(GUIConst.selectedSensorID);
		// Page ids are expected to run from 1 without gaps, so the map size equals the last page
		// id. An emptied page is dropped only when it is the last page and not page 1. For
		// example, with pages 1, 2 and 3, an emptied page 3 is removed and currentPage becomes 2,
		// while an emptied page 2 stays.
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
		boolean canceled = false;
		boolean directoryValid = false;
		String path = null;
		File dbDir = new File(myDB.getDatabaseDirectory());
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setSelectedFile(dbDir);
		fc.setDialogTitle(ResourceBundle.getBundle("com/cs/Main/eng").getString("Set_the_directory_where_record_files_stored."));
		// The chooser reopens until a directory is accepted or the user cancels. A failed mkdir
		// shows it again.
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
				// A selected file is cut back to its parent directory by the last backslash. For
				// example, "C:\data\rec.csd" becomes "C:\data". Without a backslash, substring
				// throws, the error is logged, and the full path is kept.
				if (!dbDir.isDirectory()) { // a file was selected, use its parent directory
					try {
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
			// The directory is read back from myDB, so the message shows the stored value.
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Record_file_directory_is_now_'") + myDB.getDatabaseDirectory() + "'.");
		}
	}

}
