package util

/** Reads an Android system property (android.os.SystemProperties, hidden from apps); "" when unset or unreadable. */
object SystemPropertyReader {
    fun get(key: String): String = runCatching {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java, String::class.java)
            .invoke(null, key, "") as String
    }.getOrDefault("")
}
