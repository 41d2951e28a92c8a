/*
 * Downloads the screenshots from a simulated device and checks each one. The test gives the Base
 * window the devices found under one uuid and clicks the menu item whose English bundle text
 * matches. It answers the folder chooser with a temporary folder, then compares every served file
 * byte for byte with its downloaded copy. The click is queued with invokeLater, not invokeAndWait,
 * so this thread is still free to answer the chooser that the click opens.
 */
package com.cs.base;

import static org.junit.Assert.*;


import java.io.File;
import java.nio.file.Files;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tool > Download Screenshot on the simulated DS 400 (uuid 10010001 of stubs/simdevices.txt), which
 * serves the files of stubs/simfiles/ds400/screenshots. Needs a display.
 */
public class DownloadScreenshotTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test(timeout = 60000)
    public void everyScreenshotIsSavedInTheChosenFolder() throws Exception {
        final Base base = BaseFixture.base();
        base.setFoundDevices(BaseFixture.discover(base.getTheCommonValue().getNewCSProtocolComm(), "10010001", false));
        final String text = ResourceBundle.getBundle("com/cs/Main/eng").getString("Download_screenshot");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Every item of every menu is searched, so the entry is found wherever it sits;
                // getItem gives null for entries that are not menu items, which are skipped.
                for (int i = 0; i < base.getJMenuBar().getMenuCount(); i++) {
                    JMenu menu = base.getJMenuBar().getMenu(i);
                    for (int j = 0; j < menu.getItemCount(); j++) {
                        JMenuItem item = menu.getItem(j);
                        if (item != null && text.equals(item.getText())) {
                            item.doClick();
                            return;
                        }
                    }
                }
            }
        });
        BaseFixture.chooseFileWhenAsked(tmp.getRoot());

        // The served folder is resolved beside the device list named by the cs.sim.devices
        // property, or stubs/simdevices.txt under the working directory when the property is
        // unset.
        File served = new File(new File(System.getProperty("cs.sim.devices", "stubs/simdevices.txt")).getAbsoluteFile()
                .getParentFile(), "simfiles/ds400/screenshots");
        String[] names = served.list();
        assertTrue(names.length > 0);
        for (String name : names) {
            // A missing file has length 0, so this waits both for the file to appear and for it to
            // reach full length; the 60-second timeout ends the wait if it never does.
            while (new File(tmp.getRoot(), name).length() < new File(served, name).length()) {
                Thread.sleep(100);
            }
            assertArrayEquals(Files.readAllBytes(new File(served, name).toPath()),
                    Files.readAllBytes(new File(tmp.getRoot(), name).toPath()));
        }
    }
}
