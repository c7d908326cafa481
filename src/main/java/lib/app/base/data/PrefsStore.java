package lib.app.base.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Cached catalogue JSON and fetch times, kept in one SharedPreferences file that every screen
 * shares.
 */
public class PrefsStore {

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_base_store", Context.MODE_PRIVATE);
    }

    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    /**
     * Returns "" for a key that was never stored.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
