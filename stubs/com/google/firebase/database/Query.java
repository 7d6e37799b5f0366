// Stand-in for the Firebase Realtime Database client: a query on a path, ordered and bounded as the real client does.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Children are ordered by orderByChild's value: missing first, then false, true, numbers ascending,
 * strings, objects; ties by key. The constraints are taken in any call order.
 */
public class Query {

    final FirebaseDatabase database;
    final String path;
    private String orderBy;
    private Double start;
    private Double end;
    private Integer first;
    private Integer last;

    Query(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * A second call replaces the key here; the real client throws on a second orderBy.
     */
    public Query orderByChild(String key) {
        Query query = copy();
        query.orderBy = key;
        return query;
    }

    public Query startAt(double value) {
        Query query = copy();
        query.start = value;
        return query;
    }

    public Query endAt(double value) {
        Query query = copy();
        query.end = value;
        return query;
    }

    public Query limitToFirst(int limit) {
        Query query = copy();
        query.first = limit;
        return query;
    }

    /**
     * The real client throws for a limit below one or when a limit is already set; here both
     * limits may stand, first then last applied.
     */
    public Query limitToLast(int limit) {
        Query query = copy();
        query.last = limit;
        return query;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.listen(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.listen(this, listener, false);
    }

    // Stops the listener's live events at this path.
    public void removeEventListener(ValueEventListener listener) {
        database.unlisten(path, listener);
    }

    private Query copy() {
        Query query = new Query(database, path);
        query.orderBy = orderBy;
        query.start = start;
        query.end = end;
        query.first = first;
        query.last = last;
        return query;
    }

    // The value this query gives under the tree root: the matching children in order, or the value itself when it has none.
    @SuppressWarnings("unchecked")
    Object view(Object root) {
        Object value = FirebaseDatabase.get(root, path);
        if (!(value instanceof Map)) {
            return value;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) value).entrySet());
        children.removeIf(child -> start != null && compare(ordered(child), start) < 0 || end != null && compare(ordered(child), end) > 0);
        children.sort(Comparator.<Map.Entry<String, Object>, Object>comparing(this::ordered, Query::compare).thenComparing(Map.Entry::getKey));
        if (first != null && children.size() > first) {
            children = children.subList(0, first);
        }
        if (last != null && children.size() > last) {
            children = children.subList(children.size() - last, children.size());
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return result.isEmpty() ? null : result;
    }

    private Object ordered(Map.Entry<String, Object> child) {
        return orderBy == null ? null : FirebaseDatabase.get(child.getValue(), orderBy);
    }

    private static int rank(Object value) {
        return value == null ? 0 : value instanceof Boolean ? 1 : value instanceof Number ? 2 : value instanceof String ? 3 : 4;
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object a, Object b) {
        int order = Integer.compare(rank(a), rank(b));
        if (order != 0 || rank(a) == 0 || rank(a) == 4) {
            return order;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        return ((Comparable<Object>) a).compareTo(b);
    }
}
