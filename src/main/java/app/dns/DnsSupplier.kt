/*
 * Lazy initializer for CompositeDns. Kind 0 yields a StaticDns holding the owner's hosts; any
 * other kind yields the resolver chain, DNS-over-HTTPS first, then StaticDns.
 */
package app.dns

import java.net.InetAddress

class DnsSupplier(private val owner: CompositeDns, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                val hosts = owner.hosts
                StaticDns().apply {
                    addresses = hosts
                }
            }

            else -> listOf<(String) -> List<InetAddress>>(
                ResolverFunction(owner, 0),
                ResolverFunction(owner, 1)
            )
        }
    }
}
