// Stand-in for the Firestore v1 protocol message AggregationField (protobuf-lite), with its fields.
package proto;

import com.google.protobuf.E_2;

public final class AggregationField {
    public String alias = "";
    public CountAggregation count;
    public SumAggregation sum;
    public AverageAggregation average;

    public static E_2 newBuilder() {
        return new E_2(new AggregationField());
    }

    /**
     * Unlike the protobuf oneof, setting one operator here leaves the others set.
     */
    public static void setCount(AggregationField message, CountAggregation value) {
        message.count = value;
    }

    public static void setSum(AggregationField message, SumAggregation value) {
        message.sum = value;
    }

    public static void setAverage(AggregationField message, AverageAggregation value) {
        message.average = value;
    }

    public static void setAlias(AggregationField message, String value) {
        message.alias = value;
    }
}
