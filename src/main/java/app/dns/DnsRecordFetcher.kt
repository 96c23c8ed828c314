/*
 * Queries DnsApi for a hostname and returns the data of its A answers, or null without answers.
 */
package app.dns

class DnsRecordFetcher(private val service: DnsApi, private val hostname: String) {
    suspend fun fetch(): List<String>? {
        val response = service.query(this.hostname).answers ?: return null
        // type 1 is an A record
        return response.toMutableList().filter { it.type == 1 }.mapNotNull { it.data }
    }
}
