/* Stand-in for install4j's runtime API: the base of an installer action, which the installer runs with its context. */
package com.install4j.api.actions;

import com.install4j.api.context.InstallerContext;

public abstract class AbstractInstallAction {
    public abstract boolean install(InstallerContext context);
}
