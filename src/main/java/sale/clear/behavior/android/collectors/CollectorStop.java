/*
 * Declares the call that ends what a collector left listening after start.
 */
package sale.clear.behavior.android.collectors;

/**
 * A collector that holds updates open after start and releases them on stop.
 */
public interface CollectorStop {

    void stop();
}
