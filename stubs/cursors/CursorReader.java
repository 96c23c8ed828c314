// Stand-in for Google datatransport's cursor reader (minified; kind 14, the one called): reads
// the rows (log_source, reason, events_dropped_count) into the dropped counts per source and
// fills the metrics report with them and its time window (last upload, now).
package cursors;

import android.database.Cursor;

import eventstore.SqlEventStore;
import metrics.DropReason;
import reports.MetricsBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CursorReader implements SqlEventStore.CursorFunction<Object> {
    private final SqlEventStore store;
    private final Map<String, Map<DropReason, Long>> counts;
    private final MetricsBuilder builder;

    public CursorReader(SqlEventStore store, Map<String, Map<DropReason, Long>> counts, MetricsBuilder builder, int kind) {
        this.store = store;
        this.counts = counts;
        this.builder = builder;
    }

    @Override
    public Object apply(Cursor cursor) {
        while (cursor.moveToNext()) {
            counts.computeIfAbsent(cursor.getString(0), k -> new LinkedHashMap<>())
                    .put(DropReason.values()[cursor.getInt(1)], cursor.getLong(2));
        }
        for (Map.Entry<String, Map<DropReason, Long>> entry : counts.entrySet()) {
            builder.sourceEntries.add(new MetricsBuilder.SourceEntry(entry.getKey(), entry.getValue()));
        }
        try (Cursor c = store.getDb().rawQuery("SELECT last_metrics_upload_ms FROM global_log_event_state", new String[0])) {
            c.moveToFirst();
            builder.window = new long[] {c.getLong(0), store.clock.getTime()};
        }
        return builder;
    }
}
