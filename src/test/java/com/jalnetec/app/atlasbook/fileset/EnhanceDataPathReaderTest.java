/*
 * Robolectric tests for EnhanceDataPathReader, built from admin configuration XML that is parsed
 * in memory. They check where the data root, work path and SAR path point, depending on the
 * sar-internal and 3d-internal attributes. They check that data from an earlier install keeps the
 * old external path. They also check that a wrong root element or a missing attribute throws
 * NimAppException with error codes 0 and 1.
 */
package com.jalnetec.app.atlasbook.fileset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Environment;

import com.jalnetec.ab.fileset.ConfigElement;
import com.jalnetec.app.atlasbook.core.UiEngine;
import com.jalnetec.app.util.NimAppException;
import com.jalnetec.app.util.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class EnhanceDataPathReaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Creates the UiEngine for the application before each test's reader is built.
        UiEngine.getInstance(app);
    }

    private static EnhanceDataPathReader read(String xml) throws Exception {
        // Parses the UTF-8 bytes of the XML into a ConfigElement tree and builds the reader from
        // it. Parse and reader errors reach the test unchanged.
        return new EnhanceDataPathReader(ConfigElement.parse(
                new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
    }

    private static String admin(String attributes) {
        // Wraps the given attributes in an admin document. An unrelated element comes first, and
        // the on-demand size is padded with spaces, which the reader returns as "100".
        return "<admin><other/><enhance-content-path-config " + attributes + ">"
                + "<on-demand-minimum-limit size=' 100 '/></enhance-content-path-config></admin>";
    }

    @Test
    public void internal3DDataAndExternalSar() throws Exception {
        // 3d-internal true puts the data root at the system data directory and the work path under
        // files. sar-internal false puts SAR under the external Android/data directory for this
        // package.
        EnhanceDataPathReader reader = read(admin("sar-internal='false' 3d-internal='true'"));
        assertEquals(Environment.getDataDirectory().getAbsolutePath(), reader.getEnhanceDataRoot());
        assertEquals(app.getFilesDir().getAbsolutePath() + "/", reader.getWorkPath());
        assertEquals(Environment.getExternalStorageDirectory() + "/Android/data/" + app.getPackageName()
                + "/files/SAR/", reader.getSARPath());
        assertEquals("100", reader.getOnDemandLimitSize());
    }

    @Test
    public void earlierInstallsDataKeepsTheOldStoragePath() throws Exception {
        // An installed version recorded in preferences, together with an existing 3d folder in the
        // old external location, counts as data from an earlier install.
        app.getSharedPreferences("nim_preferences", 0).edit().putString("installed_version", "7.1").commit();
        File old = new File(Utilities.getOldExternalECMStoragePath());
        assertTrue(new File(old, "3d").mkdirs());
        EnhanceDataPathReader reader = read(admin("sar-internal='false' 3d-internal='false'"));
        // With that earlier data present, the work path stays the old external path even though
        // 3d-internal is false.
        assertEquals(Utilities.getOldExternalECMStoragePath(), reader.getWorkPath());
        assertEquals(Environment.getExternalStorageDirectory().getPath(), reader.getEnhanceDataRoot());
    }

    @Test
    public void wrongRootOrMissingAttributeIsAnAppError() throws Exception {
        // Pairs config and expected code by index: a root other than admin gives code 0, and a
        // config without 3d-internal gives code 1.
        String[] configs = { "<settings/>", admin("sar-internal='true'") };
        int[] codes = { 0, 1 };
        for (int i = 0; i < configs.length; i++) {
            try {
                read(configs[i]);
                // fail throws AssertionError, which the NimAppException handler does not catch, so
                // a read that succeeds ends the test.
                fail("read " + configs[i]);
            } catch (NimAppException e) {
                assertEquals(codes[i], e.getErrorCode());
            }
        }
    }
}
