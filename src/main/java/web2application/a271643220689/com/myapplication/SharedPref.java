/*
 * Every method looks up the same private preferences file from the context it is given, so any
 * context of the app sees the same values; the single instance holds no state of its own. Reads
 * return null for a missing string and false for a missing boolean. Writes use apply(), which
 * updates memory at once and writes to disk in the background, so a read right after a save in the
 * same process sees the new value.
 */
package web2application.a271643220689.com.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

// The app's preferences: cached app data, images and the signed-up member
public class SharedPref {

    private static final String PREFERENCES = "web2app";
    private static final SharedPref instance = new SharedPref();

    public static SharedPref shared() {
        return instance;
    }

    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public String getStringForKey(Context context, String key) {
        return preferences(context).getString(key, null);
    }

    public boolean getBoolForKey(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    /**
     * The value comes before the key; both are strings, so swapped arguments still compile and
     * store under the wrong key.
     */
    public void saveStringWithKey(Context context, String value, String key) {
        preferences(context).edit().putString(key, value).apply();
    }

    public void saveBoolWithKey(Context context, boolean value, String key) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public void removeForKey(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
