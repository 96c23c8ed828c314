// Stand-in for the Firestore v1 protocol message StructuredQuery (protobuf-lite), with its fields.
package proto;

public final class StructuredQuery {
    public final String collectionId;

    public StructuredQuery(String collectionId) {
        this.collectionId = collectionId;
    }
}
