package com.raltebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belrovo.raltebex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The pipeline end to end: the manifest names MyApplication, and aapt's resources answer the committed R ids. */
@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void applicationComesFromTheManifestAndReadsCommittedIds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertEquals("com.belrovo.raltebex", RuntimeEnvironment.getApplication().getPackageName());
        assertEquals("便利社区", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
