package app.dns

import android.content.Context
import java.net.InetAddress
import okhttp3.Dns

class StaticDns : Dns {

    var addresses: List<String>? = null

    constructor()

    /** StaticDns(hosts): the upload client's fixed list (dnsMode 2). */
    constructor(hosts: List<String>?) {
        addresses = hosts
    }

    /** StaticDns(context): no list is kept for the context, so the system resolver answers. */
    constructor(@Suppress("UNUSED_PARAMETER") context: Context)

    override fun lookup(hostname: String): List<InetAddress> {
        // Entries that don't parse as dotted IPv4 are dropped. If none remain, or no list is set,
        // the system resolver answers instead.
        return addresses
            ?.mapNotNull { ip ->
                runCatching {
                    InetAddress.getByAddress(ip.split(".").map { octet -> octet.toInt().toByte() }.toByteArray())
                }.getOrNull()
            }
            .let { ips ->
                if (ips.isNullOrEmpty()) Dns.SYSTEM.lookup(hostname) else ips
            }
    }
}
