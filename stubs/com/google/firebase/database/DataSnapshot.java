package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Stand-in for the Firebase Realtime Database snapshot of one node of the JSON tree. */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The node's children in key order; none when the node is missing or not an object. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            // Plain string order puts "10" before "2", while Firebase's key order sorts keys that
            // parse as integers numerically, ahead of the others.
            Collections.sort(keys);
            for (String key : keys) {
                children.add(new DataSnapshot(object.opt(key)));
            }
        }
        return children;
    }

    /** A new instance of the class with each public field filled from the key of its name. */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof JSONObject)) {
            // A leaf such as a string or a number gives null here, while Firebase converts it to
            // the class asked for.
            return null;
        }
        JSONObject object = (JSONObject) value;
        try {
            T result = valueType.getDeclaredConstructor().newInstance();
            for (Field field : valueType.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && object.has(field.getName())) {
                    Object fieldValue = object.isNull(field.getName()) ? null : object.opt(field.getName());
                    field.set(result, field.getType() == String.class && fieldValue != null ? fieldValue.toString() : fieldValue);
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot fill " + valueType.getName(), e);
        }
    }
}
