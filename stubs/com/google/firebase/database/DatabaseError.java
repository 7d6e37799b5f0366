// Stand-in for the Firebase Realtime Database client: an error reported to a listener or a transaction.
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
