/*
 * Saves and reads an ID string as a value under a fixed HKEY_LOCAL_MACHINE registry key through
 * the install4j Windows registry API, creating the key when absent.
 */
package com.cs.csm.license;

import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinRegistry;

public class CSMRegiestKeySaver {
	
	private static final String IDRoot = "SOFTWARE\\longstram\\#ouDSV\\lc";
	private static final 	String S4ANode="S4AID";
	
	/**
	 * save the localID;
	 * @param key
	 */
	public static boolean saveLocalIDToRegistry( String key){
		
		boolean res = false;
		// The single-pass loop lets each failure break straight to the return.
		do {
			if(!WinRegistry.keyExists(RegistryRoot.HKEY_LOCAL_MACHINE, IDRoot)){
				if (WinRegistry.createKey(RegistryRoot.HKEY_LOCAL_MACHINE, IDRoot) == false){
					res = false;
					break;
				}
			}
			
			String id = getLocalID();
			// An already stored 19-character ID counts as saved, so the given key is not written
			// and true is returned.
			if(id != null && id.length() == 19){
				res = true;
				break;
			}
			

			if(WinRegistry.setValue(RegistryRoot.HKEY_LOCAL_MACHINE, IDRoot,
					S4ANode, key) == false){
				res = false;
				break;
			}
			res = true;
			
		} while (false);
		
		return res;
	}
	
	/**
	 * get the LocalID
	 */
	public static String getLocalID() {
		return (String) WinRegistry.getValue(RegistryRoot.HKEY_LOCAL_MACHINE, IDRoot, S4ANode);
	}
}
