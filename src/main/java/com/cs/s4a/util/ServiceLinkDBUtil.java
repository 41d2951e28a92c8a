package com.cs.s4a.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The Service Link devices used so far: serial number to pass code, and the one used last. Kept
 * in the working directory file servicelink.cs (the map, then the last serial number).
 */
public class ServiceLinkDBUtil {

	static Logger logger = Logger.getLogger(ServiceLinkDBUtil.class.getName());

	static String FILE_NAME = "servicelink.cs";

	public static Map<String, String> load() {
		return (Map<String, String>) read()[0];
	}

	public static String loadLastedOne() {
		return (String) read()[1];
	}

	/**
	 * Stores (or replaces) the pass code of a serial number and marks it as the last one used.
	 */
	public static boolean save(String sn, String passcode) {
		Map<String, String> devices = load();
		devices.put(sn, passcode);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(FILE_NAME));
			out.writeObject(devices);
			out.writeObject(sn);
			out.close();
			return true;
		} catch (IOException e) {
			logger.error("Save service link devices: " + e.getMessage());
			return false;
		}
	}

	private static Object[] read() {
		Object[] res = { new LinkedHashMap<String, String>(), null };
		if (!new File(FILE_NAME).exists()) {
			return res;
		}
		try (FileInputStream fin = new FileInputStream(FILE_NAME);
				ObjectInputStream in = new ObjectInputStream(fin)) {
			res[0] = in.readObject();
			res[1] = in.readObject();
			in.close();
		} catch (Exception e) {
			logger.error("Read service link devices: " + e.getMessage());
		}
		return res;
	}
}
