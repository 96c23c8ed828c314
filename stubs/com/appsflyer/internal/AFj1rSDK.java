// Stand-in for an AppsFlyer internal (obfuscated); AppsFlyer is not rebuilt: b runs the task it
// is handed.
package com.appsflyer.internal;

import android.content.Context;

public class AFj1rSDK {
    public static void b(AFj1rSDK sdk, Context context, Runnable task, AFc1bSDK state) {
        task.run();
    }
}
