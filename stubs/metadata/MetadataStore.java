// Stand-in for Firebase Crashlytics' MetaDataStore: per session, the user id, the custom and
// internal keys, and the rollouts state (kept in memory here, not in files).
package metadata;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MetadataStore {
    public final Map<String, String> values = new HashMap<>();
    public final Map<String, Map<String, ?>> keys = new HashMap<>();
    public final Map<String, Map<String, ?>> internalKeys = new HashMap<>();
    public final Map<String, List<?>> lists = new HashMap<>();

    public synchronized void writeValue(String session, String value) {
        values.put(session, value);
    }

    public synchronized void writeMap(String session, Map<String, ?> map, boolean internal) {
        (internal ? internalKeys : keys).put(session, new HashMap<>(map));
    }

    public synchronized void writeList(String session, List<?> list) {
        lists.put(session, new ArrayList<>(list));
    }
}
