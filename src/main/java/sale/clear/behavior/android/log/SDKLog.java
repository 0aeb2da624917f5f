/*
 * Logs through android.util.Log, e under a given tag with the stack trace, w under the source
 * class's simple name.
 */
package sale.clear.behavior.android.log;

import android.util.Log;

public abstract class SDKLog {

    public static void e(String tag, Exception e) {
        Log.e(tag, String.valueOf(e.getMessage()), e);
    }

    public static void w(Class<?> source, String message) {
        Log.w(source.getSimpleName(), message);
    }
}
