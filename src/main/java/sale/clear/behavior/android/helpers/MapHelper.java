package sale.clear.behavior.android.helpers;

import java.util.AbstractMap;
import java.util.Map;

public abstract class MapHelper {

    // Builds a map holding a single key/value entry.
    public static Map of(Object k, Object v) {
        // Wraps the pair in a one-element entry array handed to Map.ofEntries.
        return Map.ofEntries(new Map.Entry[]{new AbstractMap.SimpleEntry(k, v)});
    }

}
