/*
 * Drives the agreement and first-help screens and checks three things: where each button leads,
 * what is stored in the "share" preferences, and how the back key behaves. Taps go through
 * Screens, which finds a view by the text of a string resource. Screens that get started are read
 * back from the shadow activity and are not launched.
 */
package com.galvalia.c2v.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import jp.co.talnolor.c2v.CID19020NACN.R;

import static com.galvalia.c2v.Screens.nextName;
import static com.galvalia.c2v.Screens.start;
import static com.galvalia.c2v.Screens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    private boolean agreed() {
        // Reads the flag directly from "share". An absent key reads as false, so it counts as not
        // agreed.
        return RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE).getBoolean("isAgree", false);
    }

    @Test
    public void agreeStoresTheAgreementAndOpensTheFirstHelp() {
        AgreementActivity agreement = start(AgreementActivity.class);
        // Camera and fine location are requested together at start-up; containsAll still passes if
        // the same request asks for more.
        assertTrue(Arrays.asList(shadowOf(agreement).getLastRequestedPermission().requestedPermissions)
                .containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)));

        tap(agreement, R.string.agree);
        assertTrue(agreed());
        // nextName reads the class name of the started intent without starting the help screen.
        assertEquals(HelpFirstActivity.class.getName(), nextName(agreement));
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void disagreeSendsThePhoneHomeAndStoresNothing() {
        AgreementActivity agreement = start(AgreementActivity.class);
        tap(agreement, R.string.disagree);
        Intent home = shadowOf(agreement).getNextStartedActivity();
        // Disagreeing leaves through a home-category intent.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(agreed());
    }

    @Test
    public void closingTheFirstHelpOpensTheMainScreenOnAClearedTask() {
        HelpFirstActivity help = start(HelpFirstActivity.class);
        tap(help, R.string.close);
        Intent main = shadowOf(help).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The clear-task flag means back from the main screen cannot return to the help or
        // agreement screens.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void backTwiceExits() {
        Activity agreement = start(AgreementActivity.class);
        // The first back press only shows the exit hint. The second finishes the screen and kills
        // the process; ShadowProcess records the kill and the test keeps running.
        agreement.onBackPressed();
        assertEquals(agreement.getString(R.string.exit_txt), ShadowToast.getTextOfLatestToast());
        assertFalse(agreement.isFinishing());

        agreement.onBackPressed();
        assertTrue(agreement.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
