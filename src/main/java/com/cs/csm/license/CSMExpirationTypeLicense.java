package com.cs.csm.license;

import com.cs.license.ExpirationTypeLicense;
import com.cs.license.License;

import java.util.Properties;

/**
 * The licence controller of this program: the library's controller, reading the stored licences
 * as CSMLicense so that their server/client option is known.
 */
public class CSMExpirationTypeLicense extends ExpirationTypeLicense {

	public CSMExpirationTypeLicense(License license) {
		super(license);
	}

	@Override
	protected License newLicense(Properties stored) {
		return new CSMLicense(stored);
	}
}
