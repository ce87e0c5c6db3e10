/*
 * Drives the app's self-update through Robolectric against the test backend. It covers the version
 * check a little after launch and the one from the Mine tab, the offer dialog, the download dialog
 * with its progress bar and cancel confirmation, and the hand-off to the package installer. Setup
 * mounts storage and makes the package manager report the saved archive as this package with the
 * installed app's signature. It also blocks System.exit before the activity is built.
 * versionChecks counts backend calls so the launch delay can be boxed in time, and installed
 * compares the saved file byte for byte with the server's file.
 */
package com.raltebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrovo.raltebex.R;

import backend.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;

/** Job 3: the update check 5 s after start and from the Mine tab; the download and the installer. */
public class UpdateCheckTest extends AppTest {

    private Application app;
    /**
     * Where the app is expected to save the download; setPackageArchiveInfo is keyed on this exact
     * path, and installed() checks the installer's data URI against it.
     */
    private File saved;
    private MainActivity main;

    /** The device's part: mounted storage, a package parser that reads the saved file as this app signed
     *  with its own key, and a process end (System.exit after handing over to the installer) kept from ending the run. */
    @Before
    public void storage() {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        saved = new File(Environment.getExternalStorageDirectory(), "download/shop.apk");
        Signature key = new Signature("30820122");
        // The installed package and the archive get the same Signature object, so a comparison of
        // the two sees a match.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{key};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(saved.getPath(), archive);
        // Installed before the activity is built, because building it starts the delayed check;
        // checkPermission is left empty so every other permission passes and only exit is refused.
        // restore() removes it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the process ends here on a device");
            }
        });
        registered();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops intents started during launch, so the first started activity that installed() sees
        // is the installer.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void restore() {
        System.setSecurityManager(null);
        // Puts the served version back to "2" after each test, the value the first test relies on
        // to get an offer; the second test lowers it to "1".
        backend.setAndroidVersion("2");
    }

    private int versionChecks() {
        // Counts how many of the backend's recorded method names are the version check.
        return (int) backend.calls().stream().filter("kfa.app.versions"::equals).count();
    }

    /** Waits for the offer of a newer version. */
    private static Dialog offer() {
        // Polls the host until a dialog is showing, then checks that its message is the update
        // question.
        Host.until("the update offer", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("有新版本软件，是否更新？", ((TextView) offer.findViewById(R.id.message)).getText().toString());
        return offer;
    }

    /** Accepts the offer; returns the download dialog. */
    private static Dialog accept(Dialog offer) {
        // The positive click is expected to open the download dialog at once, so the latest dialog
        // right after it is that one.
        offer.findViewById(R.id.positiveButton).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the installer to be handed the saved file, which must be the server's update file. */
    private void installed() throws Exception {
        // A one-slot array lets the polling lambda keep the intent it finds.
        Intent[] installer = new Intent[1];
        Host.until("the installer", () -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
        assertEquals("application/vnd.android.package-archive", installer[0].getType());
        assertEquals(saved.getPath(), installer[0].getData().getPath());
        // Reads the served file fresh from the backend and compares it in full with what landed on
        // storage, so a short or doubled download fails.
        try (InputStream server = new URL(backend.baseUrl() + "/download/shop-2.apk").openStream()) {
            assertArrayEquals(server.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void fiveSecondsAfterStartANewerVersionIsDownloadedAndInstalled() throws Exception {
        // The launch check must not have run at 4.5 s and must have run exactly once by 5.5 s,
        // which boxes the delay between the two.
        int checks = versionChecks();
        Host.run(4500);
        assertEquals(checks, versionChecks());
        Host.run(1000);
        assertEquals(checks + 1, versionChecks());
        Dialog download = accept(offer());
        ProgressBar progress = download.findViewById(R.id.update_progress);
        installed();
        // The bar must have reached at least 99 by the time the installer has been started.
        assertTrue("progress " + progress.getProgress(), progress.getProgress() >= 99);
    }

    @Test
    public void theMineTabSaysWhenLatestAndACancelledDownloadLeavesTheNextOneWhole() throws Exception {
        // With the served version at "1" nothing is newer, so no dialog appears after the start
        // delay and the Mine tab check answers with a toast instead.
        backend.setAndroidVersion("1");
        Host.run(5500);
        assertNull("no offer when not newer", ShadowDialog.getLatestDialog());
        main.findViewById(R.id.radio_mine_center).performClick();
        Host.run(600);
        main.findViewById(R.id.propertyImage).performClick();
        Host.until("the answer", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        backend.setAndroidVersion("2");
        main.findViewById(R.id.propertyImage).performClick();
        Dialog offer = offer();
        Dialog[] download = new Dialog[1];
        // The accept, cancel and confirm clicks all run inside backend.holding; afterwards the
        // dialog must be gone and a partial file must exist.
        backend.holding(() -> {
            download[0] = accept(offer);
            download[0].findViewById(R.id.update_quxiao).performClick();
            Dialog stop = ShadowDialog.getLatestDialog();
            assertEquals("确定要停止更新吗？", ((TextView) stop.findViewById(R.id.message)).getText().toString());
            stop.findViewById(R.id.positiveButton).performClick();
        });
        Host.until("the download stops", () -> !download[0].isShowing() && saved.exists());
        Host.run(500);
        // 102400 bytes is 100 KiB, so the cancelled file must be cut short, and no installer may
        // have been started.
        assertTrue(saved.length() < 102400);
        assertNull(shadowOf(app).getNextStartedActivity());

        // A fresh check after the cancel must save the whole file again; installed() fails if
        // bytes from the cut-off download remain.
        main.findViewById(R.id.propertyImage).performClick();
        accept(offer());
        installed();
    }
}
