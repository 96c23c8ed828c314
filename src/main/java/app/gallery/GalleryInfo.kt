/*
 * Immutable value holder pairing a path with a gallery's id and name.
 */
package app.gallery

internal data class GalleryInfo(
    val path: String,
    val galleryId: String,
    val galleryName: String
)
