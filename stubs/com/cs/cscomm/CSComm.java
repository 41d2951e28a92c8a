/* Stand-in for the device communication library and the devices: the communication object the
 * program talks through. Every bus type is a view of the one simulated bus (SimBus); nothing opens a
 * port, socket or serial line. Every answer is computed from the device description, the device state
 * and the clock. Replies: 0 ok, -1 time-out (no such device on this bus), other negatives as in
 * CSCOMM_DEVICE_MESSAGE. */
package com.cs.cscomm;

import com.cs.cscomm.SimBus.Ch;
import com.cs.cscomm.SimBus.Dev;
import com.cs.cscomm.SimBus.Run;
import com.cs.cscomm.structs.*;
import com.cs.cscomm310.CommConstDS310;
import com.cs.database.CSMDF;
import com.cs.database.NChannelHeader;
import com.cs.database.NMeasurementRecordLine;
import com.cs.database.NProtocolHeader;
import com.cs.device.Channel;
import com.cs.device.Device;
import com.cs.utils.PercentageUtil;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class CSComm {

    /** answer of a device that is reached but has no such channel */
    static final int RC_NO_CHANNEL = -45;
    /** answer of a device whose sensor reports a fault (value -8888) */
    static final int RC_SENSOR_FAULT = -22;
    static final int RC_NO_FILE = -2;
    static final int RC_ACCESS_DENIED = -3;
    static final int RC_ABORTED = -256;
    private static final int ROWS_PER_READ = 500;
    private static final Random random = new Random();

    /** true for the new-protocol (310) objects, which also reach old-protocol devices */
    protected final boolean newProtocol;
    /** the device last spoken to; the calls without a device argument go to it */
    private Dev current;
    private volatile boolean canceled;
    private volatile boolean lastReadOk;
    private volatile int recordsRead;

    protected CSComm(boolean newProtocol) {
        this.newProtocol = newProtocol;
    }

    public static void retryInterval() {
    }

    public void setProtocolType(int type) {
    }

    public void changePort(int port) {
    }

    public void closePort(String name) {
    }

    public void closeDevicePort(Device dev) {
    }

    // ---------------------------------------------------------------- devices and channels

    private boolean reaches(Dev d) {
        return d != null && (newProtocol || !d.newProtocol);
    }

    /** the simulated device answering for dev on this bus, or null (time-out) */
    private Dev dev(Device dev) {
        Dev d = dev == null ? null : SimBus.get().find(dev.getUUID());
        if (!reaches(d)) {
            return null;
        }
        current = d;
        return d;
    }

    private Dev current() {
        if (current == null) {
            for (Dev d : SimBus.get().devices) {
                if (reaches(d)) {
                    return current = d;
                }
            }
        }
        return current;
    }

    private static void identify(Device dev, Dev d) {
        dev.setUUID(d.uuid);
        if (dev.getName() == null) {
            dev.setName(d.name);
        }
        dev.setAddress(d.address);
        dev.setIpAddress(d.ip);
        dev.setSoftwareVersion(d.firmware);
        dev.setIdentification(d.identification);
        dev.setNewCSDevice(d.newProtocol);
    }

    private static int address(Dev d) {
        try {
            return Integer.parseInt(d.address);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** true if the device answers at this bus address (a number: 04 is 4) */
    private static boolean at(Dev d, String address) {
        String a = address == null ? "" : address.trim();
        String number = "[0-9]{1,9}";
        return a.matches(number) && d.address.matches(number) ? Integer.parseInt(a) == Integer.parseInt(d.address)
                : a.equals(d.address);
    }

    public ArrayList<Device> autoDiscoverDevice(ArrayList<Device> existing) {
        ArrayList<Device> found = new ArrayList<Device>();
        for (Dev d : SimBus.get().devices) {
            if (!reaches(d)) {
                continue;
            }
            Device dev = null;
            if (existing != null) {
                for (Device e : existing) {
                    if (d.uuid.equals(e.getUUID())) {
                        dev = e;
                    }
                }
            }
            if (dev == null) {
                dev = new Device();
            }
            identify(dev, d);
            found.add(dev);
        }
        return found;
    }

    public Device detectDeviceByDeviceAddress(String address) {
        for (Dev d : SimBus.get().devices) {
            if (reaches(d) && at(d, address)) {
                Device dev = new Device();
                identify(dev, d);
                dev.setDetectStatus("Valid");
                return dev;
            }
        }
        return null;
    }

    public ArrayList<Device> detectDeviceByInputIdAddress(String ip) {
        ArrayList<Device> found = new ArrayList<Device>();
        for (Dev d : SimBus.get().devices) {
            if (reaches(d) && ip != null && d.ip.equals(ip.trim())) {
                Device dev = new Device();
                identify(dev, d);
                dev.setDetectStatus("Valid");
                found.add(dev);
            }
        }
        return found;
    }

    /** identifies the device at dev's address */
    public int getDeviceInformation(Device dev) {
        for (Dev d : SimBus.get().devices) {
            if (reaches(d) && at(d, dev.getAddress())) {
                identify(dev, d);
                return 0;
            }
        }
        return -1;
    }

    public int refreshChannelInformation(Device dev) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        ArrayList<Channel> list = new ArrayList<Channel>();
        String lastSensor = null;
        int sensor = 0;
        for (int n = 1; n <= d.channels.size(); n++) {
            Ch c = d.channels.get(n - 1);
            boolean first = !c.sensor.equals(lastSensor);
            if (first) {
                sensor++;
                lastSensor = c.sensor;
            }
            Channel ch = new Channel();
            ch.setName(c.description);
            ch.setDescription(c.description);
            ch.setSensorLocation(c.description);
            ch.setChannelUUID(d.uuid);
            ch.setDeviceName(dev.getName() == null ? d.name : dev.getName());
            ch.setDeviceID(d.identification);
            ch.setSensorID(sensor);
            ch.setSensorName(c.sensor);
            ch.setEnalbeEditSensorName(first);
            ch.setChannelID(n);
            ch.setSlaveAddress(address(d));
            ch.setType(CommConst.getUnitIndex(c.unit));
            ch.setChannelNoInDevice(n);
            ch.setMeasurementUnit(c.unit);
            ch.setResolution(c.resolution);
            ch.setEnalbeDisplay(true);
            ch.setEnableRecording(true);
            list.add(ch);
        }
        dev.setChannels(list);
        return 0;
    }

    private int measure(Device dev, Dev d, int ch) {
        if (dev.getChannelCount() < d.channels.size()) {
            refreshChannelInformation(dev);
        }
        Ch c = d.channels.get(ch - 1);
        dev.setMeasurementValue(ch, c.valueAt(d.now()));
        dev.setMeasurementUnit(ch, c.unit);
        dev.getChannel(ch).setResolution(c.resolution);
        dev.getChannel(ch).setMeasurementValueStatus(0);
        return c.fault ? RC_SENSOR_FAULT : 0;
    }

    public int retrieveMeasurementValue(Device dev, int ch) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        if (ch < 1 || ch > d.channels.size()) {
            return RC_NO_CHANNEL;
        }
        return measure(dev, d, ch);
    }

    public int retrieveAllMeasurementValues(Device dev) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        int reply = 0;
        for (int ch = 1; ch <= d.channels.size(); ch++) {
            if (measure(dev, d, ch) != 0) {
                reply = RC_SENSOR_FAULT;
            }
        }
        return reply;
    }

    public int retrieveChannelResolution(Device dev, int ch) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        return ch < 1 || ch > d.channels.size() ? RC_NO_CHANNEL : d.channels.get(ch - 1).resolution;
    }

    // ---------------------------------------------------------------- clock and settings

    public Timestamp getDeviceTime() {
        Dev d = current();
        return d == null ? null : new Timestamp(d.now());
    }

    public int getSampleRate() {
        Dev d = current();
        return d == null ? -1 : d.sampleRate;
    }

    /** keys: date ddMMyy, time HHmmss (after date), sample_rate hhmmss, start/end date and time, clear_start_and_end_time */
    public int configDevice(String key, String value) {
        Dev d = current();
        if (d == null) {
            return -1;
        }
        List<String> window = Arrays.asList("start_date", "start_time", "end_date", "end_time");
        try {
            if (key.equals("date")) {
                d.pendingDate = value;
            } else if (key.equals("time")) {
                if (d.pendingDate == null) {
                    return -1;
                }
                long t = new SimpleDateFormat("ddMMyyHHmmss").parse(d.pendingDate + value).getTime();
                d.clockOffset = t - System.currentTimeMillis();
            } else if (key.equals("sample_rate")) {
                int s = Integer.parseInt(value.substring(0, 2)) * 3600 + Integer.parseInt(value.substring(2, 4)) * 60
                        + Integer.parseInt(value.substring(4, 6));
                if (s <= 0) {
                    return -1;
                }
                d.sampleRate = s;
            } else if (window.contains(key)) {
                d.recordWindow[window.indexOf(key)] = value;
            } else if (key.equals("clear_start_and_end_time")) {
                Arrays.fill(d.recordWindow, null);
            } else {
                return -1;
            }
        } catch (ParseException | RuntimeException e) {
            return -1;
        }
        return 0;
    }

    public int setDeviceTime(Device dev, Calendar time) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        d.clockOffset = time.getTimeInMillis() - System.currentTimeMillis();
        return 0;
    }

    public int setActionBlocking(Device dev, int action, boolean block) {
        return dev(dev) == null ? -1 : 0;
    }

    public byte[] getLoggerLockKey(Device dev) {
        Dev d = dev(dev);
        return d == null ? null : d.lockKey.clone();
    }

    public int setLoggerLockKey(Device dev, byte[] key) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        d.lockKey = key.clone();
        return 0;
    }

    public int getRecordsReadPerSecond() {
        return ROWS_PER_READ;
    }

    // ---------------------------------------------------------------- logger state

    public int getLoggerStatus(Device dev) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        if (d.running == null) {
            return CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_STOP;
        }
        return d.now() < d.running.start ? CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_WAITING
                : CSCOMM_DEVICE_MESSAGE.LOGGER_STATUS_RUNNING;
    }

    public int getLoggerStatus(Device dev, CSCOMM_LOGGER_STATUS status) {
        Dev d = dev(dev);
        if (d == null) {
            status.GET_LOGGER_STATUS_SUC = false;
            return -1;
        }
        boolean waiting = d.running != null && d.now() < d.running.start;
        status.GET_LOGGER_STATUS_SUC = true;
        status.LOG_DISK_SD_IN = d.sd;
        status.LOG_DISK_FAT_IN = d.sd;
        status.LOG_DISK_SD_SIZE = d.sd ? 2048 : 0;
        status.LOG_STATE_RUN = d.running != null && !waiting;
        status.LOG_STATE_WAIT = waiting;
        status.LOG_COND_TIME = waiting;
        status.LOG_STOP_CMD = d.running == null && d.stoppedByCommand;
        return 0;
    }

    private static short newAccessCode() {
        return (short) (1 + random.nextInt(0x7FFE));
    }

    /** new protocol: the run set up by setLoggerProtocolHeaderSetting(dev, null) starts at its start time, or now */
    public int startLogger(Device dev) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        if (d.running != null) {
            return CSCOMM_DEVICE_MESSAGE.RC_LOG_RUNNING;
        }
        Run r = d.configured != null ? d.configured : new Run();
        if (r.channels == null) {
            r.rate = d.sampleRate;
            r.channels = d.allChannels();
        }
        r.start = Math.max(r.start, d.now() / 1000 * 1000);
        r.fileName = d.nextFileName();
        d.configured = null;
        d.running = r;
        d.accessCode = newAccessCode();
        dev.setLoggerAccessCode(d.accessCode);
        return 0;
    }

    public int stopLogger(Device dev) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        if (d.running == null) {
            return CSCOMM_DEVICE_MESSAGE.RC_LOG_NOT_START;
        }
        d.stop();
        d.stoppedByCommand = true;
        return 0;
    }

    /** old protocol: the header arms the next run at its start time; null (new protocol): CommConstDS310.loggerSettings */
    public int setLoggerProtocolHeaderSetting(Device dev, CSCOMM_LOGGER_HEADER_SETTING setting) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        if (d.running != null) {
            return CSCOMM_DEVICE_MESSAGE.RC_LOG_RUNNING;
        }
        Run r = new Run();
        if (setting == null) {
            CSCOMM_LOGGER_SETTING_DS310 s = CommConstDS310.loggerSettings;
            r.rate = s.sampleRate;
            r.start = s.startTime;
            r.channels = new int[s.channelNumbers.length];
            for (int i = 0; i < r.channels.length; i++) {
                r.channels[i] = s.channelNumbers[i] & 0xFF;
            }
        } else {
            r.rate = setting.SampleRate;
            r.start = setting.StartTime;
            r.channels = setting.ChannelNumbers.clone();
        }
        for (int ch : r.channels) {
            if (ch < 1 || ch > d.channels.size() || r.rate < 1) {
                return -1;
            }
        }
        if (setting == null) {
            d.configured = r;
        } else {
            d.running = r;
            d.stoppedByCommand = false;
        }
        return 0;
    }

    public boolean clearLoggedMemory() {
        Dev d = current();
        if (d == null || d.running != null) {
            return false;
        }
        d.runs.clear();
        return true;
    }

    /** index 0 erases the whole memory (and ends a run); 1..count deletes one stored run */
    public int deleteProtocol(Device dev, short index) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        if (index == 0) {
            d.running = null;
            d.runs.clear();
            return 0;
        }
        if (d.running != null) {
            return CSCOMM_DEVICE_MESSAGE.RC_LOG_RUNNING;
        }
        if (index < 1 || index > d.runs.size()) {
            return -1;
        }
        d.runs.remove(index - 1);
        return 0;
    }

    /** deletions finish at once, so a deletion is always complete */
    public int getProgress(Device dev, byte task) {
        return dev(dev) == null ? -1 : 100;
    }

    // ---------------------------------------------------------------- old-protocol logger memory

    /** run 1..count is a stored run, count+1 the running one */
    private static Run run(Dev d, int index) {
        if (index >= 1 && index <= d.runs.size()) {
            return d.runs.get(index - 1);
        }
        return index == d.runs.size() + 1 ? d.running : null;
    }

    public int getLoggerNumberOfProtocolHeader(Device dev) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        return d.runs.size() + (d.newProtocol && d.running != null ? 1 : 0);
    }

    public CSCOMM_LOGGER_HEADER_SETTING getLoggerProtocolHeaderSetting(Device dev, short index) {
        Dev d = dev(dev);
        Run r = d == null ? null : run(d, index);
        if (r == null) {
            return null;
        }
        CSCOMM_LOGGER_HEADER_SETTING s = new CSCOMM_LOGGER_HEADER_SETTING();
        s.SampleRate = r.rate;
        s.StartTime = r.start;
        s.ChannelNumRecorded = r.channels.length;
        s.ChannelNumbers = r.channels.clone();
        s.StoredNumberOfSample = r.samples(d.now());
        return s;
    }

    public int getLoggerProtocolDataSegmentResetPointer(Device dev, short index) {
        Dev d = dev(dev);
        return d == null || run(d, index) == null ? -1 : 0;
    }

    public Timestamp getLoggerProtocolDataSegmentTimeStamp(Device dev, short index) {
        Dev d = dev(dev);
        Run r = d == null ? null : run(d, index);
        return r == null ? null : new Timestamp(r.start);
    }

    public CSCOMM_LOGGER_CH_SETTING[] readChannelSettingFromLogger(Device dev, short index,
            CSCOMM_LOGGER_HEADER_SETTING setting) {
        Dev d = dev(dev);
        Run r = d == null ? null : run(d, index);
        if (r == null) {
            return null;
        }
        CSCOMM_LOGGER_CH_SETTING[] list = new CSCOMM_LOGGER_CH_SETTING[r.channels.length];
        for (int i = 0; i < list.length; i++) {
            Ch c = d.channels.get(r.channels[i] - 1);
            list[i] = new CSCOMM_LOGGER_CH_SETTING();
            list[i].ChannelNumber = r.channels[i];
            list[i].Description = c.description;
            list[i].Unit = c.unit;
            list[i].Resolution = c.resolution;
        }
        return list;
    }

    private static NProtocolHeader header(Device dev, Dev d, long start, int rate, int samples, int channels) {
        NProtocolHeader h = new NProtocolHeader();
        h.StartTime = start;
        h.StopTime = samples > 0 ? start + (samples - 1) * (rate * 1000L) : start;
        h.SampleRate = rate;
        h.SampleRateFactor = 1000;
        h.NumOfSamples = samples;
        h.NumOfChannels = channels;
        h.NumOfDevices = 1;
        h.DeviceID = d.identification;
        h.DeviceName = dev.getName() == null ? d.name : dev.getName();
        h.Status = 2;
        h.setDescription(h.DeviceName + " " + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss").format(start));
        return h;
    }

    public NProtocolHeader convertProtocolSettingToProtocolHeader(CSCOMM_LOGGER_HEADER_SETTING setting,
            Device dev, short index) {
        Dev d = dev(dev);
        if (d == null) {
            return null;
        }
        return header(dev, d, setting.StartTime, setting.SampleRate, setting.StoredNumberOfSample, setting.ChannelNumRecorded);
    }

    private static NChannelHeader channelHeader(Dev d, int chNo, int column) {
        Ch c = d.channels.get(chNo - 1);
        NChannelHeader h = new NChannelHeader();
        h.ChannelNumber = column;
        h.Unit = CommConst.getUnitIndex(c.unit);
        h.setUnitText(c.unit);
        h.Resolution = c.resolution;
        h.setDescription(c.description);
        h.newDeviceID = d.identification;
        h.channelID = chNo;
        h.slaveAddress = address(d);
        h.sensorDescription = c.sensor;
        for (int n = 1; n <= chNo; n++) {
            if (n == 1 || !d.channels.get(n - 1).sensor.equals(d.channels.get(n - 2).sensor)) {
                h.sensorID++;
            }
        }
        return h;
    }

    public NChannelHeader convertChannelSettingToChannelHeader(CSCOMM_LOGGER_CH_SETTING setting, Device dev) {
        Dev d = dev(dev);
        return d == null ? null : channelHeader(d, setting.ChannelNumber, setting.ChannelNumber - 1);
    }

    /** one row per sample of r with time in [from, to] */
    private ArrayList<NMeasurementRecordLine> rows(Dev d, Run r, int first, int end) {
        ArrayList<NMeasurementRecordLine> rows = new ArrayList<NMeasurementRecordLine>();
        for (int j = first; j < end; j++) {
            NMeasurementRecordLine line = new NMeasurementRecordLine();
            line.ID = j - first;
            line.Values = values(d, r, j, r.channels.length);
            rows.add(line);
        }
        return rows;
    }

    private static double[] values(Dev d, Run r, int sample, int n) {
        double[] v = new double[n];
        Arrays.fill(v, -9999);
        for (int i = 0; i < n && i < r.channels.length; i++) {
            v[i] = d.channels.get(r.channels[i] - 1).valueAt(r.timeOf(sample));
        }
        return v;
    }

    /** reads the samples of run index with time in [from, to] into a new record file of db */
    private NProtocolHeader readRun(Device dev, CSMDF db, int index, long from, long to) {
        canceled = false;
        lastReadOk = false;
        recordsRead = 0;
        Dev d = dev(dev);
        Run r = d == null ? null : run(d, index);
        if (r == null) {
            return null;
        }
        int total = r.samples(d.now());
        int first = (int) Math.max(0, Math.min(total, ceilDiv(from - r.start, r.rate * 1000L)));
        int end = (int) Math.max(first, Math.min(total, Math.floorDiv(to - r.start, r.rate * 1000L) + 1));
        NProtocolHeader h = header(dev, d, r.timeOf(first), r.rate, 0, r.channels.length);
        ArrayList<NChannelHeader> chs = new ArrayList<NChannelHeader>();
        for (int i = 0; i < r.channels.length; i++) {
            chs.add(channelHeader(d, r.channels[i], i));
        }
        String name = h.getDescription();
        int reply = db.createRecordFileByFileName(name, h, chs, false);
        for (int n = 1; reply == -5; n++) {
            reply = db.createRecordFileByFileName(name + "-" + n, h, chs, false);
        }
        File file = CSMDF.findRecordFile(h.Pref);
        if (reply != 0 || file == null) {
            return null;
        }
        for (int j = first; j < end && !canceled; j += ROWS_PER_READ) {
            ArrayList<NMeasurementRecordLine> rows = rows(d, r, j, Math.min(end, j + ROWS_PER_READ));
            for (NMeasurementRecordLine line : rows) {
                line.ID += j - first;
            }
            if (db.addMeasurementRecordLines(file, rows) != 0) {
                return null;
            }
            recordsRead += rows.size() * r.channels.length;
        }
        h = db.readProtocolHeader(file);
        h.StopTime = CSMDF.calculateEndTime(h.Pref);
        db.updateProtocolHeader(h, file);
        lastReadOk = !canceled;
        return h;
    }

    private static long ceilDiv(long a, long b) {
        return -Math.floorDiv(-a, b);
    }

    public NProtocolHeader readLoggedData(Device dev, CSMDF db, int index) {
        return readRun(dev, db, index, Long.MIN_VALUE / 2, Long.MAX_VALUE / 2);
    }

    public NProtocolHeader readLoggedData(Device dev, CSMDF db, int index, File existing, boolean replace) {
        return readLoggedData(dev, db, index);
    }

    public NProtocolHeader readSinglePHeaderByTimePeriod(Device dev, CSMDF db, int index, File existing,
            boolean replace, Calendar from, Calendar to) {
        return readRun(dev, db, index, from.getTimeInMillis(), to.getTimeInMillis());
    }

    public NProtocolHeader readSinglePHeaderByTimePeriodInNewFW(Device dev, CSMDF db, int index, File existing,
            boolean replace, Calendar from, Calendar to) {
        return readSinglePHeaderByTimePeriod(dev, db, index, existing, replace, from, to);
    }

    /**
     * count rows, row k for the slot from + k*rate (rate = (to - from) / count), ID = firstId + k,
     * holding the sample of one of the runs that falls in the slot, -9999 where there is none.
     */
    private static ArrayList<NMeasurementRecordLine> slots(Dev d, List<Run> runs, long from, long to, int numOfChannels,
            int firstId, int count) {
        ArrayList<NMeasurementRecordLine> rows = new ArrayList<NMeasurementRecordLine>();
        long slot = count > 0 ? (to - from) / count : 0;
        long now = d.now();
        for (int k = 0; k < count; k++) {
            long t = from + k * slot;
            NMeasurementRecordLine line = new NMeasurementRecordLine();
            line.ID = firstId + k;
            line.Values = null;
            for (Run r : runs) {
                long j = ceilDiv(t - r.start, r.rate * 1000L);
                if (j >= 0 && j < r.samples(now) && r.timeOf((int) j) < t + slot) {
                    line.Values = values(d, r, (int) j, numOfChannels);
                    break;
                }
            }
            if (line.Values == null) {
                line.Values = new double[numOfChannels];
                Arrays.fill(line.Values, -9999);
            }
            rows.add(line);
        }
        return rows;
    }

    public ArrayList<NMeasurementRecordLine> readLoggedDataByTimePeriod(Device dev, CSMDF db, int index,
            Calendar from, Calendar to, NProtocolHeader header, int count, int numOfChannels) {
        Dev d = dev(dev);
        Run r = d == null ? null : run(d, index);
        if (r == null) {
            return null;
        }
        return slots(d, Arrays.asList(r), from.getTimeInMillis(), to.getTimeInMillis(), numOfChannels,
                header.NumOfSamples, count);
    }

    public int getTotalLoggedRecordsRead(Device dev) {
        return recordsRead;
    }

    public void cancelCurrentLoggerReading() {
        canceled = true;
    }

    public boolean readLoggedDataCanceledByUser() {
        return canceled;
    }

    public boolean readLoggedDataSuccessful(Device dev) {
        return lastReadOk;
    }

    // ---------------------------------------------------------------- new-protocol (SD card) logger

    /** the SD files, newest first */
    private static List<Run> files(Dev d) {
        List<Run> list = new ArrayList<Run>();
        if (d.running != null) {
            list.add(d.running);
        }
        for (int i = d.runs.size() - 1; i >= 0; i--) {
            list.add(d.runs.get(i));
        }
        return list;
    }

    private static Run file(Dev d, String name) {
        for (Run r : files(d)) {
            if (r.fileName.equalsIgnoreCase(name)) {
                return r;
            }
        }
        return null;
    }

    public CSCOMM_LOGGER_RUNNING_INFO_DS310 getLoggerRunningInfo(Device dev) {
        Dev d = dev(dev);
        if (d == null) {
            return null;
        }
        CSCOMM_LOGGER_RUNNING_INFO_DS310 info = new CSCOMM_LOGGER_RUNNING_INFO_DS310();
        info.accessCode = CommConst.shortToByteArray(d.accessCode);
        info.fileName = CommConst.stringToByteArray(d.running == null ? "" : d.running.fileName);
        if (d.running != null) {
            info.numOfSample = d.running.samples(d.now());
            info.timeOfFirstSample = d.running.start;
        }
        return info;
    }

    /** mode 0 lists from the newest file, mode 1 goes on after the files listed before */
    public ArrayList<CSCOMM_LOGGER_FILE_INFO_DS310> getLoggerFileList(Device dev, int count, int mode) {
        Dev d = dev(dev);
        if (d == null) {
            return null;
        }
        if (mode == 0) {
            d.fileCursor = 0;
        }
        List<Run> files = files(d);
        ArrayList<CSCOMM_LOGGER_FILE_INFO_DS310> list = new ArrayList<CSCOMM_LOGGER_FILE_INFO_DS310>();
        for (; list.size() < count && d.fileCursor < files.size(); d.fileCursor++) {
            Run r = files.get(d.fileCursor);
            CSCOMM_LOGGER_FILE_INFO_DS310 info = new CSCOMM_LOGGER_FILE_INFO_DS310();
            info.fileName = CommConst.stringToByteArray(r.fileName);
            info.numOfChannel = (byte) r.channels.length;
            info.numOfSample = r.samples(d.now());
            info.timeFirstSample = r.start;
            info.status = r == d.running ? CommConstDS310.LOG_STATUS_RUN : CommConstDS310.LOG_STATUS_STOP;
            list.add(info);
        }
        return list;
    }

    public NProtocolHeader convertFileInformationToProtocolHeader(CSCOMM_LOGGER_FILE_INFO_DS310 info,
            Device dev, short index) {
        Dev d = dev(dev);
        String name = CommConst.byteArrayToStringStopAt0(info.fileName);
        Run r = d == null ? null : file(d, name);
        NProtocolHeader h = new NProtocolHeader();
        if (r != null) {
            h = header(dev, d, info.timeFirstSample, r.rate, info.numOfSample, CommConst.byteToInt(info.numOfChannel));
        }
        h.FileName = name;
        return h;
    }

    public int deleteLoggerCSDFile(Device dev, byte[] fileName) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        Run r = file(d, CommConst.byteArrayToStringStopAt0(fileName));
        if (r == null) {
            return RC_NO_FILE;
        }
        if (r == d.running) {
            return CSCOMM_DEVICE_MESSAGE.RC_LOG_RUNNING;
        }
        d.runs.remove(r);
        return 0;
    }

    public int readLoggerFinish(Device dev) {
        return dev(dev) == null ? -1 : 0;
    }

    /** grants a session code unless another session holds the logger; the code goes into dev */
    public int requestAccessCode(Device dev) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        if (d.accessCode != 0 && !holds(dev, d)) {
            return RC_ACCESS_DENIED;
        }
        if (d.accessCode == 0) {
            d.accessCode = newAccessCode();
        }
        dev.setLoggerAccessCode(d.accessCode);
        return 0;
    }

    private static boolean holds(Device dev, Dev d) {
        return dev.getLoggerAccessCode() != null && dev.getLoggerAccessCode() == d.accessCode;
    }

    public int saveAccessRight(Device dev) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        return d.accessCode != 0 && holds(dev, d) ? 0 : RC_ACCESS_DENIED;
    }

    public int releaseAccessRight(Device dev) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        if (d.accessCode != 0 && !holds(dev, d)) {
            return RC_ACCESS_DENIED;
        }
        d.accessCode = 0;
        return 0;
    }

    public int synchronizeRunningProtocolData(Device dev, Short accessCode) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        return accessCode != null && accessCode == d.accessCode ? 0 : RC_ACCESS_DENIED;
    }

    public ArrayList<NMeasurementRecordLine> readLoggerSampleByTimePeriod(Device dev, Calendar from, Calendar to,
            int numOfChannels, int firstId, int count) {
        Dev d = dev(dev);
        if (d == null) {
            return null;
        }
        return slots(d, files(d), from.getTimeInMillis(), to.getTimeInMillis(), numOfChannels, firstId, count);
    }

    /** writes the header of the device file (protocol and channel headers) as localName into dbDir */
    public int readLoggerCSDFileHeader(Device dev, String deviceFileName, String dbDir, int offset, int length,
            String localName, CSMDF db) {
        if (CommConstDS310.isDeleteLoggerFile) {
            return RC_ABORTED;
        }
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        Run r = file(d, deviceFileName);
        if (r == null) {
            return RC_NO_FILE;
        }
        NProtocolHeader h = header(dev, d, r.start, r.rate, 0, r.channels.length);
        h.Pref = System.currentTimeMillis() * 100 + random.nextInt(100);
        h.FileName = r.fileName;
        h.setDescription(localName.replaceAll("(?i)\\.csd$", ""));
        ArrayList<NChannelHeader> chs = new ArrayList<NChannelHeader>();
        for (int i = 0; i < r.channels.length; i++) {
            chs.add(channelHeader(d, r.channels[i], i));
        }
        db.setDatabaseDirectory(dbDir);
        return db.createRecordFileS418(h.getDescription(), h, chs);
    }

    /** appends the samples listed in info to localName; -256 once the user gives the read up */
    public int readSingleLoggerCSDSample(CSMDF db, Device dev, String localName, String dbDir, int offset,
            CSCOMM_LOGGER_FILE_INFO_DS310 info, PercentageUtil progress) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        Run r = file(d, CommConst.byteArrayToStringStopAt0(info.fileName));
        File file = new File(dbDir, localName);
        if (r == null || !file.isFile()) {
            return RC_NO_FILE;
        }
        int total = Math.min(info.numOfSample, r.samples(d.now()));
        for (int j = 0; j < total; j += ROWS_PER_READ) {
            if (CommConstDS310.isDeleteLoggerFile) {
                return RC_ABORTED;
            }
            ArrayList<NMeasurementRecordLine> rows = rows(d, r, j, Math.min(total, j + ROWS_PER_READ));
            for (NMeasurementRecordLine line : rows) {
                line.ID += j;
            }
            if (db.addMeasurementRecordLines(file, rows) != 0) {
                return -1;
            }
            progress.setPercent((int) ((j + rows.size()) * 100L / total));
        }
        NProtocolHeader h = db.readProtocolHeader(file);
        h.StopTime = CSMDF.calculateEndTime(h.Pref);
        return db.updateProtocolHeader(h, file);
    }

    // ---------------------------------------------------------------- files the device serves

    private static byte[] bytes(File f, int max) {
        try {
            byte[] b = Files.readAllBytes(f.toPath());
            return max >= 0 && max < b.length ? Arrays.copyOf(b, max) : b;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public int getIMGFileCount(Device dev) {
        Dev d = dev(dev);
        return d == null ? -1 : d.folder("screenshots").length;
    }

    public List<CSCOMM_IMG_FILE_INFO> getIMGFileINFO(Device dev, int start, int count) {
        Dev d = dev(dev);
        if (d == null) {
            return null;
        }
        File[] files = d.folder("screenshots");
        List<CSCOMM_IMG_FILE_INFO> list = new ArrayList<CSCOMM_IMG_FILE_INFO>();
        for (int i = start; i < files.length && i < start + count; i++) {
            CSCOMM_IMG_FILE_INFO info = new CSCOMM_IMG_FILE_INFO();
            info.File_Name = CommConst.stringToByteArray(files[i].getName());
            info.File_Size = (int) files[i].length();
            list.add(info);
        }
        return list;
    }

    public byte[] readIMGFile(Device dev, int offset, int size, byte[] fileName) {
        Dev d = dev(dev);
        byte[] b = d == null ? null : bytes(new File(new File(d.files, "screenshots"),
                new File(CommConst.byteArrayToStringStopAt0(fileName)).getName()), -1);
        return b == null || offset > b.length ? null : Arrays.copyOfRange(b, offset, Math.min(b.length, offset + size));
    }

    public int get605ReportFileCount(Device dev) {
        Dev d = dev(dev);
        return d == null ? -1 : d.folder("reports").length;
    }

    public List<CSCOMM_605REPORT_FILE_INFO> get605ReportFileINFO(Device dev, int start, int count) {
        Dev d = dev(dev);
        if (d == null) {
            return null;
        }
        File[] files = d.folder("reports");
        List<CSCOMM_605REPORT_FILE_INFO> list = new ArrayList<CSCOMM_605REPORT_FILE_INFO>();
        for (int i = start; i < files.length && i < start + count; i++) {
            CSCOMM_605REPORT_FILE_INFO info = new CSCOMM_605REPORT_FILE_INFO();
            info.File_Name = CommConst.stringToByteArray(files[i].getName());
            info.File_Size = (int) files[i].length();
            info.File_Date = (int) (files[i].lastModified() / 1000);
            list.add(info);
        }
        return list;
    }

    public byte[] get605ReportFile(Device dev, CSCOMM_605REPORT_FILE_INFO info) {
        Dev d = dev(dev);
        return d == null ? null : bytes(new File(new File(d.files, "reports"),
                new File(CommConst.byteArrayToStringStopAt0(info.File_Name)).getName()), -1);
    }

    private int size(Device dev, String name) {
        Dev d = dev(dev);
        File f = d == null ? null : d.file(name);
        return d == null ? -1 : f != null && f.isFile() ? (int) f.length() : 0;
    }

    public int getAlarmFileSize(Device dev) {
        return size(dev, "alarm.csv");
    }

    public byte[] getAlarmFile(Device dev, int size) {
        Dev d = dev(dev);
        return d == null || d.files == null ? null : bytes(d.file("alarm.csv"), size);
    }

    public int getCalibrationFileSize(Device dev) {
        return size(dev, "calibration.csv");
    }

    public byte[] getCalibrationFile(Device dev, int size) {
        Dev d = dev(dev);
        return d == null || d.files == null ? null : bytes(d.file("calibration.csv"), size);
    }

    // ---------------------------------------------------------------- S418 / S461 meter log

    private static long logTime(Dev d, int line) {
        return d.logStart + line * (d.logInterval * 1000L);
    }

    /** the value of a log field at a log line: the rule of the channel the description maps it to (in the meter's base unit) */
    private static double field(Dev d, String name, int line) {
        Integer ch = d.logFields.get(name);
        return ch == null ? 0 : d.channels.get(ch - 1).valueAt(logTime(d, line));
    }

    private int unit(Device dev, String field, int dflt) {
        Dev d = dev(dev);
        if (d == null) {
            return -1;
        }
        Integer ch = d.logFields.get(field);
        int code = ch == null ? 0 : CommConst.getUnitIndex(d.channels.get(ch - 1).unit);
        return code > 0 ? code : dflt;
    }

    public int getS418LOGRecordNum(Device dev) {
        Dev d = dev(dev);
        return d == null ? -1 : d.logRecords;
    }

    public void getS418LOGRecordStartTime(Device dev, Calendar first, Calendar last) {
        Dev d = dev(dev);
        if (d != null && d.logRecords > 0) {
            first.setTimeInMillis(logTime(d, 0));
            last.setTimeInMillis(logTime(d, d.logRecords - 1));
        }
    }

    /** begin = first line at or after fromSec, end = first line after toSec */
    public CSCOMM_S418_LOG_POSITION getS418LogTimePosition(Device dev, int fromSec, int toSec) {
        Dev d = dev(dev);
        if (d == null) {
            return null;
        }
        long step = d.logInterval * 1000L;
        long begin = ceilDiv(fromSec * 1000L - d.logStart, step);
        long end = Math.floorDiv(toSec * 1000L - d.logStart, step) + 1;
        begin = Math.max(0, Math.min(d.logRecords, begin));
        end = Math.max(begin, Math.min(d.logRecords, end));
        return new CSCOMM_S418_LOG_POSITION((int) begin, (int) end);
    }

    /** the log's time stamps are then given on the PC clock */
    public void setS418LogTimeStampCompesation(Device dev, int nowSec) {
        Dev d = dev(dev);
        if (d != null) {
            d.logCompensation = nowSec - d.now() / 1000;
        }
    }

    public void setS418LogContinuallyStartLine(Device dev, int line) {
        Dev d = dev(dev);
        if (d != null) {
            d.logCursor = line;
        }
    }

    /** the lines to read next from the cursor, at most count; the cursor moves on */
    private static int[] nextLines(Dev d, int count) {
        int from = Math.min(d.logCursor, d.logRecords);
        int to = Math.min(d.logRecords, from + Math.max(0, count));
        d.logCursor = to;
        return new int[]{from, to};
    }

    private static int stamp(Dev d, int line) {
        return (int) (logTime(d, line) / 1000 + d.logCompensation);
    }

    public List<CSCOMM_S418_LOG_VALUE> getS418LogContinually(Device dev, int count) {
        Dev d = dev(dev);
        if (d == null) {
            return null;
        }
        List<CSCOMM_S418_LOG_VALUE> list = new ArrayList<CSCOMM_S418_LOG_VALUE>();
        int[] lines = nextLines(d, count);
        for (int i = lines[0]; i < lines[1]; i++) {
            CSCOMM_S418_LOG_VALUE v = new CSCOMM_S418_LOG_VALUE();
            v.TimeStamp = stamp(d, i);
            v.Flow = field(d, "Flow", i);
            v.Consumption = field(d, "Consumption", i);
            v.Pressure = field(d, "Pressure", i);
            v.Temperature = field(d, "Temperature", i);
            list.add(v);
        }
        return list;
    }

    public int getS418FlowUnit(Device dev) {
        return unit(dev, "Flow", 14);
    }

    public int getS418ConsumptionUnit(Device dev) {
        return unit(dev, "Consumption", 24);
    }

    public int getS418PressureUnit(Device dev) {
        return unit(dev, "Pressure", 40);
    }

    public int getS418TemperatureUnit(Device dev) {
        return unit(dev, "Temperature", 1);
    }

    public float getS418GasDensity(Device dev) {
        Dev d = dev(dev);
        return d == null ? -1 : d.density;
    }

    public int getS461MeterType(Device dev) {
        Dev d = dev(dev);
        return d == null ? -1 : d.meterType;
    }

    public List<CSCOMM_S461_LOG_VALUE_FLOW_METER> getS461LogContinually(Device dev, int count) {
        Dev d = dev(dev);
        if (d == null) {
            return null;
        }
        List<CSCOMM_S461_LOG_VALUE_FLOW_METER> list = new ArrayList<CSCOMM_S461_LOG_VALUE_FLOW_METER>();
        int[] lines = nextLines(d, count);
        for (int i = lines[0]; i < lines[1]; i++) {
            CSCOMM_S461_LOG_VALUE_FLOW_METER v = new CSCOMM_S461_LOG_VALUE_FLOW_METER();
            v.TimeStamp = stamp(d, i);
            v.Flow = field(d, "Flow", i);
            v.Velocity = field(d, "Velocity", i);
            v.Consumption = field(d, "Consumption", i);
            v.ConsumptionReverse = field(d, "ConsumptionReverse", i);
            list.add(v);
        }
        return list;
    }

    private static void energy(Dev d, CSCOMM_S461_LOG_VALUE_ENERGY_METER v, int i) {
        v.TimeStamp = stamp(d, i);
        v.EnergyFLow = (float) field(d, "EnergyFLow", i);
        v.HeatEnergy = (float) field(d, "HeatEnergy", i);
        v.ColdEnergy = (float) field(d, "ColdEnergy", i);
        v.Delta = (float) field(d, "Delta", i);
        v.Flow = (float) field(d, "Flow", i);
        v.Velocity = (float) field(d, "Velocity", i);
    }

    public List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> getS461LogEnergyMeterContinually(Device dev, int count) {
        Dev d = dev(dev);
        if (d == null) {
            return null;
        }
        List<CSCOMM_S461_LOG_VALUE_ENERGY_METER> list = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER>();
        int[] lines = nextLines(d, count);
        for (int i = lines[0]; i < lines[1]; i++) {
            CSCOMM_S461_LOG_VALUE_ENERGY_METER v = new CSCOMM_S461_LOG_VALUE_ENERGY_METER();
            energy(d, v, i);
            list.add(v);
        }
        return list;
    }

    public List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> getS461LogEnergyMeterAddConsumptionContinually(
            Device dev, int count) {
        Dev d = dev(dev);
        if (d == null) {
            return null;
        }
        List<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION> list = new ArrayList<CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION>();
        int[] lines = nextLines(d, count);
        for (int i = lines[0]; i < lines[1]; i++) {
            CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION v = new CSCOMM_S461_LOG_VALUE_ENERGY_METER_ADD_CONSUMPTION();
            energy(d, v, i);
            v.Consumption = (float) field(d, "Consumption", i);
            v.RevConsumption = (float) field(d, "RevConsumption", i);
            v.TempInLet = (float) field(d, "TempInLet", i);
            v.TempOutLet = (float) field(d, "TempOutLet", i);
            list.add(v);
        }
        return list;
    }

    /** 1 when the energy meter logs consumptions and temperatures too (meter type 2) */
    public int getS461EnergyMeterAddConsumptionStatus(Device dev) {
        Dev d = dev(dev);
        return d == null ? -1 : d.meterType == 2 ? 1 : 0;
    }

    public int getS461FlowUnit(Device dev) {
        return unit(dev, "Flow", 14);
    }

    public int getS461VelocityUnit(Device dev) {
        return unit(dev, "Velocity", 10);
    }

    public int getS461ConsumptionUnit(Device dev) {
        return unit(dev, "Consumption", 24);
    }

    public int getS461EnergyFlowUnit(Device dev) {
        return unit(dev, "EnergyFLow", 133);
    }

    public int getS461EnergyUnit(Device dev) {
        return unit(dev, "HeatEnergy", 138);
    }

    public int getS461TempUnit(Device dev) {
        return unit(dev, "TempInLet", 1);
    }
}
