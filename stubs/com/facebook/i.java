// Stand-in for a minified cursor reader that the build placed in com.facebook (kind 25, the one
// called): reads rows (_id, backend_name, priority, extras) of transport_contexts into contexts.
package com.facebook;

import android.database.Cursor;
import android.util.Base64;

import eventstore.SqlEventStore;
import transport.EventContext;

import java.util.ArrayList;
import java.util.List;

public final class i implements SqlEventStore.CursorFunction<Object> {
    public i(int kind) {
    }

    @Override
    public Object apply(Cursor cursor) {
        List<EventContext> contexts = new ArrayList<>();
        while (cursor.moveToNext()) {
            byte[] extras = cursor.isNull(3) ? null : Base64.decode(cursor.getString(3), Base64.NO_WRAP);
            contexts.add(new EventContext(cursor.getString(1), cursor.getInt(2), extras));
        }
        return contexts;
    }
}
