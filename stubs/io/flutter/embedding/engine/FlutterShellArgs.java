// Stand-in for Flutter's io.flutter.embedding.engine.FlutterShellArgs: the engine's start arguments.
package io.flutter.embedding.engine;

public class FlutterShellArgs {
}
