package com.cs.base;

import com.cs.common.logic.CommonValue;
import com.cs.cscomm.CSComm;
import com.cs.csm.license.CSMLicenseConst;
import com.cs.database.CSMDF;
import com.cs.database.upgrade.UpgraderHSQLDBToCSMDF;
import com.cs.device.Device;
import com.cs.license.LicenseConst;
import com.cs.option.logic.Options;
import com.cs.view.graphic.GraphicView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;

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

    /** The first component of this type in c (c included) with this button text (any if text is null). */
    public static <T extends Component> T find(Component c, Class<T> type, String text) {
        return find(c, type, text, false);
    }

    /** The first component of this type in c (c included) named name. */
    public static <T extends Component> T named(Component c, Class<T> type, String name) {
        return find(c, type, name, true);
    }

    private static <T extends Component> T find(Component c, Class<T> type, String s, boolean byName) {
        if (type.isInstance(c) && (s == null || s.equals(byName ? c.getName() : ((AbstractButton) c).getText()))) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type, s, byName);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs action on the EDT once a showing window fits; looks for 20 s on a thread of its own. */
    public static void whenShown(final Predicate<Window> fits, final Consumer<Window> action) {
        Thread t = new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < 400; i++) {
                    for (final Window w : Window.getWindows()) {
                        if (w.isShowing() && fits.test(w)) {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    action.accept(w);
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
        t.setDaemon(true);
        t.start();
    }

    /** Clicks, once it shows, the button with this text in a window of type windowType. */
    public static void clickWhenShown(final Class<? extends Window> windowType, final String text) {
        whenShown(w -> windowType.isInstance(w) && find(w, AbstractButton.class, text) != null,
                w -> find(w, AbstractButton.class, text).doClick());
    }

    /** Chooses file in the next file chooser that shows. */
    public static void chooseFileWhenAsked(final File file) {
        whenShown(w -> find(w, JFileChooser.class, null) != null, w -> {
            JFileChooser fc = find(w, JFileChooser.class, null);
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
    }

    /** The first showing window that fits, waited for up to 60 s. */
    public static Window waitFor(Predicate<Window> fits) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && fits.test(w)) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window shows");
    }

    /** The first showing window of windowType that holds a component of this type. */
    public static <W extends Window> W waitFor(final Class<W> windowType, final Class<? extends Component> type)
            throws InterruptedException {
        return windowType.cast(waitFor(w -> windowType.isInstance(w) && find(w, type, null) != null));
    }

    /** Clicks b on the EDT and waits until the click is handled. */
    public static void click(final AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /** Clicks, later on the EDT, the button with this text in c. */
    public static void press(final Container c, final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                find(c, AbstractButton.class, text).doClick();
            }
        });
    }

    public static void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                for (Window w : Window.getWindows()) {
                    w.dispose();
                }
            }
        });
    }

    /** Shows a log reader, clicks Read, chooses file when asked and waits up to 60 s until the reader closes. */
    public static void readInto(JDialog reader, File file) throws Exception {
        reader.setVisible(true);
        chooseFileWhenAsked(file);
        click(find(reader.getContentPane(), AbstractButton.class, "Read"));
        for (int i = 0; i < 600 && reader.isDisplayable(); i++) {
            Thread.sleep(100);
        }
    }

    /** The devices comm finds with this serial number; with readChannels only those whose channels it reads. */
    public static ArrayList<Device> discover(CSComm comm, String uuid, boolean readChannels) {
        ArrayList<Device> devices = new ArrayList<Device>();
        for (Device d : comm.autoDiscoverDevice(new ArrayList<Device>())) {
            if (d.getUUID().equals(uuid) && (!readChannels || comm.refreshChannelInformation(d) == 0)) {
                devices.add(d);
            }
        }
        return devices;
    }

    /** A graphic view of cv, whose record files db keeps in dir. */
    public static GraphicView graphicView(CommonValue cv, CSMDF db, File dir) {
        db.setDatabaseDirectory(dir.getPath());
        cv.setDB(db);
        GraphicView view = new GraphicView(new Options(false), cv);
        cv.addPropertyChangeListener(view);
        return view;
    }

    /** A rule: the registry stand-in keeps a file of its own during each test; the setting is put back after. */
    public static TestRule emptyRegistry() {
        return registry(false);
    }

    /** A rule: as emptyRegistry, with the licence constants of the program and no licence file. */
    public static TestRule noLicence() {
        return registry(true);
    }

    private static TestRule registry(final boolean noLicence) {
        final TemporaryFolder tmp = new TemporaryFolder();
        return RuleChain.outerRule(tmp).around(new ExternalResource() {
            private String previous; // the surefire setting

            @Override
            protected void before() {
                previous = System.setProperty("winregistry.file", new File(tmp.getRoot(), "registry.properties").getPath());
                if (noLicence) {
                    com.cs.s4a.Main.setLicenseConst();
                    new File(LicenseConst.LICENSE_FILE_NAME).delete();
                }
            }

            @Override
            protected void after() {
                if (noLicence) {
                    new File(LicenseConst.LICENSE_FILE_NAME).delete();
                }
                if (previous != null) System.setProperty("winregistry.file", previous); else System.clearProperty("winregistry.file");
            }
        });
    }
}
