// Stand-in for AndroidX WebKit's WebResourceErrorCompat: an error code and its description.
package webcompat;

public final class WebErrorCompat {
    public final int errorCode;
    public final CharSequence description;

    public WebErrorCompat(int errorCode, CharSequence description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
