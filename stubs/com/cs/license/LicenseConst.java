/* Stand-in for the maker's licence library: the settings the program gives the library before using it. */
package com.cs.license;

import org.apache.log4j.Logger;

public class LicenseConst {
    public static int DAYS_TO_REMIND_BEFORE_EXPIRE;
    public static long EXPIRATION_PERIOD_MILLI;
    public static long ONE_DAY_MILLS;
    /** registry key (under HKEY_LOCAL_MACHINE) of the licence's registry copy */
    public static String REG_KEY_ROOT;
    /** the licence file, relative to the working directory */
    public static String LICENSE_FILE_NAME;
    public static byte[] KEY_MATRICS;
    public static String SOFT_TYPE;
    public static String VERSION;
    public static String REGISTRATION_SENDEMAILTO;
    public static String EXPORTEXCEL_SOFTWARENAME;
    public static boolean DISPLAY_ONLINE_REGISTRATION;
    public static String DEACTIVATION_URL;
    public static String REGISTRATION_URL;
    public static String UPGRADE_URL;

    static Logger logger = Logger.getLogger("com.cs.license");

    /** The library logs under its own name and the software type. */
    public static void setLogger() {
        logger = Logger.getLogger("com.cs.license." + SOFT_TYPE);
    }
}
