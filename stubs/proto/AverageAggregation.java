// Stand-in for the Firestore v1 protocol message AverageAggregation (protobuf-lite), with its fields.
package proto;

import com.google.protobuf.E_2;

public final class AverageAggregation {
    public FieldReference field;

    public static E_2 newBuilder() {
        return new E_2(new AverageAggregation());
    }

    public static void setField(AverageAggregation message, FieldReference value) {
        message.field = value;
    }
}
