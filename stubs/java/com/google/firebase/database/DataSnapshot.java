package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Firebase Realtime Database's DataSnapshot: an unchanging node of the in-memory
 * tree and its path.
 */
public class DataSnapshot {
    private final List<String> path;
    private final Object node;

    DataSnapshot(List<String> path, Object node) {
        this.path = path;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    /**
     * Leaves as String, Long, Double or Boolean; inner nodes as HashMap, or as ArrayList when
     * every key is an integer 0..n and fewer than half of them are missing (Firebase's rule).
     */
    public Object getValue() {
        return plain(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.convertToCustomClass(plain(node), valueType);
    }

    /**
     * The last key of the path, null for the root.
     */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DataSnapshot child(String pathString) {
        List<String> childPath = append(path, pathString);
        Object child = node;
        for (String key : childPath.subList(path.size(), childPath.size())) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(key) : null;
        }
        return new DataSnapshot(childPath, child);
    }

    /**
     * The children in key order.
     */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot(append(path, (String) entry.getKey()), entry.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + plain(node) + " }";
    }

    static List<String> append(List<String> path, String pathString) {
        List<String> result = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) result.add(key);
        }
        return Collections.unmodifiableList(result);
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> children = (Map<?, ?>) node;
        HashMap<String, Object> map = new HashMap<>();
        boolean allIntegerKeys = true;
        int maxKey = 0;
        for (Map.Entry<?, ?> entry : children.entrySet()) {
            String key = (String) entry.getKey();
            map.put(key, plain(entry.getValue()));
            Integer intKey = FirebaseDatabase.intKey(key);
            if ((key.length() > 1 && key.charAt(0) == '0') || intKey == null || intKey < 0) {
                allIntegerKeys = false;
            } else {
                maxKey = Math.max(maxKey, intKey);
            }
        }
        if (allIntegerKeys && maxKey < 2 * children.size()) {
            List<Object> list = new ArrayList<>(maxKey + 1);
            for (int i = 0; i <= maxKey; i++) list.add(map.get(String.valueOf(i)));
            return list;
        }
        return map;
    }
}
