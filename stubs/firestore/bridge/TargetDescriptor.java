// Stand-in for Firestore's Target (renamed): the collection path a query reads.
package firestore.bridge;

public final class TargetDescriptor {
    public final String path;

    public TargetDescriptor(String path) {
        this.path = path;
    }
}
