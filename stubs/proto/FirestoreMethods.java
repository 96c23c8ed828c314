// Stand-in for Firestore's generated gRPC service class: its lazily built method descriptors.
package proto;

import rpc.MethodSpec;

public final class FirestoreMethods {
    public static volatile MethodSpec runAggregationQuery;
}
