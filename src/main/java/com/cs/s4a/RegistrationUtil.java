package com.cs.s4a;

import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinRegistry;

/**
 * S4A's registration: the owner (name, company, e-mail) of this installation, stored for its local
 * ID (S4AID of the install step) in the registry. It only records the owner; the licence and its
 * key stay with the licence library.
 */
public class RegistrationUtil {

	private static final String REG_KEY = "SOFTWARE\\longstram\\#ouDSV\\reg";
	public static final String LOCAL_ID = "LocalID";
	public static final String NAME = "Name";
	public static final String COMPANY = "Company";
	public static final String EMAIL = "Email";

	/**
	 * true when a registration was stored for this local ID (false for a null ID, so a missing
	 * install step never counts as registered).
	 */
	public static boolean checkRegistrationStatus(String localID) {
		return localID != null && localID.equals(getValue(LOCAL_ID));
	}

	public static boolean saveRegistration(String localID, String name, String company, String email) {
		if (!WinRegistry.keyExists(RegistryRoot.HKEY_CURRENT_USER, REG_KEY)
				&& !WinRegistry.createKey(RegistryRoot.HKEY_CURRENT_USER, REG_KEY)) {
			return false;
		}
		// the ID last, so a half-written registration does not count
		return WinRegistry.setValue(RegistryRoot.HKEY_CURRENT_USER, REG_KEY, NAME, name)
				&& WinRegistry.setValue(RegistryRoot.HKEY_CURRENT_USER, REG_KEY, COMPANY, company)
				&& WinRegistry.setValue(RegistryRoot.HKEY_CURRENT_USER, REG_KEY, EMAIL, email)
				&& WinRegistry.setValue(RegistryRoot.HKEY_CURRENT_USER, REG_KEY, LOCAL_ID, localID);
	}

	public static String getValue(String valueName) {
		return (String) WinRegistry.getValue(RegistryRoot.HKEY_CURRENT_USER, REG_KEY, valueName);
	}
}
