/*
 * Holds the state that one program window shares between its dialogs and threads, and tells
 * registered listeners about changes through PropertyChangeSupport. Every list setter swaps null
 * for a new empty list, so getters never return null; they return the live objects, not copies.
 * buildChannels turns a device list into numbered channels and groups them into sensors, refilling
 * sensorList and htFoundDevices in place. It takes sensor names from oldSensorList, so
 * setOldSensorList must be called before a rebuild for names to carry over. Besides the events the
 * class comment lists, "chosefileinfilelist" and "viewUIFront" are also fired.
 */
package com.cs.common.logic;

import com.cs.channel.dialog.ViewChannel;
import com.cs.cscomm.CSComm;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.device.Sensor;
import com.cs.option.logic.ViewOptions;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * The state one program window shares between its parts: the devices, sensors and channels in
 * use, the communication objects, the record database and the graphic-view settings. Its lists
 * are never null. Listeners hear "autoDiscovering" (only when the value changes),
 * "openchannellistdialog" ("O" or "N"), "displaysensoraftersetchannel", "errorAndOffline",
 * "readloggersuc", "viewChanelSelected" and "texts".
 */
public class CommonValue {
    static Logger logger = Logger.getLogger(CommonValue.class.getName());

    /**
     * Events fired with a null old value are always delivered; the boolean overload delivers only
     * when the value really changes.
     */
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    private CSMDF DB;
    private CSComm comm;
    private CSComm newCSProtocolComm;

    private ArrayList<Device> availableDevices = new ArrayList<Device>();
    private ArrayList<Device> allAvailableDevices = new ArrayList<Device>();
    private ArrayList<Device> autodetectExistingDevices = new ArrayList<Device>();
    /**
     * Keyed by device UUID; a later device with the same UUID replaces the earlier one. Cleared
     * and refilled by buildChannels and intClientChannels.
     */
    private final Hashtable<String, Device> htFoundDevices = new Hashtable<String, Device>();
    /**
     * Final, so a reference obtained from getSensorList stays current across rebuilds, which clear
     * and refill it in place.
     */
    private final ArrayList<Sensor> sensorList = new ArrayList<Sensor>();
    private ArrayList<Sensor> oldSensorList = new ArrayList<Sensor>();
    private ArrayList<Channel> availableChannels = new ArrayList<Channel>();
    private ArrayList<Channel> displayChannels = new ArrayList<Channel>();
    private ArrayList<Channel> recordedChannels = new ArrayList<Channel>();
    private ArrayList<Channel> alarmChannels = new ArrayList<Channel>();

    private boolean autoDiscovering;
    private boolean tempAutoDiscovering;
    private boolean readLoggerInProgress;
    private boolean channelCommThreadIsContinue;
    private boolean sensorChecking;
    /**
     * Window name to window; a second window stored under the same name replaces the first.
     */
    private final Hashtable<String, Component> openedWindowList = new Hashtable<String, Component>();

    private final ArrayList<NProtocolHeader> PHeaders = new ArrayList<NProtocolHeader>();
    private final ArrayList<ViewChannel> availableViewChannels = new ArrayList<ViewChannel>();
    private ArrayList<ViewChannel> selectedViewChannels = new ArrayList<ViewChannel>();
    private ViewOptions viewOptions = new ViewOptions();
    private Texts texts = new Texts();
    private int reportType;
    private boolean analysisStepByStep;
    private long graphicViewSelectedStartTime;
    private long graphicViewSelectedEndTime;
    private boolean appendOldCSDFile;
    private long appendOldCSDFilePref;
    private long appendOldCSDFileEndTime;

    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    /** The window's channel list (re)configured: the sensor panels are rebuilt. */
    public void displaySensorAfterSetChannelList() {
        // The old value is null, so every call reaches the listeners, even though the new value is
        // always TRUE.
        changes.firePropertyChange("displaysensoraftersetchannel", null, Boolean.TRUE);
    }

    /** After the device list: "O" opens the channel list, "N" does not. */
    public void openChannellistdialog(String isOpen) {
        changes.firePropertyChange("openchannellistdialog", null, isOpen);
    }

    /** The devices stopped answering: the window goes offline. */
    public void errorAndOffline() {
        changes.firePropertyChange("errorAndOffline", null, Boolean.TRUE);
    }

    /** A logger was read into a record file; title is the text for the graphic view title. */
    public void readLoggerSuc(NProtocolHeader pheader, String title) {
        // The title travels as the old value and the header as the new one, so listeners read
        // getOldValue for the title and getNewValue for the header.
        changes.firePropertyChange(new PropertyChangeEvent(this, "readloggersuc", title, pheader));
    }

