/*
 * Sends a single session_active event straight to the upload client, without going through the
 * event engine. The event reports the uploaded and total counts from EventCounters and the uid and
 * firebaseId values from AnalyticsTracker. The worker picks a client from the stored settings,
 * sends the serialized event, raises the uploaded count, passes the event to SessionActiveLogger
 * and returns success. Any error in the chain ends in failure.
 */
package guru.core.analytics.impl

import app.time.EventSerializer
import app.analytics.Analytics
import logging.DebugLog
import analytics.prefs.AnalyticsSettings
import app.analytics2.AnalyticsTracker
import android.content.Context
import android.net.Uri
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import engine.GuruAnalyticsImpl
import app.session.SessionActiveLogger
import stats.EventCounters
import logging.FileLogTree
import guru.core.analytics.data.model.EventItem
import io.reactivex.Single

class ActiveWorker(
    @JvmField val context: Context,
    workerParams: WorkerParameters
) : RxWorker(context.applicationContext, workerParams) {
    override fun createWork(): Single<Result> {
        // The atomic flag is shared with AnalyticsWorker, so the file log tree is planted at most
        // once per process, however many workers run.
        if (GuruAnalyticsImpl.logTreePlanted.compareAndSet(
                false,
                true
            )
        ) {
            DebugLog.plant(FileLogTree(context, true))
        }
        DebugLog.i("Active OnWork...")
        val uploadedCount = EventCounters.uploadedCount
        val totalCount = EventCounters.totalCount
        // Session型イベントで通知
        val eventItem = EventItem(
            eventName = "session_active",
            itemCategory = "success",
            params = mapOf(
                "uploaded" to uploadedCount,
                "total" to totalCount,
                "uid" to (AnalyticsTracker.getParam("uid")
                    ?: ""),
                "fid" to (AnalyticsTracker.getParam("firebaseId")
                    ?: ""),
                "method" to "worker",
                "server" to EventCounters.server
            )
        )
        AnalyticsTracker.initDeviceInfo(context)
        val event = AnalyticsTracker.buildEvent(eventItem, 5)
        val payload = EventSerializer.serialize(listOf(event))
        // 接続先を構築
        val settings = AnalyticsSettings.getInstance(context)
        // A missing dnsMode counts as 0. The same mode goes to Analytics and to EventCounters so that
        // both read one value.
        val useCompositeDns = settings.dnsMode ?: 0
        Analytics.dnsMode = useCompositeDns
        EventCounters.compositeDns = useCompositeDns
        val baseUrl = settings.uploadEventBaseUrl
        val client = run {
            if (baseUrl != null) {
                try {
                    val scheme = Uri.parse(baseUrl).scheme
                    if (scheme != null && scheme.startsWith(
                            "http",
                            false
                        )
                    ) {
                        return@run Analytics.getClient(context, Uri.parse(baseUrl))
                    }
                } catch (e: Throwable) {
                    DebugLog.d("[Worker] Invalid base url: $baseUrl")
                }
            }
            // baseUrlが使えない場合はIPアドレス指定で接続
            val dnsList = settings.uploadIpAddressList?.split("|")
            dnsList?.let {
                if (it.isNotEmpty()) {
                    Analytics.setDnsServers(it)
                }
            }
            DebugLog.tag("ActiveWorker")
                .d("baseUrl: $baseUrl useCompositeDns: $useCompositeDns uploadIpAddress:$dnsList")
            Analytics.getClient(context, null)
        }
        // 送信
        return client.send(payload)
            .map {
                // This only moves the count from 0 to 1; a count already at 1 or more is left
                // unchanged.
                if (EventCounters.uploadedCount < 1) {
                    EventCounters.uploadedCount++
                }
                true
            }
            .map { SessionActiveLogger(event, 1)(it); Result.success() }
            .onErrorReturn { Result.failure() }
    }
}
