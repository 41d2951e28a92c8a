package com.cs.base;

import com.cs.csm.license.CSMLicenseConst;
import com.cs.database.CSMDF;
import com.cs.database.upgrade.UpgraderHSQLDBToCSMDF;
import com.cs.option.logic.Options;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * The main window for tests, opened directly (behind the licence check). A JVM holds one: each
 * Base starts the shared GUIConst.WaitingDlg thread. It is built in the mode that reads no
 * exconfig.cs (so no communication dialog comes up) and then given the default options the way
 * Configuration > Communication does, which opens the simulated bus. Tests point db at their own
 * directory.
 */
public final class BaseFixture {

    public static final CSMDF db = new CSMDF();
    private static Base base;

    public static synchronized Base base() {
        if (base == null) {
            int serverClientOpt = CSMLicenseConst.Server_Client_Opt;
            int versionOnConnectDevice = CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE;
            try {
                CSMLicenseConst.Server_Client_Opt = 0;
                CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE = 1;
                // a directory of its own, so no other program holds its lock
                db.setDatabaseDirectory(Files.createTempDirectory("base-fixture-db").toString());
                base = new Base(db, new UpgraderHSQLDBToCSMDF());
                CSMLicenseConst.Server_Client_Opt = 1;
                base.setOptions(new Options(false), false);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                CSMLicenseConst.Server_Client_Opt = serverClientOpt;
                CSMLicenseConst.CSM_VERSION_ON_CONNECT_DEVICE = versionOnConnectDevice;
            }
        }
        return base;
    }

    /** Clicks, once it shows, the button with this text in a window of type windowType. */
    public static void clickWhenShown(final Class<? extends Window> windowType, final String text) {
        Thread clicker = new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 400; i++) {
                    for (Window w : Window.getWindows()) {
                        final AbstractButton b = w.isShowing() && windowType.isInstance(w) ? find(w, text) : null;
                        if (b != null) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    b.doClick();
                                }
                            });
                            return;
                        }
                    }
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        clicker.setDaemon(true);
        clicker.start();
    }

    private static AbstractButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            AbstractButton b = child instanceof Container ? find((Container) child, text) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }
}
