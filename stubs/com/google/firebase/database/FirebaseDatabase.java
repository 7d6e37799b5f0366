// Stand-in for the Firebase Realtime Database client: one in-memory JSON-like tree for the process, with live listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Holds the tree (maps, lists, Long, Double, Boolean, String; no empty maps) and the live listeners.
 * Writes replace the maps along their path, so a snapshot keeps the value it was given. Callbacks
 * are posted to the main thread.
 */
public class FirebaseDatabase {

    private record Listening(Query query, ValueEventListener listener) {
    }

    private static final Gson GSON = new Gson();

    private static FirebaseDatabase instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Listening> listenings = new ArrayList<>();
    private Object root;
    private String deniedPath;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    /**
     * Ignored here; the real client caches to disk and throws if this comes after the database is
     * first used.
     */
    public void setPersistenceEnabled(boolean enabled) {
    }

    // Plays the server's security rules for a test: setValue at or under this path is refused; null allows all.
    public void denyWrites(String path) {
        deniedPath = path;
    }

    boolean denies(String path) {
        List<String> keys = keys(path);
        return deniedPath != null && keys.size() >= keys(deniedPath).size() && keys.subList(0, keys(deniedPath).size()).equals(keys(deniedPath));
    }

    Object read(String path) {
        return get(root, path);
    }

    // Sets each path to its tree value (null removes), then tells each live listener whose data changed.
    void write(Map<String, Object> values) {
        Object before = root;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            root = set(root, keys(entry.getKey()), 0, entry.getValue());
        }
        for (Listening listening : listenings) {
            Object value = listening.query().view(root);
            if (!Objects.equals(value, listening.query().view(before))) {
                deliver(listening.query(), listening.listener(), value);
            }
        }
    }

    void listen(Query query, ValueEventListener listener, boolean live) {
        if (live) {
            listenings.add(new Listening(query, listener));
        }
        deliver(query, listener, query.view(root));
    }

    void unlisten(String path, ValueEventListener listener) {
        listenings.removeIf(listening -> listening.listener() == listener && listening.query().path.equals(path));
    }

    void post(Runnable runnable) {
        handler.post(runnable);
    }

    private void deliver(Query query, ValueEventListener listener, Object value) {
        DataSnapshot snapshot = new DataSnapshot(key(query.path), value);
        post(() -> listener.onDataChange(snapshot));
    }

    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    static String key(String path) {
        List<String> keys = keys(path);
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    static Object get(Object node, String path) {
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object set(Object node, List<String> keys, int index, Object value) {
        if (index == keys.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = set(map.get(keys.get(index)), keys, index + 1, value);
        if (child == null) {
            map.remove(keys.get(index));
        } else {
            map.put(keys.get(index), child);
        }
        return map.isEmpty() ? null : map;
    }

    // An object as the tree stores it: its fields through Gson, nulls and empty maps left out.
    static Object toTree(Object value) {
        // The real client serialises public getters and public fields instead, so a private field
        // without a getter is stored here but not there.
        return plain(GSON.toJsonTree(value));
    }

    static <T> T fromTree(Object value, Class<T> valueType) {
        return GSON.fromJson(GSON.toJsonTree(value), valueType);
    }

    private static Object plain(JsonElement element) {
        if (element.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                Object child = plain(entry.getValue());
                if (child != null) {
                    map.put(entry.getKey(), child);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (element.isJsonArray()) {
            // Lists stay lists here, so getChildren and queries find no children in them; the real
            // database stores an array as a map keyed "0", "1" and so on.
            List<Object> list = new ArrayList<>();
            for (JsonElement item : element.getAsJsonArray()) {
                list.add(plain(item));
            }
            return list;
        }
        if (element.isJsonNull()) {
            return null;
        }
        JsonPrimitive primitive = element.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        if (primitive.isString()) {
            return primitive.getAsString();
        }
        double number = primitive.getAsDouble();
        return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) primitive.getAsLong() : (Object) number;
    }
}