    public void changeSelectedEvent() {
        // Passes the live selection list, not a copy.
        changes.firePropertyChange("viewChanelSelected", null, selectedViewChannels);
    }

    /** A record file was chosen in the file list and opened in the graphic view. */
    public void chooseFileInFileList(String fileName) {
        changes.firePropertyChange("chosefileinfilelist", null, fileName);
    }

    /** Brings a view to the front of the window (1 = graphic view). */
    public void setViewUIFront(int view) {
        changes.firePropertyChange("viewUIFront", null, view);
    }

    /**
     * Builds the window's channels from the devices, numbered 1..N in device order, with
     * display on. A run of device channels with the same sub-device, sensor number and sensor
     * name is one sensor "&lt;UUID&gt;_&lt;k&gt;" (k from 1 per device). Also refills the sensor
     * list and the found-devices table. A sensor keeps the name it had in the old sensor list.
     */
    public ArrayList<Channel> intVailableChannels(ArrayList<Device> devices) {
        return buildChannels(devices, false);
    }

    /** As intVailableChannels, but all channels of an FA/VA device form one sensor. */
    public ArrayList<Channel> intVailableChannelsFAVA(ArrayList<Device> devices) {
        return buildChannels(devices, true);
    }

    /**
     * Example: device U1 has channels 1 and 2 with sensor 1 named "A" and channel 3 with sensor 2
     * named "B". They become sensors U1 then separator then 1 (GUI channels 1 and 2) and U1 then
     * separator then 2 (GUI channel 3). A second device's channels continue at GUI number 4, while
     * its sensor count restarts at 1.
     */
    private ArrayList<Channel> buildChannels(ArrayList<Device> devices, boolean oneSensorPerDevice) {
        ArrayList<Channel> channels = new ArrayList<Channel>();
        // Clearing first leaves only the given devices' data; null or empty devices gives empty
        // tables and an empty result.
        htFoundDevices.clear();
        sensorList.clear();
        for (int d = 0; devices != null && d < devices.size(); d++) {
            Device dev = devices.get(d);
            htFoundDevices.put(dev.getUUID(), dev);
            // A null or blank device name falls back to the UUID, which is then also used for the
            // channels.
            String devName = dev.getName() == null || dev.getName().trim().isEmpty() ? dev.getUUID() : dev.getName();
            Sensor sensor = null;
            String key = null;
            int k = 0;
            for (int n = 1; n <= dev.getChannelCount(); n++) {
                Channel ch = new Channel(dev.getChannel(n));
                // In FA/VA mode every channel's key is the same empty string, so only the device's
                // first channel opens a sensor. Null parts of a key become "null" text and still
                // compare equal.
                String chKey = oneSensorPerDevice ? "" : ch.getSubDeviceID() + "/" + ch.getSensorID() + "/" + ch.getSensorName();
                // sensor is null at the first channel of each device, so each device starts a new
                // sensor. The flag is true only on the first channel of each sensor.
                ch.setEnalbeEditSensorName(sensor == null || !chKey.equals(key));
                if (ch.isEnalbeEditSensorName()) {
                    key = chKey;
                    sensor = new Sensor();
                    // k counts per device, so sensor IDs are unique only within a device, and the
                    // UUID makes them unique overall.
                    sensor.setSensorID(dev.getUUID() + GUIConst.DEVICE_SENSOR_ID_SPIT_CHAR + (++k));
                    sensor.setDeviceName(devName);
                    // A non-empty name held in the old sensor list wins over the channel's own
                    // sensor name.
                    String name = oldSensorName(sensor.getSensorID());
                    if (name == null) {
                        // If there is no old name and the channel's sensor name is null or empty,
                        // the device name is used.
                        name = ch.getSensorName() == null || ch.getSensorName().isEmpty() ? devName : ch.getSensorName();
                    }
                    sensor.setSensorName(name);
                    sensorList.add(sensor);
                }
                // Every channel of one sensor carries that sensor's name.
                ch.setSensorName(sensor.getSensorName());
                ch.setChannelNoInDevice(n);
                // The count so far plus one, so GUI numbers run 1..N with no gaps across devices.
                ch.setChannelNoInGUI(channels.size() + 1);
                ch.setDeviceNoInGUI(d + 1);
                ch.setDeviceName(devName);
                ch.setChannelUUID(dev.getUUID());
                ch.setEnalbeDisplay(true);
                // The sensor keeps the GUI numbers of its channels, in order.
                sensor.getChannelNoInGUIList().add(ch.getChannelNoInGUI());
                channels.add(ch);
            }
        }
        logger.debug("channels built: " + channels.size() + ", sensors: " + sensorList.size());
        return channels;
    }

