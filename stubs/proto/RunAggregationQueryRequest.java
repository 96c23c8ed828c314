// Stand-in for the Firestore v1 protocol message RunAggregationQueryRequest (protobuf-lite), with its fields.
package proto;

import com.google.protobuf.E_2;

public final class RunAggregationQueryRequest {
    private static final RunAggregationQueryRequest DEFAULT = new RunAggregationQueryRequest();
    public String parent = "";
    public StructuredAggregationQuery structuredAggregationQuery;

    public static E_2 newBuilder() {
        return new E_2(new RunAggregationQueryRequest());
    }

    public static RunAggregationQueryRequest getDefaultInstance() {
        return DEFAULT;
    }

    /**
     * A null value is stored here; generated protobuf-lite setters throw NullPointerException on
     * null.
     */
    public static void setParent(RunAggregationQueryRequest message, String value) {
        message.parent = value;
    }

    public static void setStructuredAggregationQuery(RunAggregationQueryRequest message, StructuredAggregationQuery value) {
        message.structuredAggregationQuery = value;
    }
}
