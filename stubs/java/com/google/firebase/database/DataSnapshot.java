// Stand-in for the Firebase Realtime Database (not served): one node of the JSON tree; getValue
// maps it onto a class with Gson (fields by name).
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return value != null && !value.isJsonNull();
    }

    public DataSnapshot child(String path) {
        JsonElement node = value;
        String last = key;
        for (String part : path.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            last = part;
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(part)
                    : node != null && node.isJsonArray() && part.matches("\\d+") && Integer.parseInt(part) < node.getAsJsonArray().size()
                    ? node.getAsJsonArray().get(Integer.parseInt(part)) : null;
        }
        return new DataSnapshot(last, node);
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public long getChildrenCount() {
        if (value == null) {
            return 0;
        }
        if (value.isJsonObject()) {
            return value.getAsJsonObject().size();
        }
        return value.isJsonArray() ? value.getAsJsonArray().size() : 0;
    }

    /** Children in key order (objects) or index order (arrays), as the real database gives them. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value != null && value.isJsonObject()) {
            JsonObject object = value.getAsJsonObject();
            List<String> keys = new ArrayList<>(object.keySet());
            // Plain string order, so "10" comes before "9"; the real database puts keys that parse
            // as integers first, in numeric order.
            keys.sort(null);
            for (String k : keys) {
                children.add(new DataSnapshot(k, object.get(k)));
            }
        } else if (value != null && value.isJsonArray()) {
            for (int i = 0; i < value.getAsJsonArray().size(); i++) {
                children.add(new DataSnapshot(String.valueOf(i), value.getAsJsonArray().get(i)));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        if (!exists()) {
            return null;
        }
        try {
            return GSON.fromJson(value, valueType);
        } catch (RuntimeException e) {
            throw new DatabaseException("Failed to convert value of type " + value + " to " + valueType.getName(), e);
        }
    }

    public Object getValue() {
        // Gson gives every number as a Double here, whole numbers too, where the real database
        // gives Long for whole numbers.
        return exists() ? GSON.fromJson(value, value.isJsonObject() ? Map.class : value.isJsonArray() ? List.class : Object.class) : null;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + value + " }";
    }
}
