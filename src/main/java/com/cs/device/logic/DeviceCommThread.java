/*
 * A background polling loop that keeps device panels up to date over the shared CSComm link. Every
 * 300 ms it checks whether a pause was requested; when not paused and the measurement interval has
 * passed, it runs one cycle: create or discover devices if there are no panels yet, read or
 * re-initialise each device, then take the application offline for certain bus types if no device
 * answered. Other threads steer it through pauseRunning, resumeRunning and triggerAutoDiscover,
 * which only set volatile flags the loop reads. Reading and discovery both lock the comm object.
 */
package com.cs.device.logic;

import com.cs.base.Base;
import com.cs.common.logic.GUIConst;
import com.cs.cscomm.CSComm;
import com.cs.customized.CustomizedSettings;
import com.cs.database.ActiveRecordFile;
import com.cs.device.Device;
import com.cs.device.dialog.DevicePanel;
import com.cs.option.logic.Options;
import com.cs.sensor.SensorPanel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class DeviceCommThread extends Thread {

    /**
     * The interval and panel tables are fetched once here, so later option changes do not affect a
     * running thread.
     */
    public DeviceCommThread(Base base) {
        theBase = base;
        comm = base.getComm();

        GET_MEASUREMENT_VALUE_INTERVAL = base.myOptions.GET_MEASUREMENT_VALUE_INTERVAL;
        // get all device panels
        allDevicePanels = theBase.getAllDevicePanels();

        allSensorPanels = theBase.getAllSensorPanel();
    }

    @Override
    public void run() {
        // Starting at 0 makes the first unpaused pass run a cycle at once.
        long measurementTime = 0;
        while (theBase.threadContinue()) {
            try {
                // Sleep errors are ignored and the loop simply checks again, so a stop is noticed
                // within about one 300 ms tick after threadContinue turns false.
                sleep(SLEEP_INTERNVAL);
            } catch (Exception e) {
            }
            // check if to pause the thread.
            if (toPause) {
                // The pause is acknowledged only here, between cycles, so once isPaused is true no
                // cycle is in progress; sensor panels are redrawn once on the transition and later
                // passes just idle.
                if (isPaused) {
                    continue;
                } else {

                    // Communication is stopped
                    isPaused = true;

                    Enumeration e;

                    e = allSensorPanels.elements();
                    while (e.hasMoreElements()) {
                        SensorPanel panel = (SensorPanel) e.nextElement();
                        panel.setDisplays();
                    }
                }
            } else {
                // to compare the time
                long now = System.currentTimeMillis();
                // With a 5 s interval a cycle starts on the first tick more than 5000 ms after the
                // previous start, so cycles are spaced about 5000 to 5300 ms apart plus the time a
                // cycle itself takes.
                if (now - measurementTime > GET_MEASUREMENT_VALUE_INTERVAL * 1000) {
                    // The timestamp is taken before the work, so the interval counts from cycle
                    // start; anyDeviceOnline is then cleared so only this cycle's successful reads
                    // or refreshes can set it.
                    measurementTime = now;
                    // start all measurement action
                    anyDeviceOnline = false;
                    // get the active phead
                    activePHeader = theBase.getActiveRecordFile();

                    // at first, verify all the device panel have been initted
                    if (theBase.getAllDevicePanels().size() == 0) {
                        // if no, create a default device or auto discover the devices
                        if (theBase.myOptions.BUS_TYPE == 0) {
                            // Bus type 0 gets one placeholder device with status -1, so the
                            // following retrieve pass refreshes its channel information instead of
                            // reading values.
                            Device d = new Device();
                            d.setStatus(-1);
                            d.setName(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device"));
                            theBase.setDevicePanel(d);
                        } else {
                            autoDiscoverDevice();
                        }

                        // according the connect status, to update the gui
                        if (theBase.myOptions.BUS_TYPE == Options.FA300 || theBase.myOptions.BUS_TYPE == Options.VA300 || theBase.myOptions.BUS_TYPE == Options.DS300_USB || theBase.myOptions.BUS_TYPE == 0) {
                            // Bus types outside this list only register discovered panels in this
                            // cycle and are read from the next cycle on.
                            retrieveAllMeasurementValues();
                        }

                    } else {
                        // self polling

                        retrieveAllMeasurementValues();
                    }

                    if (!anyDeviceOnline) {
                        if (activePHeader.isActivated() && activePHeader.isRecordFileCreated()) {
                        }
                    }

                    // for fa300 and va300, when all devices have been offline, needs pop up a message box.
                    if (!anyDeviceOnline && (theBase.myOptions.BUS_TYPE == Options.FA300 || theBase.myOptions.BUS_TYPE == Options.VA300)) {
                        // showMessageDialog is modal, so the polling thread waits here until the
                        // user closes the box and only then goes offline.
                        JOptionPane.showMessageDialog(theBase, ResourceBundle.getBundle("com/cs/Main/eng").getString("Go_online_failed._") + GUIConst.COMMUNICATION_ERROR_INFORMATION + "</html>");
                        theBase.goOffline();
                    }

                    if (!anyDeviceOnline && theBase.myOptions.BUS_TYPE == Options.DS300_USB) {
                        JOptionPane.showMessageDialog(null, GUIConst.DS300_COMMUNICATION_FAIL_MESSAGE);
                        theBase.goOffline();
                    }

                    if (!anyDeviceOnline && theBase.myOptions.BUS_TYPE == 0) {
                        theBase.goOffline();
                    }

                    // A request from triggerAutoDiscover is served only at the end of a full
                    // cycle, so it can wait up to one measurement interval and does not run while
                    // paused.
                    if (startAutoDiscover) {
                        autoDiscoverDevice();
                        startAutoDiscover = false;
                    }
                }
            }
        }
        System.out.println("i_stopped");
    }

    /**
     * pause the thread with the device
     */
    public void pauseRunning() {
        // When already paused there is nothing to do; otherwise only the request is set, and the
        // loop acknowledges it on its next tick, which callers can observe through isPaused.
        if (isPaused) {
            return;
        }
        toPause = true;

    }

    /**
     * resume the thread with the device.
     */
    public void resumeRunning() {
        // communication is running
        toPause = false;
        // Clearing both flags sends the next tick straight to the measurement branch; after a long
        // pause the interval has usually elapsed, so a cycle runs on that tick.
        isPaused = false;
    }

    /**
     * get all measurement values.
     */
    private void retrieveAllMeasurementValues() {
        // if the device has been disconnected, just to refresh the channel information.
        Enumeration e = allDevicePanels.elements();
        while (e.hasMoreElements()) {
            try {
                DevicePanel dp = (DevicePanel) e.nextElement();
                {
                    // Status -1 means offline: the channel layout is re-read instead of values,
                    // and a success marks the device online with status 1 so values are read from
                    // the next cycle; the waiting dialog is skipped for bus types 99 and 1.
                    if (dp.getDevice().getStatus() == -1) {         // refresh channel information
                        // show dialog
                        if (theBase.myOptions.BUS_TYPE != 99 && theBase.myOptions.BUS_TYPE != 1) {
                            GUIConst.WaitingDlg.showUp(GUIConst.REFRESHING_CHANNEL_INFO);
                        }
                        if (comm.refreshChannelInformation(dp.getDevice()) == 0) {
                            dp.getDevice().setStatus(1);
                            anyDeviceOnline = true;
                        }
                        GUIConst.WaitingDlg.unShow();
                    } else {

                        retrieveMeasurementValue(dp);

                    }

                    // Runs for both branches, so the panel shows the current status even when the
                    // device stayed offline.
                    dp.setDisplays();
                }

            } catch (Exception ex) {
                // An exception on one panel hides the waiting dialog and is printed; the loop
                // continues with the next panel.
                GUIConst.WaitingDlg.unShow();
                System.out.println("retrieveAllMeasurementValues: " + ex.getMessage());
            }
        }

    }

    /**
     * retrieve single measurement value for one device.
     */
    private void retrieveMeasurementValue(DevicePanel dp) {
        Device dev = dp.getDevice();

        boolean isOnline = false;

        // Locks the same object as autoDiscoverDevice so a discovery cannot interleave with these
        // channel reads.
        synchronized (this.comm) {
            for (int ch = 1; ch <= dev.getChannelCount(); ch++) {
                // Channel types 2 and 4 are not read from the device but accumulate the preceding
                // channel: type 1 is treated as a per-hour rate and type 3 as per-minute, scaled
                // by the polling interval; with a 10 s interval a type 1 value of 7200 adds
                // 7200/3600*10 = 20 and a type 3 value of 120 adds 120/60*10 = 20, while any other
                // preceding type resets the total to 0.
                if (dev.getChannel(ch).getType() == 2 || dev.getChannel(ch).getType() == 4) {
                    if (dev.getChannel(ch - 1).getType() == 1) {
                        float value = (float) dev.getMeasurementValue(ch);
                        value += dev.getMeasurementValue(ch - 1) / 3600 * GET_MEASUREMENT_VALUE_INTERVAL;
                        dev.setMeasurementValue(ch, value);
                    } else if (dev.getChannel(ch - 1).getType() == 3) {
                        float value = (float) dev.getMeasurementValue(ch);
                        value += dev.getMeasurementValue(ch - 1) / 60 * GET_MEASUREMENT_VALUE_INTERVAL;
                        dev.setMeasurementValue(ch, value);
                    } else {
                        dev.setMeasurementValue(ch, 0);
                    }
                } else {
                    int reply = comm.retrieveMeasurementValue(dev, ch);
                    // Replies 0, -22 and -45 all count as the device having answered.
                    if (reply == 0 || reply == -22 || reply == -45) {
                        isOnline = true;

                        // normalize the unit strings
                        if (dev.getMeasurementUnit(ch).indexOf("mh") > -1) {
                            dev.setMeasurementUnit(ch, "m³/h");
                        }
                        if (dev.getMeasurementUnit(ch).indexOf("lm") > -1) {
                            dev.setMeasurementUnit(ch, "l/min");
                        }

                    }
                }
            } // for() {

        } // end of synchronized (this.comm) 

        // update the online status
        if (isOnline) {
            // A device where no read channel answered falls back to status -1, which makes the
            // next cycle refresh its channel information instead.
            dev.setStatus(1);
            anyDeviceOnline = true;
        } else {
            dev.setStatus(-1);
        }
    }
    private static int randomCount = 0;
    private static int power = 1;

    /**
     * Produces 10 plus or minus up to 3: power is 1, giving values in [10, 13), until the 2001st
     * call flips it to -1, giving (7, 10], and so on; the counters are static, so all instances
     * share one sequence.
     */
    private void fakeMeasurementResult(Device dev, int ch) {
        randomCount++;
        if (randomCount > 2000) {
            randomCount = 0;
            power = power * -1;
        }
        float value = (float) power * (float) Math.random() * 3.0f + 10.0f;
        dev.setMeasurementValue(ch, value);
    }

    /**
     * auto discover the devices under USB, RS485.
     */
    private void autoDiscoverDevice() {
        // Sets the information message bar with the message text
        theBase.postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Automatic_discovering_devices_..."));

        // Held for the whole discovery so measurement reads wait until it finishes.
        synchronized (comm) {
            // Gets a list of previously identified resources
            ArrayList<Device> existingDevices = new ArrayList<Device>();
            Enumeration<DevicePanel> panels = allDevicePanels.elements();
            // A panel whose device cannot be fetched is skipped silently; the rest still go into
            // the existing-device list handed to comm.
            for (int i = 0; i < allDevicePanels.size(); i++) {
                try {
                    existingDevices.add(panels.nextElement().getDevice());
                } catch (Exception e) {
                }
            }

            // The list of discovered devices may be null
            ArrayList<Device> devices = comm.autoDiscoverDevice(existingDevices);
            if (devices != null) {
                for (int i = 0; i < devices.size(); i++) {
                    // Newly discovered devices would be added to the GUI
                    Device dev = devices.get(i);
                    try {
                        // Names devices after the bus type; an index outside BUS_TYPE_STRING
                        // throws and the generic bundle name is used instead.
                        dev.setName(CustomizedSettings.BUS_TYPE_STRING[theBase.myOptions.BUS_TYPE]);
                    } catch (Exception e) {
                        dev.setName(ResourceBundle.getBundle("com/cs/Main/eng").getString("Device"));
                    }
                    // get device panel by uuid
                    DevicePanel existingDP = allDevicePanels.get(dev.getUUID());
                    if (existingDP == null) {
                        // No device panel exist
                        theBase.setDevicePanel(dev);
                    } else {
                        // update the address of the device panel
                        existingDP.getDevice().setAddress(dev.getAddress());
                    }
                }
            }
        }

        // clear the status message bar
        theBase.postInformationBarMessage(ResourceBundle.getBundle("com/cs/Main/eng").getString("Automatic_discovering_completed."));
    }

    /**
     * Only sets a flag; the discovery itself runs later on the polling thread.
     */
    public void triggerAutoDiscover() {
        startAutoDiscover = true;
    }

    /**
     * Replaces the link used by reads and discovery, which lock whichever object this field holds
     * when they start.
     */
    public void setComm(CSComm comm) {
        this.comm = comm;
    }

    public boolean isPaused() {
        return isPaused;
    }

    private final int ONLINE_RETRY_TIME = 3;
    private volatile boolean startAutoDiscover = false;
    private boolean anyDeviceOnline = false;
    private Hashtable<String, DevicePanel> allDevicePanels;
    private Base theBase;
    private ActiveRecordFile activePHeader;
    /**
     * volatile because pauseRunning and resumeRunning run on other threads while run reads and
     * writes these flags.
     */
    private volatile boolean toPause = false;
    private volatile boolean isPaused = false;

    private int PAUSE_WAITING_TIME = 3;
    /**
     * Copied from the options once in the constructor; also the scaling factor for the accumulated
     * channel types.
     */
    private int GET_MEASUREMENT_VALUE_INTERVAL; // seconds
    private CSComm comm;
    /**
     * Tick length in ms: the granularity of pause acknowledgement, interval checks and stop
     * detection.
     */
    private static final int SLEEP_INTERNVAL = 300;
    private Hashtable<String, SensorPanel> allSensorPanels;
}
