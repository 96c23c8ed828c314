package ramtier

import android.app.ActivityManager
import app.memory.pressure.MemoryInfoSupplier

/** The RAM tier reader: the two probes the memory pressure channel reads the tier from. */
class RamTierReader(activityManager: ActivityManager) {
    val lowRamProbe = MemoryInfoSupplier(activityManager, 0)
    val totalMemoryProbe = MemoryInfoSupplier(activityManager, 1)
}
