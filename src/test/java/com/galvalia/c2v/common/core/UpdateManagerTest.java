/*
 * Exercises the update check that runs when the main screen starts and from the settings row,
 * against the version entry in AuthServiceStub's data. Each test edits version before startUp
 * passes data to the stub, starts MainActivity and returns the latest alert dialog. The offer's
 * negative button means update now: on Wi-Fi it downloads the package to external storage and
 * starts an install intent through the FileProvider, and on mobile data or with storeFlg set a
 * second dialog appears instead. Setup clears FileProvider's cache, grants storage, mounts
 * external storage and reports Wi-Fi, and the stub is started again after each test.
 */
package com.galvalia.c2v.common.core;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.galvalia.c2v.common.activity.MainActivity;
import com.galvalia.c2v.common.activity.SettingActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import jp.co.talnolor.c2v.CID19020NACN.R;
import stubs.AuthServiceStub;

import static com.galvalia.c2v.Screens.awaitStarted;
import static com.galvalia.c2v.Screens.settle;
import static com.galvalia.c2v.Screens.start;
import static com.galvalia.c2v.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final JsonObject data = AuthServiceStub.defaultData();
    /**
     * version is part of data, so edits to it reach the stub when startUp passes data.
     */
    private final JsonObject version = data.getAsJsonObject("version");

    @Before
    public void storageGranted() throws Exception {
        // FileProvider keeps the folders it resolved in a static cache, and each test has its own external storage
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void serviceUp() {
        // One test stops the service, so it is started again after each test.
        AuthServiceStub.start();
    }

    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Set by startUp so that updateNow can wait on the screen the main activity starts.
     */
    private MainActivity main;

    private AlertDialog startUp() {
        AuthServiceStub.start(data);
        main = start(MainActivity.class);
        // The check answers asynchronously, so the dialog is read only after settling.
        settle(main);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void startUpIsQuietWhenUpToDate() {
        // With the default version, a dialog exists but is not showing, and no toast appears.
        assertFalse(startUp().isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void startUpOffersANewerVersion() {
        // versionCode 2 is enough to bring the offer, whose message names the new versionName.
        version.addProperty("versionCode", 2);
        version.addProperty("versionName", "1.1.0");
        AlertDialog dialog = startUp();
        assertTrue(dialog.isShowing());
        assertTrue(message(dialog).contains("1.1.0"));
        assertTrue(message(dialog).endsWith(app.getString(R.string.version_update_message)));
    }

    @Test
    public void startUpForcesAForcedVersion() {
        version.addProperty("versionCode", 2);
        // updateForce "0" turns the message into the forced one.
        version.addProperty("updateForce", "0");
        assertTrue(message(startUp()).endsWith(app.getString(R.string.version_update_force_message)));
    }

    @Test
    public void aVersionBelowTheLowestAllowedGetsTheForcedDialogAndQuitEndsTheApp() {
        // lowestVersionCode 2 brings the forced message without updateForce, and its positive
        // button ends the process.
        version.addProperty("versionCode", 3);
        version.addProperty("lowestVersionCode", 2);
        AlertDialog dialog = startUp();
        assertTrue(message(dialog).endsWith(app.getString(R.string.version_update_force_message)));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void settingsCheckVersionSaysNewestOffersAnUpdateOrTimesOut() {
        AuthServiceStub.start(data);
        SettingActivity setting = start(SettingActivity.class);
        // The same row gives three outcomes: newest, an offer after versionCode rises, and a
        // timeout once the service stops.
        tap(setting, R.string.check_version);
        settle(setting);
        assertEquals(app.getString(R.string.VERSION_IS_NEWEST), ShadowToast.getTextOfLatestToast());

        version.addProperty("versionCode", 2);
        tap(setting, R.string.check_version);
        settle(setting);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        AuthServiceStub.stop();
        tap(setting, R.string.check_version);
        settle(setting);
        assertEquals(app.getString(R.string.SERVER_CONNECT_TIMEOUT), ShadowToast.getTextOfLatestToast());
    }

    private Intent updateNow(AlertDialog dialog) {
        // awaitStarted waits for the install intent that ends the download.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return awaitStarted(main);
    }

    @Test
    public void updateNowOnWifiDownloadsAndInstallsThroughTheFileProvider() {
        version.addProperty("versionCode", 2);
        AlertDialog dialog = startUp();
        Intent install = updateNow(dialog);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://jp.co.talnolor.c2v.CID19020NACN.fileprovider/download/c2v.apk", install.getData().toString());
        // The download is written to download/c2v.apk and is 64 * 1024 bytes long; the process is
        // ended after the install starts.
        assertEquals(64 * 1024, new File(Environment.getExternalStorageDirectory(), "download/c2v.apk").length());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aFailedFirstAddressFallsBackToTheSecond() {
        version.addProperty("versionCode", 2);
        // The first address fails, so an install intent can only come from the second.
        version.addProperty("url1", "https://service.example/missing/c2v.apk");
        assertEquals(Intent.ACTION_VIEW, updateNow(startUp()).getAction());
    }

    private String afterUpdateNow(AlertDialog offer) {
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The follow-up dialog appears only after the main looper runs the click.
        shadowOf(Looper.getMainLooper()).idle();
        return message(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void mobileDataAsksFirstAndAStoreVersionPointsToTheStore() {
        version.addProperty("versionCode", 2);
        network(ConnectivityManager.TYPE_MOBILE);
        // On mobile data the offer asks about Wi-Fi first; with storeFlg 1 on Wi-Fi it points to
        // the store instead of downloading.
        assertEquals(app.getString(R.string.version_wifi_notice), afterUpdateNow(startUp()));

        version.addProperty("storeFlg", 1);
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(app.getString(R.string.download_by_store), afterUpdateNow(startUp()));
    }
}
