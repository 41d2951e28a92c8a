/*
 * Reads the current user's Windows short date pattern, the sShortDate value under Control
 * Panel\International in HKEY_CURRENT_USER, through the JNI registry library, printing it and
 * returning it, or null when reading it fails.
 */
package com.cs.consumption.logic;

import com.ice.jni.registry.NoSuchValueException;
import com.ice.jni.registry.Registry;
import com.ice.jni.registry.RegistryException;
import com.ice.jni.registry.RegistryKey;

class DataFormatStyleUtil {
	static String getLocalShortDateFormatString() {
		String formatStyle = null;
		RegistryKey registryKey = Registry.openSubkey(Registry.HKEY_CURRENT_USER,
				"Control Panel\\International\\", 1);
		try {
			formatStyle = registryKey.getStringValue("sShortDate");
			System.out.println(formatStyle);
		} catch (NoSuchValueException ex) {
			ex.printStackTrace();
		} catch (RegistryException ex) {
			ex.printStackTrace();
		} finally {
			// The key is closed whether or not the read succeeded.
			try {
				registryKey.closeKey();
			} catch (RegistryException ex) {
				ex.printStackTrace();
			}
		}
		return formatStyle;
	}
}
