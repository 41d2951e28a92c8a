package com.cs.csm.license;

import com.cs.license.License;

import java.util.Properties;

/**
 * The licence of this program: a licence that also carries the server/client option, stored with
 * it as the value "ScOption".
 */
public class CSMLicense extends License {

	CSMLicense(Properties stored) {
		super(stored);
	}

	/**
	 * @return -1 standalone (also when the licence holds no option), 0 client, 1 server
	 */
	public int getScOption() {
		return Integer.parseInt(values.getProperty("ScOption", "-1").trim());
	}
}
