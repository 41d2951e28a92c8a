/*
 * Saves and restores per-data-file view settings in a companion file with a ".us" suffix, using
 * Java object serialization. saveUserSettingInfoToFile writes a fixed sequence of fields: header
 * Pref, format version, report type, available channels, selected channels, texts and view
 * options. readUserSettingInfoFromFile reads the same sequence back into the shared CommonValue,
 * so the two methods must change together. Both pick the same location from the license constants:
 * either a relative "data/" folder or the database directory. A read whose Pref does not match, or
 * which fails, deletes the file, and deleteRecordSettingFile removes it through the database
 * object.
 */
package com.cs.view.graphic;

import com.cs.channel.dialog.ViewChannel;
import com.cs.common.logic.CommonValue;
import com.cs.common.logic.Texts;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.database.CSMDF;
import com.cs.database.NProtocolHeader;
import com.cs.option.logic.ViewOptions;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Save users' custom settings to files.
 */
public class UserViewSettingInfo{
    
    /**
     * Appended after any ".csd" extension is stripped, e.g. "run1.csd" becomes "run1.us" and
     * "run1.txt" becomes "run1.txt.us".
     */
    private String USER_SETTING_INFO_FILE_SUF =".us"; //$NON-NLS-1$
    /**
     * Written right after Pref; the reader reads and discards it, so changing it has no effect on
     * reading.
     */
    private int VERSION = 1;
    
    static Logger logger = Logger.getLogger(UserViewSettingInfo.class.getName());

