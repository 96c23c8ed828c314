// Stand-in for Firestore's AggregateField.AverageAggregateField.
package query;

public final class AverageSpec extends AggregateSpec {
    public AverageSpec(String field) {
        super("average", field);
    }
}
