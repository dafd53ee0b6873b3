package com.galvalia.c2v;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jp.co.talnolor.c2v.CID19020NACN.R;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: start screens as Android does, find and tap what a user sees, wait for the app's
 * background work.
 */
public final class Screens {

    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the activity started last, started in its turn. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return start(intent);
    }

    public static String nextName(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view that shows the string resource's text; fails when none does. */
    public static View shown(Activity activity, int stringId) {
        View view = find(activity.getWindow().getDecorView(), activity.getString(stringId));
        assertNotNull("nothing shows " + activity.getString(stringId), view);
        return view;
    }

    public static void tap(Activity activity, int stringId) {
        shown(activity, stringId).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types the serial number on the serial entry screen, sends it and returns the screen that the answer opens. */
    public static Activity submitSerial(Activity entry, String serial) {
        ((EditText) entry.findViewById(R.id.snNo)).setText(serial);
        tap(entry, R.string.next);
        settle(entry);
        return next(entry);
    }

    /** Runs the main looper until the activity starts another screen, and returns that intent. */
    public static Intent awaitStarted(Activity activity) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            pause();
        }
        throw new AssertionError("no screen started");
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper until the screen's progress dialog is gone or the screen is finishing: the signs that its
     * background call came back.
     */
    public static void settle(Activity activity) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (!(dialog instanceof ProgressDialog) || !dialog.isShowing() || activity.isFinishing()) {
                return;
            }
            pause();
        }
        fail("the background call did not come back");
    }
}
