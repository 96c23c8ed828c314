// Stand-in for Google datatransport's SQLiteEventStore: a real SQLite database holding the tables
// its callers' SQL names (transport_contexts, events, log_event_dropped, global_log_event_state);
// also the guard whose critical sections run as one transaction.
package eventstore;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import metrics.DropReason;
import org.json.JSONObject;
import persistence.EventStore;
import synchronization.GuardedWork;
import transport.TransportEvent;
import transport.TransportTarget;

/**
 * Keeps transport contexts, events and dropped-event counts in a real SQLite database, creating
 * its four tables if they are absent and seeding global_log_event_state once with the clock's
 * time. runCritical wraps the work in one transaction that commits only when the work returns.
 * Unlike datatransport's store, persist keeps the metadata as JSON in the events row and does no
 * storage-limit check or cleanup.
 */
public final class SqlEventStore implements EventStore {
    public interface Clock {
        long getTime();
    }

    public interface CursorFunction<T> {
        T apply(Cursor cursor);
    }

    public static final class Config {
        public final long maxEventAge;

        public Config(long maxEventAge) {
            this.maxEventAge = maxEventAge;
        }
    }

    public final Clock clock;
    public final Config config;
    private final SQLiteDatabase db;

    public SqlEventStore(Context context, String name, Clock clock, Config config) {
        this.clock = clock;
        this.config = config;
        db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL, priority INTEGER NOT NULL, extras TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL, transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, payload BLOB, metadata TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
        db.execSQL("CREATE TABLE IF NOT EXISTS global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        db.execSQL("INSERT INTO global_log_event_state SELECT ? WHERE NOT EXISTS (SELECT 1 FROM global_log_event_state)", new Object[] {clock.getTime()});
    }

    public SQLiteDatabase getDb() {
        return db;
    }

    public static <T> T withCursor(Cursor cursor, CursorFunction<T> function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    public void recordDropped(int count, DropReason reason, String logSource) {
        Object[] args = {count, logSource, reason.ordinal()};
        db.execSQL("INSERT OR IGNORE INTO log_event_dropped VALUES (?2, ?3, 0)", args);
        db.execSQL("UPDATE log_event_dropped SET events_dropped_count = events_dropped_count + ?1 WHERE log_source = ?2 AND reason = ?3", args);
    }

    @Override
    public <T> T runCritical(GuardedWork<T> work) {
        db.beginTransaction();
        try {
            T result = work.execute();
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long persist(TransportTarget context, TransportEvent event) {
        String extras = context.extras == null ? null : Base64.encodeToString(context.extras, Base64.NO_WRAP);
        String[] key = {context.backendName, String.valueOf(context.priority), String.valueOf(extras)};
        long contextId;
        try (Cursor c = db.rawQuery("SELECT _id FROM transport_contexts WHERE backend_name = ? AND priority = ? AND ifnull(extras, 'null') = ?", key)) {
            if (c.moveToFirst()) {
                contextId = c.getLong(0);
            } else {
                ContentValues row = new ContentValues();
                row.put("backend_name", context.backendName);
                row.put("priority", context.priority);
                row.put("extras", extras);
                contextId = db.insert("transport_contexts", null, row);
            }
        }
        ContentValues row = new ContentValues();
        row.put("context_id", contextId);
        row.put("transport_name", event.transportName);
        row.put("timestamp_ms", event.eventMillis);
        row.put("payload", event.payload);
        row.put("metadata", new JSONObject(event.metadata).toString());
        return db.insert("events", null, row);
    }
}
