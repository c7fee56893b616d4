package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/** Stand-in for the Firebase Realtime Database query: it answers from the tree that it was given. */
public class Query {
    final JSONObject root;
    final String path;

    Query(JSONObject root, String path) {
        this.root = root;
        this.path = path;
    }

    /** Answers the listener once, on the main thread, with the node at this path (or nothing). */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        Object node = root;
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(key) : null;
            }
        }
        DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
        return listener;
    }
}
