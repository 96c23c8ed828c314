package app.http

/**
 * DoH provider names as the Dart side sends them, and the endpoints of the two named resolvers.
 * The settings hold the servers' URLs and bootstrap addresses; a caller may point them elsewhere.
 * The defaults are the providers' public resolvers.
 */
object DohProviderNames {
    @JvmField var cloudflareUrl = "https://cloudflare-dns.com/dns-query"
    @JvmField var cloudflareBootstrap = listOf("162.159.36.1", "162.159.46.1", "1.1.1.1", "1.0.0.1")
    @JvmField var googleUrl = "https://dns.google/dns-query"
    @JvmField var googleBootstrap = listOf("8.8.4.4", "8.8.8.8")

    // "Cloudflare " and "cloudflare" are one provider; a blank name is the default, google.
    fun normalize(provider: String): String = provider.trim().lowercase().ifEmpty { "google" }
}
