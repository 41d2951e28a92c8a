package com.cs.admin;

import com.cs.csm.license.CSMRegiestKeySaver;
import com.cs.license.License;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.apache.log4j.Logger;

/**
 * This class is for encrypt and decrypt for administrator's password.
 */
public class EncryptGen {
	static final String KEY = "ENCRYPTION_KEY_PLACEHOLDER";
	static final int BUFFERLEN = 46;
	static final int newBUFFERLEN = 48;

	static Logger logger = Logger.getLogger(CreatePwd.class.getName());

	/**
	 * The function is to decrypt the old password file and do XOR calculate.
	 * @param oldFile
	 *            the old password file
	 * @return the decrypted password
	 * @throws Exception
	 */
	static Object oldDecry(String oldFile) throws Exception {
		FileInputStream in = new FileInputStream(oldFile);
		int pos = 0;
		String mackey = License.GetMACAddress();
		String newKey = mackey + KEY;
		byte[] keyvalue = newKey.getBytes();
		int keylen = keyvalue.length;
		byte[] buffer = new byte[BUFFERLEN];
		int c;
		if ((c = in.read(buffer)) != -1) {
			for (int i = 0; i < c; i++) {
				buffer[i] ^= keyvalue[pos];
				if (++pos == keylen) {
					pos = 0;
				}
			}
		}
		in.close();
		return new String(buffer).substring(0, 16).trim();
	}

	/**
	 * The function is to decrypt the old password file and do XOR calculate.
	 * @param oldFile
	 *            the old password file
	 * @return the decrypted password
	 * @throws Exception
	 */
	static Object oldDecry2(String oldFile) throws Exception {
		FileInputStream in = new FileInputStream(oldFile);
		int pos = 0;
		String mackey = SystemTool.getMacAddr();
		String newKey = mackey + KEY;
		byte[] keyvalue = newKey.getBytes();
		int keylen = keyvalue.length;
		byte[] buffer = new byte[BUFFERLEN];
		int c;
		if ((c = in.read(buffer)) != -1) {
			for (int i = 0; i < c; i++) {
				buffer[i] ^= keyvalue[pos];
				if (++pos == keylen) {
					pos = 0;
				}
			}
		}
		in.close();
		return new String(buffer).substring(0, 16).trim();
	}

	/**
	 * Function to pad the string on the left with spaces.
	 * @param s
	 *            the string to be padded
	 * @param length
	 *            the length of the padded string
	 * @return the padded string
	 */
	public static String padLeft(String s, int length) {
		byte[] bs = new byte[length];
		byte[] ss = s.getBytes();
		Arrays.fill(bs, (byte) ' ');
		System.arraycopy(ss, 0, bs, length - ss.length, ss.length);
		return new String(bs);
	}

	/**
	 * Check if the file is in the new format.
	 * @param newFile
	 *            the file to be checked.
	 * @return if the check is successful, return true,otherwise
	 *         return false
	 */
	public static boolean checkNew(String newFile) {
		try (FileInputStream in = new FileInputStream(newFile)) {
			int c = 0;
			byte[] buffer = new byte[BUFFERLEN];
			if ((c = in.read(buffer)) == -1) {
				return false;
			}
			String temp = new String(buffer);
			c = temp.indexOf("cs_moniter");
			if (c % 7 != 0) {
				return false;
			}
		} catch (FileNotFoundException ex) {
			logger.error(ex.getMessage());
			return false;
		} catch (IOException ex) {
			logger.error(ex.getMessage());
			return false;
		}

		return true;
	}

	/**
	 * Function to save the password file.
	 * @param password
	 *            the password to be saved
	 * @param newFile
	 *            the file to write.
	 * @throws Exception
	 */
	public static void encryptFile(String password, String newFile)
			throws Exception {

		String mackey = CSMRegiestKeySaver.getLocalID();
		if (mackey == null)
			mackey = License.GetMACAddress();

		password = padLeft(password, 16);
		password = password + mackey;

		File file = new File(newFile);
		if (!file.exists())
			file.createNewFile();
		FileOutputStream out = new FileOutputStream(file);
		String newKey = mackey + KEY;
		byte[] keyvalue = newKey.getBytes();
		int keylen = keyvalue.length;

		byte[] buffer = password.getBytes();
		out.write(Base64.encode(buffer).getBytes());
		out.close();
	}

	/**
	 * Function to read the password file.
	 * @param oldFile
	 *            the file to be decrypted.
	 * @return the decrypted password
	 * @throws Exception
	 */
	public static String decryptFile(String oldFile) throws Exception {
		FileInputStream in = new FileInputStream(oldFile);
		String mackey = CSMRegiestKeySaver.getLocalID();
		if (mackey == null)
			mackey = License.GetMACAddress();

		String newKey = mackey + KEY;

		byte[] buffer = new byte[newBUFFERLEN];

		int c;
		if ((c = in.read(buffer)) != -1) {
		}

		in.close();
		Base64.decode(new String(buffer));
		// The first 16 bytes are the password as padLeft padded it, in bytes, not characters.
		return new String(Arrays.copyOf(Base64.decode(new String(buffer)), 16))
				.trim();
	}
}
