// Stand-in for the Facebook SDK's ModelManager; no on-device model runs here: b keeps the last
// downloaded model file.
package com.facebook.appevents.ml;

import java.io.File;
import java.util.List;

public final class ModelManager {
    public static final class TaskHandler {
        public static final class Companion {
            public static volatile File lastModel;

            public static void b(List<?> slaves, File file) {
                lastModel = file;
            }
        }
    }
}
