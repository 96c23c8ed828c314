// Stand-in for two minified client classes sharing one name: Firestore's RemoteSerializer (the
// database name; a query target encoded as parent path and collection) and a player component
// that keeps its owner.
package shared;

import firestore.bridge.TargetDescriptor;
import proto.AggregationQuery;
import proto.StructuredQuery;

public final class Adapter {
    public final String databaseName;
    public final Object owner;

    public Adapter(String databaseName, Object owner) {
        this.databaseName = databaseName;
        this.owner = owner;
    }

    public AggregationQuery encodeQueryTarget(TargetDescriptor target) {
        int slash = target.path.lastIndexOf('/');
        String parent = databaseName + "/documents" + (slash < 0 ? "" : "/" + target.path.substring(0, slash));
        return new AggregationQuery(parent, new StructuredQuery(target.path.substring(slash + 1)));
    }
}
