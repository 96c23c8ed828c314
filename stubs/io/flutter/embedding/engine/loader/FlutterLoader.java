// Stand-in for Flutter's io.flutter.embedding.engine.loader.FlutterLoader: no Dart code is loaded here.
package io.flutter.embedding.engine.loader;

public class FlutterLoader {
}
