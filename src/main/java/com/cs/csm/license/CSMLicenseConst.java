package com.cs.csm.license;

import com.cs.customized.CustomizedSettings;
import com.cs.license.License;
import com.cs.option.logic.Options;

import java.util.Arrays;

public class CSMLicenseConst {
	/**版本号*/
	public static  int VERSION = 1;
	
	/** For CSM version - software start with which version of DS300 */
	public static  int CSM_VERSION_ON_CONNECT_DEVICE = 0;

	/** Server/client option taken from the CSM license, -1 if none */
	public static  int Server_Client_Opt = -1;
	
	/** For CSM version - how many devices are connected */
	public static int NUMBER_OF_CONNECTED_DEVICE = 1;
	/** For CSitec or CS version */
	public static  int CS_OR_CSITEC_VERSION = 5;
	public static final int CS_ITEC_VERSION =1;
	public static final int BEKO_VERSION =2;
	public static final int IR_VERSION =3;
	public static final int SPX_VERSION =4;
	public static final int SUTO_VERSION = 5;
	public static float MULTIPLE_DEVICE_VERSION_DS300_FIRMWARE_VERSION_START = 2.34F;

	/**解析时license的过期时间*/
	public static  long EXPIRATION_REGIST_PERIOD_MILLI = 1000l*24*60*60*365;// valid for one year
	/**生成License返回的加密值*/
	public static  String RES_ONLINEREG_SUCC = "3f9d22a822f2dfc71abd5ad8bf932948";

	public static String SOFT_TYPE = "CSMonitor";

	/** use this to control CONSUMPTION REPORT is there in menu or not*/
	public static boolean MODULE_CONSUMPTION_REPORT = false;
	
	/** use this to control ALARM is there in menu or not or if any start logger without setting up alarm*/
	public static boolean MODULE_ALARM = false;

	/** use this to control USER_ROLE is there in menu or not*/
	public static boolean MODULE_USER_ROLE = false;
	
	/** use this to control LOGGER START is there in menu or not or if any start logger without setting up alarm*/
	public static boolean MODULE_LOGGER_START = false;

	/** use this to control LOGGER STOP is there in button or not*/
	public static boolean MODULE_LOGGER_STOP = false;

	/** use this to control LOGGER READ is there in button or not or if any read logger data without setting up alarm*/
	public static boolean MODULE_LOGGER_READ = true;
	
	/** the pattern of CONNECT_TYPE menu */
	public static String[] CONNECT_TYPE_STRING = {"DS300 Series (Ethernet)", "DS300 Series (RS-485)","DS300 Series (USB)", "DP500 Series (USB)", "FA400 / FA300", "VA400 / VA300"};
	
	/**
	 * the zero padding function
	 * @param str
	 * @param size
	 * @return
	 */
	public static String padLeft(String str, int size){
		// Left-pads with byte 48, the character '0', so padLeft("101", 8) gives "00000101". A
		// string longer than size makes arraycopy throw.
		byte[] padding = new byte[size];
		byte[] string = str.getBytes();
		Arrays.fill(padding, (byte)48);
		System.arraycopy(string, 0, padding, size-string.length, string.length);
	    return new String(padding);
	}
	
	/**
	 * Check the serial number for the using constraint of CSM
	 */
	public static void checkSerialNumberFunction(String sn){
		// The flags live in the segment after the last dash. Its first character picks the device
		// count, and the rest is parsed as a decimal number.
		String[] snlist = sn.split("-");
		String last4Bit = snlist[snlist.length-1]; //XXXX
		char deviceNumFlag = last4Bit.charAt(0);
		String flagDecimal = last4Bit.substring(1);
		//first bit: CSM version on connect device
		//second bit: enables the consumption report (only together with the first bit)
		String flagBinary = Integer.toBinaryString(Integer.valueOf(flagDecimal));
		// A value above 255 has more than 8 binary digits, so padLeft throws.
		flagBinary = CSMLicenseConst.padLeft(flagBinary,8);
		// This must run before the next check, which reads the field set here. Flags are only ever
		// raised here, never cleared.
		if('1'==flagBinary.charAt(0))
			CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE=1;
		if('1'==flagBinary.charAt(1) && CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE==1)
		{
			CSMLicenseConst.MODULE_CONSUMPTION_REPORT=true;
		}
		switch (deviceNumFlag) {
			case '9':
				CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE = 5;
				break;
			case '8':
				CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE = 10;
				break;
			case '7':
				CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE = 20;
				break; 
			case '6':
				CSMLicenseConst.NUMBER_OF_CONNECTED_DEVICE = 30;
				break;
			// Any other first character leaves NUMBER_OF_CONNECTED_DEVICE at its current value.
			default: 
				break;
		}	
	}
	
