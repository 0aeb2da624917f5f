/*
 * Runs a Supplier or a Runnable and swallows any Exception it throws, so a failing device read
 * becomes null or a skipped step instead of stopping the collector.
 */
package sale.clear.behavior.android.helpers;

import java.util.function.Supplier;

/**
 * Runs one read or step so that its exception never reaches the collector.
 */
public abstract class Invoke {

    // The value of the supplier, or null when it throws.
    public static <T> T secureRun(Supplier<T> supplier) {
        // Only Exception is caught, so an Error thrown inside still reaches the caller.
        try {
            return supplier.get();
        } catch (Exception e) {
            return null;
        }
    }

    public static void secureRun(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception ignored) {

        }
    }
}
