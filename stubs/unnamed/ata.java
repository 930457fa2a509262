// Stand-in for the online database's data snapshot (Firebase Realtime Database's DataSnapshot,
// obfuscated as `ata`): the value of one node of AppDatabase's tree at the time of an event.
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ata {

    /** The node's value, or null when the node does not exist. */
    private final JsonElement value;

    ata(JsonElement value) {
        this.value = value;
    }

    /** Whether the node exists (holds a value). */
    public boolean a() {
        return value != null;
    }

    /** The value mapped to the given type through Gson; null when the node does not exist. */
    public <T> T a(Class<T> type) {
        return value == null ? null : AppDatabase.GSON.fromJson(value, type);
    }

    /** The node's children, in the order of their keys. */
    public Iterable<ata> d() {
        List<ata> children = new ArrayList<>();
        if (value instanceof JsonObject) {
            TreeMap<String, JsonElement> sorted = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) value).entrySet()) {
                sorted.put(entry.getKey(), entry.getValue());
            }
            for (JsonElement child : sorted.values()) {
                children.add(new ata(child));
            }
        }
        return children;
    }
}
