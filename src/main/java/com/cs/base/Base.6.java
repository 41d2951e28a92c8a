package com.cs.base;
import com.cs.channel.dialog.ViewChannel;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.cscomm.CommConst;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.database.ActiveRecordFile;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.Sensor;
import com.cs.device.dialog.DeviceDetails;
import com.cs.device.dialog.DevicePanel;
import com.cs.option.logic.Options;
import com.cs.option.logic.ViewOptions;
import com.cs.sensor.PageSensorPanel;
import com.cs.sensor.SensorPanel;
import com.cs.view.graphic.GraphicView;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class Base extends JFrame implements PropertyChangeListener
{

static Logger logger = Logger.getLogger(Base.class.getName());

private ActiveRecordFile myActiveRecordFile;

private NProtocolHeader errPheader;

private Hashtable<String, DevicePanel> allDevicePanels;

private int currentPage = 1;

public Options myOptions;

private CSMDF myDB;

private JPanel onlineView;

private GraphicView graphicView;

/**
 * Window position and size read from the config file.
 */
private int START_X;
private int START_Y;
private int WIDTH;
private int HEIGHT;

/**
 * Set by readConfigFile when the saved screen size differs from the current one.
 */
private boolean changedScreenResolution = false;

/**
 * Writes exconfig.cs as one fixed sequence of slots that readConfigFile reads back in the same
 * order, so adding, removing or reordering a slot here needs the same change there.
 */
public void saveConfigFile()
{

	try
	{
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream("exconfig.cs"));
		Options savedOptions = new Options();
		savedOptions.copy(myOptions);
		// Only the copy gets a fresh NProtocolHeader, so the running myOptions keeps its own
		// header.
		savedOptions.setProtocolHeader(new NProtocolHeader());
		out.writeObject(savedOptions);
		out.writeInt(getX());
		out.writeInt(getY());
		out.writeInt(getWidth());
		out.writeInt(getHeight());

		int size = 0;
		if(theCommonValue.getAvailableChannels() != null)
		{
			size = theCommonValue.getAvailableChannels().size();
			ArrayList<Channel> myTmpChannelList = theCommonValue.getAvailableChannels();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				Channel myChannel = myTmpChannelList.get(i);
				out.writeObject(myChannel);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}

		if(theCommonValue.getDisplayChannels() != null)
		{
			size = theCommonValue.getDisplayChannels().size();
			ArrayList<Channel> myTmpChannelList = theCommonValue.getDisplayChannels();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				Channel myChannel = myTmpChannelList.get(i);
				out.writeObject(myChannel);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}

		if(theCommonValue.getRecordedChannels() != null)
		{
			size = theCommonValue.getRecordedChannels().size();
			ArrayList<Channel> myTmpChannelList = theCommonValue.getRecordedChannels();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				Channel myChannel = myTmpChannelList.get(i);
				out.writeObject(myChannel);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}

		if(theCommonValue.getAlarmChannels() != null)
		{
			size = theCommonValue.getAlarmChannels().size();
			ArrayList<Channel> myTmpChannelList = theCommonValue.getAlarmChannels();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				Channel myChannel = myTmpChannelList.get(i);
				out.writeObject(myChannel);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}

		Hashtable<String, Device> myTmpFoundDevices = theCommonValue.getHtFoundDevices();
		if(myTmpFoundDevices != null)
		{
			size = myTmpFoundDevices.size();
			out.writeInt(size);
			Enumeration e = myTmpFoundDevices.elements();
			while(e.hasMoreElements())
			{
				Device d = (Device) e.nextElement();
				out.writeObject(d);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}

		ArrayList<Sensor> myTmpSensorList = theCommonValue.getSensorList();
		if(myTmpSensorList != null)
		{
			size = theCommonValue.getSensorList().size();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				Sensor mySensor = myTmpSensorList.get(i);
				out.writeObject(mySensor);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}

		if(existingAllSensorPanel != null)
		{
			size = existingAllSensorPanel.size();
			out.writeInt(size);
			Enumeration e = existingAllSensorPanel.elements();
			while(e.hasMoreElements())
			{
				SensorPanel sp = (SensorPanel) e.nextElement();
				out.writeObject(sp.getSensor());
				out.writeInt(sp.getX());
				out.writeInt(sp.getY());
				out.writeInt(sp.getWidth());
				out.writeInt(sp.getHeight());
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}

		if(allPagesSensorPanel != null)
		{
			size = allPagesSensorPanel.size();
			out.writeInt(size);

			PageSensorPanel tmpPSP;
			// Pages are written by key from 1 to size, which assumes allPagesSensorPanel holds
			// exactly the keys 1..size. With keys {1, 3}, page 2 is written with a null sensor ID
			// list and page 3 is never written.
			for(int pageNum=1; pageNum<size+1; pageNum++)
			{
				tmpPSP = new PageSensorPanel();
				tmpPSP.setPageNum(pageNum);
				tmpPSP.setSensorID(allPagesSensorPanel.get(pageNum));
				out.writeObject(tmpPSP);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}
		out.writeInt(currentPage);

		// readConfigFile calls toString on this slot.
		out.writeObject(onlineViewPicPath);
		if(graphicView.getAvailableChannels() != null)
		{
			size = graphicView.getAvailableChannels().size();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				ViewChannel vc = (ViewChannel) graphicView.getAvailableChannels().get(i);
				out.writeObject(vc);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}
		if(graphicView.getSelectedChannels() != null)
		{
			size = graphicView.getSelectedChannels().size();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				ViewChannel vc = (ViewChannel) graphicView.getSelectedChannels().get(i);
				out.writeObject(vc);
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}
		out.writeObject(graphicView.getViewOptions());
		// Fixed empty slots for the table view lists and a default ViewOptions, written so the
		// layout keeps its place. readConfigFile reads the table view lists and keeps none of
		// them.
		size = 0;
		out.writeInt(size);
		out.writeObject(null);
		size = 0;
		out.writeInt(size);
		out.writeObject(null);
		out.writeObject(new ViewOptions());
		out.writeObject(myDB.getDatabaseDirectory());
		out.writeObject(myActiveRecordFile.PHeader);

		ArrayList<Device> myTmpAvailableDevices = theCommonValue.getAllAvailableDevices();
		if(myTmpAvailableDevices != null)
		{
			size = myTmpAvailableDevices.size();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				out.writeObject(myTmpAvailableDevices.get(i));
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}

		ArrayList<Device> myTmpAutodetectExistingDevices = theCommonValue.getAutodetectExistingDevices();
		if(myTmpAutodetectExistingDevices != null)
		{
			size = myTmpAutodetectExistingDevices.size();
			out.writeInt(size);
			for(int i=0; i<size; i++)
			{
				out.writeObject(myTmpAutodetectExistingDevices.get(i));
			}
		}
		else
		{
			size = 0;
			out.writeInt(size);
			out.writeObject(null);
		}

        // 存入当前分辨率
		try
		{
			// Saved last so readConfigFile can tell whether the screen resolution changed since
			// the file was written.
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			out.writeDouble(dim.getWidth());
			out.writeDouble(dim.getHeight());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Save screen resolution error. ");
		}
		out.close();

		// Cleared only after every slot is written. On an IOException the flag keeps its value.
		GUIConst.configChanged = false;

	}
	catch(IOException e)
	{
		e.printStackTrace();
		logger.error("Save_configuration: " + e.getLocalizedMessage());
	}

}// end of save_configuration


// 读取配置文件
private boolean readConfigFile()
{
	logger.debug("Begin: readConfigFile. ");

	Sensor s = null;
	SensorPanel sp = null;
	int size = 0;
	try
	{
		ObjectInputStream in = new ObjectInputStream(new FileInputStream("exconfig.cs"));
		this.myOptions = (Options) in.readObject();
		if(myOptions == null)
		{
			logger.error("Read_configuration_file_failed. ");
			return false;
		}
		this.START_X = in.readInt();
		this.START_Y = in.readInt();
		this.WIDTH = in.readInt();
		this.HEIGHT = in.readInt();

		size = in.readInt();
		for(int i=0; i<size; i++)
		{
			Channel myChannel = (Channel) in.readObject();
			// Restored channels always start with alarms 0 and 1 not alarming, so a saved alarm
			// state is never carried into a new session.
			myChannel.getAlarm(0).setAlarming(false);
			myChannel.getAlarm(1).setAlarming(false);
			theCommonValue.getAvailableChannels().add(myChannel);
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Channel myChannel = (Channel) in.readObject();
				myChannel.getAlarm(0).setAlarming(false);
				myChannel.getAlarm(1).setAlarming(false);
				theCommonValue.getDisplayChannels().add(myChannel);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read dispaly channels from csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Channel myChannel = (Channel) in.readObject();
				myChannel.getAlarm(0).setAlarming(false);
				myChannel.getAlarm(1).setAlarming(false);
				theCommonValue.getRecordedChannels().add(myChannel);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read record channels from csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Channel myChannel = (Channel) in.readObject();
				myChannel.getAlarm(0).setAlarming(false);
				myChannel.getAlarm(1).setAlarming(false);
				theCommonValue.getAlarmChannels().add(myChannel);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read alarm channels from csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Device d = (Device) in.readObject();
				// Devices are keyed by UUID, so a duplicate UUID replaces the earlier entry here,
				// while foundDevices still gets both.
				theCommonValue.getHtFoundDevices().put(d.getUUID(), d);
				foundDevices.add(d);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read HtFoundDevices from csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Sensor mySensor = (Sensor) in.readObject();
				theCommonValue.getSensorList().add(mySensor);
				theCommonValue.getOldSensorList().add(mySensor);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read all sensor from csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				s = (Sensor) in.readObject();
				sp = new SensorPanel(theCommonValue, i, s, this);
				// Java evaluates arguments left to right, so the four ints arrive as x, y, width,
				// height, the order saveConfigFile writes them.
				sp.setBounds(in.readInt(), in.readInt(), in.readInt(), in.readInt());
				addSensorPanel(sp);
			}

			// 循环访问所有SensorPanel,为启用记录的通道编号
			int channelNo = 0;
			int mySensorChannelCount = 0;
			Channel ch = new Channel();
			SensorPanel mySP;
			Sensor mySensor;
			ArrayList<Channel> myChannels = new ArrayList<Channel>();
			Enumeration e = existingAllSensorPanel.elements();
			while(e.hasMoreElements())
			{
				mySP = (SensorPanel) e.nextElement();
				mySensor = mySP.getSensor();
				myChannels = mySP.getDisplayChannels();
				try
				{
					if(mySensor.getStatus() == 1)
					{
						mySensorChannelCount = myChannels.size();
						for(short i=0; i<mySensorChannelCount; i++)
						{
							ch = myChannels.get(i);
							String unit = ch.getMeasurementUnit();
							if(ch.isEnableRecording() && unit.length() > 0)
							{
								NChannelHeader chheader = new NChannelHeader();
								if(ch.getDescription() != null && !ch.getDescription().trim().isEmpty())
								{
									chheader.setDescription(ch.getDescription());
								}
								else
								{
									// With no description, falls back to the device name plus a
									// 1-based channel index, so the third channel of "Dev" becomes
									// "Dev.3".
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
				}
				catch(Exception ep)
				{
					ep.printStackTrace();
					logger.error(ep.getMessage());
				}
			}
		}
		catch(EOFException ex)
		{
			logger.error("read all SensorPanel from csconfig file. ");
		}

		// Cleared first so pages from the file replace the current pages instead of merging with
		// them.
		allPagesSensorPanel.clear();
		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				PageSensorPanel tmpPSP = (PageSensorPanel) in.readObject();
				allPagesSensorPanel.put(tmpPSP.getPageNum(), tmpPSP.getSensorID());
			}
		}
		catch(EOFException ex)
		{
			logger.error("read PageSensorPanel from csconfig file. ");
		}
		this.currentPage = in.readInt();

		onlineViewPicPath = in.readObject().toString();
		if(onlineViewPicPath == null || "".equals(onlineViewPicPath))
			onlineViewPicPath = "default.jpg";

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				ViewChannel vc = (ViewChannel) in.readObject();
				graphicView.getAvailableChannels().add(vc);
			}
		}
		catch(EOFException ex)
		{
			logger.error("read graphic view availableChannels from csconfig file. ");
		}
		try
		{
			size = in.readInt();
			if(size > 0)
			{
				for(int i=0; i<size; i++)
				{
					ViewChannel vc = (ViewChannel) in.readObject();
					graphicView.getSelectedChannels().add(vc);
				}
			}
		}
		catch(EOFException ex)
		{
			logger.error("read graphic view SelectedChannels from csconfig file. ");
		}
		graphicView.restoreViewOptions((ViewOptions) in.readObject());
		try
		{
			ViewChannel channel;
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				channel = (ViewChannel) in.readObject();
			}
		}
		catch(EOFException ex)
		{
			logger.error("read table view AvailableChannels from csconfig file. ");
		}
		try
		{
			ViewChannel channel;
			size = in.readInt();
			if(size > 0)
			{
				for(int i=0; i<size; i++)
				{
					channel = (ViewChannel) in.readObject();
				}
			}
		}
		catch(EOFException ex)
		{
			logger.error("read table view SelectedChannels from csconfig file. ");
		}

		// The directory is always read to keep the stream position, but it is applied only under
		// these license settings.
		String dbDirectory = (String) in.readObject();
		if(CSMLicenseConst.Server_Client_Opt == 1)
		{
			myDB.setDatabaseDirectory(dbDirectory);
		}
		if(CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE == 0)
		{
			myDB.setDatabaseDirectory(dbDirectory);
		}

		if(in.available() != -1)
			GUIConst.configChanged = false;

		try
		{
			// The header saved from myActiveRecordFile comes back into errPheader, not into the
			// record file. A file that ends before it is logged as an old version.
			errPheader = (NProtocolHeader) in.readObject();

			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Device d = (Device) in.readObject();
				theCommonValue.getAllAvailableDevices().add(d);
				// Each loaded device is added to both the full list and the available list.
				theCommonValue.getAvailableDevices().add(d);
			}
		}
		catch(EOFException ex)
		{
			logger.error("old version csconfig file. ");
		}

		try
		{
			size = in.readInt();
			for(int i=0; i<size; i++)
			{
				Device d = (Device) in.readObject();
				theCommonValue.getAutodetectExistingDevices().add(d);
			}
		}
		catch(EOFException ex)
		{
			logger.error("get AutodetectExistingDevices from csconfig file. ");
		}

        // 读入存储的分辨率
		try
		{
			Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			double oldDimW = in.readDouble();
			double oldDimH = in.readDouble();

            // 与当前分辨率比较,判断是否改变了分辨率
			if(dim.getWidth() != oldDimW || dim.getHeight() != oldDimH)
			{
				this.changedScreenResolution = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logger.error("Check screen resolution error. ");
			this.changedScreenResolution = false;
		}

		in.close();
	}
	catch(Exception e)
	{
		e.printStackTrace();
		logger.error("Read_configuration_file: " + e.getMessage());
		return false;
	}

	logger.debug("End: readConfigFile. ");
	return true;
}

private ArrayList<Device> foundDevices;


private CommonValue theCommonValue;

private Hashtable<String, SensorPanel> currentPageSensorPanel;

private Hashtable<String, SensorPanel> existingAllSensorPanel = new Hashtable<String, SensorPanel>();


/**
 * Keys are page numbers starting at 1. saveConfigFile relies on them running 1..size.
 */
private Hashtable<Integer, ArrayList> allPagesSensorPanel = new Hashtable<Integer, ArrayList>();

private String onlineViewPicPath = "default.jpg";


// 打开(读取)软件保存的配置文件exconfig.cs
private void jFileOpenActionPerformed(ActionEvent evt)
{// GEN-FIRST:event_jFileOpenActionPerformed

	int answer = JOptionPane.showConfirmDialog(this, GUIConst.LOAD_CONFIG_FILE_CONFIRMATION,
			GUIConst.CONFIRM_MESSAGE_TITLE, JOptionPane.YES_NO_OPTION);

	if(answer == JOptionPane.YES_OPTION)
	{
		// Panels are emptied before loading, so panels from the file do not add to the ones
		// already shown. The result of readConfigFile is not checked.
		onlineView.removeAll();
		allDevicePanels.clear();
		currentPageSensorPanel.clear();
		existingAllSensorPanel.clear();

		this.readConfigFile();
	}

}// GEN-LAST:event_jFileOpenActionPerformed

private void formMouseClicked(MouseEvent evt)
{// GEN-FIRST:event_formMouseClicked

	if(evt.getClass().getName() == ResourceBundle.getBundle("com/cs/Main/eng").getString("DevicePanel"))
	{
	}

}// GEN-LAST:event_formMouseClicked

private void jDeviceRemoveActionPerformed(ActionEvent evt)
{// GEN-FIRST:event_jDeviceRemoveActionPerformed
	removeDevice();
}// GEN-LAST:event_jDeviceRemoveActionPerformed

private void removeDevice()
{
	if(GUIConst.selectedDeviceUUID != null)
	{
		try
		{
			// With no panel for the selected UUID, dp is null and the exception is only logged.
			DevicePanel dp = allDevicePanels.get(GUIConst.selectedDeviceUUID);

			if(JOptionPane.showConfirmDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString(
					"Are_you_sure_to_remove_the_device_\"")
					+ dp.getDeviceName()
					+ "\"?", ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"),
					JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
			{
				allDevicePanels.remove(GUIConst.selectedDeviceUUID);

				layoutDevicePanels();

				GUIConst.configChanged = true;
			}
			else
				return;
		}
		catch(Exception exp)
		{
			logger.error("removePanel: " + exp.getMessage());
		}
	}
}

private void jDeviceAddActionPerformed(ActionEvent evt)
{// GEN-FIRST:event_jDeviceAddActionPerformed

	newDeviceDialog();

}// GEN-LAST:event_jDeviceAddActionPerformed

private void newDeviceDialog()
{
	Device newDevice = new Device();

	// When BUS_TYPE is -99, only one device panel may exist, and that device gets a fixed UUID and
	// name.
	if(myOptions.BUS_TYPE == -99)
	{
		if(allDevicePanels.size() > 0)
		{
			JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString(
					"Sorry,_only_1_device_is_allowed_at_CS_2390_bus_type."));
			return;
		}
		newDevice.setUUID("cs2390");
		newDevice.setName("CS2390");
	}

	DeviceDetails dd = new DeviceDetails(newDevice, this);
	dd.setVisible(true);
}

private boolean isCheekToClose = false;


private void jFileExitActionPerformed(ActionEvent evt) // GEN-FIRST:event_jFileExitActionPerformed
{// GEN-HEADEREND:event_jFileExitActionPerformed
	// With Server_Client_Opt 0, the program exits without calling cleanUp.
	if(CSMLicenseConst.Server_Client_Opt == 0)
	{
		logger.info("System exit!");
		System.exit(0);
	}

	cleanUp();
	logger.info("System exit!");
	System.exit(0);

}// GEN-LAST:event_jFileExitActionPerformed


private void jFileChangeDBDirectoryActionPerformed(ActionEvent evt) // GEN-FIRST:event_jFileChangeDBDirectoryActionPerformed
{// GEN-HEADEREND:event_jFileChangeDBDirectoryActionPerformed
	setDatabaseDirectory();
}// GEN-LAST:event_jFileChangeDBDirectoryActionPerformed


private String screenshotSavePath = null;

private static String runningDirectory; // 运行的路径
private static final String pswFileName = "cspsw.dat"; // 数据库密码文件名


}
