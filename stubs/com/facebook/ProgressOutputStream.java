// Stand-in for the Facebook SDK's ProgressOutputStream: c reports upload progress; Facebook's services are not rebuilt, so
// it does nothing here.
package com.facebook;

public class ProgressOutputStream {
    public static void c(GraphRequestBatch.OnProgressCallback callback, ProgressOutputStream stream) {
    }
}
