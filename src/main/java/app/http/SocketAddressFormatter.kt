package app.http

import java.net.InetSocketAddress

/**
 * 将 InetSocketAddress 格式化为人类可读的地址字符串。
 *
 * - 格式：`{host}:{port}`
 * - 若解析后的 IP 与 host 不同（即发生了 DNS 解析），追加 ` resolvedIp={ip}`。
 */
object SocketAddressFormatter {
    fun format(inetSocketAddress: InetSocketAddress): String {
        // hostString returns the literal host without a reverse lookup.
        val host = inetSocketAddress.hostString
        val port = inetSocketAddress.port
        val resolvedIp = inetSocketAddress.address?.hostAddress
        return if (resolvedIp != null && resolvedIp != host) {
            "$host:$port resolvedIp=$resolvedIp"
        } else {
            "$host:$port"
        }
    }
}
