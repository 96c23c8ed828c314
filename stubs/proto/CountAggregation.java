// Stand-in for the Firestore v1 protocol message CountAggregation (protobuf-lite), with its fields.
package proto;

public final class CountAggregation {
    private static final CountAggregation DEFAULT = new CountAggregation();

    public static CountAggregation getDefaultInstance() {
        return DEFAULT;
    }
}
