// Stand-in for Firebase Realtime Database: com.google.firebase.database.DataSnapshot (the data
// of a location or query of the in-memory FirebaseDatabase at one moment).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public Object getValue() {
        // A stored list comes back as a Map keyed by index here, where Firebase returns a List.
        return ValueMapper.fromNode(node, Object.class);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) ValueMapper.fromNode(node, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }
}
