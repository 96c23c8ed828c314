package app.dns

/** HostDns(hosts) and HostDns(context) are StaticDns: the given addresses, else the system resolver. */
typealias HostDns = StaticDns
