/*
 * Drives the NFC check screen under Robolectric against AuthServiceStub and asserts which screen a
 * scanned tag opens and what the service records. Setup turns on the NFC hardware flag, the
 * package feature and the adapter, grants storage and location permissions and calls
 * Results.located, so each test starts from a phone that can scan, and refusal tests undo one of
 * these. A scan is an ACTION_TECH_DISCOVERED intent carrying a Tag from NfcTagStub, delivered
 * through onNewIntent; settle then lets the check finish and next returns the screen it started.
 * registered builds tags with the secret listed for that UID in the stub's default data, while
 * other tests pass another secret or an unlisted UID.
 */
package com.galvalia.c2v.common.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;

import com.galvalia.c2v.Results;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.dto.SerializableMap;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import jp.co.talnolor.c2v.CID19020NACN.R;
import stubs.AuthServiceStub;
import stubs.NfcTagStub;

import static com.galvalia.c2v.Screens.next;
import static com.galvalia.c2v.Screens.settle;
import static com.galvalia.c2v.Screens.start;
import static com.galvalia.c2v.Screens.submitSerial;
import static com.galvalia.c2v.Screens.tap;
import static com.galvalia.c2v.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NfcStartActivityTest {

    /**
     * PUF goes straight to the genuine screen, while PUF_SERIAL first stops at the serial entry
     * screen.
     */
    private static final String PUF = "3C11223344556677";
    private static final String PUF_SERIAL = "3C99887766554433";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Tags from the stub's default data, keyed by UID; registered reads each tag's secret from
     * here.
     */
    private final JsonObject tags = AuthServiceStub.defaultData().getAsJsonObject("tags");

    @Before
    public void phoneWithNfcAndTheServiceUp() {
        AuthServiceStub.start();
        // NFC is enabled at three levels; aPhoneWithoutNfcIsTold clears the hardware flag and the
        // feature, and the refusal test disables the adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
        Results.located(app);
    }

    /**
     * A UID that is not a key in tags makes getAsJsonObject return null and this call throw, so
     * unknown tags are built with NfcTagStub.tag directly.
     */
    private Tag registered(String uid) {
        return NfcTagStub.tag(uid, tags.getAsJsonObject(uid).get("secret").getAsString());
    }

    private static Intent discovered(Tag tag) {
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    /** Holds the tag to the phone while the NFC screen is up, and returns the screen that the check opens. */
    private static Activity scan(NfcStartActivity nfc, Tag tag) {
        // Called directly, as Android does when a tag is read while the screen is already in
        // front.
        nfc.onNewIntent(discovered(tag));
        // The check finishes asynchronously, so it must settle before next can see the started
        // screen.
        settle(nfc);
        return next(nfc);
    }

    private void locate(double latitude, double longitude) {
        Location fix = new Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling the main looper hands the simulated location to the app before the scan starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRegisteredPufTagFromTheMainScreenIsGenuineAndRecordedWithTheLocation() {
        MainActivity main = start(MainActivity.class);
        // The NFC screen is reached through the main screen's button rather than started directly.
        tap(main, R.string.main_nfc);
        NfcStartActivity nfc = (NfcStartActivity) next(main);
        // The record later holds these as 34.69 and 135.50, kept to two decimal places.
        locate(34.6937378, 135.5021651);
        Tag tag = registered(PUF);
        // Index 2 * 4 + 1 = 9 of the tag's pages is set to 0x40; after the scan it must read 0x47,
        // so the check writes back to the tag.
        NfcTagStub.pages(PUF)[2 * 4 + 1] = 0x40;

        Activity proof = scan(nfc, tag);
        assertEquals(ProofActivity.class, proof.getClass());
        assertEquals(0x47, NfcTagStub.pages(PUF)[2 * 4 + 1]);
        assertEquals("1", ((SerializableMap) proof.getIntent().getSerializableExtra(COMMConstants.PARAM_KEY_MSG)).getMap().get("showMaxAuthTimes"));
        assertEquals("This watch is a genuine product.\nThank you for your purchase.", text(proof, R.id.proofText));
        assertEquals("Lot: L-2019-02", text(proof, R.id.extensionName2));
        // The history line is empty because this is the tag's first check.
        assertEquals("", text(proof, R.id.lastHistoryTimeTxt));
        // Settling the proof screen lets it send its record, and exactly one
        // insertTagAuthOpenResult call is expected.
        settle(proof);
        List<JsonObject> records = AuthServiceStub.records("insertTagAuthOpenResult");
        assertEquals(1, records.size());
        assertEquals(PUF, records.get(0).get("suid").getAsString());
        assertEquals("34.69", records.get(0).get("latitude").getAsString());
        assertEquals("135.50", records.get(0).get("longitude").getAsString());
        assertEquals("Classic Watch", records.get(0).get("extension1").getAsString());

        // A second scan of the same tag from a new NFC screen shows the count and time left by the
        // first record.
        Activity again = scan(start(NfcStartActivity.class), registered(PUF));
        assertTrue(text(again, R.id.lastHistoryTimeTxt).startsWith("Checked 1 times. Last check: "));
    }

    @Test
    public void aClonedTagIsFake() {
        // Same UID as PUF but a secret other than the registered one, which ends on the fake
        // screen.
        assertEquals(FakeActivity.class, scan(start(NfcStartActivity.class), NfcTagStub.tag(PUF, "00112233445566778899AABBCCDDEEFF")).getClass());
    }

    @Test
    public void unknownTagsAndTagsLeftWithoutAVerdictGetTheReminder() {
        // Neither UID is a key in the tags table; both end on the reminder screen, not on the fake
        // one.
        assertEquals(NCodeRemindActivity.class, scan(start(NfcStartActivity.class), NfcTagStub.tag("3C0000000000AA", "00")).getClass());
        assertEquals(NCodeRemindActivity.class, scan(start(NfcStartActivity.class), NfcTagStub.tag("04A1B2C3D4E5F6", "00")).getClass());
    }

    @Test
    public void aTagPulledAwayGivesAnErrorResultNotACrash() {
        Tag tag = registered(PUF);
        // pullAway runs after the tag object exists, so the scan itself meets the removed tag and
        // must end on the reminder screen without throwing.
        NfcTagStub.pullAway(PUF);
        assertEquals(NCodeRemindActivity.class, scan(start(NfcStartActivity.class), tag).getClass());
    }

    @Test
    public void aTagThatNeedsItsSerialGoesToTheSerialScreenThenGenuine() {
        Activity entry = scan(start(NfcStartActivity.class), registered(PUF_SERIAL));
        assertEquals(SnNoActivity.class, entry.getClass());
        assertEquals(ProofActivity.class, submitSerial(entry, "SN0002").getClass());
    }

    @Test
    public void aTagIntentThatStartsTheScreenIsHandledLikeAScan() {
        // The tag comes in the starting intent instead of through onNewIntent and still leads to
        // the proof screen.
        NfcStartActivity nfc = start(NfcStartActivity.class, discovered(registered(PUF)));
        settle(nfc);
        assertEquals(ProofActivity.class, next(nfc).getClass());
    }

    /**
     * No settle runs here, so the refusal must happen inside onNewIntent: a toast, no dialog and
     * no started screen.
     */
    private void refusedWith(int message) {
        NfcStartActivity nfc = start(NfcStartActivity.class);
        nfc.onNewIntent(discovered(registered(PUF)));
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(nfc).getNextStartedActivity());
    }

    @Test
    public void noNetworkNfcSwitchedOffOrNoNfcAreToldAndNothingIsSent() {
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(false);
        refusedWith(R.string.OPEN_NFC_FIRST);
        // NFC is still off when the network is removed, and the expected toast becomes the network
        // one, so the network check is made before the NFC check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        refusedWith(R.string.COMM_NET_NOT_OPEN);
        // Neither refused scan reached the service.
        assertTrue(AuthServiceStub.records("insertTagAuthOpenResult").isEmpty());
    }

    @Test
    public void aPhoneWithoutNfcIsTold() {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        // The message is shown as soon as the screen starts, without any scan.
        NfcStartActivity nfc = start(NfcStartActivity.class);
        assertEquals(app.getString(R.string.NOT_SUPPORT_NFC), ShadowToast.getTextOfLatestToast());
    }
}
