/*
 * Checks which screen the launch screen forwards to: the agreement screen or the main screen. The
 * choice depends on the agreement flag and the stored version code in the "share" preferences.
 * launch() builds the screen, requires that it finishes itself, and returns the class name it
 * started without starting it.
 */
package com.galvalia.c2v.common.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FristActivityTest {

    /**
     * This is the preferences file the launch screen reads and writes; the tests seed it and read
     * it back through this field.
     */
    private final SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE);

    private String launch() {
        Activity activity = Robolectric.buildActivity(FristActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void newInstallShowsTheAgreementAndAnAgreedSameVersionTheMainScreen() {
        assertEquals(AgreementActivity.class.getName(), launch());
        // The first launch stores the current version code, 1.
        assertEquals(1, share.getInt("lastVersionCode", -1));

        share.edit().putBoolean("isAgree", true).commit();
        assertEquals(MainActivity.class.getName(), launch());
    }

    @Test
    public void aNewerVersionClearsTheAgreement() {
        // A stored code of 0 is older than 1. The agreement is cleared, the agreement screen shows
        // again, and the stored code becomes 1.
        share.edit().putInt("lastVersionCode", 0).putBoolean("isAgree", true).commit();
        assertEquals(AgreementActivity.class.getName(), launch());
        assertFalse(share.getBoolean("isAgree", true));
        assertEquals(1, share.getInt("lastVersionCode", -1));
    }
}
