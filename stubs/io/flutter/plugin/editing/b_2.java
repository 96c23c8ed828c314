// Stand-in for a minified helper of Flutter's embedding that the code calls, ignoring its result,
// before it builds a notification channel. Nothing of it is needed here: it does nothing.
package io.flutter.plugin.editing;

public final class b_2 {
    public static void D() {
    }
}
