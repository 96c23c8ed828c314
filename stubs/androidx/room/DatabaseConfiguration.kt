// Stand-in for AndroidX Room's DatabaseConfiguration: a context, the database name and the
// open helper factory.
package androidx.room

import android.content.Context
import sqlite.OpenHelperFactory

class DatabaseConfiguration(
    @JvmField val context: Context,
    @JvmField val name: String?,
    @JvmField val sqliteOpenHelperFactory: OpenHelperFactory,
)
