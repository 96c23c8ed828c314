// Stand-in for Firestore's AggregateField.CountAggregateField.
package query;

public final class CountSpec extends AggregateSpec {
    public CountSpec() {
        super("count", "");
    }
}
