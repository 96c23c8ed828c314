/*
 * Satisfies the FlutterPlugin interface with attach and detach callbacks that do nothing.
 */
package splash

import io.flutter.embedding.engine.plugins.FlutterPlugin

class NoOpFlutterPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
