package com.google.firebase.database;

/** Stand-in for the Firebase Realtime Database error; the file-backed stand-in never cancels. */
public class DatabaseError {
}
