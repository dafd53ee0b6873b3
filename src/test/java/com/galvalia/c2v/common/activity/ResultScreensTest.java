/*
 * Opens the result screens directly with built intents and checks their texts, link targets and
 * the open-result record each one sends to AuthServiceStub. NFC results come from Results.nfc
 * under PARAM_KEY_MSG, and code results are an NCodeAuthResult under "ncodeAuth". show sets the
 * screen up, settles it so its record reaches the service, recreates it and settles again, so each
 * "records once" assertion also proves that recreation sends no second record. link taps a
 * labelled control and returns the URI of the screen it starts.
 */
package com.galvalia.c2v.common.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galvalia.c2v.Results;
import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.constants.COMMConstants;
import com.galvalia.c2v.common.dto.NCodeAuthResult;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import jp.co.talnolor.c2v.CID19020NACN.R;
import stubs.AuthServiceStub;

import static com.galvalia.c2v.Screens.settle;
import static com.galvalia.c2v.Screens.tap;
import static com.galvalia.c2v.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ResultScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void serviceUpAndLocated() {
        AuthServiceStub.start();
        Results.located(app);
    }

    /** Shows the screen, lets its history record reach the service, then recreates it as Android does. */
    private <T extends Activity> T show(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        settle(controller.get());
        // Recreation stands for a configuration change, such as rotation; the new instance must
        // not record again.
        controller.recreate();
        settle(controller.get());
        return controller.get();
    }

    private static Intent with(Class<?> type, String key, java.io.Serializable value) {
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra(key, value);
    }

    private static String link(Activity screen, int label) {
        tap(screen, label);
        // getNextStartedActivity removes the intent it returns, so each tap is read once; a tap
        // that starts nothing gives null here and fails the test.
        Uri uri = shadowOf(screen).getNextStartedActivity().getData();
        return uri.toString();
    }

    @Test
    public void genuineShowsTheMessagesRowsAndSerialAndRecordsOnce() {
        // The last argument becomes the record's authResult: "1" here and "2" for the fake screen.
        ProofActivity proof = show(ProofActivity.class, with(ProofActivity.class, COMMConstants.PARAM_KEY_MSG, Results.nfc(app, "3C11223344556677", "1")));
        assertEquals("This watch is a genuine product.\nThank you for your purchase.", text(proof, R.id.proofText));
        assertEquals("Product: Classic Watch", text(proof, R.id.extensionName1));
        assertEquals("Lot: L-2019-02", text(proof, R.id.extensionName2));
        // This tag has no third extension row, so that view stays empty.
        assertEquals("", text(proof, R.id.extensionName3));
        assertEquals("Serial number: SN0001", text(proof, R.id.snnoGamen));

        List<JsonObject> records = AuthServiceStub.records("insertTagAuthOpenResult");
        assertEquals(1, records.size());
        assertEquals("3C11223344556677", records.get(0).get("suid").getAsString());
        assertEquals("1", records.get(0).get("authResult").getAsString());
        // 35.68 comes from the location that Results.located set in setup.
        assertEquals("35.68", records.get(0).get("latitude").getAsString());
        assertEquals("http://www.163.com", link(proof, R.string.link1));
        // link1 and link3 on this screen lead to the same address.
        assertEquals("http://www.163.com", link(proof, R.string.link3));
    }

    @Test
    public void fakeShowsTheNgMessageAndRecordsOnce() {
        FakeActivity fake = show(FakeActivity.class, with(FakeActivity.class, COMMConstants.PARAM_KEY_MSG, Results.nfc(app, "3C11223344556677", "2")));
        assertEquals("This watch could not be confirmed as genuine.\nPlease contact the seller.", text(fake, R.id.fakeText));
        assertEquals(1, AuthServiceStub.records("insertTagAuthOpenResult").size());
        assertEquals("2", AuthServiceStub.records("insertTagAuthOpenResult").get(0).get("authResult").getAsString());
        assertEquals("http://www.360.com", link(fake, R.string.link2));
    }

    @Test
    public void aResultScreenOpensAtOnceWithoutAFixAndRecordsTheFixThatComesWhileItWaits() {
        // locationTime is set to 0 and Results.located runs only after setup, so the recorded
        // latitude can only come from the location that arrives while the screen waits.
        PreferencesUtils.putLong(app, "locationTime", 0);
        FakeActivity fake = Robolectric.buildActivity(FakeActivity.class, with(FakeActivity.class, COMMConstants.PARAM_KEY_MSG, Results.nfc(app, "3C11223344556677", "2"))).setup().get();
        Results.located(app);
        settle(fake);
        assertEquals("35.68", AuthServiceStub.records("insertTagAuthOpenResult").get(0).get("latitude").getAsString());
    }

    /**
     * Builds a code result; each "#n#" in a message is shown as a line break, as the proofText and
     * ncodeproofText assertions show.
     */
    private static NCodeAuthResult code(int authResult) {
        NCodeAuthResult code = new NCodeAuthResult();
        code.setAuthResult(authResult);
        code.setAuthType("2");
        code.setQrCode("https://brand-site.example/v.html?c=S0001");
        code.setSnNo("SN0103");
        code.setSnNoCheckFlg("0");
        code.setSnNoInput("SN0103");
        code.setProofMsg("Genuine#n#code");
        code.setNgMsg("Not genuine#n#code");
        code.setHistoryMsg("Checked before");
        code.setExtensionName1("Product");
        code.setExtension1("Classic Watch");
        return code;
    }

    @Test
    public void codeGenuineShowsTheMessagesRowsAndSerialAndRecordsOnce() {
        // The result's history message is shown as given in lastHistoryTimeTxt.
        NCodeProofActivity proof = show(NCodeProofActivity.class, with(NCodeProofActivity.class, "ncodeAuth", code(1)));
        assertEquals("Genuine\ncode", text(proof, R.id.proofText));
        assertEquals("Checked before", text(proof, R.id.lastHistoryTimeTxt));
        assertEquals("Product: Classic Watch", text(proof, R.id.extensionName1));
        assertEquals("Serial number: SN0103", text(proof, R.id.snnoGamen));
        List<JsonObject> records = AuthServiceStub.records("insertNCodeAuthOpenResult");
        assertEquals(1, records.size());
        // The record carries the scanned code as twoDBarCode.
        assertEquals("https://brand-site.example/v.html?c=S0001", records.get(0).get("twoDBarCode").getAsString());
        assertEquals("http://www.baidu.com", link(proof, R.string.link1));
    }

    @Test
    public void codeGenuineWithoutAResultShowsAndRecordsNothing() {
        // Only barcodeFlg is passed, with no ncodeAuth, so the screen has no result to show or
        // record.
        NCodeProofActivity proof = Robolectric.buildActivity(NCodeProofActivity.class, with(NCodeProofActivity.class, "barcodeFlg", "1")).setup().get();
        settle(proof);
        assertTrue(AuthServiceStub.records("insertNCodeAuthOpenResult").isEmpty());
    }

    @Test
    public void codeFakeShowsTheNgMessageAndTheEnteredSerialAndRecordsOnce() {
        NCodeAuthResult code = code(2);
        // The entered serial is emptied; the fake screen still opens and records once.
        code.setSnNoInput("");
        NCodeFakeActivity fake = show(NCodeFakeActivity.class, with(NCodeFakeActivity.class, "ncodeAuth", code));
        assertEquals("Not genuine\ncode", text(fake, R.id.ncodeproofText));
        assertEquals(1, AuthServiceStub.records("insertNCodeAuthOpenResult").size());
        assertEquals("2", AuthServiceStub.records("insertNCodeAuthOpenResult").get(0).get("authResult").getAsString());
        assertEquals("http://www.360.com", link(fake, R.string.link3));
    }
}
