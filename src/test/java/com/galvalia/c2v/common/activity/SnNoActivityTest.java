/*
 * Tests the serial-number entry screen for its two kinds of input: an NFC result map under
 * PARAM_KEY_MSG and a code result under "ncodeAuth". Input that fails a check keeps the screen in
 * place and shows a toast, which refused reads after checking that nothing was started. Accepted
 * serials go through submitSerial, and the test checks whether that path's genuine or fake screen
 * opens.
 */
package com.galvalia.c2v.common.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.galvalia.c2v.Results;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.dto.NCodeAuthResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import jp.co.talnolor.c2v.CID19020NACN.R;
import stubs.AuthServiceStub;

import static com.galvalia.c2v.Screens.start;
import static com.galvalia.c2v.Screens.submitSerial;
import static com.galvalia.c2v.Screens.tap;
import static com.galvalia.c2v.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SnNoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serviceUpStorageGrantedLocated() {
        AuthServiceStub.start();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Results.located(app);
    }

    private SnNoActivity nfc() {
        // The NFC result uses the UID that needs a serial, with authResult "1".
        return start(SnNoActivity.class, new Intent(app, SnNoActivity.class)
                .putExtra(COMMConstants.PARAM_KEY_MSG, Results.nfc(app, "3C99887766554433", "1")));
    }

    private SnNoActivity code() {
        NCodeAuthResult code = new NCodeAuthResult();
        code.setAuthResult(1);
        code.setAuthType("2");
        code.setQrCode("https://brand-site.example/v.html?c=S0001");
        // No serial is set on the result itself, yet SN0103 is accepted below.
        code.setSnNoCheckFlg("0");
        return start(SnNoActivity.class, new Intent(app, SnNoActivity.class).putExtra("ncodeAuth", code));
    }

    /**
     * Returns the latest toast only after confirming the tap started no screen; the caller
     * compares it with the expected message.
     */
    private String refused(SnNoActivity entry, String serial) {
        ((EditText) entry.findViewById(R.id.snNo)).setText(serial);
        tap(entry, R.string.next);
        assertNull(shadowOf(entry).getNextStartedActivity());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptySpecialFullWidthAndLongInputIsRefused() {
        SnNoActivity entry = nfc();
        // Each input fails a different check in turn: spaces only count as empty, then an inner
        // space, full-width characters and an input that is too long.
        assertEquals(app.getString(R.string.sn_no_null), refused(entry, "  "));
        assertEquals(app.getString(R.string.snno_specialword), refused(entry, "SN 0002"));
        assertEquals(app.getString(R.string.SNNO_FORMAT_ERROR), refused(entry, "ＳＮ０００２"));
        assertEquals(app.getString(R.string.SNNO_LENGH_ERROR), refused(entry, "SN000200000000000000X"));
    }

    @Test
    public void theNfcPathGivesGenuineForTheRightSerialAndFakeForAWrongOne() {
        Activity proof = submitSerial(nfc(), "SN0002");
        assertEquals(ProofActivity.class, proof.getClass());
        assertEquals("Serial number: SN0002", text(proof, R.id.snnoGamen));
        // The product row is compared after its "Product: " label.
        assertEquals("Classic Watch", text(proof, R.id.extensionName1).substring("Product: ".length()));
        // A new entry screen is started for the wrong serial.
        assertEquals(FakeActivity.class, submitSerial(nfc(), "SN9999").getClass());
    }

    @Test
    public void theCodePathGivesCodeGenuineForTheRightSerialAndCodeFakeForAWrongOne() {
        Activity proof = submitSerial(code(), "SN0103");
        assertEquals(NCodeProofActivity.class, proof.getClass());
        assertEquals("Serial number: SN0103", text(proof, R.id.snnoGamen));
        assertEquals(NCodeFakeActivity.class, submitSerial(code(), "SN0104").getClass());
    }
}
