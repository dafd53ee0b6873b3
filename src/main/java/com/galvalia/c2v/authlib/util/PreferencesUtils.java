/*
 * Thin wrappers over one private SharedPreferences file. Each put opens an editor, writes one
 * value and commits at once; each get reads with the given default.
 */
package com.galvalia.c2v.authlib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, all in one preferences file.
 */
public class PreferencesUtils {

	public static final String PREFERENCE_NAME = "c2v_preferences";

	private static SharedPreferences preferences(Context context) {
		// Android caches this object per file name, so repeated calls here share one instance and
		// see each other's writes.
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit writes synchronously and returns whether the write reached storage; putLong and
		// putBoolean work the same way.
		return preferences(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		// A missing key gives null.
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return preferences(context).getString(key, defaultValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		return preferences(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return preferences(context).getLong(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return preferences(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return preferences(context).getBoolean(key, defaultValue);
	}
}
