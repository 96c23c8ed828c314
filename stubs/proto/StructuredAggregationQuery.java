// Stand-in for the Firestore v1 protocol message StructuredAggregationQuery (protobuf-lite), with its fields.
package proto;

import com.google.protobuf.E_2;

import java.util.ArrayList;
import java.util.List;

public final class StructuredAggregationQuery {
    public StructuredQuery structuredQuery;
    public final List<AggregationField> aggregations = new ArrayList<>();

    public static E_2 newBuilder() {
        return new E_2(new StructuredAggregationQuery());
    }

    public static void setStructuredQuery(StructuredAggregationQuery message, StructuredQuery value) {
        message.structuredQuery = value;
    }

    /**
     * Null elements are added here; protobuf's addAll rejects them with NullPointerException.
     */
    public static void addAllAggregations(StructuredAggregationQuery message, Iterable<AggregationField> values) {
        for (AggregationField value : values) message.aggregations.add(value);
    }
}
