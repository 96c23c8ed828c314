// Stand-in for the Facebook SDK's ImageResponse: a loaded image or the error.
package com.facebook.internal;

import android.graphics.Bitmap;

public class ImageResponse {
    public final Bitmap bitmap;
    public final Exception error;

    public ImageResponse(Bitmap bitmap, Exception error) {
        this.bitmap = bitmap;
        this.error = error;
    }
}
