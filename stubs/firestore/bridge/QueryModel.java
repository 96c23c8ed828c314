// Stand-in for Firestore's Query (renamed): a query over the collection at a path; its target is
// built once and cached by its callers.
package firestore.bridge;

public final class QueryModel {
    public final String spec;
    public TargetDescriptor cachedTarget;

    public QueryModel(String collectionPath) {
        spec = collectionPath;
    }

    public TargetDescriptor buildTarget(String collectionPath) {
        return new TargetDescriptor(collectionPath);
    }
}
