/* Stand-in for the device communication library and the devices: the one simulated bus behind every
 * communication object. The devices are read from the description file named by the system property
 * cs.sim.devices, by default stubs/simdevices.txt in the working directory or the nearest folder above
 * it; the file's own comment explains its format. */
package com.cs.cscomm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.log4j.Logger;

final class SimBus {

    static final String PROPERTY = "cs.sim.devices";
    private static final Logger logger = Logger.getLogger(SimBus.class.getName());
    private static SimBus instance;

    final List<Dev> devices = new ArrayList<Dev>();

    static synchronized SimBus get() {
        if (instance == null) {
            String path = System.getProperty(PROPERTY);
            File file = path != null ? new File(path) : null;
            for (File dir = new File("").getAbsoluteFile(); file == null; dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/simdevices.txt");
                file = f.isFile() || dir.getParentFile() == null ? f : null;
            }
            instance = new SimBus(file);
        }
        return instance;
    }

    Dev find(String uuid) {
        for (Dev d : devices) {
            if (d.uuid.equals(uuid)) {
                return d;
            }
        }
        return null;
    }

    /** A channel and the rule of its value over time: base + amplitude * sin(2 pi t / period). */
    static final class Ch {
        String description;
        String unit;
        int resolution;
        double base, amplitude, period;
        String sensor;
        boolean fault;

        double valueAt(long millis) {
            if (fault) {
                return -8888;
            }
            double v = base;
            if (period > 0) {
                v += amplitude * Math.sin(2 * Math.PI * (millis / 1000.0) / period);
            }
            double f = Math.pow(10, resolution);
            return Math.round(v * f) / f;
        }
    }

    /** One logging run: a protocol header in old-protocol memory, or a file on the SD card. */
    static final class Run {
        String fileName;
        long start;
        int rate;
        int[] channels;
        /** samples of a finished run; -1 while it records */
        int count = -1;

        int samples(long deviceNow) {
            if (count >= 0) {
                return count;
            }
            return deviceNow < start ? 0 : (int) ((deviceNow - start) / (rate * 1000L)) + 1;
        }

        long timeOf(int sample) {
            return start + sample * (rate * 1000L);
        }
    }

    static final class Dev {
        String uuid, name, address = "", ip = "", firmware = "2.31";
        int identification;
        boolean newProtocol = true;
        boolean sd = true;
        final List<Ch> channels = new ArrayList<Ch>();
        /** finished runs, oldest first (polling and logger reads may run in other threads) */
        final List<Run> runs = new java.util.concurrent.CopyOnWriteArrayList<Run>();
        volatile Run running;
        int fileNo;
        long clockOffset;
        int sampleRate = 10;
        /** logger access code a PC session holds, 0 = none */
        short accessCode;
        byte[] lockKey = new byte[2];
        boolean stoppedByCommand;
        /** new protocol: the run set up for the next startLogger */
        Run configured;
        int fileCursor;
        /** configDevice: start date, start time, end date, end time of a recording window */
        final String[] recordWindow = new String[4];
        String pendingDate;
        // meter log
        long logStart;
        int logInterval, logRecords, meterType;
        float density = 1.205f;
        final java.util.Map<String, Integer> logFields = new java.util.HashMap<String, Integer>();
        int logCursor;
        /** seconds added to the log's time stamps (PC clock minus device clock) */
        long logCompensation;
        File files;

        long now() {
            return System.currentTimeMillis() + clockOffset;
        }

        /** ends the running run at the current time; it joins the finished runs */
        void stop() {
            Run r = running;
            running = null;
            if (r != null) {
                r.count = r.samples(now());
                runs.add(r);
            }
        }

        String nextFileName() {
            fileNo++;
            return String.format("LOG%05d.CSD", fileNo);
        }

        int[] allChannels() {
            int[] c = new int[channels.size()];
            for (int i = 0; i < c.length; i++) {
                c[i] = i + 1;
            }
            return c;
        }

        File file(String name) {
            return files == null ? null : new File(files, name);
        }

