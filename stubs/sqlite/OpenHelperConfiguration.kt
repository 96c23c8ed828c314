// Stand-in for AndroidX sqlite's SupportSQLiteOpenHelper.Configuration.
package sqlite

import android.content.Context

/**
 * The callback may be null here, unlike AndroidX, whose Configuration requires one.
 */
class OpenHelperConfiguration(
    @JvmField val context: Context,
    @JvmField val name: String?,
    @JvmField val callback: OpenHelper.Callback?,
    @JvmField val useNoBackupDirectory: Boolean,
    @JvmField val allowDataLossOnRecovery: Boolean,
)
