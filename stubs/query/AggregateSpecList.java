// Stand-in for the list of AggregateFields that a Firestore aggregate query asks for.
package query;

import java.util.ArrayList;

public final class AggregateSpecList extends ArrayList<AggregateSpec> {
}