    /**
     * Read user custom settings from files
     */
    public boolean readUserSettingInfoFromFile(String fileName,CommonValue comValue)  {

        // Stays false on every early return; it only becomes true once every section has been read
        // without an IOException escaping.
        boolean flag = false;

        if (fileName == null || "".equals(fileName)) { //$NON-NLS-1$
            return flag;
        }

        ViewOptions tmpview = null;

        // Must match the naming in saveUserSettingInfoToFile, or a saved file would never be found
        // again.
        if (fileName.endsWith("csd") || fileName.endsWith("CSD")) { //$NON-NLS-1$ //$NON-NLS-2$
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }

        fileName = fileName + USER_SETTING_INFO_FILE_SUF;

        File file = null;
        // Same location test as the save path; the name is appended directly to the directory
        // string with no separator added.
        if (CSMLicenseConst.Server_Client_Opt != 1 && CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE != 0) {
            file = new File("data/" + fileName);
        } else {
            file = new File(comValue.getDB().getDatabaseDirectory()
                    + fileName);
        }

        // A missing file is not an error: the method returns false and leaves comValue untouched.
        if (!file.exists()) {
            return flag;
        }

        // read the view header from the info file, compare with the current
        // user, as if is matched, then get all the custom settings
        NProtocolHeader myPH = comValue.getPHeaders()
                .get(0);
        if (myPH == null || "".equals(myPH)) { //$NON-NLS-1$
            delFile(file);
            return flag;
        }

        ObjectInputStream in = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
            in = new ObjectInputStream(fin);

            // Pref is the first value in the file and ties it to the current header; on a mismatch
            // the file is deleted before anything in comValue changes.
            long pref = in.readLong();
            if (pref != myPH.Pref) {
                delFile(file);
                return flag;
            }

            // file format version, not used when reading
            in.readInt();

            // Applied immediately, so a later failure still leaves the stored report type in
            // place.
            comValue.setReportType(in.readInt());

            int size = in.readInt();
            try {
                // The current list is only replaced when the file holds at least one channel; a
                // stored count of 0 keeps the existing channels.
                if (size > 0) {
                    comValue.getAvailableViewChannels().clear();
                }
                for (int i = 0; i < size; i++) {
                    ViewChannel vc = (ViewChannel) in.readObject();
                    comValue.getAvailableViewChannels().add(vc);
                }
            } catch (ClassNotFoundException ex) {
                flag = false;
                logger.error("read graphic view AvailableChannels from "
                                                + "readUserSettingInfo file ClassNotFoundException: "
                                                + ex.getMessage());
            } catch (EOFException ex) {
                flag = false;
                logger.error("read graphic view AvailableChannels from "
                                                + "readUserSettingInfo file EOFException: "
                                                + ex.getMessage());
            }

            try {
                size = in.readInt();
                if (size > 0) {
                    comValue.getSelectedViewChannels()
                            .clear();
                }

                if (size > 0) {
                    for (int i = 0; i < size; i++) {
                        ViewChannel vc = (ViewChannel) in.readObject();
                        comValue.getSelectedViewChannels().add(vc);
                    }
                }
            } catch (ClassNotFoundException ex) {
                flag = false;
                logger.error("read graphic view SelectedChannels from "
                                                + "readUserSettingInfo file ClassNotFoundException: "
                                                + ex.getMessage());
            } catch (EOFException ex) {
                flag = false;
                logger.error("read graphic view SelectedChannels from "
                                                + "readUserSettingInfo file EOFException: "
                                                + ex.getMessage());
            }

            try {
                // Texts are cleared first, so if the object cannot be read they remain empty.
                comValue.clearTexts();
                comValue.setTexts((Texts) in.readObject(),false);
            } catch (ClassNotFoundException ex) {
                flag = false;
                logger.error("read graphic view texts from "
                                                + "readUserSettingInfo file ClassNotFoundException: "
                                                + ex.getMessage());
            }
            
            try{
                // Held in a local and applied after the streams are closed.
                tmpview = (ViewOptions)in.readObject();
            }catch (ClassNotFoundException ex) {
                flag = false;
                logger.error("read graphic viewOptions from "
                                                + "readUserSettingInfo file ClassNotFoundException: "
                                                + ex.getMessage());
            }
            flag = true;
        }catch (IOException ex) {
            logger.error("readUserSettingInfo IOException:"
                                            + ex.getMessage());
            flag = false;
        } finally {
            try {
                if (fin != null)
                    fin.close();
                if (in != null)
                    in.close();
            } catch (IOException ex) {
                logger.error(ex.getMessage());
            }
        }
        // Applied whatever the outcome, so a failed read sets the view options to null.
        comValue.setViewOptions(tmpview);
        if (!flag) {
            // Removing an unreadable or failed file means the next save starts from scratch.
            delFile(file);
        }
        return flag;
    }

    /**
     * Save the user custom setting to files
     * 
     * @param fileName
     * @param comValue
     * @return true if the settings were written
     */
    public boolean saveUserSettingInfoToFile(String fileName,
            CommonValue comValue) {

        boolean flag = false;

        if (fileName == null || "".equals(fileName)) { 
            return flag;
        }

        if (comValue == null || "".equals(comValue)) { 
            return flag;
        }

        NProtocolHeader myPH = comValue.getPHeaders()
                .get(0);
        if (myPH == null || "".equals(myPH)) { 
            return flag;
        }

        // A Pref of -1 skips saving, since Pref is the key the reader compares against.
        if (myPH.Pref == -1) {
            return flag;
        }

        if (fileName.endsWith("csd") || fileName.endsWith("CSD")) { 
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }

        fileName = fileName + USER_SETTING_INFO_FILE_SUF;

        File file = null;
        if (CSMLicenseConst.Server_Client_Opt != 1 && CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE != 0) {
            file = new File("data/" + fileName);
        } else {
            file = new File(comValue.getDB().getDatabaseDirectory()
                    + fileName);
        }
        // An existing file is deleted first; the FileOutputStream below creates the file again in
        // either case.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException ex) {
                flag = false;
                logger.error("saveUserSettingInfoToFile createNewFile IOException:"
                                                + ex.getMessage());
            }
        } else {
            file.delete();
        }
        
        FileOutputStream fos = null;
        ObjectOutputStream out = null;
        try {
            fos = new FileOutputStream(file);
            out = new ObjectOutputStream(fos);
            // Write order must mirror readUserSettingInfoFromFile exactly: Pref, version, report
            // type, count then channels (twice), texts, view options.
            out.writeLong(myPH.Pref);
            out.writeInt(VERSION);

            out.writeInt(comValue.getReportType());

            int size = 0;
            ArrayList<ViewChannel> tmpViewChannels = null;

            tmpViewChannels = comValue.getAvailableViewChannels();
            // A null list is written as a count of 0 followed by a null object.
            if (tmpViewChannels != null) {
                size = tmpViewChannels.size();
                out.writeInt(size);
                for (int i = 0; i < size; i++) {
                    ViewChannel myChannel = tmpViewChannels
                            .get(i);
                    out.writeObject(myChannel);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }

            tmpViewChannels = comValue.getSelectedViewChannels();
            if (tmpViewChannels != null) {
                size = tmpViewChannels.size();
                out.writeInt(size);

                for (int i = 0; i < size; i++) {
                    ViewChannel myChannel = tmpViewChannels
                            .get(i);
                    out.writeObject(myChannel);
                }
            } else {
                size = 0;
                out.writeInt(size);
                out.writeObject(null);
            }

            out.writeObject(comValue.getTexts());
            
            out.writeObject(comValue.getViewOptions());
            
            // Reached only when every write finished without an IOException.
            flag = true;
        }catch (IOException ex) {
            flag = false;
            logger.error("saveUserSettingInfoToFile IOException:"
                                            + ex.getMessage());
        } finally {
            try {
                if (fos != null)
                    fos.close();
                if (out != null)
                    out.close();
            } catch (IOException ex) {
                logger.error(ex.getMessage());
            }
        }
        return flag;
    }
    
    /**
     * Exceptions are printed and swallowed, and a false return from delete is ignored.
     */
    private void delFile(File file) {
        try {
            file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 for a null name or any exception, otherwise whatever deleteRecordFile returns.
     * This method always uses the database directory. It strips from the last dot whatever the
     * extension, so "run1.csd" gives "run1.us", while a name with no dot throws and yields -1.
     */
    public int deleteRecordSettingFile(String fileName, CSMDF myDB) {
        try {
            if (fileName == null)
                return -1;
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
            fileName = fileName + USER_SETTING_INFO_FILE_SUF;
            File file = new File(myDB.getDatabaseDirectory() + fileName);
            return myDB.deleteRecordFile(file);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
