/*
 * Singleton that keeps a single string in the file tmpsavestr.dat. getInstance creates the one
 * helper on its first call, and the constructor creates an empty file if none exists.
 * saveStrToFile replaces the whole content and getStrFromFile reads it back.
 */
package com.cs.csm.license;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *
 * This class is used for saving and retrieving a string
 * in a file in the running directory
 */
public class SaveStrFileHelper {
    private String runningDirectory = new File(".").getAbsolutePath();
    private static final String saveStrFileName = "tmpsavestr.dat";
    /**
     * No separator is added: getAbsolutePath of "." ends in "/.", so when run from /opt/app the
     * path becomes /opt/app/.tmpsavestr.dat, a dot-prefixed file in that directory.
     */
    private File saveStrFile = new File(runningDirectory + saveStrFileName);

    private static SaveStrFileHelper instance = null;

    public static SaveStrFileHelper getInstance() {
        if (instance == null) {
            instance = new SaveStrFileHelper();
        }
        
        return instance;
    }

    private SaveStrFileHelper() {
        if (!saveStrFile.exists()) {
            try {
                saveStrFile.createNewFile();
            } catch (IOException ex) {
                Logger.getLogger(SaveStrFileHelper.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    public void saveStrToFile(String str) {
        try {
            // FileWriter opened without append truncates the file, so each call replaces the
            // previous string; I/O errors are only logged.
            FileWriter fw = new FileWriter(saveStrFile);
            fw.write(str);
            fw.flush();
            fw.close();
        } catch (IOException ex) {
            Logger.getLogger(SaveStrFileHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    public String getStrFromFile() {
        String temp = null;
        try {
            FileReader fr = new FileReader(saveStrFile);
            BufferedReader br = new BufferedReader(fr);
            // Only the first line comes back, so a string saved with line breaks is cut at the
            // first one; an empty file or an I/O error gives null.
            temp = br.readLine();
            br.close();
            fr.close();
        } catch (IOException ex) {
            Logger.getLogger(SaveStrFileHelper.class.getName()).log(Level.SEVERE, null, ex);
        }
        return temp;
    }
}
