// Stand-in for Firebase Messaging's wakeful intent helper (minified); no wake lock is held here,
// so completing an intent releases nothing.
package com.google.firebase.messaging;

import android.content.Intent;

public final class D_2 {
    public static void b(Intent intent) {
    }
}
