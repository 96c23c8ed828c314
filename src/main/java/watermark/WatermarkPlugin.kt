/*
 * Exposes a Flutter method channel that adds an image watermark to the bottom of a video.
 * onAttachedToEngine must run first, because it sets the lateinit channel and context that later
 * calls read. A call to addWatermarkToVideoBottom reads and checks its arguments and builds an
 * output path in the cache directory. It then starts a WatermarkTask on an IO coroutine, which
 * takes over the channel result and answers it later. getPlatformVersion answers at once, and any
 * other method is reported as not implemented.
 */
package watermark

import android.content.Context
import android.os.Build
import android.util.Log
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WatermarkPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    lateinit var channel: MethodChannel
    /**
     * Application context from the binding. WatermarkTask reads it through its plugin reference to
     * load the watermark with Glide, and it also supplies the cache directory for output files.
     */
    lateinit var context: Context

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "my_video_watermark_plugin")
        context = flutterPluginBinding.applicationContext
        val ch = channel
        ch.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val ch = channel
        ch.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getPlatformVersion" -> result.success("Android ${Build.VERSION.RELEASE}")
            "addWatermarkToVideoBottom" -> {
                Log.d("MyVideoWatermarkPlugin", "addWatermarkToVideoBottom method called")
                
                // Each argument is null if the caller omitted it, and the check below turns any
                // such null into a single INVALID_ARGUMENTS error.
                val sourceVideoPath = call.argument<String>("sourceVideoPath")
                val watermarkImagePath = call.argument<String>("watermarkImagePath")
                val watermarkW = call.argument<Double>("watermarkW")
                val watermarkH = call.argument<Double>("watermarkH")
                val watermarkLeftOffset = call.argument<Double>("watermarkLeftOffset")
                val watermarkBottomOffset = call.argument<Double>("watermarkBottomOffset")
                // Any value other than "preserveAspectFit" selects mode 2
                val fillMode = call.argument<String>("fillMode")?.let {
                    if (it == "preserveAspectFit") 1 else 2
                } ?: 2
                
                Log.d("MyVideoWatermarkPlugin", "Parameters: sourceVideo=$sourceVideoPath, watermark=$watermarkImagePath, size=${watermarkW}x${watermarkH}, offset=${watermarkLeftOffset},${watermarkBottomOffset}, fillMode=${a3.d_2.z(fillMode)}")
                
                // This runs after the parameter log, so that log still shows which values arrived
                // as null. fillMode is not checked because it always falls back to 2.
                if (sourceVideoPath == null || watermarkImagePath == null || watermarkW == null || watermarkH == null || watermarkLeftOffset == null || watermarkBottomOffset == null) {
                    Log.e("MyVideoWatermarkPlugin", "Invalid arguments provided")
                    result.error("INVALID_ARGUMENTS", "All parameters are required", null)
                    return
                }
                
                val ctx = this.context
                // The millisecond timestamp gives each call its own file name, for example
                // watermarked_12345.mp4 under the cache directory.
                val outputPath = ctx.cacheDir.absolutePath + "/watermarked_${System.currentTimeMillis()}.mp4"
                Log.d("MyVideoWatermarkPlugin", "Output path: $outputPath")
                
                // The offsets are narrowed from Double to Float for the task. For example, 12.5
                // becomes 12.5f.
                val lo = watermarkLeftOffset.toFloat()
                val bo = watermarkBottomOffset.toFloat()
                
                // The handler returns without answering. The result object passes into the task,
                // which must reply exactly once, with either success or an error, after the work
                // finishes.
                CoroutineScope(Dispatchers.IO).launch { WatermarkTask(watermarkImagePath, watermarkW.toFloat(), watermarkH.toFloat(), this@WatermarkPlugin, sourceVideoPath, outputPath, fillMode, lo, bo, result).run() }
            }
            else -> result.notImplemented()
        }
    }
}
