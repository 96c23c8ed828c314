// Stand-in for AndroidX Room's DatabaseConfiguration: a context, the database name and the
// open helper factory.
package D1

import android.content.Context
import sqlite.OpenHelperFactory

class b_2(@JvmField val a: Context, @JvmField val b: String?, @JvmField val c: OpenHelperFactory)
