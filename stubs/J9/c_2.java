// Stand-in for an AndroidX ExifInterface constant read by a minified name; the reader ignores it.
package J9;

public final class c_2 {
    public static int a;
}
