/* Stand-in for install4j's runtime API: the installer's context handed to install actions. */
package com.install4j.api.context;

public interface InstallerContext {
}
