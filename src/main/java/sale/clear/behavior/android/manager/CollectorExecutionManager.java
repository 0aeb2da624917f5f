/*
 * Keeps a process-wide set of the collector classes that reported finishing. Entries are never
 * removed, so once a class is marked, isFinished stays true for its later instances too; adding a
 * class twice changes nothing.
 */
package sale.clear.behavior.android.manager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Records which collectors have reported finished; collectors report from any thread.
 */
public abstract class CollectorExecutionManager {

    private static final Set<Class<?>> sFinished = ConcurrentHashMap.newKeySet();

    public static void collectFinished(Class<?> collector) {
        sFinished.add(collector);
    }

    public static boolean isFinished(Class<?> collector) {
        return sFinished.contains(collector);
    }
}
