// Stand-in for the Firestore v1 protocol message RunAggregationQueryResponse (its result's aggregate fields) (protobuf-lite), with its fields.
package proto;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RunAggregationQueryResponse {
    private static final RunAggregationQueryResponse DEFAULT = new RunAggregationQueryResponse();
    public final Map<String, Object> aggregateFields = new LinkedHashMap<>();

    public static RunAggregationQueryResponse getDefaultInstance() {
        return DEFAULT;
    }
}
