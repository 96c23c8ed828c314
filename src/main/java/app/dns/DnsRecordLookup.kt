/*
 * Runs the same query as DnsRecordFetcher, but through the API held lazily by its DnsCache owner.
 */
package app.dns

class DnsRecordLookup(private val owner: DnsCache, private val hostname: String) {
    suspend fun lookup(): List<String>? {
        val response = owner.api.value.query(this.hostname).answers ?: return null
        // type 1 is an A record
        return response.toMutableList().filter { it.type == 1 }.mapNotNull { it.data }
    }
}