        File[] folder(String name) {
            File[] list = files == null ? null : new File(files, name).listFiles();
            if (list == null) {
                return new File[0];
            }
            Arrays.sort(list);
            return list;
        }
    }

    private SimBus(File description) {
        try {
            read(description);
            logger.info("Simulated devices from " + description.getAbsolutePath() + ": " + devices.size());
        } catch (Exception e) {
            logger.error("Simulated device description " + description.getAbsolutePath() + " unreadable: " + e);
        }
    }

    private void read(File description) throws IOException, ParseException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(description), StandardCharsets.UTF_8));
        try {
            Dev d = null;
            String line;
            while ((line = in.readLine()) != null) {
                int hash = line.indexOf('#');
                line = (hash >= 0 ? line.substring(0, hash) : line).trim();
                if (line.equals("[device]")) {
                    d = new Dev();
                    devices.add(d);
                } else if (d != null && line.contains("=")) {
                    String key = line.substring(0, line.indexOf('=')).trim();
                    String[] v = line.substring(line.indexOf('=') + 1).split(";");
                    for (int i = 0; i < v.length; i++) {
                        v[i] = v[i].trim();
                    }
                    set(d, key, v, description.getAbsoluteFile().getParentFile());
                }
            }
        } finally {
            in.close();
        }
    }

    private static void set(Dev d, String key, String[] v, File dir) throws ParseException {
        if (key.equals("uuid")) {
            d.uuid = v[0];
        } else if (key.equals("name")) {
            d.name = v[0];
        } else if (key.equals("address")) {
            d.address = v[0];
        } else if (key.equals("ip")) {
            d.ip = v[0];
        } else if (key.equals("identification")) {
            d.identification = Integer.decode(v[0]);
        } else if (key.equals("firmware")) {
            d.firmware = v[0];
        } else if (key.equals("protocol")) {
            d.newProtocol = v[0].equals("new");
        } else if (key.equals("sd")) {
            d.sd = v[0].equals("yes");
        } else if (key.equals("samplerate")) {
            d.sampleRate = Integer.parseInt(v[0]);
        } else if (key.equals("channel")) {
            Ch c = new Ch();
            c.description = v[0];
            c.unit = v[1];
            c.resolution = Integer.parseInt(v[2]);
            c.base = Double.parseDouble(v[3]);
            c.amplitude = Double.parseDouble(v[4]);
            c.period = Double.parseDouble(v[5]);
            c.sensor = v.length > 6 ? v[6] : c.description;
            c.fault = v.length > 7 && v[7].equals("fault");
            d.channels.add(c);
        } else if (key.equals("run") || key.equals("running")) {
            Run r = new Run();
            r.start = time(v[0]);
            r.rate = Integer.parseInt(v[1]);
            r.fileName = d.nextFileName();
            if (key.equals("run")) {
                r.count = Integer.parseInt(v[2]);
                r.channels = v.length > 3 ? channels(v[3]) : d.allChannels();
                d.runs.add(r);
            } else {
                d.accessCode = (short) (v[2].equals("keypad") ? 0 : 0x5A31);
                r.channels = v.length > 3 ? channels(v[3]) : d.allChannels();
                d.running = r;
            }
        } else if (key.equals("log")) {
            d.logStart = time(v[0]);
            d.logInterval = Integer.parseInt(v[1]);
            d.logRecords = Integer.parseInt(v[2]);
            for (String field : v[3].split(",")) {
                String[] kv = field.split(":");
                d.logFields.put(kv[0].trim(), Integer.valueOf(kv[1].trim()));
            }
        } else if (key.equals("metertype")) {
            d.meterType = Integer.parseInt(v[0]);
        } else if (key.equals("density")) {
            d.density = Float.parseFloat(v[0]);
        } else if (key.equals("files")) {
            d.files = new File(dir, v[0]);
        }
    }

    private static long time(String s) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
    }

    private static int[] channels(String s) {
        String[] p = s.split(",");
        int[] c = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            c[i] = Integer.parseInt(p[i].trim());
        }
        return c;
    }
}
