// Stand-in for Firestore's AggregateQuery as the Flutter plugin holds it: the query and its fields.
package query;

import firestore.bridge.QueryModel;

public final class AggregateRequest {
    public final QueryModel query;
    public final AggregateSpecList fields;

    public AggregateRequest(QueryModel query, AggregateSpecList fields) {
        this.query = query;
        this.fields = fields;
    }
}
