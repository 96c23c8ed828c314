package listeners

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener

/** The Cronet provider install's listeners: kind 13, on success the set-up (a Runnable) runs; kind 14, on failure the callback hears false. */
class TaskListenerAdapter(@JvmField val target: Any, @JvmField val kind: Int) : OnSuccessListener<Any?>, OnFailureListener {
    override fun onSuccess(result: Any?) = (target as Runnable).run()

    @Suppress("UNCHECKED_CAST")
    override fun onFailure(e: Exception) {
        (target as (Any?) -> Unit)(false)
    }
}
