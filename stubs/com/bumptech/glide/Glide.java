// Stand-in for Glide's image loader (com.bumptech.glide, served only as an AAR): with(context)
// .asBitmap().load(path).submit(width, height).get() decodes the file with BitmapFactory and scales
// it to the size asked; get() throws an ExecutionException when the file is missing or unreadable.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class Glide {
    private Glide() {
    }

    public static Request with(Context context) {
        return new Request();
    }

    /** One bitmap request: the path to load, then the size to load it at. */
    public static final class Request {
        private String path;

        public Request asBitmap() {
            return this;
        }

        public Request load(String path) {
            this.path = path;
            return this;
        }

        /** Loads at once on the calling thread; the future holds the bitmap or the failure. */
        public Future<Bitmap> submit(int width, int height) {
            FutureTask<Bitmap> task = new FutureTask<>(() -> {
                if (path == null || !new File(path).canRead()) throw new FileNotFoundException(path);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) throw new IOException("Cannot decode " + path);
                return Bitmap.createScaledBitmap(bitmap, width, height, true);
            });
            task.run();
            return task;
        }
    }
}
