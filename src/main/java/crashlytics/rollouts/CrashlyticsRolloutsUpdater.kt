/*
 * Maps each rollout assignment through w5.b_2 with its value cut to 256 characters. Then, under
 * the lock on userMetadata.i, it passes the list to t. Only when t returns true is o's output
 * wrapped in u7.e_2 and handed to userMetadata.d. A debug line follows when the tag allows level
 * 3.
 */
package crashlytics.rollouts

import A5.e_2
import B0.v_2
import android.util.Log

class CrashlyticsRolloutsUpdater(val userMetadata: e_2) {

  fun updateRolloutsState(rolloutsState: C6.d_2) {
    val assignments = rolloutsState.a.map { element ->
      val assignment = element as C6.c_2
      val assignmentId = assignment.d
      val rolloutId = assignment.b
      val templateVersion = assignment.f
      val parameterKey = assignment.c
      val parameterValue = assignment.e

      // Parameter values are cut to at most 256 characters
      w5.b_2(rolloutId,
            assignmentId,
            if (parameterValue.length > 256) parameterValue.substring(0, 256) else parameterValue,
            parameterKey,
            templateVersion)
    }

    // The check by t and the read by o happen under one lock, so concurrent updates cannot
    // interleave between them.
    synchronized(userMetadata.i as v_2) {
      if ((userMetadata.i as v_2).t(assignments)) {
        val v5Rollouts = (userMetadata.i as v_2).o()
        (userMetadata.d as v5.d_2).b.a(u7.e_2(8, userMetadata, v5Rollouts))
      }
    }
    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
      Log.d("FirebaseCrashlytics", "Updated Crashlytics Rollout State", null)
    }
  }
}
