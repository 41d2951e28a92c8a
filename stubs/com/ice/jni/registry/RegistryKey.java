/* Stand-in for the ICE JNI registry library: a key of the one registry store (install4j's WinRegistry stand-in). */
package com.ice.jni.registry;

import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinRegistry;

public class RegistryKey {
    final RegistryRoot root;
    final String path;

    RegistryKey(RegistryRoot root, String path) {
        this.root = root;
        this.path = path;
    }

    public String getStringValue(String valueName) throws NoSuchValueException, RegistryException {
        Object value = WinRegistry.getValue(root, path, valueName);
        if (value == null) {
            throw new NoSuchValueException("No value " + valueName + " under " + root + "\\" + path);
        }
        return value.toString();
    }

    /** The stand-in holds no native handle, so there is nothing to release. */
    public void closeKey() throws RegistryException {
    }
}
