/*
 * Tests the language handling and layout hooks of BaseActivity, using HelpActivity as a ready
 * screen and a small subclass for the hooks. getLanguageStr turns a Locale into the key kept in
 * preferences, isChinese decides which keys count as Chinese, and switchLanguage saves a key and
 * applies its locale to the screen's resources.
 */
package com.galvalia.c2v.common.core;

import android.os.Bundle;

import com.galvalia.c2v.authlib.util.PreferencesUtils;
import com.galvalia.c2v.common.activity.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import jp.co.talnolor.c2v.CID19020NACN.R;

import static com.galvalia.c2v.Screens.start;
import static com.galvalia.c2v.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Started when the test object is built, so each test gets a new HelpActivity.
     */
    private final BaseActivity screen = start(HelpActivity.class);

    /** A screen that names its layout by overriding getLayoutId and sets its title in onAfterCreate, as BaseActivity allows. */
    public static class TitledScreen extends BaseActivity {
        @Override
        public int getLayoutId() {
            return R.layout.splash;
        }

        @Override
        protected void onAfterCreate(Bundle savedInstanceState) {
            setTitleBarText("Title");
        }
    }

    @Test
    public void aScreenWithItsOwnLayoutTitledOnCreateShowsAndReloadsForANewLanguage() {
        TitledScreen titled = Robolectric.buildActivity(TitledScreen.class).setup().get();
        assertEquals("Title", text(titled, R.id.titleBarText));
        // After updateLang the title reads empty, so the text set in onAfterCreate does not
        // survive the reload.
        titled.updateLang();
        assertEquals("", text(titled, R.id.titleBarText));
    }

    @Test
    public void languageStrings() {
        // Keys are language_country with the script appended when there is one; no country leaves
        // a trailing underscore, and Locale.US or null give "en".
        assertEquals("en", screen.getLanguageStr(Locale.US));
        assertEquals("zh_CN_Hans", screen.getLanguageStr(Locale.forLanguageTag("zh-Hans-CN")));
        assertEquals("zh_Hans", screen.getLanguageStr(Locale.forLanguageTag("zh-Hans")));
        assertEquals("zh_CN", screen.getLanguageStr(Locale.CHINA));
        assertEquals("ja_JP", screen.getLanguageStr(Locale.JAPAN));
        assertEquals("fr_", screen.getLanguageStr(Locale.FRENCH));
        assertEquals("en", screen.getLanguageStr(null));
        assertTrue(screen.isChinese("zh_CN_Hans"));
        assertFalse(screen.isChinese("zh_TW"));
    }

    @Test
    public void switchLanguageStoresAndAppliesTheLocaleWithEnglishAsFallback() {
        // zh_SG is saved as zh_CN, while zh_TW, which isChinese rejects, falls back to en.
        screen.switchLanguage("zh_SG");
        assertEquals("zh_CN", PreferencesUtils.getString(screen, "Language"));
        assertEquals(Locale.CHINA, screen.getResources().getConfiguration().locale);
        screen.switchLanguage("zh_TW");
        assertEquals("en", PreferencesUtils.getString(screen, "Language"));
        screen.switchLanguage("ja_JP");
        assertEquals(Locale.JAPAN, screen.getResources().getConfiguration().locale);
    }
}
