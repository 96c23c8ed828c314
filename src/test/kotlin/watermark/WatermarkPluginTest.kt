/*
 * Drives the watermark plugin through its method channel as Dart would, with a 1000-byte input
 * file and a 40 by 20 PNG mark in the cache directory. Replies come back through the main looper,
 * which send pumps until one arrives, and each test checks a reply's value or error code.
 */
package watermark

import android.graphics.Bitmap
import android.os.Build
import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WatermarkPluginTest {
    private val context = RuntimeEnvironment.getApplication()
    private val executor = DartExecutor().also {
        // Attaching the plugin registers its channel handler on this executor, which sendFromDart
        // then reaches.
        WatermarkPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(context, it))
    }
    private val video = File(context.cacheDir, "in.mp4").apply { writeBytes(ByteArray(1000) { it.toByte() }) }
    private val image = File(context.cacheDir, "mark.png").apply {
        outputStream().use { Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun send(method: String, args: Map<String, Any>? = null): MethodChannel.Reply {
        var reply: MethodChannel.Reply? = null
        executor.sendFromDart("my_video_watermark_plugin", MethodCall(method, args)) { reply = it as MethodChannel.Reply }
        // Up to 200 rounds of idling the main looper and sleeping 20 ms, about four seconds, so a
        // reply that arrives from another thread is still caught.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            reply?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no reply to $method")
    }

    private fun watermark(videoPath: String = video.path, imagePath: String = image.path) = send(
        "addWatermarkToVideoBottom", mapOf(
            "sourceVideoPath" to videoPath, "watermarkImagePath" to imagePath, "watermarkW" to 20.0,
            "watermarkH" to 10.0, "watermarkLeftOffset" to 4.0, "watermarkBottomOffset" to 0.0,
            "fillMode" to "preserveAspectFit"
        )
    )

    @Test
    fun answersPlatformVersionAndRejectsMissingArgument() {
        assertEquals("Android ${Build.VERSION.RELEASE}", send("getPlatformVersion").value)
        val reply = send("addWatermarkToVideoBottom", mapOf("sourceVideoPath" to video.path))
        assertEquals("INVALID_ARGUMENTS", reply.code)
    }

    @Test
    fun writesWatermarkedVideoToCache() {
        val reply = watermark()
        assertEquals("success", reply.kind)
        val output = File(reply.value as String)
        assertTrue(output.name.startsWith("watermarked_") && output.parentFile == context.cacheDir)
        // The composer job copies the source byte for byte, so the output matches the 1000-byte
        // input.
        assertEquals(video.length(), output.length())
    }

    @Test
    fun reportsImageAndComposerFailures() {
        assertEquals("LOAD_WATERMARK_ERROR", watermark(imagePath = File(context.cacheDir, "none.png").path).code)
        // With a readable image and a missing video, the failure comes from the composer job
        // instead, which checks the source file first.
        assertEquals("PROCESSING_ERROR", watermark(videoPath = File(context.cacheDir, "none.mp4").path).code)
    }
}
