/*
 * Builds and caches the single analytics client: getClient lazily creates an AnalyticsClient whose
 * Retrofit API runs on an OkHttp client set up from this object's settings. The DNS mode, host
 * list and logging flag are read only when that API is built, so they must be set before the first
 * getClient call to matter. Headers and bestLatency are instead read and written by
 * HeaderInterceptor on every request, and setDnsServers feeds host lists to the resolvers.
 */
package app.analytics

import android.content.Context
import android.net.Uri
import analytics.prefs.AnalyticsSettings
import app.debug.DebugInterceptor
import app.dns.CompositeDns
import app.dns.CustomDns
import app.dns.DnsApi
import app.dns.StaticDns
import app.logging.LogLevel
import app.logging.LoggingConfig
import app.logging.LoggingInterceptor
import app.time.EventSerializer
import java.util.concurrent.TimeUnit
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object Analytics {

  @Volatile
  private var client: AnalyticsClient? = null
  /**
   * Adds DebugInterceptor to APIs built while true; changing it later leaves an existing client as
   * it was.
   */
  var loggingEnabled = false
  /**
   * 1 uses the shared compositeDns, 2 StaticDns, anything else CustomDns; read only when the API is
   * built, so later changes do not affect an existing client.
   */
  var dnsMode = 0
  /**
   * Host list from setDnsServers, passed to StaticDns or CustomDns when an API is built; null
   * until setDnsServers runs.
   */
  private var dnsHosts: List<String>? = null
  /**
   * HeaderInterceptor iterates this on every request, after its own headers, so entries added
   * later still reach built clients and a same-named key replaces Content-Encoding or
   * x_event_type.
   */
  val headers = LinkedHashMap<String, String>() //extra headers
  /**
   * Lazy so CompositeDns is created only when dnsMode 1 or setDnsServers first needs it.
   */
  val compositeDns = lazy {
    CompositeDns()
  }
  /**
   * Smallest half round-trip time in ms seen so far; starting at Long.MAX_VALUE lets the first
   * response with a Date header set the clock.
   */
  var bestLatency = Long.MAX_VALUE
  /** Base URL of the DNS JSON API that CustomDns falls back on; a caller may point it elsewhere. */
  @JvmField
  var dnsApiUrl = "https://dns.google.com/"

  /**
   * Each call builds a new OkHttp client and resolver from the current settings.
   */
  private fun createAnalyticsApi(context: Context, baseUrl: String): AnalyticsApi {
    val retrofitBuilder = Retrofit.Builder().baseUrl(baseUrl)
    val dns: Dns = when (dnsMode) {
      1 -> {
        compositeDns.value
      }
      2 -> {
        StaticDns(dnsHosts)
      }
      else -> {
        CustomDns(context, dnsHosts)
      }
    }
    val okClientBuilder = OkHttpClient.Builder()
      .dispatcher(Dispatcher().apply {
        // At most 128 requests run at once, 5 per host; the dispatcher queues the rest.
        maxRequests = 128
        maxRequestsPerHost = 5
      })
      .dns(dns)
      .connectTimeout(90, TimeUnit.SECONDS)
      .writeTimeout(90, TimeUnit.SECONDS)
      .readTimeout(90, TimeUnit.SECONDS)
    // Mode 0 adds the gzip and event headers that AnalyticsClient's compressed bodies need, and
    // times each round trip.
    okClientBuilder.addInterceptor(HeaderInterceptor(0))
    okClientBuilder.addInterceptor(createLoggingInterceptor())

    //debug
    if (loggingEnabled) {
      val debugInterceptor = DebugInterceptor()
      okClientBuilder.addInterceptor(debugInterceptor)
    }


    retrofitBuilder.client(okClientBuilder.build())
    // Fails at build time if the serializer provides no Gson instance.
    val gson = EventSerializer.gson() ?: throw NullPointerException("gson == null")
    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))
    retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    return retrofitBuilder.build().create(AnalyticsApi::class.java)
  }


  /**
   * Separate client with no dispatcher limits, DNS override or header interceptor; dnsApiUrl is
   * read at call time.
   */
  fun createDnsApi(context: Context): DnsApi {
    val retrofitBuilder = Retrofit.Builder().baseUrl(dnsApiUrl)
    val okClientBuilder = OkHttpClient.Builder()
      .connectTimeout(90, TimeUnit.SECONDS)
      .writeTimeout(90, TimeUnit.SECONDS)
      .readTimeout(90, TimeUnit.SECONDS)
    okClientBuilder.addInterceptor(createLoggingInterceptor())
    retrofitBuilder.client(okClientBuilder.build())
    val gson = EventSerializer.gson() ?: throw NullPointerException("gson == null")
    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))
    return retrofitBuilder.build().create(DnsApi::class.java)
  }

  private fun createLoggingInterceptor(): LoggingInterceptor {
    val loggingConfig = LoggingConfig().also {
      it.level = LogLevel.BASIC
      it.bodyLimit = 4
      it.requestTag = "AnalyticsRequest"
      it.responseTag = "AnalyticsResponse"
    }
    return LoggingInterceptor(loggingConfig)
  }

  /**
   * Base URL order: explicit argument, then a non-empty stored uploadEventBaseUrl, then the
   * built-in default; e.g. a null argument with an empty stored value falls through to the
   * default.
   */
  private fun createClient(context: Context, baseUrl: Uri?): AnalyticsClient {
    val actualBaseUrl: String = baseUrl?.run {
      baseUrl.toString()
    } ?: run {
      AnalyticsSettings.getInstance(context).uploadEventBaseUrl?.takeIf {
        it.isNotEmpty()
      } ?: run {
        "https://collect.saas.example/"
      }
    }
    // Reuses a cached client's API when one exists rather than building another OkHttp stack.
    val api = synchronized(this) {
      client?.api ?: createAnalyticsApi(context, actualBaseUrl)
    }

    return AnalyticsClient().also {
      it.api = api
    }
  }

  fun getClient(
    context: Context,
    baseUrl: Uri? = null
  ): AnalyticsSink {
    // The lock makes concurrent first callers share one client; once a client is cached, later
    // baseUrl arguments are ignored.
    return synchronized(this) {
      client
        ?: createClient(context, baseUrl).also {
          client = it
        }
    }
  }

  @Synchronized
  fun setDnsServers(hosts: List<String>) {
    // Reading value forces CompositeDns to be created; its static resolver's addresses are
    // replaced only when the list differs from the composite's current hosts.
    if (compositeDns.value.hosts != hosts) {
      (compositeDns.value.staticDns.value as StaticDns).addresses = hosts
    }
    this.dnsHosts = hosts
  }


}
