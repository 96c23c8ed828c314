/*
 * Checks the JSON that AnalyticsTracker.buildEvent writes for an EventItem, and how initDeviceInfo
 * merges ids stored in preferences with those saved through saveId. Each param is wrapped in an
 * object keyed by its kind: s for strings, i for integers and longs, d for floating values.
 */
package app.analytics2

import analytics.prefs.AnalyticsSettings
import analytics.prefs.ValueCache
import com.google.gson.JsonParser
import guru.core.analytics.data.model.EventItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsTrackerTest {
    @Test
    fun buildEventWritesParamKindsWithScreenParamsLast() {
        val item = EventItem(
            "purchase", itemCategory = " ", itemName = "gem", value = 3,
            params = mapOf("screen_name" to "shop", "count" to 2L, "ratio" to 1.5f, "label" to "x")
        )
        // The 7 passed here is stored as client_id; priority 10 is what buildEvent sets for this
        // event.
        val record = AnalyticsTracker.buildEvent(item, 7)
        val json = JsonParser.parseString(record.data).asJsonObject
        val param = json["param"].asJsonObject
        fun p(key: String) = param[key].asJsonObject

        assertEquals("purchase", json["event"].asString)
        assertEquals(record.uid, json["eventId"].asString)
        assertEquals(record.timestamp, json["timestamp"].asLong)
        // A blank item category is left out rather than written.
        assertFalse(param.has("item_category"))
        assertEquals("gem", p("item_name")["s"].asString)
        assertEquals(3L, p("value")["i"].asLong)
        assertEquals(2L, p("count")["i"].asLong)
        assertEquals(1.5, p("ratio")["d"].asDouble, 0.0)
        assertEquals("x", p("label")["s"].asString)
        // The screen_name passed in params is replaced, here by main, because screen params are
        // written last.
        assertEquals("main", p("screen_name")["s"].asString)
        // session_id is the hash of the session id, widened to a long.
        assertEquals(AnalyticsTracker.getSessionId().hashCode().toLong(), p("session_id")["i"].asLong)
        assertEquals("default", json["properties"].asJsonObject["guru_anm"].asString)
        assertEquals(listOf(7, 10, "purchase"), listOf(record.client_id, record.priority, record.event_name))
    }

    @Test
    fun initDeviceInfoReconcilesStoredIdsWithCustomParams() {
        ValueCache.clear()
        // Clearing the singleton and the cache makes getInstance below build settings from the
        // preferences written here.
        AnalyticsSettings.instance = null
        val context = RuntimeEnvironment.getApplication()
        context.getSharedPreferences("guru_analytics", 0).edit().putString("user_id", "u-1").commit()
        AnalyticsTracker.saveId("firebaseId", "fid-1")

        AnalyticsTracker.initDeviceInfo(context)

        assertEquals("fid-1", AnalyticsSettings.getInstance(context).firebaseId)
        assertEquals("u-1", AnalyticsTracker.getParam("uid"))
        assertEquals("ANDROID", StoreHolder.store.current()!!["platform"])
    }
}
