// Stand-in for the Firestore v1 protocol message SumAggregation (protobuf-lite), with its fields.
package proto;

import com.google.protobuf.E_2;

public final class SumAggregation {
    public FieldReference field;

    public static E_2 newBuilder() {
        return new E_2(new SumAggregation());
    }

    public static void setField(SumAggregation message, FieldReference value) {
        message.field = value;
    }
}
