package com.google.firebase.database;

import org.json.JSONObject;

/** Stand-in for the Firebase Realtime Database reference: a path into the tree. */
public class DatabaseReference extends Query {

    DatabaseReference(JSONObject root, String path) {
        super(root, path);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(root, path + "/" + pathString);
    }

    /** Children are always answered in key order. */
    public Query orderByKey() {
        return this;
    }
}
