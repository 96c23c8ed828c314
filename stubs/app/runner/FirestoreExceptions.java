// Stand-in for Firestore's helper that turns a gRPC status into a FirebaseFirestoreException
// with the same code, description and cause.
package app.runner;

import app.firestore.FirestoreErrorCode;
import com.google.firebase.firestore.FirebaseFirestoreException;
import io.grpc.Status;

public final class FirestoreExceptions {
    public static FirebaseFirestoreException fromStatus(Status status) {
        FirestoreErrorCode code = FirestoreErrorCode.values()[status.getCode().value()];
        return new FirebaseFirestoreException(status.getDescription(), code, status.getCause());
    }
}
