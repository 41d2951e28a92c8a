package com.cs.file.export.logic;

import java.awt.Component;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The steps the graph exports share: choosing the target file and telling the result.
 */
final class GraphExportFile {

    private GraphExportFile() {
    }

    /**
     * A save dialog for files with this extension, which is added when the name has none. Null
     * when cancelled or when the user does not want an existing file overwritten.
     */
    static File choose(Component parent, String extension, String description) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(description, extension));
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        if (!file.getName().toLowerCase(Locale.ROOT).endsWith("." + extension)) {
            file = new File(file.getPath() + "." + extension);
        }
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        if (file.exists() && JOptionPane.showConfirmDialog(parent, bundle.getString("Target_file_already_exists"),
                bundle.getString("Please_Confirm"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
            return null;
        }
        return file;
    }

    /** Tells the result; the export dialog closes after a successful export. */
    static void report(JDialog dialog, boolean exported) {
        ResourceBundle bundle = ResourceBundle.getBundle("com/cs/Main/eng");
        JOptionPane.showMessageDialog(dialog, bundle.getString(exported ? "Exported_successfully" : "Sorry._Exportation_failed."));
        if (exported) {
            dialog.dispose();
        }
    }
}
