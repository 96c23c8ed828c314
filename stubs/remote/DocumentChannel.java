// Stand-in for the gRPC channel to the Firestore server, which is not rebuilt here: it holds the
// documents it is handed per collection path, and a RunAggregationQuery call answers from them
// (count, sum: whole when every value is, average: null with no numbers); requests keeps what it
// was asked.
package remote;

import proto.AggregationField;
import proto.RunAggregationQueryRequest;
import proto.RunAggregationQueryResponse;
import proto.StructuredAggregationQuery;
import rpc.MethodSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class DocumentChannel {
    private final Map<String, List<Map<String, Object>>> collections = new HashMap<>();
    public final List<RunAggregationQueryRequest> requests = new ArrayList<>();

    public synchronized void add(String collectionPath, Map<String, Object> document) {
        collections.computeIfAbsent(collectionPath, k -> new ArrayList<>()).add(document);
    }

    public Function<Object, Object> newCall(MethodSpec method) {
        // Only RunAggregationQuery is served; a gRPC channel starts a call for any method
        // descriptor.
        if (!method.fullName.endsWith("/RunAggregationQuery")) throw new UnsupportedOperationException(method.fullName);
        return request -> answer((RunAggregationQueryRequest) request);
    }

    private synchronized RunAggregationQueryResponse answer(RunAggregationQueryRequest request) {
        requests.add(request);
        String root = request.parent.substring(request.parent.indexOf("/documents") + 10);
        StructuredAggregationQuery query = request.structuredAggregationQuery;
        String path = (root.isEmpty() ? "" : root.substring(1) + "/") + query.structuredQuery.collectionId;
        List<Map<String, Object>> documents = collections.getOrDefault(path, new ArrayList<>());
        RunAggregationQueryResponse response = new RunAggregationQueryResponse();
        for (AggregationField field : query.aggregations) {
            if (field.count != null) {
                response.aggregateFields.put(field.alias, (long) documents.size());
                continue;
            }
            String name = (field.sum != null ? field.sum.field : field.average.field).fieldPath;
            long wholeSum = 0;
            double sum = 0;
            int numbers = 0;
            boolean whole = true;
            for (Map<String, Object> document : documents) {
                if (!(document.get(name) instanceof Number)) continue;
                Number value = (Number) document.get(name);
                numbers++;
                sum += value.doubleValue();
                if (value instanceof Double || value instanceof Float) whole = false;
                else wholeSum += value.longValue();
            }
            // A whole sum adds up as a long and can wrap, while Firestore returns a double once an
            // integer sum overflows.
            Object result = field.sum != null ? (whole ? (Object) wholeSum : sum) : (numbers == 0 ? null : sum / numbers);
            response.aggregateFields.put(field.alias, result);
        }
        return response;
    }
}
