package com.galvalia.c2v.common.activity;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Process;

import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.util.Installation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import jp.co.talnolor.c2v.CID19020NACN.R;

import static com.galvalia.c2v.Screens.settle;
import static com.galvalia.c2v.Screens.start;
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
        assertNull(PreferencesUtils.getString(app, "imeiCode"));

        shadowOf(app).grantPermissions(asked);
        main.onRequestPermissionsResult(main.REQUEST_CODE, asked, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
        settle();
        assertEquals(Installation.id(app), PreferencesUtils.getString(app, "imeiCode"));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(main.getString(R.string.main_title), text(main, R.id.titleBarText));
    }

    @Test
    public void backOnceHintsAndBackTwiceFinishesEveryScreenAndEndsTheProcess() {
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
}
