/*
 * Checks that the current user's short date pattern is read from the registry, starting from the
 * empty registry that the rule provides, so the first read finds nothing and returns null.
 */
package com.cs.consumption.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cs.base.BaseFixture;
import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

public class DataFormatStyleUtilTest {
    @Rule
    public TestRule registry = BaseFixture.emptyRegistry();

    /** The user's short date pattern comes from the registry; without it the answer is null. */
    @Test
    public void readsShortDatePatternOfTheUser() {
        assertNull(DataFormatStyleUtil.getLocalShortDateFormatString());
        // The key has to exist before a value can be set in it, because the registry starts empty.
        WinRegistry.createKey(RegistryRoot.HKEY_CURRENT_USER, "Control Panel\\International");
        WinRegistry.setValue(RegistryRoot.HKEY_CURRENT_USER, "Control Panel\\International", "sShortDate", "dd.MM.yyyy");
        assertEquals("dd.MM.yyyy", DataFormatStyleUtil.getLocalShortDateFormatString());
    }
}
