/*
 * The kind field, set by whichever constructor ran, decides how invoke casts the untyped value,
 * source and owner fields, so each mode relies on the types its own constructor accepted. In write
 * mode the SharedPreferences arrive as the invoke argument, while the null-value path reloads
 * through the owner's own preferences on the shared scheduler.
 */
package analytics.prefs

import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.Single
import io.reactivex.functions.Consumer
import delegates.PreferenceProperty
import kotlinx.coroutines.handleCoroutineException
import android.content.SharedPreferences
import kotlin.coroutines.CoroutineContext

/**
 * Kind 0 writes a value into the given preferences (or drops the cached entry and reloads when the value is null);
 * kind 1 reports an undelivered element to the coroutine context.
 */
class PreferenceWriter : (Any?) -> Unit {
    private val kind: Int
    private val value: Any?
    private val source: Any?
    private val owner: Any?

    constructor(value: Any?, source: PreferenceProperty, owner: AnalyticsPrefs) {
        kind = 0; this.value = value; this.source = source; this.owner = owner
    }

    constructor(function: (Any?) -> Unit, value: Any?, context: CoroutineContext) {
        kind = 1; this.value = value; this.source = function; this.owner = context
    }

    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    override fun invoke(args: Any?) {
        if (kind == 0) {
            val prefs = args as SharedPreferences
            val property = source as PreferenceProperty
            val value = this.value
            if (value != null) {
                val editor = prefs.edit()
                // Dispatch uses the KClass simple name, so value must be exactly that boxed type
                // or the cast throws ClassCastException; a type such as Double throws Error.
                when (property.clazz.simpleName) {
                    "String" -> editor.putString(property.key, value as String)
                    "Int" -> editor.putInt(property.key, value as Int)
                    "Long" -> editor.putLong(property.key, value as Long)
                    "Float" -> editor.putFloat(property.key, value as Float)
                    "Boolean" -> editor.putBoolean(property.key, value as Boolean)
                    else -> throw Error("Not found type!")
                }
                editor.apply()
            } else {
                // Nothing is written for null; the cached fallback entry is dropped and the
                // property reloaded on the single background thread, with failures logged through
                // logSaveError.
                AnalyticsPrefs.fallback.remove(property.key)
                val prefs2 = (owner as AnalyticsPrefs).prefs
                ObjectHelper.requireNonNull(prefs2, "item is null")
                Single.just(prefs2).subscribeOn(AnalyticsPrefs.dispatcher).subscribe(Consumer { property.reload(it) }, Consumer(ErrorReporter.logSaveError))
            }
        } else {
            // Any Throwable from the function goes to handleCoroutineException instead of the
            // caller.
            val result = runCatching { (source as Function1<Any?, Unit>)(value) }.exceptionOrNull()
            if (result != null) handleCoroutineException(owner as CoroutineContext, result)
        }
    }
}
