/* Stand-in for the ICE JNI registry library: opens keys of the one registry store (install4j's WinRegistry stand-in). */
package com.ice.jni.registry;

import com.install4j.api.windows.RegistryRoot;

public class Registry {
    public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey(RegistryRoot.HKEY_CURRENT_USER, "");

    /** The store needs no access rights, so access is not checked. */
    public static RegistryKey openSubkey(RegistryKey topKey, String keyName, int access) {
        return new RegistryKey(topKey.root, topKey.path + "\\" + keyName);
    }
}
