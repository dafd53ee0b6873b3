/*
 * Covers the settings screen and the pages it opens: which screen each row starts, the new-version
 * marker, choosing a language and its effect on the main screen, version details, the text pages
 * and the splash timing. Screens start through Screens.start and are read back with text and
 * nextName. Choices are saved through PreferencesUtils, and later screens read them when they
 * start.
 */
package com.galvalia.c2v.common.activity;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.galvalia.c2v.authlib.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import jp.co.talnolor.c2v.CID19020NACN.R;

import static com.galvalia.c2v.Screens.next;
import static com.galvalia.c2v.Screens.nextName;
import static com.galvalia.c2v.Screens.shown;
import static com.galvalia.c2v.Screens.start;
import static com.galvalia.c2v.Screens.tap;
import static com.galvalia.c2v.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void eachRowOpensItsScreen() {
        SettingActivity setting = start(SettingActivity.class);
        assertEquals(setting.getString(R.string.setting), text(setting, R.id.titleBarText));
        // rows and screens are parallel arrays; the version row and the about row both open
        // VersionActivity.
        int[] rows = { R.string.selecet_lang, R.string.protocol_title, R.string.version_title, R.string.help_title, R.string.about, R.string.feedback };
        Class<?>[] screens = { LanguageActivity.class, ProtocolActivity.class, VersionActivity.class, HelpActivity.class, VersionActivity.class, FeedbackActivity.class };
        for (int i = 0; i < rows.length; i++) {
            tap(setting, rows[i]);
            assertEquals(screens[i].getName(), nextName(setting));
        }
    }

    @Test
    public void theNewMarkerShowsOnlyWhenANewerVersionIsKnown() {
        // The marker is read from isNewVersion when the screen starts, so a second screen is
        // started after the flag is saved.
        assertEquals(View.GONE, start(SettingActivity.class).findViewById(R.id.new_icon).getVisibility());
        PreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "isNewVersion", true);
        assertEquals(View.VISIBLE, start(SettingActivity.class).findViewById(R.id.new_icon).getVisibility());
    }

    /**
     * position is a child index; all three rows are laid out, as the count check shows.
     */
    private static boolean marked(ListView list, int position) {
        return list.getChildAt(position).findViewById(R.id.langSelected).getVisibility() == View.VISIBLE;
    }

    @Test
    public void aChosenLanguageIsSavedAndTheMainScreenComesBackInIt() {
        LanguageActivity language = start(LanguageActivity.class);
        ListView list = (ListView) language.findViewById(R.id.langList);
        assertEquals(3, list.getChildCount());
        // With no language saved, only row 1 is marked.
        assertTrue(marked(list, 1) && !marked(list, 0) && !marked(list, 2));

        list.getChildAt(0).performClick();
        // Idling the main looper runs whatever the click queued before the marks are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(marked(list, 0) && !marked(list, 1) && !marked(list, 2));

        tap(language, R.string.save);
        // Saving row 0 writes ja_JP under both the lang and the Language keys.
        assertEquals("ja_JP", PreferencesUtils.getString(language, "lang"));
        assertEquals("ja_JP", PreferencesUtils.getString(language, "Language"));
        Activity main = next(language);
        assertEquals(MainActivity.class, main.getClass());
        // The main screen opened by saving shows its title in the chosen language.
        assertEquals("製品認証", text(main, R.id.titleBarText));
    }

    @Test
    public void chineseIsMarkedWhenSaved() {
        // A saved zh_CN marks row 2 and gives the main screen a Chinese title.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "lang", "zh_CN");
        ListView list = (ListView) start(LanguageActivity.class).findViewById(R.id.langList);
        assertTrue(marked(list, 2) && !marked(list, 1));
        assertEquals("产品验证", text(start(MainActivity.class), R.id.titleBarText));
    }

    @Test
    public void versionShowsThePackagesVersionNameAndTheReleaseDate() {
        VersionActivity version = start(VersionActivity.class);
        assertEquals("1.0.0", text(version, R.id.versionCode));
        assertEquals("2019/02/20", text(version, R.id.updateTime));
    }

    @Test
    public void helpProtocolFeedbackAndReminderOpenWithTheirTexts() {
        Class<?>[] pages = { HelpActivity.class, ProtocolActivity.class, FeedbackActivity.class, NCodeRemindActivity.class };
        int[] texts = { R.string.help_text, R.string.protocol_text, R.string.feedback_text, R.string.remind_text };
        for (int i = 0; i < pages.length; i++) {
            // The unchecked cast lets start accept each class from the mixed array.
            @SuppressWarnings("unchecked")
            Activity page = start((Class<Activity>) pages[i]);
            shown(page, texts[i]);
        }
    }

    @Test
    public void splashShowsTheAppNameThenTheMainScreenAfterThreeSeconds() {
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(splash.getString(R.string.app_name), text(splash, R.id.titleBarText));
        // After 2.9 s nothing has started; 0.2 s more passes 3 s, the main screen starts and the
        // splash finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(MainActivity.class.getName(), nextName(splash));
        assertTrue(splash.isFinishing());
    }
}
