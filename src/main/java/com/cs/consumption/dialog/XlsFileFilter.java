package com.cs.consumption.dialog;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and Excel files (*.xls) in the save dialog of the consumption report.
 */
public class XlsFileFilter extends FileFilter {

    @Override
    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith(".xls");
    }

    @Override
    public String getDescription() {
        return "Excel file (*.xls)";
    }
}
