package com.cs.admin;

import com.cs.license.License;

/**
 * Facts about this computer.
 */
public class SystemTool {

	/**
	 * @return the MAC address the licence library reads for this computer
	 */
	public static String getMacAddr() {
		return License.GetMACAddress();
	}
}
