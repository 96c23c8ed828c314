// Stand-in for Firestore's FirebaseFirestoreException: an error with its status code.
package com.google.firebase.firestore;

import app.firestore.FirestoreErrorCode;

public class FirebaseFirestoreException extends Exception {
    private final FirestoreErrorCode code;

    public FirebaseFirestoreException(String message, FirestoreErrorCode code) {
        this(message, code, null);
    }

    public FirebaseFirestoreException(String message, FirestoreErrorCode code, Throwable cause) {
        // Firestore's constructor rejects a null message or code; this stub checks neither.
        super(message, cause);
        this.code = code;
    }

    public FirestoreErrorCode getCode() {
        return code;
    }
}
