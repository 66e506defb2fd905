// Stand-in for Firebase Realtime Database: com.google.firebase.database.Query (a location of the
// in-memory FirebaseDatabase, optionally ordered by a child and filtered with equalTo).
package com.google.firebase.database;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final List<String> orderBy;
    private final boolean filtered;
    private final Object equalValue;

    Query(FirebaseDatabase database, List<String> path, List<String> orderBy, boolean filtered, Object equalValue) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.filtered = filtered;
        this.equalValue = equalValue;
    }

    public Query orderByChild(String path) {
        // A second orderByChild replaces the first here, while Firebase throws when orderBy calls
        // are combined.
        return new Query(database, this.path, Arrays.asList(path.split("/")), filtered, equalValue);
    }

    public Query equalTo(String value) {
        return new Query(database, path, orderBy, true, value);
    }

    public Query equalTo(double value) {
        return new Query(database, path, orderBy, true, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.addListenerForSingleValueEvent(this, listener);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.addChildEventListener(this, listener);
        return listener;
    }

    public void removeEventListener(ChildEventListener listener) {
        // The listener is removed from every query of the database in this stub, while Firebase
        // removes it only from the location it is called on.
        database.removeEventListener(listener);
    }

    String key() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    // The data this query sees in the tree under root: the node itself, or its children that
    // match, ordered by the child value and then by key.
    Object select(Object root) {
        Object node = ValueMapper.at(root, path);
        if (orderBy == null) {
            return node;
        }
        if (!(node instanceof Map)) {
            return null;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            children.add(new AbstractMap.SimpleEntry<>((String) entry.getKey(), entry.getValue()));
        }
        for (Iterator<Map.Entry<String, Object>> it = children.iterator(); it.hasNext(); ) {
            if (filtered && ValueMapper.compareValues(ValueMapper.at(it.next().getValue(), orderBy), equalValue) != 0) {
                it.remove();
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int c = ValueMapper.compareValues(ValueMapper.at(a.getValue(), orderBy), ValueMapper.at(b.getValue(), orderBy));
                return c != 0 ? c : ValueMapper.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        if (children.isEmpty()) {
            return null;
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            result.put(child.getKey(), child.getValue());
        }
        return result;
    }
}
