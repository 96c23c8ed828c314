package app.dynamiclinks

import android.content.Context
import app.providers.DeferredProvider
import io.flutter.embedding.engine.plugins.FlutterPlugin

/** Gives the app's Flutter engine the shared dynamic links client, made on first use. */
class DynamicLinksPlugin : FlutterPlugin {
    lateinit var context: Context
    val holder = lazy(DeferredProvider(this, 1))

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}
}
