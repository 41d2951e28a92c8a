/* Stand-in for install4j's runtime API: the Windows registry roots of the store in WinRegistry. */
package com.install4j.api.windows;

public enum RegistryRoot {
    HKEY_CURRENT_USER, HKEY_LOCAL_MACHINE
}
