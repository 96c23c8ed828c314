// Stand-in for a Firebase Messaging work item (minified): b completes when it is done.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class F_2 {
    public final TaskCompletionSource<Object> b = new TaskCompletionSource<>();
}