    private String oldSensorName(String sensorID) {
        for (Sensor s : oldSensorList) {
            // Empty stored names are skipped, so they never override the channel's own name.
            if (sensorID.equals(s.getSensorID()) && s.getSensorName() != null && !s.getSensorName().isEmpty()) {
                return s.getSensorName();
            }
        }
        return null;
    }

    /** Client side: takes the devices, sensors and channels as the server gave them. */
    public void intClientChannels(ArrayList<Device> devices, ArrayList<Sensor> sensors, ArrayList<Channel> channels) {
        htFoundDevices.clear();
        for (Device d : devices) {
            htFoundDevices.put(d.getUUID(), d);
        }
        // The server's lists are copied, so later changes to them do not reach sensorList or the
        // channel list.
        ArrayList<Sensor> s = new ArrayList<Sensor>(sensors);
        sensorList.clear();
        sensorList.addAll(s);
        // Stored as given, with no renumbering; the GUI numbers are the server's.
        setAvailableChannels(new ArrayList<Channel>(channels));
    }

    /**
     * The full name of a record-file channel as lists and reports show it: the sensor name
     * followed by the channel description, or the instrument name and channel number when the
     * channel has no description.
     */
    public static String getViewChannelFullName(NProtocolHeader pheader, NChannelHeader chheader) {
        String name = chheader.getDescription();
        if (name == null || name.trim().isEmpty()) {
            // ChannelNumber is zero-based here: "T1" with ChannelNumber 0 gives "T1.1"; with
            // sensorDescription "Room" the result is "Room: T1.1".
            name = pheader.DeviceName + "." + (chheader.ChannelNumber + 1);
        }
        String sensor = chheader.sensorDescription;
        return sensor == null || sensor.trim().isEmpty() ? name : sensor + ": " + name;
    }

    public boolean isAutoDiscovering() {
        return autoDiscovering;
    }

    public boolean getAutoDiscovering() {
        return autoDiscovering;
    }

    /** Fires "autoDiscovering" only when the value changes. */
    public void setAutoDiscovering(boolean autoDiscovering) {
        boolean old = this.autoDiscovering;
        this.autoDiscovering = autoDiscovering;
        // The boolean overload fires only when old and new differ, so setting the same value twice
        // notifies once.
        changes.firePropertyChange("autoDiscovering", old, autoDiscovering);
    }

    public void setTempAutoDiscovering(boolean tempAutoDiscovering) {
        this.tempAutoDiscovering = tempAutoDiscovering;
    }

    public boolean isReadLoggerInProgress() {
        return readLoggerInProgress;
    }

    public void setReadLoggerInProgress(boolean readLoggerInProgress) {
        this.readLoggerInProgress = readLoggerInProgress;
    }

    public boolean isChannelCommThreadIsContinue() {
        return channelCommThreadIsContinue;
    }

    public void setChannelCommThreadIsContinue(boolean channelCommThreadIsContinue) {
        this.channelCommThreadIsContinue = channelCommThreadIsContinue;
    }

    public void setSensorChecking(boolean sensorChecking) {
        this.sensorChecking = sensorChecking;
    }

    public CSMDF getDB() {
        return DB;
    }

    public void setDB(CSMDF DB) {
        this.DB = DB;
    }

    public CSComm getComm() {
        return comm;
    }

    public void setComm(CSComm comm) {
        this.comm = comm;
    }

    public CSComm getNewCSProtocolComm() {
        return newCSProtocolComm;
    }

    public void setNewCSProtocolComm(CSComm newCSProtocolComm) {
        this.newCSProtocolComm = newCSProtocolComm;
    }

    public ArrayList<Device> getAvailableDevices() {
        return availableDevices;
    }

    public void setAvailableDevices(ArrayList<Device> availableDevices) {
        // The given list itself is stored, not a copy, so the caller's later changes show up here;
        // the other list setters below do the same.
        this.availableDevices = availableDevices == null ? new ArrayList<Device>() : availableDevices;
    }

    public ArrayList<Device> getAllAvailableDevices() {
        return allAvailableDevices;
    }

    public void setAllAvailableDevices(ArrayList<Device> allAvailableDevices) {
        this.allAvailableDevices = allAvailableDevices == null ? new ArrayList<Device>() : allAvailableDevices;
    }

    public ArrayList<Device> getAutodetectExistingDevices() {
        return autodetectExistingDevices;
    }

    public void setAutodetectExistingDevices(ArrayList<Device> autodetectExistingDevices) {
        this.autodetectExistingDevices = autodetectExistingDevices == null ? new ArrayList<Device>() : autodetectExistingDevices;
    }

    public Hashtable<String, Device> getHtFoundDevices() {
        // The live table, refilled by each channel rebuild.
        return htFoundDevices;
    }

