/*
 * Bridges Flutter method and event channels to OkHttp: calls arrive in onMethodCall, request work
 * runs on IO coroutines in the plugin scope, and answers go back through the MethodChannel result.
 * Log lines, trace lines and stream events go out as maps through the single event sink, with log
 * posting onto the main thread. getDohClient creates request clients on first use and caches them
 * per normalized provider and redirect flag. Non-system providers resolve names through DNS over
 * HTTPS clients, which are cached per provider. executeRequest registers each in-flight Call under
 * its requestId so cancelRequest and close can cancel it, and onDetachedFromEngine cancels calls
 * and the scope, then empties both client maps and closes the clients on a separate thread.
 */
package app.http

import app.dns.DnsCache
import parser.RequestParser

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.io.File
import java.io.IOException
import java.net.InetAddress
import java.net.SocketTimeoutException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Cache
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.dnsoverhttps.DnsOverHttps

/**
 * Dio Adapter 的 Android/Flutter 平台端入口。
 *
 * 该类对应 Flutter 侧的 MethodChannel `guru_dio_adapter` 和 EventChannel
 * `guru_dio_adapter/stream`，承载请求执行、流式请求、取消请求、日志配置与资源清理。
 *
 * ## 核心职责
 * - 接收 Dart 侧序列化后的 HTTP 请求参数，并构造 OkHttp 请求执行链路。
 * - 管理普通请求所使用的 OkHttp client，以及 DoH 解析所使用的 DoH client。
 * - 支持 DoH provider、Bootstrap IP、按请求级别设置超时和重定向行为。
 * - 为每个请求维护可取消的 `Call` 实例，支持 Flutter 侧主动取消。
 * - 支持 Debug/Trace 调试日志。
 *
 * ## 资源生命周期
 * - DoH client 按 provider 缓存，可跨请求复用。
 * - 请求 client 按 `provider-followRedirects` 缓存，并通过 `clientsByKey` 复用连接池。
 * - detach 引擎时会取消 active calls，关闭所有缓存的 client，并最多等待 1000ms 完成清理。
 */
class DioAdapterPlugin : FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler {
    /**
     * Created in onAttachedToEngine; onDetachedFromEngine reads it, so detaching before attaching
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var channel: MethodChannel
    private lateinit var streamChannel: EventChannel
    /**
     * Application context, used only to place the DoH disk cache; it is null before attach and
     * after detach, and DoH clients built then get no cache.
     */
    private var context: Context? = null
    /**
     * Set by onListen and cleared by onCancel and onDetachedFromEngine; every emitter uses a safe
     * call, so events sent while no Dart listener exists are dropped.
     */
    @JvmField
    var eventSink: EventChannel.EventSink? = null
    var debugLogEnabled: Boolean = false
    /**
     * Only true together with debugLogEnabled; when set, log strips all spaces from the copy sent
     * to Flutter.
     */
    var traceLogEnabled: Boolean = false
    /**
     * Once true, configureLogging changes nothing, while initDebugLog still overwrites both flags.
     */
    private var configured: Boolean = false
    /**
     * Lets log hand events to the main looper, so eventSink.success runs on the main thread
     * whichever thread logged.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    // 插件级协程作用域；依赖 onDetach 中取消，避免插件销毁后残留异步任务继续访问 Flutter 资源。
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    // 普通 HTTP client 的复用池；key 包含 DoH provider 和 followRedirects，避免不同行为共用 client。
    private val clientsByKey = ConcurrentHashMap<String, OkHttpClient>()
    // DoH 解析基座 client；它自身不能再依赖 dohClients，避免递归创建。
    private val dohClients = ConcurrentHashMap<String, OkHttpClient>()
    // Flutter 侧用于 cancelRequest 的活动 Call 注册表。
    val activeCalls = ConcurrentHashMap<String, Call>()

    companion object {
        /**
         * 将 [Response] 转成可发送给 Dart 侧的 Map。
         *
         * body 会被整体读取为字节数组；`isRedirect` 标记 300-303、307、308 这些重定向状态码。
         */
        fun responseToMap(response: Response): Map<String, Any?> {
            val success = response.isSuccessful
            val headerMap = response.headers.toMultimap()

            // use closes the body even when reading throws; a response with no body gives null
            // data.
            val bodyBytes: ByteArray? = response.body?.use { body ->
                val length = body.contentLength()
                if (length > Int.MAX_VALUE) {
                    throw IOException("Cannot buffer entire body for content length: $length")
                }

                val bytes = body.source().readByteArray()
                // Example: Content-Length 10 with 8 bytes read throws here; because responseToMap
                // runs inside executeRequest's try, that IOException becomes a failure map there.
                if (length != -1L && length != bytes.size.toLong()) {
                    throw IOException(
                        "Content-Length ($length) and stream length (${bytes.size}) disagree",
                    )
                }
                bytes
            }

            // success mirrors isSuccessful (codes 200-299) and is independent of isRedirect.
            return mapOf(
                "success" to success,
                "statusCode" to response.code,
                "statusMessage" to response.message,
                "headers" to headerMap,
                "data" to bodyBytes,
                "isRedirect" to (
                    when (response.code) {
                        300, 301, 302, 303, 307, 308 -> true
                        else -> false
                    }
                    ),
            )
        }

