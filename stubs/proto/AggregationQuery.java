// Stand-in for the Firestore v1 protocol message Target.QueryTarget (protobuf-lite), with its fields.
package proto;

public final class AggregationQuery {
    private final String parent;
    private final StructuredQuery structuredQuery;

    public AggregationQuery(String parent, StructuredQuery structuredQuery) {
        this.parent = parent;
        this.structuredQuery = structuredQuery;
    }

    public String getParent() {
        return parent;
    }

    public StructuredQuery getStructuredQuery() {
        return structuredQuery;
    }
}
