package com.google.firebase.database;

import android.app.ActivityThread;
import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Stand-in for the Firebase Realtime Database client. There is no database server here: the
 * whole tree is read once from the JSON file that the string resource firebase_database_url
 * names ("file:///android_asset/NAME" for an asset of the app).
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final JSONObject root;

    private FirebaseDatabase(JSONObject root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            Context context = ActivityThread.currentApplication();
            int id = context.getResources().getIdentifier("firebase_database_url", "string", context.getPackageName());
            String asset = context.getString(id).replace("file:///android_asset/", "");
            try (InputStream in = context.getAssets().open(asset)) {
                // The tree is parsed once and never changes, while the live database calls
                // listeners again on each later change.
                instance = new FirebaseDatabase(new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read the database file " + asset, e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(root, "");
    }
}
