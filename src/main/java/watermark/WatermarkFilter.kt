package watermark

import android.graphics.Bitmap

/**
 * The watermark filter handed to the video composer: the watermark image drawn over each frame,
 * [height] tall, [leftOffset] from the left edge and [bottomOffset] above the bottom edge, with
 * [texture] the bitmap uploaded for drawing.
 */
class WatermarkFilter(
    val height: Float,
    val bottomOffset: Float,
    val leftOffset: Float,
    val watermark: Bitmap,
    val texture: Bitmap
)
