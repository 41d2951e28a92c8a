package com.cs.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cs.base.BaseFixture;
import com.cs.csm.license.CSMRegiestKeySaver;
import com.cs.license.License;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;

public class EncryptGenTest {
    @Rule
    public TestRule registry = BaseFixture.emptyRegistry();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private String pswFile;

    @Before
    public void shippedPasswordFile() throws Exception {
        pswFile = new File(tmp.getRoot(), "cspsw.dat").getPath();
        try (FileOutputStream out = new FileOutputStream(pswFile)) {
            out.write("cs_moniter".getBytes());
        }
    }

    /** Create Password, Admin Login and Modify Password on an installed machine (local ID as key). */
    @Test
    public void passwordCreatedCheckedAndChanged() throws Exception {
        CSMRegiestKeySaver.saveLocalIDToRegistry(License.calculateLocalID());
        assertTrue(EncryptGen.checkNew(pswFile));
        EncryptGen.encryptFile("secret1", pswFile);
        assertFalse(EncryptGen.checkNew(pswFile));
        assertEquals("secret1", EncryptGen.decryptFile(pswFile));
        EncryptGen.encryptFile("changed22", pswFile);
        assertEquals("changed22", EncryptGen.decryptFile(pswFile));
    }

    /** padLeft pads to 16 bytes; a letter of two bytes in the platform's encoding must not cut the password short. */
    @Test
    public void passwordWithALetterOfTwoBytesComesBack() throws Exception {
        Assume.assumeTrue("\u00f6".getBytes().length == 2);
        EncryptGen.encryptFile("Passw\u00f6rt1", pswFile);
        assertEquals("Passw\u00f6rt1", EncryptGen.decryptFile(pswFile));
    }

    /** Without a local ID the MAC address is the key: a shorter text, read back from the 48-byte buffer. */
    @Test
    public void passwordKeyedByMacAddress() throws Exception {
        EncryptGen.encryptFile("secret1", pswFile);
        assertEquals("secret1", EncryptGen.decryptFile(pswFile));
    }
}
