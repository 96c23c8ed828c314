// Stand-in for the Facebook SDK's GraphRequestBatch: its progress callback.
package com.facebook;

public class GraphRequestBatch {
    public interface OnProgressCallback {
    }
}
