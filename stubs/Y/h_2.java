// Stand-in for AndroidX ExifInterface as called by minified names (c gets, H sets, D saves):
// hands each call on to the framework's android.media.ExifInterface.
package Y;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

public class h_2 {
    private final ExifInterface exif;

    public h_2(String path) throws IOException {
        exif = new ExifInterface(path);
    }

    public h_2(InputStream input) throws IOException {
        exif = new ExifInterface(input);
    }

    public String c(String tag) {
        return exif.getAttribute(tag);
    }

    public void H(String tag, String value) {
        exif.setAttribute(tag, value);
    }

    public void D() throws IOException {
        exif.saveAttributes();
    }
}
