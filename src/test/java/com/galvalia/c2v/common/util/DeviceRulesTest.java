package com.galvalia.c2v.common.util;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NfcAdapter;
import android.os.Looper;

import com.galvalia.c2v.authlib.util.LocationUtil;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.location.BaiduLocationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void locationFixesAreCutToTwoDecimalsAndExpire() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = new LocationManager(app);
        manager.setAdapter(new BaiduLocationAdapter(app));
        manager.startListener(app);
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.40739);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        manager.stopListener();
        assertEquals("39.9", PreferencesUtils.getString(app, "lat"));
        assertEquals("116.40", PreferencesUtils.getString(app, "lon"));

        Map<String, Object> location = new LocationUtil(app).getLocationInfo(System.currentTimeMillis());
        assertEquals("116.40", location.get("longitude"));

        PreferencesUtils.putLong(app, "locationTime", System.currentTimeMillis() - 121000);
        assertTrue(new LocationUtil(app).getLocationInfo(System.currentTimeMillis() - 6000).isEmpty());
    }

    private String nfc() {
        return (String) new PhoneInfoUtil(new java.util.HashMap<String, Object>(java.util.Collections.singletonMap(COMMConstants.PARAM_KEY_JUDGENFC, (Object) app)))
                .getResulMap().get(COMMConstants.PARAM_KEY_RJUDGENFC);
    }

    @Test
    public void nfcMissing() {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        assertEquals(COMMConstants.NFC_NOTEXIT, nfc());
    }

    @Test
    public void nfcOffAndOn() {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        assertEquals(COMMConstants.NFC_NOT_OPENED, nfc());
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        assertEquals(COMMConstants.NFC_OPENED, nfc());
    }

    @Test
    public void networkResults() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        PhoneInfoUtil info = new PhoneInfoUtil();
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(COMMConstants.NET_WIFI, info.checkConnected(app));
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(COMMConstants.NET_MOBEL, info.checkConnected(app));
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(COMMConstants.NET_NOT_OPEN, info.checkConnected(app));
        assertEquals(COMMConstants.NET_NOT_OPEN, info.getResulMap().get(COMMConstants.PARAM_KEY_RNETCONNECT));
    }
}
