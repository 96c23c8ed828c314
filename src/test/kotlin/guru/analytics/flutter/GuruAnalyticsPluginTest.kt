/*
 * Tests the analytics Flutter plugin end to end. Each test attaches it to a fresh DartExecutor,
 * calls it through its method channel, and checks the effects in settings, the
 * GuruAnalyticsDatabase Event table and requests to a local MockWebServer. attach resets the
 * shared upload client and the database and reports Wi-Fi, and stop disposes what initialize
 * started. Together the tests cover initialize, batched gzip uploads, ids and properties,
 * consents, log zips, expiry, failed and 405 uploads, the offline sixty percent rule and the
 * workers.
 */
package guru.analytics.flutter

import analytics.prefs.AnalyticsSettings
import android.content.Context
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import app.analytics.Analytics
import app.analytics2.AnalyticsTracker
import app.event.EventRecord
import app.session.EventEngine
import app.session.NetworkAvailabilityCheck
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import engine.GuruAnalyticsImpl
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.net.InetAddress
import java.util.concurrent.Executors
import logging.FileLogTree
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream
import java.util.zip.ZipFile
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stats.EventCounters

@RunWith(RobolectricTestRunner::class)
class GuruAnalyticsPluginTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    // The plugin sets up only in the app's main process, found by /proc/self/cmdline first: here
    // the app is named as this process is.
    private val process = File("/proc/self/cmdline").takeIf { it.exists() }?.bufferedReader()?.readLine()?.trim { it <= ' ' }
    private val app = object : ContextWrapper(context) {
        // When /proc is absent, the real package name is used instead.
        override fun getPackageName(): String = process ?: super.getPackageName()
    }
    private val server = MockWebServer()
    private val executor = DartExecutor()
    private lateinit var baseUrl: String

    @Before
    fun attach() {
        // Port 0 lets the system pick a free port, and baseUrl is built from whatever was chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        baseUrl = "http://127.0.0.1:${server.port}/"
        GuruAnalyticsPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(app, executor))
        // The upload client is made once per process; each test points a new one at its server.
        Analytics::class.java.getDeclaredField("client").apply { isAccessible = true }.set(Analytics, null)
        // The database singleton is cleared and opened again, so each test starts with its own
        // instance.
        GuruAnalyticsDatabase.instance = null
        GuruAnalyticsDatabase.initialize(context)
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        // Wi-Fi on the active network makes the device count as online; the offline test replaces
        // this with empty capabilities.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        })
    }

    @After
    fun stop() {
        server.shutdown()
        // What initialize started is stopped, so each test starts with no engine and uploads on.
        GuruAnalyticsImpl.engine?.disposables?.dispose()
        GuruAnalyticsImpl.engine = null
        GuruAnalyticsImpl.initialized.set(false)
    }

    /**
     * Sends a method call as Dart would and idles the main looper so the reply is posted; with no
     * reply, the !! fails the test.
     */
    private fun call(method: String, args: Any? = null): MethodChannel.Reply {
        var reply: MethodChannel.Reply? = null
        executor.sendFromDart("flutter.guru.guru_analytics_flutter", MethodCall(method, args)) { reply = it as MethodChannel.Reply }
        shadowOf(Looper.getMainLooper()).idle()
        return reply!!
    }

    /**
     * Upload bodies are gzip-compressed JSON with an events array; this unzips a body and returns
     * each event object.
     */
    private fun events(request: RecordedRequest): List<JsonObject> =
        JsonParser.parseString(GZIPInputStream(request.body.inputStream()).reader().readText())
            .asJsonObject["events"].asJsonArray.map { it.asJsonObject }

    /**
     * Polls every 50 ms for up to 20 s, for work that finishes on background threads.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(50)
        }
    }

    /**
     * Runs the block on a new single thread and waits for its result, so database access stays off
     * the test thread.
     */
    private fun <T> offMain(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    /**
     * Returns every stored event name, in the order the cursor yields the rows.
     */
    private fun stored(): List<String> = offMain { GuruAnalyticsDatabase.instance!!.query("SELECT event_name FROM Event", arrayOf()).use { c ->
        generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() } }

    private fun insert(vararg records: EventRecord) = offMain { GuruAnalyticsDatabase.instance!!.getDao().insert(records.toList()) }

    @Test
    fun initializeOnceThenLoggedEventsGoUpInBatchesAndLeaveTheDatabase() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse()
        }
        GuruAnalyticsImpl.initialized.set(false)
        val settings = AnalyticsSettings.getInstance(context)
        // Earlier tests may already have counted events, so the expected statistic adds 3 to these
        // starting values.
        val before = (settings.eventCountAll ?: 0) to (settings.eventCountUploaded ?: 0)
        val args = mapOf("batchLimit" to 2, "uploadPeriodInSeconds" to 1, "delayedInSeconds" to 0, "eventExpiredInDays" to 3,
            "debug" to true, "xAppId" to "chat", "baseUrl" to baseUrl, "dnsMode" to 2, "uploadIpAddress" to listOf("127.0.0.1"),
            "guruSdkVersion" to "3.1", "serialUpload" to false)
        assertEquals(true, call("initialize", args).value)
        // A second initialize with another base URL still answers true, yet the settings keep the
        // first URL, so repeated calls change nothing while initialized is set.
        assertEquals(true, call("initialize", args + ("baseUrl" to "ftp://elsewhere/")).value)
        assertEquals(listOf(baseUrl, 2, "127.0.0.1", false), listOf(settings.uploadEventBaseUrl, settings.dnsMode, settings.uploadIpAddressList, settings.serialUpload))
        // During initialize, at least one message sent to Dart carries status 301.
        assertTrue(executor.sentToDart.any { ((it.message as MethodCall).arguments as Map<*, *>)["status"] == 301 })

        call("setUid", mapOf("userId" to "u1"))
        call("setAdjustId", mapOf("adjustId" to ""))
        // The empty adjust id leaves the parameter null rather than storing an empty string.
        assertEquals(listOf("u1", null), listOf(settings.userId, AnalyticsTracker.getParam("adjustId")))
        // Per the checks below, n is sent as an object with i and s as an object with s, while b
        // and l are not sent at all.
        call("logEvent", mapOf("eventName" to "open", "parameters" to mapOf("n" to 1, "s" to "x", "b" to true, "l" to listOf(1))))
        call("logEvent", mapOf("eventName" to "tap", "priority" to 5))
        call("logEvent", mapOf("eventName" to "close"))

        val sent = mutableListOf<JsonObject>()
        // session_active events can share the batches, so requests are read until three other
        // events have arrived; batchLimit 2 keeps each body at two events or fewer.
        while (sent.count { it["event"].asString != "session_active" } < 3) {
            val request = server.takeRequest(20, TimeUnit.SECONDS)!!
            // Each upload goes to /event, gzip-encoded, with X-APP-ID taken from xAppId.
            assertEquals(listOf("/event", "gzip", "chat"), listOf(request.path, request.getHeader("Content-Encoding"), request.getHeader("X-APP-ID")))
            sent += events(request).also { assertTrue(it.size <= 2) }
        }
        val open = sent.first { it["event"].asString == "open" }["param"].asJsonObject
        assertEquals(listOf(1L, "x", false, false), listOf(open["n"].asJsonObject["i"].asLong, open["s"].asJsonObject["s"].asString, open.has("b"), open.has("l")))
        // The close event carries the uid u1 set before it, in info.
        assertEquals("u1", sent.first { it["event"].asString == "close" }["info"].asJsonObject["uid"].asString)
        val statistic = mapOf("logged" to before.first + 3, "uploaded" to before.second + 3)
        // The rows leave the table and the counters rise only after the responses are handled, so
        // this waits instead of checking once.
        await { stored().isEmpty() && call("getStatistic").value == statistic }

        // No upload while it is off.
        call("setEnableUpload", mapOf("enabledUpload" to false))
        call("logEvent", mapOf("eventName" to "held"))
        // 2.5 s spans more than two 1-second upload periods, yet held stays stored.
        Thread.sleep(2500)
        assertEquals(listOf("held"), stored())

        GuruAnalyticsImpl.initialized.set(false)
        // With initialized cleared, the ftp base URL is checked this time and rejected with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { call("initialize", args + ("baseUrl" to "ftp://elsewhere/")) }
    }

    @Test
    fun idsPropertiesAndQueriesAnswerThroughTheChannel() {
        call("setUid", mapOf("userId" to "u2"))
        call("setUid", mapOf("userId" to ""))
        call("setScreen", mapOf("screen" to "shop"))
        // The empty uid did not replace u2.
        assertEquals(listOf("u2", "shop"), listOf(AnalyticsTracker.getParam("uid"), AnalyticsTracker.getScreenParams()["screen_name"]))
        // A blank value is refused with PROPERTY_ERROR, and logEvent without eventName gets the
        // same code.
        assertEquals("PROPERTY_ERROR", call("setUserProperty", mapOf("name" to "plan", "value" to " ")).code)
        assertEquals(true, call("setUserProperty", mapOf("name" to "plan", "value" to "gold")).value)
        assertEquals("gold", AnalyticsTracker.globalParams.current()!!["plan"])
        assertEquals("PROPERTY_ERROR", call("logEvent", mapOf("parameters" to mapOf("a" to 1))).code)
        // A method the plugin does not handle answers notImplemented.
        assertEquals("notImplemented", call("nothing").kind)
        val audit = JsonParser.parseString(call("getAuditSnapshot").value as String).asJsonObject
        assertTrue(audit.has("initialized") && audit.has("serverIp"))

        FileLogTree(context, false).log(4, "t", "kept line", null)
        val zip = ZipFile(call("zipLogs").value as String)
        // A line written through FileLogTree appears in one of the zipped entries.
        assertTrue(zip.entries().toList().any { zip.getInputStream(it).reader().readText().contains("kept line") })

        call("setConsents", mapOf("ad_storage" to true, "analytics_storage" to false))
        val consent = FirebaseAnalytics.getInstance(context).consent
        // ad_user_data was not passed and reads DENIED.
        assertEquals(listOf(FirebaseAnalytics.ConsentStatus.GRANTED, FirebaseAnalytics.ConsentStatus.DENIED, FirebaseAnalytics.ConsentStatus.DENIED),
            listOf(consent[FirebaseAnalytics.ConsentType.AD_STORAGE], consent[FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE], consent[FirebaseAnalytics.ConsentType.AD_USER_DATA]))
        val id = call("getAppInstanceId").value as String
        assertTrue(id.isNotBlank())
        // Asking again returns the same id.
        assertEquals(id, call("getAppInstanceId").value)
    }

    private fun record(id: String, ageMs: Long = 0) =
        EventRecord(id, AnalyticsTracker.SESSION, "{\"event\":\"$id\"}", "", 10, 0, System.currentTimeMillis() - ageMs, id, 10)

    @Test
    fun expiredEventsAreDroppedFailedBatchesWaitAndSerialHttp405IsSentAgainAtOnce() {
        val engine = EventEngine(context, 2, 45, 7, Analytics.getClient(context, Uri.parse(baseUrl)))
        insert(record("a"), record("b"), record("old", 8 * 86_400_000L))
        // With these settings the 8-day record counts as expired: first is 1, and only a and b
        // remain.
        assertEquals(1, engine.dispatchWithFallback().blockingGet().first)
        assertEquals(listOf("a", "b"), stored().sorted())

        server.enqueue(MockResponse().setResponseCode(500))
        // A 500 response yields no uploaded records and leaves both stored for a later try.
        assertEquals(emptyList<EventRecord>(), engine.uploadEvents(10).toList().blockingGet())
        assertEquals(listOf("a", "b"), stored().sorted())

        engine.serialUpload = true
        server.enqueue(MockResponse().setResponseCode(405))
        server.enqueue(MockResponse())
        // In serial mode the 405 is followed at once by another request. Counting the earlier 500,
        // that makes three requests, and the successful one removes both records.
        assertEquals(listOf("a", "b"), engine.uploadEvents2().map { it.event }.toList().blockingGet().sorted())
        assertEquals(3, server.requestCount)
        assertEquals(emptyList<String>(), stored())
    }

    @Test
    fun offlineUploadsGoOnWhileUnderSixtyPercentIsSent() {
        val engine = EventEngine(context, 2, 45, 7, Analytics.getClient(context, Uri.parse(baseUrl)))
        val cm = context.getSystemService(ConnectivityManager::class.java)!!
        // Capabilities with no transport make this check treat the device as offline.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance())
        val counts = EventCounters.totalCount to EventCounters.uploadedCount
        EventCounters.totalCount = 10
        EventCounters.uploadedCount = 5
        // 5 of 10 uploaded is 50%, under 60%, so the check passes; 6 of 10 is 60%, not under it,
        // so it fails.
        assertTrue(NetworkAvailabilityCheck(engine)(0L, Unit))
        EventCounters.uploadedCount = 6
        assertFalse(NetworkAvailabilityCheck(engine)(0L, Unit))
        // The shared counters are put back for the other tests.
        EventCounters.totalCount = counts.first
        EventCounters.uploadedCount = counts.second
    }

    @Test
    fun workersUploadWhatIsStoredAndSendSessionActive() {
        // initialize is not called in this test, so the upload URL is put into the settings
        // directly.
        AnalyticsSettings.getInstance(context).uploadEventBaseUrl = baseUrl
        GuruAnalyticsImpl.mainProcess.set(false)
        server.enqueue(MockResponse())
        server.enqueue(MockResponse())
        insert(record("x"), record("y"))
        val work = WorkManager.getInstance(context)
        GuruAnalyticsImpl.initWorker(context)
        // The guru_analytics worker uploads x and y in one request and leaves the table empty.
        assertEquals(ListenableWorker.Result.success(), work.run("guru_analytics"))
        assertEquals(listOf("x", "y"), events(server.takeRequest()).map { it["event"].asString }.sorted())
        assertEquals(emptyList<String>(), stored())

        // dispatchActiveWorker queues the active worker, whose run sends one session_active event
        // with method worker.
        EventEngine(context, 2, 45, 7, Analytics.getClient(context)).dispatchActiveWorker()
        assertEquals(ListenableWorker.Result.success(), work.run("guru_analytics_active"))
        val active = events(server.takeRequest()).single()
        assertEquals(listOf("session_active", "worker"), listOf(active["event"].asString, active["param"].asJsonObject["method"].asJsonObject["s"].asString))
    }
}
