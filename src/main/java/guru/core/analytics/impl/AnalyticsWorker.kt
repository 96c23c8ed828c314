/*
 * Uploads stored analytics events from a background worker. If the main process's engine is
 * already dispatching, the worker asks EventDispatcher to upload and returns success at once.
 * Otherwise it prepares the database cache and device info and builds a client from the settings,
 * the same way ActiveWorker does. It then runs a fresh EventEngine. Every result of
 * dispatchWithFallback passes through RetryOrSendHandler, and the work succeeds once the whole
 * stream completes. Any error ends in failure.
 */
package guru.core.analytics.impl

import analytics.GuruAnalytics
import app.analytics.Analytics
import logging.DebugLog
import analytics.prefs.AnalyticsSettings
import app.analytics2.AnalyticsTracker
import android.content.Context
import android.net.Uri
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.session.EventDispatcher
import app.session.EventEngine
import engine.GuruAnalyticsImpl
import app.session.RetryOrSendHandler
import stats.EventCounters
import logging.FileLogTree
import guru.core.analytics.data.db.GuruAnalyticsDatabase
import io.reactivex.Single

class AnalyticsWorker(
    @JvmField val context: Context,
    workerParams: WorkerParameters
) : RxWorker(context.applicationContext, workerParams) {
    override fun createWork(): Single<Result> {
        if (GuruAnalyticsImpl.logTreePlanted.compareAndSet(
                false,
                true
            )
        ) {
            DebugLog.plant(FileLogTree(context, true))
        }
        // メインプロセスのエンジンが送信中なら、そちらにアップロードを依頼する
        var shouldForceUpload = false
        // The main-process check, and the handoff when its engine is already dispatching, need the
        // locator to hold a GuruAnalyticsImpl.
        val sdk = GuruAnalytics.getInstance() as GuruAnalyticsImpl
        // Outside the main process there is no engine to hand off to, so the worker only logs here
        // and goes on to the normal upload path.
        if (!sdk.mainProcess.get()) {
            DebugLog.d("forceUpload(AnalyticsWorker) error! not in main process")
        } else {
            // "== true" treats a null engine or a null dispatching flag as not dispatching, which
            // leads to the normal path.
            if (sdk.engine?.dispatching?.get() == true) {
                EventDispatcher.trigger("AnalyticsWorker")
                shouldForceUpload = true
            }
        }
        DebugLog.i("OnWork..forceUpload:$shouldForceUpload")
        return if (shouldForceUpload) {
            // The upload itself is left to the main-process dispatcher; this run only reports
            // success.
            Single.just(Result.success())
        } else {
            // ここから通常処理
            GuruAnalyticsDatabase.cache.init(context)
            AnalyticsTracker.initDeviceInfo(context)
            DebugLog.i("OnWork..initialized")
            // A missing serialUpload setting counts as false.
            val serialize = AnalyticsSettings.getInstance(context).serialUpload == true
            val initialized = EventEngine.initialized
            // 接続先を構築
            val settings = AnalyticsSettings.getInstance(context)
            // A missing dnsMode counts as 0 and is shared with EventCounters, the same as in
            // ActiveWorker.
            val useCompositeDns = settings.dnsMode ?: 0
            Analytics.dnsMode = useCompositeDns
            EventCounters.compositeDns = useCompositeDns
            val baseUrl = settings.uploadEventBaseUrl
            DebugLog.tag("AnalyticsWorker").d("baseUrl: $baseUrl useCompositeDns: $useCompositeDns")
            val client = run {
                if (baseUrl != null) {
                    try {
                        val scheme = Uri.parse(baseUrl).scheme
                        if (scheme != null && scheme.startsWith(
                                "http",
                                false
                            )
                        ) {
                            // A lowercase http or https scheme makes the base URL the endpoint.
                            // Any other scheme, or a parse error, falls through to the IP-address
                            // path below.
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
                Analytics.getClient(context, null)
            }
            val engine = EventEngine(context, 25, 45L, 7, client)
            // The same serialize value goes to the engine and to RetryOrSendHandler below, so both
            // follow one upload mode.
            engine.serialUpload = serialize
            // toList waits for every item RetryOrSendHandler emits. The list itself is thrown
            // away, and only completion or an error decides the result.
            engine.dispatchWithFallback()
                .flatMap { Single.just(it) }
                .toFlowable()
                .flatMap(RetryOrSendHandler(serialize, engine))
                .map { it.event }
                .toList()
                .map { Result.success() }
                .onErrorReturn { Result.failure() }
        }
    }
}
