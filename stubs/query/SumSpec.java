// Stand-in for Firestore's AggregateField.SumAggregateField.
package query;

public final class SumSpec extends AggregateSpec {
    public SumSpec(String field) {
        super("sum", field);
    }
}