	/**
	 * Init the global variables with the ReadLicense 
	 * 
	 * @param readLicense
	 * @param isReg 
	 */
	public static void initCSMLicenseConst(License readLicense, boolean isReg) {
		// The module flags follow the version as it is before the serial is parsed below. A serial
		// that sets the version to 1 only takes effect on a later call.
		if(CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE==0)
		{
			MODULE_ALARM = false; 
			MODULE_USER_ROLE = false;
			MODULE_LOGGER_START = false;
			MODULE_LOGGER_STOP=false;
			MODULE_LOGGER_READ=false;
		}
		else
		{
			MODULE_ALARM = true; 
			MODULE_USER_ROLE = true;
			MODULE_LOGGER_START = true;
			MODULE_LOGGER_STOP=true;
			MODULE_LOGGER_READ=true;
		}
		// The serial is parsed only on registration and only at exactly 19 characters. readLicense
		// must be non-null here.
		if(isReg)
		{
			String sn = readLicense.getSerialNumber();
			if(sn.length()==19)
				checkSerialNumberFunction(sn);
		}
		// Server_Client_Opt keeps its previous value, -1 initially, for other license types.
		if(readLicense instanceof CSMLicense)
		{
			CSMLicense csmlic = (CSMLicense) readLicense;
			CSMLicenseConst.Server_Client_Opt=csmlic.getScOption();
		}

	}
	
