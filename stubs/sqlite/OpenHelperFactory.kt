// Stand-in for AndroidX sqlite's SupportSQLiteOpenHelper.Factory.
package sqlite

fun interface OpenHelperFactory {
    fun create(configuration: OpenHelperConfiguration): OpenHelper
}
