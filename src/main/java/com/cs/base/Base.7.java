package com.cs.base;
import com.cs.alarm.dialog.AlarmHistoryDialog;
import com.cs.alarm.dialog.AlarmListDialog;
import com.cs.channel.dialog.ChannelListDialog;
import com.cs.common.dialog.CheckDeviceUpdateStatusDialog;
import com.cs.common.dialog.NewWaitingDialog;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.GUIConst;
import com.cs.common.logic.OpenedWindowList;
import com.cs.consumption.dialog.ReportDesign;
import com.cs.consumption.dialog.ReportPrint;
import com.cs.cscomm.CSComm;
import com.cs.cscomm.CommConst;
import com.cs.cscomm.structs.CSCOMM_IMG_FILE_INFO;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.Sensor;
import com.cs.device.dialog.DevicePanel;
import com.cs.logger.dialog.LoggerReadDialog;
import com.cs.logger.dialog.LoggerStartDialog;
import com.cs.logger.dialog.ReadLoggerDS310Dialog;
import com.cs.logger.logic.LoggerController;
import com.cs.pheader.dialog.PHeaderDialog;
import com.cs.sensor.SensorPanel;
import com.cs.view.FrontViews;
import com.cs.view.graphic.ChangeTextDialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.ResourceBundle;
import java.util.TimerTask;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class Base extends JFrame implements PropertyChangeListener
{

	static Logger logger = Logger.getLogger(Base.class.getName());
	
	private CommonValue theCommonValue;
	private String screenshotSavePath = null;
	private CSMDF myDB;
    final JFileChooser fc = new JFileChooser();
    
    private Hashtable<String, DevicePanel> allDevicePanels;
    private CSComm newCSProtocolComm=null;
    private ArrayList<Device> foundDevices;
    private boolean toGoOnline = false;
    
    private Hashtable<String, SensorPanel> existingAllSensorPanel = new Hashtable<String, SensorPanel>();
    private Hashtable<String, SensorPanel> currentPageSensorPanel;

    PHeaderDialog dialog;
    
    private String selectConsumptionReportFile;
    
   

	private void jToolDatabaseUpgradeActionPerformed(ActionEvent evt) {
		//download the screenshot images stored in the device
		if(foundDevices.size() > 0){
			final Device dev = foundDevices.get(0);
			// Screenshots are read only from devices with one of these four identification values;
			// any other device gets a message instead.
			if(dev.getIdentification() == 0x1064 || dev.getIdentification() == 0x1065 ||
			   dev.getIdentification() == 0x1066  || dev.getIdentification() == 0x1067 ){
				int count = newCSProtocolComm.getIMGFileCount(dev);
				if(count > 0){
					JFileChooser fc = new JFileChooser();
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					fc.setSelectedFile(new File(""));
					// If the chooser is cancelled, screenshotSavePath keeps its previous value.
					// While it is still null, files land in the working directory, which matches
					// the "." used for saveDir below.
					int res = fc.showOpenDialog(this);
					if (res == JFileChooser.APPROVE_OPTION) {
						File dbDir = fc.getSelectedFile();
						screenshotSavePath = dbDir.getAbsolutePath();
					}
					final NewWaitingDialog dlg = new NewWaitingDialog();
					dlg.setAlwaysOnTop(true);
					dlg.showUp("Download...", new TimerTask(){
						@Override
						public void run(){
							// This runs as the waiting dialog's task. Each image is read in one
							// call of File_Size bytes.
							List<CSCOMM_IMG_FILE_INFO> infos = newCSProtocolComm.getIMGFileINFO(dev, 0, count);
							for(CSCOMM_IMG_FILE_INFO info: infos){
								int offset = 0;
								byte[] b = newCSProtocolComm.readIMGFile(dev, offset, info.File_Size, info.File_Name);
								//save file 
								try
								{
									String name = CommConst.byteArrayToStringStopAt0(info.File_Name);
									// Colons are replaced because they are not allowed in Windows
									// file names, and device timestamps in names would otherwise
									// fail to save.
									name = name.replaceAll(":", "_");
									System.out.println(name);
									File file = new File(screenshotSavePath,name);
									File saveDir = new File(screenshotSavePath == null ? "." : screenshotSavePath);
									// A device-supplied name must not escape the chosen folder.
									// getCanonicalFile can throw IOException here, which reaches
									// the error message below.
									if(!isInsideDirectory(saveDir, file)){
										logger.error("Skipping screenshot file with invalid name: " + name);
										continue;
									}
									if(!file.exists()){
										file.createNewFile();
									}
									FileOutputStream out = new FileOutputStream(file);
									out.write(b);
									out.close();
								}catch(FileNotFoundException ex){
									logger.error(ex);
									dlg.unShow();
								} catch(IOException ex) {
									JOptionPane.showMessageDialog(Base.this, "Download screenshot file error. " + ex.getMessage());
									logger.error(ex);
									dlg.unShow();
								}
							}
							dlg.unShow();
						}
					});
				}else{
					JOptionPane.showMessageDialog(this, "No screenshot image found in device. ");
				}
			}else{
				JOptionPane.showMessageDialog(this, "Only supports color display device. ");
			}
		}else{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("No_device_found"));
		}
	}
	/**
	 * Both paths are made canonical first, so ".." segments and symbolic links are resolved before
	 * comparing. With dir /data/shots, the name "../x.png" resolves to /data/x.png and is
	 * rejected. A name that resolves to the directory itself is also rejected.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		Path base = dir.getCanonicalFile().toPath();
		Path target = file.getCanonicalFile().toPath();
		return target.startsWith(base) && !target.equals(base);
	}
    private void jPopupConfigDeviceActionPerformed(ActionEvent evt) {
    	DevicePanel dp = allDevicePanels.get(GUIConst.selectedDeviceUUID);
		if(dp == null)	return;
		
    }
    private void jPopupAutoDiscoverActionPerformed(ActionEvent evt) {
    }
    
    private void jConfigDeviceListActionPerformed(ActionEvent evt) 
    {
    	CheckDeviceUpdateStatusDialog d = new CheckDeviceUpdateStatusDialog(this, true);
    	if(d.isValueTrue())
    	{
    		JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device informations is changed,Please select see more ditail in Device list."));
    		logger.info("Open DeviceListDialog at main menu.");
    	    clearAllErrorDevice();
    		openDeviceListDialog();
			return;
    	}
    	logger.info("Open DeviceListDialog at main menu.");
    	openDeviceListDialog();
    }
    
    private void jConfigChannelListActionPerformed(ActionEvent evt)
    {	
    	
    	logger.info("Begin: Open channel list dialog at main menu.");   
    	
    	// show a dialog telling the user to wait
    	final NewWaitingDialog dlg = new NewWaitingDialog();
		dlg.setAlwaysOnTop(true);		    	
    	dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Get_Channel_Information"), new TimerTask(){
    		public void run(){
    			// A null device list counts as zero devices, so the license check below passes.
    			int size = 0;
    			if(Base.this.foundDevices != null)
    			{
    				size = Base.this.foundDevices.size();
    			}
    			
    			logger.debug("NUMBER_OF_CONNECTED_DEVICE is "+CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE);
    			
    			// The license caps how many connected devices the channel list may use. Over the
    			// cap, the user is sent to the device list to deselect some.
    			if(size > CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE){
    				dlg.unShow();
    				JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg1_please_select") + " "+ CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE +" "+
    						ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg2")+" "+ CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE +ResourceBundle.getBundle("com/cs/Main/eng").getString("connected_device_msg3"));
    				openDeviceListDialog();
    	    	}
    		    else
    		    {	
				    openChannelListDialog(dlg);
    		    }
    		}
    	});
    	
	   logger.info("End: Open channel list dialog at main menu.");
	}
    
    private void openChannelListDialog(final NewWaitingDialog dlg)
    {
    	logger.info("Begin: openChannelListDialog, arg=NewWaitingDialog.");
    	ChannelListDialog channelListDialog = null;
    	// When Server_Client_Opt is 0, no dialog is built and only the waiting dialog is closed.
    	if(CSMLicenseConst.Server_Client_Opt != 0){
    		channelListDialog = new ChannelListDialog(theCommonValue.getAvailableChannels(), toGoOnline, theCommonValue);
    	}
    	
    	// The waiting dialog is closed before the modal dialog shows, because setVisible blocks
    	// until the channel list is closed.
    	dlg.unShow();
    	if(channelListDialog != null){
    		channelListDialog.setModal(true);
    		channelListDialog.setVisible(true);
    	}
    	
    	logger.info("End: openChannelListDialog, arg=NewWaitingDialog.");
    }
    
    /**
     * Copies each sensor's name from the channel its first GUI entry points to. Channel numbers in
     * that list start at 1, so channel 3 reads availableChannels index 2. Returns false and
     * changes nothing when either list is null.
     */
    private boolean setSensorName(ArrayList<Channel> availableChannels, ArrayList<Sensor> sensorList)
    {
    	if((availableChannels!=null)&&(sensorList!=null))
    	{
    		int sensorSize = sensorList.size();
    		for(int i=0;i<sensorSize;i++)
    		{
    			Sensor mySensor = sensorList.get(i);
    		    mySensor.setSensorName(availableChannels.get(((Integer) mySensor.getChannelNoInGUIList().get(0)).intValue()-1).getSensorName());
    		    
    		}
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    	
    }
    /**
     * A channel can be in several of the three lists at once. A null list leaves CommonValue
     * untouched, while an empty list sets three empty lists.
     */
    private void setCommonDisplayRecordAlarmChannels(ArrayList<Channel> channels)
    {
    	if(channels==null)
    		return;
    	int intMyCL = channels.size();
    	ArrayList<Channel> myDisplayChannels = new ArrayList<Channel>();
    	ArrayList<Channel> myRecordChannels = new ArrayList<Channel>();
    	ArrayList<Channel> myAlarmChannels = new ArrayList<Channel>();
    	for(int i=0;i<intMyCL; i++)
    	{   
    		Channel myCh = channels.get(i);
    		if(myCh.isEnalbeDisplay())
    		{
    			myDisplayChannels.add(myCh);
    		}
    		if(myCh.isEnableRecording())
    		{
    		   myRecordChannels.add(myCh);
    		}
    		
    		if(myCh.isEnalbeAlarm())
    		{
    			myAlarmChannels.add(myCh);
    		}
    	}
    	
    	theCommonValue.setDisplayChannels(myDisplayChannels);
    	theCommonValue.setRecordedChannels(myRecordChannels);
    	theCommonValue.setAlarmChannels(myAlarmChannels);
    	
    }
    
    /**
     * Rebuilds one SensorPanel per sensor and merges them into existingAllSensorPanel, keyed by
     * sensor ID.
     */
    private void setSensorPannels()
    {
    	logger.debug("Begin: setSensorPannels");

    	ArrayList<Sensor> mySensorList = theCommonValue.getSensorList();
    	int len = mySensorList.size();
    	
    	logger.debug("Sensor list: "+len);

    	Sensor mySensor = new Sensor();
    	SensorPanel sp = null;
    	int index = 0;
    	
    	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    	// The cast applies before the division, so this is integer division. A 1920-pixel-wide
    	// screen gives 12, so a page holds 5*12 = 60 panels and sensor 61 (j = 60) starts a new
    	// page at index 0. A screen narrower than 150 pixels gives 0, and the modulo below throws
    	// ArithmeticException.
    	int pageWidth = (int) (dim.getWidth())/150;
    	int pageDeviceIndex = 0;
    	//index of the sensor panel within its page of (5*pageWidth) panels
    	for(int j=0; j<len;j++)
    	{    
    		// Both branches below leave index equal to pageDeviceIndex.
    		pageDeviceIndex = j%(5*pageWidth);
    		if(pageDeviceIndex == 0)
    		{
    			index = 0;
    		}else{
    			index = pageDeviceIndex;
    		}
    		mySensor = mySensorList.get(j);
    		String strMySensorId = mySensor.getSensorID();
    		sp = new SensorPanel(theCommonValue, index, mySensor,this);
    		
    		// Panels without channels get no listeners and are removed from the map, so they are
    		// not displayed.
    		if(sp.getChannelSize()>0){
    			//added mouse drag and press event
    			sp.addMouseMotionListener(new MouseMotionAdapter(){
    				public void mouseDragged(MouseEvent evt){
    					SensorPanelMouseDragged(evt);
    				}
    			});
    			sp.addMouseListener(new MouseAdapter(){
    				public void mousePressed(MouseEvent evt){
    					sensorPanelMousePressed(evt);
    				}
    			});
    			
    			//Add popup menu to the panel
    	    	addDevicePanelPopupMenu(sp);
    	    	
    	    	if(existingAllSensorPanel.size() > 0)//Panels already exist
    			{
    	    		if(existingAllSensorPanel.get(strMySensorId) == null)
    				{
    					existingAllSensorPanel.put(strMySensorId, sp);
    				}
    	    		else
    	    		{
    	    			// A sensor that already had a panel keeps the old panel's position, so a
    	    			// layout the user dragged survives the rebuild.
    	    			int intSpX = (existingAllSensorPanel.get(strMySensorId)).getX();
    	    			int intSpY = (existingAllSensorPanel.get(strMySensorId)).getY();
    	    			// if sp is the same sensor, use old X and Y. else use new position.
    	    			sp.setBounds(intSpX, intSpY, sp.getWidth(), sp.getHeight());	    			
    	    			existingAllSensorPanel.remove(mySensor.getSensorID());
    	    			existingAllSensorPanel.put(mySensor.getSensorID(), sp);
    	    		}
    			}
    			else {
    				existingAllSensorPanel.put(mySensor.getSensorID(), sp);
    			}
    		}else{
    			existingAllSensorPanel.remove(mySensor.getSensorID());
    		}
    	}//for()
		//update the display of every SensorPanel
    	if(existingAllSensorPanel.size() > 0)
		{    		
    		logger.debug("ExistingAllSensorPanel count: "+existingAllSensorPanel.size());
    		
    		SensorPanel panel;
			Enumeration<SensorPanel> e = existingAllSensorPanel.elements();
			while(e.hasMoreElements()){
				panel = e.nextElement();
				panel.setDisplays();
			}	
    		
		}
    	else
    	{
    		logger.debug("ExistingAllSensorPanel count: 0");
    	}
    	
    	// The display update runs only after every panel is in the map. The view is then taken
    	// offline and repainted.
    	goOffline();
    	forceRepaint();
    	
    	logger.debug("End: setSensorPannels");
    }
    private void jAlarmListActionPerformed(ActionEvent evt) 
    {
    	AlarmListDialog alarmListDig = new AlarmListDialog(theCommonValue,isOnline());//Open Alarm Dialog
    	alarmListDig.setVisible(true);
    }

	private void jAlarmHistoryActionPerformed(ActionEvent evt) 
	{
	    AlarmHistoryDialog alarmHistoryDig = new AlarmHistoryDialog();
	    alarmHistoryDig.setVisible(true);
	}
    
	private void jMenuConfigActionPerformed(ActionEvent evt) {
		
	}
	
	private void jPopupPreviousPageActionPerformed(ActionEvent evt) 
	{	
		addPrePageSensorPanel(GUIConst.selectedSensorID);
	}
	
	private void jPopupNextPageActionPerformed(ActionEvent evt) 
	{
		// When the current page holds a single panel, there is no next page to move to.
		if(this.currentPageSensorPanel.size() == 1) return;
		addNextPageSensorPanel(GUIConst.selectedSensorID);
	}
	
	private void jChangeGraphicTextActionPerformed(ActionEvent evt) 
	{
		ChangeTextDialog dlg = new ChangeTextDialog(theCommonValue); 
		dlg.setVisible(true);
		
	}

	/**
	 * get real time data
	 * @param evt
	 */
	private void jShowOnLineValueActionPerformed(ActionEvent evt) 
	{
		// check the log channel first
		if(!checkLogChannel()){
			return;
		}
		
		FrontViews view = getFrontView();
		if(view != null){
			view.startRealTimeDisplay(true);
		}else{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Show_Online_Value_is_only_for_Graphic_View_or_Table_View"));
		}
	}
	
	private void jViewMenuActionPerformed(ActionEvent evt) {
		
	}
	
	private void jSelectTimePeriodActionPerformed(ActionEvent evt) 
	{	
		FrontViews view = getFrontView();
		if(view != null)
		{
			view.selectTimePeriod();
		}
		else
		{
			JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Select_time_period_is_only_for_Graphic_View_or_Table_View"));
		}
	}

	private void jToolStartLoggerActionPerformed(ActionEvent evt)
	{
		// If device information has changed, error devices are cleared and the device list opens
		// instead of the logger dialog.
		CheckDeviceUpdateStatusDialog d = new CheckDeviceUpdateStatusDialog(this, true);
     	if(d.isValueTrue())
     	{
     		JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device informations is changed,Please select see more ditail in Device list."));
     		logger.info("Open DeviceListDialog at main menu.");
     	    clearAllErrorDevice();
     		openDeviceListDialog();
 			return;
     	}
		if (theCommonValue.getAllAvailableDevices() != null&&theCommonValue.getAllAvailableDevices().size()>0) 
		{
			logger.info("Begin: Open start logger dialog.");
			
			// Starting a logger is refused while logger data is being read.
			if(theCommonValue.isReadLoggerInProgress())
			{
				JOptionPane.showMessageDialog(this,ResourceBundle.getBundle("com/cs/Main/eng").getString("logger_data_is_being_read_please_wait"));
				return;
			}
			
			LoggerStartDialog startDlg = new LoggerStartDialog(theCommonValue);
			startDlg.setVisible(true);
			
			logger.info("End: Open start logger dialog.");
		}else{
			openDeviceListDialog();
		}
	}

	private void jToolStopLoggerActionPerformed(ActionEvent evt) 
	{
			
			logger.info("Open stop logger dialog.");
			
			if(theCommonValue.isReadLoggerInProgress()){
				JOptionPane.showMessageDialog(this,ResourceBundle.getBundle("com/cs/Main/eng").getString("logger_data_is_being_read_please_wait"));
				return;
			}
			// No, Cancel and closing the box all abort; only Yes stops the loggers.
			if(JOptionPane.showConfirmDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Are_you_sure_to_stop_logger"),ResourceBundle.getBundle("com/cs/Main/eng").getString("Please_Confirm"), JOptionPane.YES_NO_CANCEL_OPTION) != JOptionPane.YES_OPTION){
	    		logger.info("Cancel stop logger dialog. Return.");
	    		return;
	    	}
			
			final NewWaitingDialog dlg = new NewWaitingDialog();
	    	try{
				dlg.setAlwaysOnTop(true);
				dlg.showUp("Stopping logger ......", new TimerTask(){
					public void run(){
						boolean result = LoggerController.StopLogging(theCommonValue);
						// The waiting dialog is closed before each message box so it does not
						// cover it.
						if(result){
							if(dlg != null)
						    {
						    	dlg.unShow();//Close waiting dialog
						    }
							JOptionPane.showMessageDialog(null,ResourceBundle.getBundle("com/cs/Main/eng").getString("Loggers_stopped"));
						}else{
							if(dlg != null)
						    {
						    	dlg.unShow();//Close waiting dialog
						    }
							// A logger started by the device key is reported first, even if some
							// device is also stopped.
							if(LoggerController.isDeviceKeyStart)
							{
								JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("stop_logger_failed_start_by_device_key"));
							}else if(LoggerController.isDeviceStopNow){
								JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("stop_logger_failed_some_device_is_stop_now"));
							}else{
								JOptionPane.showMessageDialog(null, ResourceBundle.getBundle("com/cs/Main/eng").getString("stop_logger_failed"));
							}
						}
				}});
	    	}catch(Exception e){
	    		e.printStackTrace();
	    		if(dlg != null)
			    {
			    	dlg.unShow();//Close waiting dialog
			    }
	    	}
	}

	private void jToolReadLoggerActionPerformed(ActionEvent evt)
	{
				CheckDeviceUpdateStatusDialog d = new CheckDeviceUpdateStatusDialog(this, true);
		    	if(d.isValueTrue())
		    	{
		    		JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Device informations is changed,Please select see more ditail in Device list."));
		    		logger.info("Open DeviceListDialog at main menu.");
		    		clearAllErrorDevice();
		    		openDeviceListDialog();
					return;
		    	}
		if (theCommonValue.getAllAvailableDevices() != null && theCommonValue.getAllAvailableDevices().size()>0) 
		{
			// A nonzero value takes the LoggerReadDialog path. Otherwise the first found device
			// decides which reader opens.
			if(CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE != 0){
				
				logger.info("Open Read logger dialog--CSM-M.");
				
				final NewWaitingDialog dlg = new NewWaitingDialog();
				dlg.setAlwaysOnTop(true);
				dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Get_Logger_Information"), new TimerTask(){
	    			public void run(){
	    				LoggerReadDialog readDlg = new LoggerReadDialog(theCommonValue);
	    				readDlg.setVisible(true);
	    				dlg.unShow();//Close waiting dialog
	    			}
	    		});
			}else{
				logger.info("Open Read logger dialog--CSM-S.");
				if(foundDevices.get(0).isNewCSDevice()){
					final NewWaitingDialog dlg = new NewWaitingDialog();
					dlg.setAlwaysOnTop(false);
					dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Getting_device_information"), new TimerTask(){
		    			public void run(){
		    				// An already open DS310 dialog is reused. The name set below is the
		    				// key that this lookup and setOpenedWindowToList both use, so the two
		    				// must stay the same.
		    				ReadLoggerDS310Dialog dialog = (ReadLoggerDS310Dialog)OpenedWindowList.getOpenedWindow(theCommonValue,"ReadLoggerDS310Dialog");
		    				if(dialog==null){
		    					dialog = new ReadLoggerDS310Dialog(theCommonValue,dlg);
		    					dialog.setName("ReadLoggerDS310Dialog");
		    					dialog.setDialogName(dialog.getName());
		    					System.out.println("ReadLoggerDS310Dialog name="+dialog.getName());
		    					theCommonValue.setOpenedWindowToList(dialog.getName(), dialog);
		    				}else{
		    					if(dlg != null){
		    						dlg.unShow();
		    					}
		    				}
		    				dialog.setVisible(true);
		    				if(dlg != null){
		    					dlg.unShow();
		    				}
		    			}
		    		});
				}else{
					final NewWaitingDialog dlg = new NewWaitingDialog();
					dlg.setAlwaysOnTop(false);
					dlg.showUp(ResourceBundle.getBundle("com/cs/Main/eng").getString("Getting_device_information"), new TimerTask(){
		    			public void run(){
		    				readAllDevicesLoggedData();
		    				
		    				dlg.unShow();//Close waiting dialog
		    			}
		    		});
				}
			}
		}else{
			openDeviceListDialog();
		}
	}
	
	
  	
		private void jConfigConsumptionActionPerformed(ActionEvent evt)	{
			ArrayList<NProtocolHeader> pheaders = theCommonValue.getPHeaders();
			
			NProtocolHeader pheader = null;
			// Only the first protocol header is used for the report design. An empty list asks the
			// user to select a record file.
			if(pheaders.size()!=0) {
				pheader = pheaders.get(0);
			    ReportDesign  rd = new ReportDesign(this,pheader);
			    rd.setVisible(true);
			} else {
				JOptionPane.showMessageDialog(this, ResourceBundle.getBundle("com/cs/Main/eng").getString("Consumption_Please_select_a_record_file"));
			}

		}

	public void setSelectConsumptionReportFile(long pheaderPref) {
		selectConsumptionReportFile = ReportPrint.getConsumtionReportFile(myDB.getDatabaseDirectory(), pheaderPref);
		
	}

}
