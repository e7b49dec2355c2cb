/*
 * Reads and writes string values in the app's default SharedPreferences, with each helper fetching
 * them again through getPrefs.
 */
package app.resume.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public abstract class PrefUtils {
    public static SharedPreferences.Editor getEditor(Context ctx) {
        return getPrefs(ctx).edit();
    }

    public static SharedPreferences getPrefs(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static String getString(String key, String defaultValue, Context ctx) {
        return getPrefs(ctx).getString(key, defaultValue);
    }

    public static void putString(String key, String value, Context ctx) {
        // commit writes to disk synchronously on the calling thread, and its success flag is
        // ignored.
        getEditor(ctx).putString(key, value).commit();
    }
}
