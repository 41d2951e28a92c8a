package com.cs.consumption.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.install4j.api.windows.RegistryRoot;
import com.install4j.api.windows.WinRegistry;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataFormatStyleUtilTest {
    private String previousRegistry; // the surefire setting, put back after each test
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void clearRegistry() {
        if (previousRegistry != null) System.setProperty("winregistry.file", previousRegistry); else System.clearProperty("winregistry.file");
    }

    /** The user's short date pattern comes from the registry; without it the answer is null. */
    @Test
    public void readsShortDatePatternOfTheUser() {
        previousRegistry = System.setProperty("winregistry.file", new File(tmp.getRoot(), "registry.properties").getPath());
        assertNull(DataFormatStyleUtil.getLocalShortDateFormatString());
        WinRegistry.createKey(RegistryRoot.HKEY_CURRENT_USER, "Control Panel\\International");
        WinRegistry.setValue(RegistryRoot.HKEY_CURRENT_USER, "Control Panel\\International", "sShortDate", "dd.MM.yyyy");
        assertEquals("dd.MM.yyyy", DataFormatStyleUtil.getLocalShortDateFormatString());
    }
}
