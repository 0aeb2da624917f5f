/*
 * Stores collected values as text in two private SharedPreferences files, the general one and the
 * track one, both opened in the constructor. Subclasses write through addCache or addCacheTrack,
 * and both go through put, which skips a null value and replaces any earlier value under the same
 * key.
 */
package sale.clear.behavior.android.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base of the collectors: writes each collected value into one of the library's two
 * SharedPreferences files, which a caller reads by the names below.
 */
public class VariablesCache {

    public static final String CACHE_FILE = "sale.clear.behavior.variables";
    public static final String CACHE_TRACK_FILE = "sale.clear.behavior.variables.track";

    private final SharedPreferences mCache;
    private final SharedPreferences mCacheTrack;

    public VariablesCache(Context context) {
        mCache = context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE);
        mCacheTrack = context.getSharedPreferences(CACHE_TRACK_FILE, Context.MODE_PRIVATE);
    }

    protected void addCache(String key, String value) {
        put(mCache, key, value);
    }

    protected void addCacheTrack(String key, String value) {
        put(mCacheTrack, key, value);
    }

    // A null value, such as a read that failed inside Invoke.secureRun, leaves no entry.
    private static void put(SharedPreferences preferences, String key, String value) {
        if (value == null) return;
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a read right after the call already sees the value.
        preferences.edit().putString(key, value).apply();
    }
}
