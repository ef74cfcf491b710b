// Stand-in for the Firebase Realtime Database client (firebase-database): the in-process tree behind it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The tree: nodes are TreeMaps (children in key order), leaves are String, Long, Double or
 * Boolean; empty nodes vanish. Listeners are told on the main thread with copies taken at write time.
 */
final class Store {

    static final Gson GSON = new Gson();
    private static final List<Object[]> LISTENERS = new ArrayList<>(); // {path, listener}
    private static Object root;
    private static long lastPushTime;
    private static int pushSeq;

    private Store() {
    }

    static List<String> append(List<String> base, String pathString) {
        List<String> path = new ArrayList<>(base);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                path.add(segment);
            }
        }
        return Collections.unmodifiableList(path);
    }

    /** Fixed-width hex of the time and a per-millisecond counter: unique and sorted by time. */
    static synchronized String pushKey() {
        long now = System.currentTimeMillis();
        pushSeq = now == lastPushTime ? pushSeq + 1 : 0;
        lastPushTime = now;
        return String.format(Locale.US, "%012x%04x", now, pushSeq);
    }

    static synchronized void write(Map<List<String>, Object> writes) {
        Object before = copy(root);
        for (Map.Entry<List<String>, Object> e : writes.entrySet()) {
            root = put(root, e.getKey(), 0, toTree(e.getValue()));
        }
        for (Object[] entry : new ArrayList<>(LISTENERS)) {
            @SuppressWarnings("unchecked")
            List<String> path = (List<String>) entry[0];
            tell(path, entry[1], at(before, path), at(root, path));
        }
    }

    static synchronized void listen(List<String> path, Object listener, boolean once) {
        if (!once) {
            LISTENERS.add(new Object[]{path, listener});
        }
        if (listener instanceof ValueEventListener) {
            // A value listener hears the present value at once, even when there is none.
            postValue(path, (ValueEventListener) listener, at(root, path));
        } else {
            tell(path, listener, null, at(root, path));
        }
    }

    static synchronized void unlisten(List<String> path, Object listener) {
        LISTENERS.removeIf(entry -> entry[0].equals(path) && entry[1] == listener);
    }

    private static void tell(List<String> path, Object listener, Object old, Object now) {
        if (listener instanceof ValueEventListener) {
            if (!Objects.equals(old, now)) {
                postValue(path, (ValueEventListener) listener, now);
            }
            return;
        }
        final ChildEventListener l = (ChildEventListener) listener;
        Map<String, Object> oldMap = asMap(old);
        Map<String, Object> newMap = asMap(now);
        String previous = null;
        for (Map.Entry<String, Object> e : newMap.entrySet()) {
            final DataSnapshot snap = snapshot(append(path, e.getKey()), e.getValue());
            final String prev = previous;
            if (!oldMap.containsKey(e.getKey())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        l.onChildAdded(snap, prev);
                    }
                });
            } else if (!Objects.equals(oldMap.get(e.getKey()), e.getValue())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        l.onChildChanged(snap, prev);
                    }
                });
            }
            previous = e.getKey();
        }
        for (Map.Entry<String, Object> e : oldMap.entrySet()) {
            if (!newMap.containsKey(e.getKey())) {
                final DataSnapshot snap = snapshot(append(path, e.getKey()), e.getValue());
                post(new Runnable() {
                    @Override
                    public void run() {
                        l.onChildRemoved(snap);
                    }
                });
            }
        }
    }

    private static void postValue(List<String> path, final ValueEventListener l, Object value) {
        final DataSnapshot snap = snapshot(path, value);
        post(new Runnable() {
            @Override
            public void run() {
                l.onDataChange(snap);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static DataSnapshot snapshot(List<String> path, Object value) {
        return new DataSnapshot(new DatabaseReference(path), copy(value));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : Collections.<String, Object>emptyMap();
    }

    private static Object at(Object node, List<String> path) {
        for (String segment : path) {
            node = asMap(node).get(segment);
        }
        return node;
    }

    /** Returns the node with value set at path[i..]; null when the node ends up empty. */
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        Map<String, Object> map = node instanceof Map ? asMap(node) : new TreeMap<String, Object>();
        Object child = put(map.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            map.remove(path.get(i));
        } else {
            map.put(path.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    private static Object copy(Object node) {
        if (node instanceof Map) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, Object> e : asMap(node).entrySet()) {
                map.put(e.getKey(), copy(e.getValue()));
            }
            return map;
        }
        if (node instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object o : (List<?>) node) {
                list.add(copy(o));
            }
            return list;
        }
        return node;
    }

    /** Beans, maps and primitives become tree nodes; whole numbers become Long. */
    private static Object toTree(Object value) {
        return value == null ? null : fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (e.isJsonObject()) {
            Map<String, Object> map = new TreeMap<>();
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                Object v = fromJson(c.getValue());
                if (v != null) {
                    map.put(c.getKey(), v);
                }
            }
            return map.isEmpty() ? null : map;
        }
        if (e.isJsonArray()) {
            List<Object> list = new ArrayList<>();
            for (JsonElement c : e.getAsJsonArray()) {
                list.add(fromJson(c));
            }
            return list;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) {
            return p.getAsBoolean();
        }
        if (p.isString()) {
            return p.getAsString();
        }
        BigDecimal number = p.getAsBigDecimal();
        try {
            return number.longValueExact();
        } catch (ArithmeticException notWhole) {
            return number.doubleValue();
        }
    }
}
