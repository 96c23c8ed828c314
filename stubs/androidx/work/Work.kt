// Stand-in for AndroidX Work (WorkManager, RxWorker, work requests), served only as an AAR. The
// WorkManager keeps the unique work enqueued, by name and policy; nothing runs by itself: run(name)
// makes the request's worker and runs its work on a background thread, as WorkManager would.
package androidx.work

import android.content.Context
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit

class WorkerParameters(val id: UUID)

abstract class ListenableWorker(val applicationContext: Context, val workerParameters: WorkerParameters) {
    abstract class Result {
        override fun equals(other: Any?) = other != null && other.javaClass == javaClass
        override fun hashCode() = javaClass.hashCode()
        override fun toString(): String = javaClass.simpleName

        class Success : Result()
        class Failure : Result()
        class Retry : Result()

        companion object {
            @JvmStatic fun success(): Result = Success()
            @JvmStatic fun failure(): Result = Failure()
            @JvmStatic fun retry(): Result = Retry()
        }
    }
}

abstract class RxWorker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {
    abstract fun createWork(): Single<Result>
}

/**
 * The library's NetworkType also has UNMETERED, NOT_ROAMING, METERED and TEMPORARILY_UNMETERED.
 */
enum class NetworkType { NOT_REQUIRED, CONNECTED }
/**
 * Only two of the library's policies are here; its ExistingWorkPolicy also has APPEND and
 * APPEND_OR_REPLACE.
 */
enum class ExistingWorkPolicy { REPLACE, KEEP }
enum class ExistingPeriodicWorkPolicy { REPLACE, KEEP }

class Constraints(val requiredNetworkType: NetworkType) {
    class Builder {
        private var network = NetworkType.NOT_REQUIRED
        fun setRequiredNetworkType(type: NetworkType) = apply { network = type }
        fun build() = Constraints(network)
    }
}

abstract class WorkRequest(val workerClass: Class<out ListenableWorker>, val constraints: Constraints) {
    val id: UUID = UUID.randomUUID()
}

class OneTimeWorkRequest(workerClass: Class<out ListenableWorker>, constraints: Constraints) : WorkRequest(workerClass, constraints) {
    class Builder(private val workerClass: Class<out ListenableWorker>) {
        private var constraints = Constraints(NetworkType.NOT_REQUIRED)
        fun setConstraints(c: Constraints) = apply { constraints = c }
        fun build() = OneTimeWorkRequest(workerClass, constraints)
    }
}

class PeriodicWorkRequest(workerClass: Class<out ListenableWorker>, constraints: Constraints, val intervalMillis: Long) :
    WorkRequest(workerClass, constraints) {
    class Builder(private val workerClass: Class<out ListenableWorker>, interval: Long, unit: TimeUnit) {
        /**
         * The interval is taken as given, while the library raises any periodic interval below 15
         * minutes to 15 minutes.
         */
        private val intervalMillis = unit.toMillis(interval)
        private var constraints = Constraints(NetworkType.NOT_REQUIRED)
        fun setConstraints(c: Constraints) = apply { constraints = c }
        fun build() = PeriodicWorkRequest(workerClass, constraints, intervalMillis)
    }
}

class WorkManager private constructor(private val context: Context) {
    val work = LinkedHashMap<String, WorkRequest>()

    @Synchronized
    fun enqueueUniqueWork(name: String, policy: ExistingWorkPolicy, request: OneTimeWorkRequest) {
        if (policy == ExistingWorkPolicy.REPLACE || name !in work) work[name] = request
    }

    @Synchronized
    fun enqueueUniquePeriodicWork(name: String, policy: ExistingPeriodicWorkPolicy, request: PeriodicWorkRequest) {
        if (policy == ExistingPeriodicWorkPolicy.REPLACE || name !in work) work[name] = request
    }

    /** Runs the work enqueued under [name] now; a one-time request is then done and leaves. */
    fun run(name: String): ListenableWorker.Result {
        val request = synchronized(this) { work[name]!!.also { if (it is OneTimeWorkRequest) work.remove(name) } }
        val worker = request.workerClass.getConstructor(Context::class.java, WorkerParameters::class.java)
            .newInstance(context, WorkerParameters(request.id)) as RxWorker
        // The request's constraints are not checked here, whereas the library's WorkManager waits
        // until they are met, such as a required network.
        return worker.createWork().subscribeOn(Schedulers.io()).blockingGet()
    }

    companion object {
        @Volatile private var instance: WorkManager? = null

        @JvmStatic
        fun getInstance(context: Context): WorkManager = instance ?: synchronized(this) {
            instance ?: WorkManager(context.applicationContext).also { instance = it }
        }
    }
}
