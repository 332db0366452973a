// Stand-in for com.google.firebase.database.DatabaseError (Firebase Realtime Database client):
// the error handed to completion listeners. The in-memory database never fails, so none is made.
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