	/**
	 * Set the CSM version on CSitec or CS series
	 * 
	 * @return
	 */
	public static boolean setCSMVersionOnConnectDevice(){
		
		boolean res = true;
		try {
			// CS_ITEC and SUTO share the "S 300" labels. The default CS_OR_CSITEC_VERSION of 5
			// selects this branch.
			if(CS_OR_CSITEC_VERSION == CS_ITEC_VERSION || CS_OR_CSITEC_VERSION==SUTO_VERSION){
				// With the CSM version only three connect types are offered, and the Options ids
				// are renumbered to 2, 3, 7, 8, 9 instead of 8, 2, 3, 4, 5.
				if(CSM_VERSION_ON_CONNECT_DEVICE != 0){
							CONNECT_TYPE_STRING = new String[]{"S 300 Series (Ethernet)",
											"S 300 Series (RS-485)", "S 300 Series (RS-485/Ethernet)" };
							Options.DS300_BUS_TCPIP = 2;
							Options.DS300_USB = 3;
							Options.FA300 = 7;
							Options.VA300 = 8;
							Options.DP5XX_USB = 9;
				}
				else{
					CONNECT_TYPE_STRING = new String[]{"S 300 Series (Ethernet)", "S 300 Series (RS-485)",
									"S 300 Series (USB)", "S 500 Series (USB)", "S 200", "S 400" };
								Options.DS300_BUS_TCPIP = 8;
								Options.DS300_USB = 2;
								Options.DP5XX_USB = 3;
								Options.FA300 = 4;
								Options.VA300 = 5;
							}
						}
			else if(CS_OR_CSITEC_VERSION == SPX_VERSION){
				if(CSM_VERSION_ON_CONNECT_DEVICE != 0){
					CONNECT_TYPE_STRING = new String[]{"SP300 Series (Ethernet)",
									"SP300 Series (RS-485)", "SP300 Series (RS-485/Ethernet)" };
								Options.DS300_BUS_TCPIP = 2;
								Options.DS300_USB = 3;
								Options.FA300 = 7;
								Options.VA300 = 8;								
								Options.DP5XX_USB = 9;
			}
				else{
					CONNECT_TYPE_STRING = new String[]{"SP300 Series (Ethernet)", "SP300 Series (RS-485)",
									"SP300 Series (USB)", "SP500 Series (USB)", "SP200 / FA300", "SP400 / VA300" };
								Options.DS300_BUS_TCPIP = 8;
								Options.DS300_USB = 2;
								Options.DP5XX_USB = 3;
								Options.FA300 = 4;
								Options.VA300 = 5;
							}
			}
			else if(CS_OR_CSITEC_VERSION == IR_VERSION){
				if(CSM_VERSION_ON_CONNECT_DEVICE != 0){
					CONNECT_TYPE_STRING = new String[]{"IR300 Series (Ethernet)",
									"IR300 Series (RS-485)", "IR300 Series (RS-485/Ethernet)" };
								Options.DS300_BUS_TCPIP = 2;
								Options.DS300_USB = 3;
								Options.FA300 = 7;
								Options.VA300 = 8;								
								Options.DP5XX_USB = 9;
			}
				else{
					CONNECT_TYPE_STRING = new String[]{"IR300 Series (Ethernet)", "IR300 Series (RS-485)",
									"IR300 Series (USB)", "IR500 Series (USB)", "IR200 / FA300", "IR400 / VA300" };
								Options.DS300_BUS_TCPIP = 8;
								Options.DS300_USB = 2;
								Options.DP5XX_USB = 3;
								Options.FA300 = 4;
								Options.VA300 = 5;
							}
			}
			else if(CS_OR_CSITEC_VERSION == BEKO_VERSION){
				if(CSM_VERSION_ON_CONNECT_DEVICE != 0){
					CONNECT_TYPE_STRING = new String[]{"DD109 (via TCP/IP)",
									"DD109 (via RS-485)", "DD109 (via RS-485/Ethernet)" };
								Options.DS300_BUS_TCPIP = 2;
								Options.DS300_USB = 3;
								Options.FA300 = 7;
								Options.VA300 = 8;								
								Options.DP5XX_USB = 9;
			}
				else{
					CONNECT_TYPE_STRING = new String[]{"DD109 (via TCP/IP)", "DD109 (via RS-485)",
									"DD109 (via USB)", "DP500 Series (USB)", "FS109 / FA300", "DP109 / VA300" };
									Options.DS300_BUS_TCPIP = 8;
								Options.DS300_USB = 2;
								Options.DP5XX_USB = 3;
								Options.FA300 = 4;
								Options.VA300 = 5;
							}
			}
			else{
				if(CSM_VERSION_ON_CONNECT_DEVICE != 0){
					CONNECT_TYPE_STRING = new String[]{"DS300 Series (Ethernet)",
									"DS300 Series (RS-485)", "DS300 Series (RS-485/Ethernet)" };
								Options.DS300_BUS_TCPIP = 2;
								Options.DS300_USB = 3;
								Options.FA300 = 7;
								Options.VA300 = 8;								
								Options.DP5XX_USB = 9;
			}
				else{
									// the current connect type list is kept
									Options.DS300_BUS_TCPIP = 8;
								Options.DS300_USB = 2;
								Options.DP5XX_USB = 3;
								Options.FA300 = 4;
								Options.VA300 = 5;
							}
			}
			
			// After this, BUS_TYPE_STRING and CONNECT_TYPE_STRING refer to the same array object.
			final int constConnectTypeLen = CONNECT_TYPE_STRING.length;
			CustomizedSettings.BUS_TYPE_STRING = new String[constConnectTypeLen];
			CustomizedSettings.BUS_TYPE_STRING = CONNECT_TYPE_STRING;			
		} catch (Exception e) {
			// Any exception returns false and leaves the fields as far as they had been assigned.
			res = false;
		}
		return res;
	}
	
}
