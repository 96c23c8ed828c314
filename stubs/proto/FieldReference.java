// Stand-in for the Firestore v1 protocol message FieldReference (protobuf-lite), with its fields.
package proto;

import com.google.protobuf.E_2;

public final class FieldReference {
    public String fieldPath = "";

    public static E_2 newBuilder() {
        return new E_2(new FieldReference());
    }

    public static void setFieldPath(FieldReference message, String value) {
        message.fieldPath = value;
    }
}
