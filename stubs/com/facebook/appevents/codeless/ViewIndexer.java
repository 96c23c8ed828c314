// Stand-in for the Facebook SDK's ViewIndexer: b schedules indexing, a sends the view tree; Facebook's services are not rebuilt, so
// they do nothing here.
package com.facebook.appevents.codeless;

import java.util.TimerTask;

public class ViewIndexer {
    public static void b(ViewIndexer indexer, TimerTask task) {
    }

    public static void a(String tree, ViewIndexer indexer) {
    }
}