        /**
         * 同步执行一次 OkHttp 请求。
         *
         * 流程是：按 URL 记录 DoH host 诊断日志；按 provider 获取 OkHttp client；从 client
         * 派生 per-call 超时配置；把 Call 注册到 activeCalls；执行请求；请求完成或抛出 IOException
         * 后从 activeCalls 删除该 Call。
         */
        fun executeRequest(plugin: DioAdapterPlugin, args: FlutterRequestArgs): Map<String, Any?> {
            val url = args.url
            // A malformed URL only skips the diagnostic log; the request still goes on to
            // buildRequest.
            val host = try { URL(url).host } catch (e: Exception) { null }
            val provider = args.provider
            if (host != null) {
                plugin.log("[DoH] Will resolve host=$host using provider=$provider", "debug")
            }
            // This is the shared cached client; per-call timeouts go on a derived builder, so the
            // cached client keeps its 300-second defaults.
            val client = plugin.getDohClient(provider, args.followRedirects)
            val request = RequestFactory.buildRequest(
                args.method, url, args.headers, args.body,
            )

            // newBuilder shares the base client's connection pool and dispatcher, so per-call
            // clients reuse pooled connections and count against the same 64/16 request limits.
            val callClient = client.newBuilder()
                .connectTimeout(args.connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(args.receiveTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(args.sendTimeoutMs, TimeUnit.MILLISECONDS)
                // Per-request OkHttp event callbacks are tagged with the requestId.
                .eventListenerFactory { HttpTraceListener(plugin, args.requestId) }
                .build()

            val requestId = args.requestId
            val call = callClient.newCall(request)
            // Registered before execute so a cancelRequest arriving during the blocking call can
            // find it; a second request with the same requestId replaces this entry.
            plugin.activeCalls[requestId] = call

            return try {
                // execute blocks the current thread; a cancel from another thread makes it throw
                // IOException, which is handled below.
                val response = call.execute()
                plugin.activeCalls.remove(requestId)
                plugin.log(
                    "[Response] id=$requestId statusCode=${response.code} url=$url",
                    "debug",
                )
                responseToMap(response)
            } catch (e: SocketTimeoutException) {
                plugin.activeCalls.remove(requestId)
                plugin.log("[Request] id=$requestId timeout: ${e.message}", "error")
                mapOf(
                    "success" to false,
                    "message" to (e.message ?: "Request timeout"),
                    "statusCode" to -1,
                    "errorType" to "timeout",
                )
            } catch (e: IOException) {
                // Covers network failures, cancellation and the body-length errors from
                // responseToMap; this map carries no errorType.
                plugin.activeCalls.remove(requestId)
                plugin.log("[Request] id=$requestId failed: ${e.message}", "error")
                mapOf(
                    "success" to false,
                    "message" to (e.message ?: "Network error"),
                    "statusCode" to -1,
                )
            }
        }

        /**
         * 关闭 OkHttpClient 及其拥有的资源。
         *
         * 关闭顺序是：取消 dispatcher 中的所有调用；驱逐连接池中的连接；shutdown dispatcher 的
         * executor；最后仅在 [ownsCache] 为 true 时调用 `Cache.close()`。
         *
         * 每一步的异常都会被忽略，不向 Flutter 侧返回错误。
         */
        fun closeClient(client: OkHttpClient, ownsCache: Boolean) {
            // Cancelling calls first lets their connections go idle, since evictAll only removes
            // idle connections.
            runCatching {
                client.dispatcher.cancelAll()
            }

            runCatching {
                client.connectionPool.evictAll()
            }

            // A failed cast is swallowed here like any other error in these steps.
            runCatching {
                (client.dispatcher.executorService as ThreadPoolExecutor).shutdown()
            }

            // Request clients from getDohClient set no cache, so only DoH clients, which may hold
            // guru_doh_cache, have a cache to close.
            if (ownsCache) {
                runCatching {
                    client.cache?.close()
                }
            }
        }
    }

    /**
     * The key is the normalized name plus the flag, so spellings that normalize alike share one
     * client, while true and false for one provider give two separate clients and pools.
     */
    fun getDohClient(provider: String, followRedirects: Boolean): OkHttpClient {
        val normalizedProvider = DohProviderNames.normalize(provider)
        val key = "$normalizedProvider-$followRedirects"

        // ConcurrentHashMap.getOrPut may run this block more than once under a race, but only one
        // result is stored and returned.
        return clientsByKey.getOrPut(key) {
            log(
                "[DoH] Created DoH client for provider=$normalizedProvider " +
                    "followRedirects=$followRedirects",
                "debug",
            )

            // The system provider gets no DoH client and, with no dns set on the builder, uses
            // OkHttp's default system resolver.
            val dohClient = if (DohProviderNames.normalize(normalizedProvider) != "system") {
                dohClients.getOrPut(normalizedProvider) {
                    // Read once; if the plugin is detached, the DoH client is built without a disk
                    // cache.
                    val ctx = context
                    // These 5-second timeouts apply only to DoH lookups, not to the requests the
                    // resolved addresses serve.
                    val dohBuilder = OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                    if (ctx != null) {
                        // 1048576 bytes gives a 1 MiB HTTP cache for DoH answers in the app cache
                        // directory.
                        dohBuilder.cache(Cache(File(ctx.cacheDir, "guru_doh_cache"), 1048576L))
                    }
                    dohBuilder.build()
                }
            } else {
                null
            }

            val custom = OkHttpClient.Builder()
            // Handed to DnsCache along with the resolver; its messages reach log at debug level.
            val dnsListener = { message: String -> log(message, "debug") }

            // Non-system providers resolve through DNS over HTTPS using the dedicated dohClient.
            val dohProvider = DohProviderNames.normalize(normalizedProvider)
            if (dohProvider != "system") {
                val baseClient = requireNotNull(dohClient) {
                    "dohClient is required for non-system provider '$dohProvider'"
                }
                // Any non-system provider other than cloudflare falls through to the google
                // endpoint and bootstrap hosts.
                val dns = if (dohProvider == "cloudflare") {
                    // Bootstrap hosts let the DoH client reach its own endpoint without needing
                    // the DNS it provides.
                    DnsOverHttps.Builder()
                        .client(baseClient)
                        .url(DohProviderNames.cloudflareUrl.toHttpUrl())
                        .bootstrapDnsHosts(DohProviderNames.cloudflareBootstrap.map { InetAddress.getByName(it) })
                        .build()
                } else {
                    DnsOverHttps.Builder()
                        .client(baseClient)
                        .url(DohProviderNames.googleUrl.toHttpUrl())
                        .bootstrapDnsHosts(DohProviderNames.googleBootstrap.map { InetAddress.getByName(it) })
                        .build()
                }
                custom.dns(DnsCache(dns, dnsListener))
            }

            custom
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(300, TimeUnit.SECONDS)
                .writeTimeout(300, TimeUnit.SECONDS)
                .connectionPool(ConnectionPool(20, 5, TimeUnit.MINUTES))
                .dispatcher(
                    Dispatcher().apply {
                        // Limits are 64 concurrent requests overall and 16 per host, shared by
                        // every per-call client derived in executeRequest.
                        maxRequests = 64
                        maxRequestsPerHost = 16
                    },
                )

            // followSslRedirects gets the same flag; it only matters when followRedirects is true.
            custom.followRedirects(followRedirects)
                .followSslRedirects(followRedirects)
                .addInterceptor(ResponseInflater())
                .eventListenerFactory { HttpTraceListener(this, null) }
                .build()
        }
    }

    /**
     * Only the first configuration applies; later calls, such as from each startStreamRequest, are
     * ignored. Example: debug true and trace true set both flags; debug false and trace true leave
     * trace off.
     */
    fun configureLogging(debug: Boolean, trace: Boolean) {
        if (!configured) {
            debugLogEnabled = debug
            traceLogEnabled = debug && trace
            configured = true
            if (debug) {
                log("[Config] Debug logging enabled", "info")
            }
        }
    }

    /**
     * Writes to Logcat under tag NetAdapter and posts to the event channel; with debug logging
     * off, nothing is logged at any level.
     */
    fun log(message: String, level: String) {
        if (debugLogEnabled) {
            Log.d("NetAdapter", message)
            // With trace logging on, the Flutter copy loses every space while Logcat keeps the
            // original text.
            val strippedMessage = message.replace(" ", "")

            if (debugLogEnabled) {
                try {
                    // The sink is read when the posted block runs, so messages queued before
                    // detach or onCancel are dropped.
                    mainHandler.post {
                        eventSink?.success(
                            mapOf(
                                "type" to "log",
                                "level" to level,
                                "message" to (if (traceLogEnabled) strippedMessage else message),
                            ),
                        )
                    }
                } catch (_: Exception) {
                }
            }
        }
    }

    // Trace lines from HttpTraceListener, already on the main thread; same event shape as the log
    // entries FirestoreTaskRunnable sends for this plugin.
    fun dispatchDebugFirestoreLog(level: String, message: String, detail: String) {
        // Unlike log, this is not gated by the debug flags and does not post; it sends directly
        // and adds tag, detail and a timestamp.
        eventSink?.success(
            mapOf(
                "type" to "log",
                "level" to level,
                "tag" to "Trace",
                "message" to message,
                "detail" to detail,
                "timestamp" to System.currentTimeMillis(),
            ),
        )
    }

    // Stream events share the event channel with log entries and carry their requestId.
    fun emitStreamChunk(config: FlutterRequestArgs, data: ByteArray) {
        eventSink?.success(mapOf("type" to "chunk", "requestId" to config.requestId, "data" to data))
    }

    fun emitStreamDone(config: FlutterRequestArgs) {
        eventSink?.success(mapOf("type" to "done", "requestId" to config.requestId))
    }

    /**
     * message may be null when the exception carries none.
     */
    fun emitStreamError(config: FlutterRequestArgs, error: Exception) {
        eventSink?.success(
            mapOf("type" to "error", "requestId" to config.requestId, "message" to error.message),
        )
    }

    /**
     * Both channel names must match the Dart side; this instance handles the method calls and the
     * event stream itself.
     */
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        context = flutterPluginBinding.applicationContext
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "guru_dio_adapter")
        channel.setMethodCallHandler(this)
        streamChannel = EventChannel(flutterPluginBinding.binaryMessenger, "guru_dio_adapter/stream")
        streamChannel.setStreamHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        streamChannel.setStreamHandler(null)
        eventSink = null
        context = null

