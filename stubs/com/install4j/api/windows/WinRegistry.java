/*
 * Stand-in for install4j's Windows registry access, and the one registry store of this build:
 * keys and string values kept in a properties file, named by the system property
 * "winregistry.file" or else ~/.winregistry.properties. The com.ice.jni.registry stand-in and the
 * licence library stand-in read and write the same store.
 */
package com.install4j.api.windows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;

public class WinRegistry {
    private static final Logger logger = Logger.getLogger(WinRegistry.class);

    /* A key is an entry "ROOT\path" with an empty text, a value an entry "ROOT\path|name". */
    private static String entry(RegistryRoot root, String keyName) {
        String path = keyName.replaceAll("^\\\\+|\\\\+$", "");
        return path.isEmpty() ? root.name() : root.name() + "\\" + path;
    }

    private static File file() {
        return new File(System.getProperty("winregistry.file",
                new File(System.getProperty("user.home"), ".winregistry.properties").getPath()));
    }

    private static Properties load() {
        Properties p = new Properties();
        File f = file();
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                logger.error("Registry store not readable: " + f, e);
            }
        }
        return p;
    }

    private static boolean save(Properties p) {
        File f = file();
        if (f.getAbsoluteFile().getParentFile() != null) {
            f.getAbsoluteFile().getParentFile().mkdirs();
        }
        try (OutputStream out = new FileOutputStream(f)) {
            p.store(out, "Windows registry stand-in");
            return true;
        } catch (IOException e) {
            logger.error("Registry store not writable: " + f, e);
            return false;
        }
    }

    public static synchronized boolean keyExists(RegistryRoot root, String keyName) {
        return load().containsKey(entry(root, keyName));
    }

    /** Creates the key and its missing parents, as the Windows registry does. */
    public static synchronized boolean createKey(RegistryRoot root, String keyName) {
        Properties p = load();
        String key = entry(root, keyName);
        for (int i = key.indexOf('\\'); i > 0; i = key.indexOf('\\', i + 1)) {
            p.setProperty(key.substring(0, i), "");
        }
        p.setProperty(key, "");
        return save(p);
    }

    /** Deletes the key with its values and subkeys; with onlyIfEmpty only a key without them. */
    public static synchronized boolean deleteKey(RegistryRoot root, String keyName, boolean onlyIfEmpty) {
        Properties p = load();
        String key = entry(root, keyName);
        List<String> children = new ArrayList<String>();
        for (String name : p.stringPropertyNames()) {
            if (name.startsWith(key + "|") || name.startsWith(key + "\\")) {
                children.add(name);
            }
        }
        if (!p.containsKey(key) || (onlyIfEmpty && !children.isEmpty())) {
            return false;
        }
        p.keySet().removeAll(children);
        p.remove(key);
        return save(p);
    }

    /** Stores the value as text; the key must exist. */
    public static synchronized boolean setValue(RegistryRoot root, String keyName, String valueName, Object value) {
        Properties p = load();
        String key = entry(root, keyName);
        if (!p.containsKey(key)) {
            return false;
        }
        p.setProperty(key + "|" + valueName, String.valueOf(value));
        return save(p);
    }

    /** The value, or null where the key or the value does not exist. */
    public static synchronized Object getValue(RegistryRoot root, String keyName, String valueName) {
        return load().getProperty(entry(root, keyName) + "|" + valueName);
    }

    /** Names of the values of a key, or null where the key does not exist. */
    public static synchronized String[] getValueNames(RegistryRoot root, String keyName) {
        Properties p = load();
        String prefix = entry(root, keyName) + "|";
        if (!p.containsKey(entry(root, keyName))) {
            return null;
        }
        List<String> names = new ArrayList<String>();
        for (String name : p.stringPropertyNames()) {
            if (name.startsWith(prefix)) {
                names.add(name.substring(prefix.length()));
            }
        }
        return names.toArray(new String[names.size()]);
    }
}
