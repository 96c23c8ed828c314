/*
 * One step of CompositeDns's chain: kind 0 asks the DNS-over-HTTPS resolver, any other kind asks
 * StaticDns.
 */
package app.dns

import java.net.InetAddress

class ResolverFunction(private val owner: CompositeDns, private val kind: Int) : (String) -> List<InetAddress> {
    override fun invoke(hostname: String): List<InetAddress> {
        return when (kind) {
            0 -> owner.dohDns.value.lookup(hostname)
            else -> (owner.staticDns.value as StaticDns).lookup(hostname)
        }
    }
}
