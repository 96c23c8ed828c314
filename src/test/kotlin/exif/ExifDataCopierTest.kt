/*
 * Writes Make, Orientation and SpectralSensitivity into a source JPEG with ExifInterface, then has
 * ExifDataCopier copy them into a second bare JPEG held in an output stream. Make is carried over,
 * Orientation is reset to 1, and SpectralSensitivity is left out. In both the success and the
 * non-image case, the cache directory is empty afterwards.
 */
package exif

import android.media.ExifInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ExifDataCopierTest {
    // A bare JPEG: start of image, an empty scan, end of image.
    private val jpeg = byteArrayOf(-1, -40, -1, -38, 0, 2, -1, -39)

    @Test
    fun copiesListedTagsAndResetsOrientation() {
        val context = RuntimeEnvironment.getApplication()
        val source = File(context.filesDir, "source.jpg").apply { writeBytes(jpeg) }
        ExifInterface(source.path).apply {
            setAttribute("Make", "Maker")
            setAttribute("Orientation", "6")
            setAttribute("SpectralSensitivity", "s")
            saveAttributes()
        }
        // The copier is given the source bytes here and a file path in the non-image case below.
        val saved = ExifDataCopier(source.readBytes()).copyExifData(context, ByteArrayOutputStream().apply { write(jpeg) })

        val exif = ExifInterface(ByteArrayInputStream(saved.toByteArray()))
        assertEquals("Maker", exif.getAttribute("Make"))
        assertEquals("1", exif.getAttribute("Orientation"))
        assertNull(exif.getAttribute("SpectralSensitivity"))
        // An empty cacheDir shows that any temporary files used during the copy were removed.
        assertEquals(0, context.cacheDir.listFiles()!!.size)

        val notAnImage = ByteArrayOutputStream().apply { write(byteArrayOf(1, 2, 3)) }
        // When the output is not an image, the same stream object is returned.
        assertSame(notAnImage, ExifDataCopier(source.path).copyExifData(context, notAnImage))
        assertEquals(0, context.cacheDir.listFiles()!!.size)
    }
}
