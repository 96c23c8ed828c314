package app.memory.pressure

import android.app.ActivityManager
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MemoryInfoSupplierTest {
    @Test
    fun readsLowRamFlagAndTotalMemory() {
        val context = RuntimeEnvironment.getApplication()
        val manager = context.getSystemService(ActivityManager::class.java)
        shadowOf(manager).setIsLowRamDevice(true)
        shadowOf(manager).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 6L shl 30 })

        assertEquals(true, MemoryInfoSupplier(manager, 0).invoke())
        assertEquals(6L shl 30, MemoryInfoSupplier(manager, 1).invoke())
    }
}
