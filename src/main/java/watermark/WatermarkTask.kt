/*
 * Runs one watermark job away from the main thread. It loads the watermark image at the requested
 * size with Glide, waiting until the bitmap is ready. It then configures a video processing object
 * with the fill mode, a WatermarkFilter and a WatermarkRequest for the output path. Each failure
 * posts result.error on the main dispatcher, where Flutter results are answered, and returns so
 * that the result is answered only once.
 */
package watermark

import android.util.Log
import com.bumptech.glide.Glide
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WatermarkTask(
    val watermarkPath: String,
    val watermarkWidth: Float,
    val watermarkHeight: Float,
    val plugin: WatermarkPlugin,
    val sourceVideoPath: String,
    val outputPath: String,
    val fillMode: Int,
    val leftOffset: Float,
    val bottomOffset: Float,
    val result: MethodChannel.Result
) {
    fun run() {
        try {
            Log.d("MyVideoWatermarkPlugin", "Starting to load watermark image")
            val bitmap = try {
                val targetWidth = watermarkWidth.toInt()
                val targetHeight = watermarkHeight.toInt()
                Log.d("MyVideoWatermarkPlugin", "Loading watermark from: $watermarkPath with size: ${targetWidth}x${targetHeight}")
                val ctx = plugin.context
                // The get() call blocks the calling thread, so run must not execute on the main
                // thread. The sizes are truncated, so 120.7 becomes 120.
                Glide.with(ctx).asBitmap().load(watermarkPath).submit(targetWidth, targetHeight).get()
            } catch (ex: Exception) {
                Log.e("MyVideoWatermarkPlugin", "Failed to load watermark image: ${ex.message}", ex)
                CoroutineScope(Dispatchers.Main).launch { result.error("LOAD_WATERMARK_ERROR", "Failed to load watermark image: ${ex.message}", null) }
                return
            }
            if (bitmap == null) {
                Log.e("MyVideoWatermarkPlugin", "Watermark bitmap is null")
                CoroutineScope(Dispatchers.Main).launch { result.error("WATERMARK_BITMAP_NULL", "Watermark bitmap is null", null) }
                return
            }
            Log.d("MyVideoWatermarkPlugin", "Watermark image loaded successfully, size: ${bitmap.width}x${bitmap.height}")
            val preprocessor = h3.e_2(sourceVideoPath, outputPath)
            preprocessor.g = fillMode
            preprocessor.c = WatermarkFilter(watermarkHeight, bottomOffset, leftOffset, bitmap, bitmap)
            // The WatermarkRequest receives the output path and the channel result, so the final
            // reply comes from it and not from this method.
            preprocessor.f = WatermarkRequest(outputPath, result)
            // Run the job on a single-thread executor, created on first use
            if (preprocessor.k == null) {
                if (preprocessor.j == null) {
                    preprocessor.j = Executors.newSingleThreadExecutor()
                }
                preprocessor.j.execute(A7.c_2(preprocessor, 29))
            }
        } catch (ex: Exception) {
            // Errors thrown while configuring or submitting the job end up here and are reported
            // as PROCESSING_ERROR on the main dispatcher.
            CoroutineScope(Dispatchers.Main).launch { result.error("PROCESSING_ERROR", "Error loading watermark image: ${ex.message}", null) }
        }
    }
}
