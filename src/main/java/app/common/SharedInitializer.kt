package app.common

import analytics.prefs.AnalyticsSettings
import app.dns.CustomDns
import app.dns.DnsCacheType
import app.time.EventSerializer
import java.util.concurrent.ConcurrentHashMap

/** A lazy value's initializer; [kind] selects which. Kind 3: CustomDns's host cache from settings. */
class SharedInitializer(private val owner: Any, private val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        // The host_address JSON ({"host": ["1.2.3.4"]}), empty when nothing is stored yet.
        3 -> ConcurrentHashMap<String, List<String>>().apply {
            AnalyticsSettings.getInstance((owner as CustomDns).context).hostAddressJson
                ?.let { EventSerializer.gson.fromJson<Map<String, List<String>>>(it, DnsCacheType().type)?.let(::putAll) }
        }
        else -> throw IllegalArgumentException("SharedInitializer kind $kind")
    }
}
