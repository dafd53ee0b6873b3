/*
 * Runs the scanner end to end. CameraStub hands the scanner a decoded code, AuthServiceStub
 * answers the check, and the test follows the screen that opens. scan() joins the steps: show the
 * code, wait until the scanner's progress dialog is gone, then start the screen it opened. The
 * records the service receives are read back by method name, which lets the tests check what was
 * sent.
 */
package com.galvalia.c2v.common.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.galvalia.c2v.Results;
import com.galvalia.common.zxing.CaptureActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import jp.co.talnolor.c2v.CID19020NACN.R;
import stubs.AuthServiceStub;
import stubs.CameraStub;

import static com.galvalia.c2v.Screens.next;
import static com.galvalia.c2v.Screens.settle;
import static com.galvalia.c2v.Screens.start;
import static com.galvalia.c2v.Screens.submitSerial;
import static com.galvalia.c2v.Screens.tap;
import static com.galvalia.c2v.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /**
     * The tests expect this QR text to come back genuine, with the product "Classic Watch".
     */
    private static final String GENUINE = "https://brand-site.example/v.html?c=G0001";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. The service must be up before any screen starts. Storage and camera
     * permissions are granted so the scanner never stops to ask. A stored fix of 35.68/139.76 with
     * the current time supplies the latitude that the sent record is checked for.
     */
    @Before
    public void serviceUpPermissionsGrantedLocated() {
        AuthServiceStub.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        Results.located(app);
    }

    private static Activity scan(CaptureActivity capture, String code, BarcodeFormat format) throws Exception {
        CameraStub.show(code, format);
        // The wait runs on the scanner itself, because its progress dialog is what shows during
        // the check; next then fails if no screen was started.
        settle(capture);
        return next(capture);
    }

    @Test
    public void aRegisteredGenuineQrCodeFromTheMainScreenIsGenuineAndRecorded() throws Exception {
        MainActivity main = start(MainActivity.class);
        tap(main, R.string.main_ncode);
        // next(main) launches the scanner that the main button started.
        Activity proof = scan((CaptureActivity) next(main), GENUINE, BarcodeFormat.QR_CODE);
        assertEquals(NCodeProofActivity.class, proof.getClass());
        assertEquals("This watch is a genuine product.\nThank you for your purchase.", text(proof, R.id.proofText));
        assertEquals("Product: Classic Watch", text(proof, R.id.extensionName1));
        // The record is read only after the proof screen's own background call settles, so the
        // screen has had time to send it.
        settle(proof);
        List<JsonObject> records = AuthServiceStub.records("insertNCodeAuthOpenResult");
        // Exactly one record shows the scan result was sent once.
        assertEquals(1, records.size());
        assertEquals(GENUINE, records.get(0).get("twoDBarCode").getAsString());
        assertEquals("35.68", records.get(0).get("latitude").getAsString());
    }

    @Test
    public void fakeUnknownAndNumberedCodesGetTheirVerdicts() throws Exception {
        // The verdict screen depends on the code: this one leads to the fake screen and the next
        // to the remind screen. A numeric CODE_128 barcode counts as a proof as well.
        assertEquals(NCodeFakeActivity.class, scan(start(CaptureActivity.class), "https://brand-site.example/v.html?c=F0001", BarcodeFormat.QR_CODE).getClass());
        assertEquals(NCodeRemindActivity.class, scan(start(CaptureActivity.class), "https://brand-site.example/v.html?c=X", BarcodeFormat.QR_CODE).getClass());
        Activity numbered = scan(start(CaptureActivity.class), "4901234567894", BarcodeFormat.CODE_128);
        assertEquals(NCodeProofActivity.class, numbered.getClass());
        settle(numbered);
        List<JsonObject> records = AuthServiceStub.records("insertNCodeAuthOpenResult");
        // A numeric barcode is recorded under genuineCode rather than twoDBarCode. The last record
        // is taken because this test's earlier scans may also have added records.
        assertEquals("4901234567894", records.get(records.size() - 1).get("genuineCode").getAsString());
    }

    @Test
    public void aCodeThatNeedsItsSerialGoesToTheSerialScreenThenAWrongSerialIsFake() throws Exception {
        Activity entry = scan(start(CaptureActivity.class), "https://brand-site.example/v.html?c=S0001", BarcodeFormat.QR_CODE);
        assertEquals(SnNoActivity.class, entry.getClass());
        // submitSerial types SN9999 and taps next, and the service's answer to that serial opens
        // the fake screen.
        assertEquals(NCodeFakeActivity.class, submitSerial(entry, "SN9999").getClass());
    }

    @Test
    public void aFrameWithNoCodeKeepsScanningAndSendsNothing() throws Exception {
        CaptureActivity capture = start(CaptureActivity.class);
        // A frame with no code opens no progress dialog and starts no screen. The same scanner
        // still accepts a later code.
        CameraStub.show(null, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(capture).getNextStartedActivity());
        assertEquals(NCodeProofActivity.class, scan(capture, GENUINE, BarcodeFormat.QR_CODE).getClass());
    }

    @Test
    public void theGenuineScreensScanButtonOpensTheScanner() {
        for (Class<? extends Activity> type : java.util.Arrays.asList(ProofActivity.class, NCodeProofActivity.class)) {
            // An empty "Msg" JSON and a blank NCodeAuthResult are enough to bring either genuine
            // screen up.
            Activity screen = start(type, new android.content.Intent(app, type)
                    .putExtra("Msg", "{}").putExtra("ncodeAuth", new com.galvalia.c2v.common.dto.NCodeAuthResult()));
            tap(screen, R.string.scan);
            assertEquals(CaptureActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