    public ArrayList<Sensor> getSensorList() {
        return sensorList;
    }

    public ArrayList<Sensor> getOldSensorList() {
        return oldSensorList;
    }

    /** Keeps a copy, as callers empty the given list right after. */
    public void setOldSensorList(ArrayList<Sensor> oldSensorList) {
        this.oldSensorList = oldSensorList == null ? new ArrayList<Sensor>() : new ArrayList<Sensor>(oldSensorList);
    }

    public ArrayList<Channel> getAvailableChannels() {
        return availableChannels;
    }

    public void setAvailableChannels(ArrayList<Channel> availableChannels) {
        this.availableChannels = availableChannels == null ? new ArrayList<Channel>() : availableChannels;
    }

    public ArrayList<Channel> getDisplayChannels() {
        return displayChannels;
    }

    public void setDisplayChannels(ArrayList<Channel> displayChannels) {
        this.displayChannels = displayChannels == null ? new ArrayList<Channel>() : displayChannels;
    }

    public ArrayList<Channel> getRecordedChannels() {
        return recordedChannels;
    }

    public void setRecordedChannels(ArrayList<Channel> recordedChannels) {
        this.recordedChannels = recordedChannels == null ? new ArrayList<Channel>() : recordedChannels;
    }

    public ArrayList<Channel> getAlarmChannels() {
        return alarmChannels;
    }

    public void setAlarmChannels(ArrayList<Channel> alarmChannels) {
        this.alarmChannels = alarmChannels == null ? new ArrayList<Channel>() : alarmChannels;
    }

    public Hashtable<String, Component> getOpenedWindowList() {
        return openedWindowList;
    }

    public void setOpenedWindowToList(String name, Component window) {
        // As a Hashtable, this throws NullPointerException on a null name or window.
        openedWindowList.put(name, window);
    }

    public ArrayList<NProtocolHeader> getPHeaders() {
        return PHeaders;
    }

    public ArrayList<ViewChannel> getAvailableViewChannels() {
        return availableViewChannels;
    }

    public ArrayList<ViewChannel> getSelectedViewChannels() {
        return selectedViewChannels;
    }

    public void setSelectedViewChannels(ArrayList<ViewChannel> selectedViewChannels) {
        this.selectedViewChannels = selectedViewChannels == null ? new ArrayList<ViewChannel>() : selectedViewChannels;
    }

    public ViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(ViewOptions viewOptions) {
        // A null argument resets the view to default options instead of storing null.
        this.viewOptions = viewOptions == null ? new ViewOptions() : viewOptions;
    }

    public Texts getTexts() {
        return texts;
    }

    /** notify: tell the listeners ("texts") so the graph shows the new texts. */
    public void setTexts(Texts texts, boolean notify) {
        // A null argument becomes empty Texts, so getTexts never returns null.
        this.texts = texts == null ? new Texts() : texts;
        if (notify) {
            // With a null old value the event fires even when the same object is set again.
            changes.firePropertyChange("texts", null, this.texts);
        }
    }

    public void clearTexts() {
        // Unlike setTexts, this notifies no listener, so the graph keeps showing the old texts
        // until something else refreshes it.
        texts = new Texts();
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public void setAnalysisStepByStep(boolean analysisStepByStep) {
        this.analysisStepByStep = analysisStepByStep;
    }

    public long getGraphicViewSelectedStartTime() {
        return graphicViewSelectedStartTime;
    }

    public void setGraphicViewSelectedStartTime(long graphicViewSelectedStartTime) {
        this.graphicViewSelectedStartTime = graphicViewSelectedStartTime;
    }

    public long getGraphicViewSelectedEndTime() {
        return graphicViewSelectedEndTime;
    }

    public void setGraphicViewSelectedEndTime(long graphicViewSelectedEndTime) {
        // The start and end times are stored as given; nothing here checks their order.
        this.graphicViewSelectedEndTime = graphicViewSelectedEndTime;
    }

    public boolean isAppendOldCSDFile() {
        return appendOldCSDFile;
    }

    public void setAppendOldCSDFile(boolean appendOldCSDFile) {
        this.appendOldCSDFile = appendOldCSDFile;
    }

    public long getAppendOldCSDFilePref() {
        return appendOldCSDFilePref;
    }

    public void setAppendOldCSDFilePref(long appendOldCSDFilePref) {
        this.appendOldCSDFilePref = appendOldCSDFilePref;
    }

    public long getAppendOldCSDFileEndTime() {
        return appendOldCSDFileEndTime;
    }

    public void setAppendOldCSDFileEndTime(long appendOldCSDFileEndTime) {
        this.appendOldCSDFileEndTime = appendOldCSDFileEndTime;
    }
}
