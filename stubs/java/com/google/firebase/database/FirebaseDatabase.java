package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Realtime Database's FirebaseDatabase: one JSON-like tree in memory,
 * seeded from the class path resource firebase-database.json when the instance is created.
 * Inner nodes are sorted maps in Firebase's key order (integer keys first, numerically), leaves
 * are String, Long, Double or Boolean. A write copies the maps along its path, so a snapshot
 * keeps the tree it was taken from. Listeners are told on the main looper.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** Firebase's child key order. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer intA = intKey(a);
        Integer intB = intKey(b);
        if (intA != null && intB != null) {
            int compare = intA.compareTo(intB);
            return compare != 0 ? compare : Integer.compare(a.length(), b.length());
        }
        if (intA != null) return -1;
        if (intB != null) return 1;
        return a.compareTo(b);
    };

    private final List<Registration> registrations = new ArrayList<>();
    private Object root;

    private FirebaseDatabase() {
        try (InputStream in = FirebaseDatabase.class.getClassLoader().getResourceAsStream("firebase-database.json")) {
            if (in != null) {
                root = fromJson(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            throw new DatabaseException("Cannot read firebase-database.json", e);
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /**
     * The tree lives in memory for the whole process, so there is nothing to turn on.
     */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.emptyList());
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /**
     * Replaces the node at path (null removes it), then tells every persistent listener whose
     * node changed.
     */
    synchronized void write(List<String> path, Object value) {
        root = replace(root, path, 0, toNode(CustomClassMapper.serialize(value)));
        for (Registration registration : registrations) {
            if (!registration.delivered) continue;
            Object node = read(registration.path);
            if (!Objects.equals(node, registration.last)) {
                registration.last = node;
                deliver(registration, node);
            }
        }
    }

    synchronized void addListener(List<String> path, ValueEventListener listener, boolean persistent) {
        Registration registration = new Registration(path, listener);
        if (persistent) registrations.add(registration);
        post(() -> {
            Object node;
            synchronized (this) {
                if (persistent && !registrations.contains(registration)) return;
                node = read(path);
                registration.last = node;
                registration.delivered = true;
            }
            listener.onDataChange(new DataSnapshot(path, node));
        });
    }

    synchronized void removeListener(List<String> path, ValueEventListener listener) {
        registrations.removeIf(r -> r.listener == listener && r.path.equals(path));
    }

    void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void deliver(Registration registration, Object node) {
        post(() -> {
            synchronized (this) {
                if (!registrations.contains(registration)) return;
            }
            registration.listener.onDataChange(new DataSnapshot(registration.path, node));
        });
    }

    private static Object replace(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) return value;
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.put((String) entry.getKey(), entry.getValue());
            }
        }
        String key = path.get(depth);
        Object child = replace(children.get(key), path, depth + 1, value);
        if (child == null) children.remove(key);
        else children.put(key, child);
        return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
    }

    /**
     * Plain Java value (as CustomClassMapper.serialize gives) to a tree node: Integer becomes
     * Long, lists become maps keyed 0..n-1, nulls and empty maps vanish.
     */
    private static Object toNode(Object value) {
        if (value instanceof Integer) return ((Integer) value).longValue();
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i));
                if (child != null) children.put(String.valueOf(i), child);
            }
            return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
        }
        if (value instanceof Map) {
            TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(entry.getValue());
                if (child != null) children.put((String) entry.getKey(), child);
            }
            return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
        }
        return value;
    }

    /**
     * JSON to a tree node the way the server sends numbers: whole numbers as Long, others Double.
     */
    private static Object fromJson(JsonElement json) {
        if (json.isJsonNull()) return null;
        if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isBoolean()) return primitive.getAsBoolean();
            if (primitive.isString()) return primitive.getAsString();
            BigDecimal number = primitive.getAsBigDecimal();
            try {
                return number.longValueExact();
            } catch (ArithmeticException e) {
                return number.doubleValue();
            }
        }
        if (json.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement element : json.getAsJsonArray()) list.add(fromJson(element));
            return toNode(list);
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
            Object child = fromJson(entry.getValue());
            if (child != null) children.put(entry.getKey(), child);
        }
        return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
    }

    /**
     * The key as an int when it is one (Firebase's rule: optional minus sign, digits, int range).
     */
    static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11) return null;
        int start = key.charAt(0) == '-' ? 1 : 0;
        if (start == key.length()) return null;
        long number = 0;
        for (int i = start; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c < '0' || c > '9') return null;
            number = number * 10 + (c - '0');
        }
        number = start == 1 ? -number : number;
        return number < Integer.MIN_VALUE || number > Integer.MAX_VALUE ? null : (int) number;
    }

    private static class Registration {
        final List<String> path;
        final ValueEventListener listener;
        Object last;
        boolean delivered;

        Registration(List<String> path, ValueEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }
}