        // runCatching keeps one failing cancel from stopping the rest.
        activeCalls.values.forEach { runCatching { it.cancel() } }
        activeCalls.clear()

        // Cancel the plugin scope before draining the client caches.
        scope.cancel()

        // Drain the cache maps synchronously; the drained clients are closed on a background thread.
        val ownedClients = clientsByKey.values.toList()
        // Clearing right after the snapshot means later getDohClient calls build fresh clients
        // instead of returning ones being closed.
        clientsByKey.clear()
        val ownedDohClients = dohClients.values.toList()
        dohClients.clear()

        // No cleanup thread is started when nothing was cached.
        if (ownedClients.isNotEmpty() || ownedDohClients.isNotEmpty()) {
            val cleanupAction = CleanupAction(this, ownedClients, ownedDohClients)
            val cleanupThread = Thread({ cleanupAction() }, "NetAdapter-Cleanup")
            cleanupThread.start()
            val cleanupResult = try {
                // Blocks the detaching thread for at most 1000 ms; a longer cleanup keeps running
                // on its own thread.
                cleanupThread.join(1000)
                if (cleanupThread.isAlive) CleanupResult.TIMED_OUT else CleanupResult.COMPLETED
            } catch (_: InterruptedException) {
                // Restores the interrupt flag that join cleared when it threw.
                Thread.currentThread().interrupt()
                CleanupResult.INTERRUPTED
            }

            when (cleanupResult) {
                CleanupResult.COMPLETED -> Unit
                // eventSink is already null here, so this warning reaches only Logcat, and only
                // with debug logging on.
                CleanupResult.TIMED_OUT ->
                    log(
                        "[Cleanup] Timed out after 1000ms; cleanup continues in background",
                        "warning"
                    )
                CleanupResult.INTERRUPTED ->
                    log("[Cleanup] Interrupted while waiting for cleanup thread", "warning")
            }
        }
    }

    /**
     * Posted so the connected message is sent after onListen returns and the sink is stored.
     */
    override fun onListen(arguments: Any?, events: EventChannel.EventSink) {
        eventSink = events
        mainHandler.post {
            log("[Stream] connected", "info")
        }
    }

    override fun onCancel(arguments: Any?) {
        eventSink = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initDebugLog" -> {
                // Missing or non-map arguments leave the flags unchanged but still answer success.
                val args = call.arguments as? Map<*, *>
                if (args != null) {
                    val debugEnabled = args["enableDebugLog"] as? Boolean ?: false
                    val traceEnabled = args["enableTraceLog"] as? Boolean ?: false
                    debugLogEnabled = debugEnabled
                    traceLogEnabled = debugEnabled && traceEnabled
                    // Unlike configureLogging, this always overwrites the flags and marks them
                    // configured, so later per-request settings are ignored.
                    configured = true
                    if (debugLogEnabled) {
                        log("[Config] Debug logging enabled via initDebugLog", "info")
                    }
                }
                result.success(null)
            }
            "warmup" -> scope.launch(Dispatchers.IO) { WarmupCoroutine(call, this@DioAdapterPlugin, result) }
            "makeRequest" -> {
                // The scope runs on Main, so parsing happens on IO but result.success below runs
                // back on the main thread.
                scope.launch {
                    val response = withContext(Dispatchers.IO) {
                        val args = call.arguments as? Map<*, *>
                        val requestArgs = args?.let { RequestParser.parse(it) }
                        // A null or unparsable argument map is answered with an Invalid URL
                        // failure map.
                        if (requestArgs == null) {
                            mapOf(
                                "success" to false,
                                "message" to "Invalid URL",
                                "statusCode" to -1,
                            )
                        } else {
                            // handleRequest answers the result itself.
                            handleRequest(call, result)
                            // null tells the code below not to answer, since handleRequest answers
                            // the result itself.
                            null
                        }
                    }
                    response?.let { result.success(it) }
                }
            }
            "cancelRequest" -> {
                // Missing or unknown ids do nothing but still answer success; a cancelled call
                // makes execute throw, so executeRequest returns its failure map.
                call.argument<String>("requestId")?.let { requestId ->
                    log("[Request] id=$requestId cancelled", "debug")
                    activeCalls[requestId]?.cancel()
                    activeCalls.remove(requestId)
                }
                result.success(null)
            }
            "close" -> {
                // Cancels every in-flight request but keeps the cached clients; only detach closes
                // them.
                activeCalls.values.forEach { it.cancel() }
                activeCalls.clear()
                result.success(null)
            }
            "startStreamRequest" -> {
                val args = call.arguments as Map<*, *>
                val parsed = RequestParser.parse(args)
                if (parsed == null) {
                    result.success(
                        mapOf(
                            "success" to false,
                            "message" to "Invalid URL",
                            "statusCode" to -1,
                        ),
                    )
                    // Leaves onMethodCall after answering, so no coroutine starts.
                    return
                }
                val url = parsed.url
                // Only the first request's logging flags take effect, unless initDebugLog already
                // set them.
                configureLogging(parsed.enableDebugLog, parsed.enableTraceLog)
                val host = try { URL(url).host } catch (e: Exception) { null }
                log("[Stream] id=${parsed.requestId} method=${parsed.method} url=$url provider=${parsed.provider}", "debug")
                if (host != null) {
                    log("[DoH] Will resolve host=$host using provider=${parsed.provider}", "debug")
                }
                // result and the parsed host are passed on without being answered here.
                scope.launch(Dispatchers.IO) { StreamFetchCoroutine(this@DioAdapterPlugin, parsed, result, host) }
            }
            else -> result.notImplemented()
        }
    }
}
