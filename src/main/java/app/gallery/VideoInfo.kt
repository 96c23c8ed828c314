/*
 * Optional video width, height and duration; any of them may be null.
 */
package app.gallery

internal data class VideoInfo(
    val width: Int?,
    val height: Int?,
    val duration: Int?
)
