package app.memory.pressure

/** The RAM tier reader's probes: id 0 reads the low-RAM flag, any other id the total memory. */
typealias MemoryProbe = MemoryInfoSupplier
