/*
 * Holds process-wide configuration in three ObservableStore-wrapped maps, and reads string values
 * from the app's manifest meta-data. setAppId and setSecretKey reject blank input by throwing
 * IllegalArgumentException. Otherwise they put the value into the map taken from the header or
 * secret store, using a new empty map when the store yields null.
 */
package app.config

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import reactive.ObservableStore

internal object AppConfig {
    val secretStore = ObservableStore(linkedMapOf<String, String>())

    val defaultStore = ObservableStore((hashMapOf<String, String>()))

    val headerStore = ObservableStore(linkedMapOf<String, String>())

    val headers: LinkedHashMap<String, String>
        get() = headerStore.get() ?: linkedMapOf()

    fun setAppId(appId: String) {
        if (appId.isBlank()) throw IllegalArgumentException("setAppId:$appId is empty")
        headers.put("X-APP-ID", appId)
    }

    /**
     * Returns an empty string when the package is not found (the stack trace is printed), when the
     * application has no meta-data bundle, or when the named entry is not a string.
     */
    fun readMetaData(context: Context, name: String): String {
        val applicationInfo: ApplicationInfo
        var appId = ""
        try {
            applicationInfo = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val metaData = applicationInfo.metaData
            if (metaData != null) {
                appId = metaData.getString(name) ?: ""

            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return appId

    }

    // 시크릿 키를 secretStore 맵에 저장한다.
    fun setSecretKey(secretKey: String) {
        if (secretKey.isBlank()) throw IllegalArgumentException("setSecretKey:$secretKey is empty")
        val dict = secretStore.get() ?: linkedMapOf()
        dict.put("secret_key", secretKey)
    }

}
