/*
 * Declares the one call through which a caller runs each collector.
 */
package sale.clear.behavior.android.collectors;

/**
 * A collector reads one group of device facts into the cache when started.
 */
public interface Collector {

    void start();
}
