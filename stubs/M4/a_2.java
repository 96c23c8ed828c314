// Stand-in for Play services' ProviderInstaller state (minified): the lock the install runs under
// and the installed provider (null until installed).
package M4;

public final class a_2 {
    public static final Object b = new Object();
    public static volatile Object c;
}
