package s9;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class b_2 {

    // An unmodifiable map of the given entries, in their order.
    public static Map a(Map.Entry[] entries) {
        Map map = new LinkedHashMap();
        for (Map.Entry entry : entries) {
            map.put(entry.getKey(), entry.getValue());
        }
        return Collections.unmodifiableMap(map);
    }
}
