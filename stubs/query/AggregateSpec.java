// Stand-in for Firestore's AggregateField: an aggregation over one field, named by its alias
// (count, sum_<field>, average_<field>).
package query;

public abstract class AggregateSpec {
    public final String alias;
    private final String field;

    protected AggregateSpec(String operator, String field) {
        this.field = field;
        alias = field.isEmpty() ? operator : operator + "_" + field;
    }

    public String fieldPath() {
        return field;
    }
}
