/*
 * Tests the main screen: the permission request at start-up, saving the install id, the two-step
 * back exit, lifecycle dispatch, and the pages its buttons open. No service is started in this
 * class, so start-up runs with the service unreachable. Each test either starts its screen through
 * Screens or builds it directly.
 */
package com.galvalia.c2v.common.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.util.Installation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.talnolor.c2v.CID19020NACN.R;

import static com.galvalia.c2v.Screens.settle;
import static com.galvalia.c2v.Screens.start;
import static com.galvalia.c2v.Screens.tap;
import static com.galvalia.c2v.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startUpWithTheServiceDownAsksForStorageThenSavesTheInstallIdQuietly() {
        MainActivity main = start(MainActivity.class);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // Nothing is stored under imeiCode before storage permission is granted.
        assertNull(PreferencesUtils.getString(app, "imeiCode"));

        // Robolectric does not answer permission requests by itself. The grant is recorded on the
        // application first, and then the result is delivered by hand with the activity's own
        // REQUEST_CODE.
        shadowOf(app).grantPermissions(asked);
        main.onRequestPermissionsResult(main.REQUEST_CODE, asked, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        // The wait lets the background call end. Even with the service down, the id from
        // Installation is saved, no toast appears and the progress dialog is closed.
        settle(main);
        assertEquals(Installation.id(app), PreferencesUtils.getString(app, "imeiCode"));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.main_title), text(main, R.id.titleBarText));
    }

    @Test
    public void backOnceHintsAndBackTwiceFinishesEveryScreenAndEndsTheProcess() {
        // The settings screen is started first. Its finishing then shows that the exit closes
        // screens other than main too.
        SettingActivity setting = start(SettingActivity.class);
        MainActivity main = start(MainActivity.class);
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_txt), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void leavingAndComingBackRunsEachBaseLifecycleStepOnce() {
        final List<String> steps = new ArrayList<String>();
        // The callbacks record each lifecycle step. The list is cleared after setup, which drops
        // the steps of creation.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { steps.add("started"); }
            public void onActivityResumed(Activity a) { steps.add("resumed"); }
            public void onActivityPaused(Activity a) { steps.add("paused"); }
            public void onActivityStopped(Activity a) { steps.add("stopped"); }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        org.robolectric.android.controller.ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        steps.clear();
        main.pause().stop().restart().resume();
        // Each step appears exactly once, so no step is dispatched twice for one transition.
        assertEquals(Arrays.asList("paused", "stopped", "started", "resumed"), steps);
    }

    @Test
    public void theSerialCheckAndLinkButtonsOpenTheBrowser() throws Exception {
        MainActivity main = start(MainActivity.class);
        StringBuilder md5 = new StringBuilder();
        // The customer code is hashed with MD5 into lowercase hex, the form the check page URL
        // carries.
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest("CID19020NACN".getBytes("UTF-8"))) {
            md5.append(String.format("%02x", b));
        }
        int[] buttons = { R.string.main_uid, R.string.link1, R.string.link2, R.string.link3 };
        // The serial-check page uses language EN by default. The other pages are a fixed URL and
        // two string resources.
        String[] pages = { "https://auth-service.example/admin/staticresource/checksninit?language=EN&customerCode=" + md5,
                "https://brand-site.example/v.html", main.getString(R.string.main_link2_url), main.getString(R.string.main_link3_url) };
        for (int i = 0; i < buttons.length; i++) {
            tap(main, buttons[i]);
            android.content.Intent browser = shadowOf(main).getNextStartedActivity();
            assertEquals(android.content.Intent.ACTION_VIEW, browser.getAction());
            assertEquals(pages[i], browser.getDataString());
        }
        // A stored language of zh_CN shows up upper-cased as ZH_CN in the serial-check URL.
        com.galvalia.c2v.authlib.util.PreferencesUtils.putString(main, "Language", "zh_CN");
        tap(main, R.string.main_uid);
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().contains("language=ZH_CN&"));
    }
}
