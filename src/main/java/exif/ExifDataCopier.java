/*
 * Reads EXIF metadata once from a source image, given as a path or as bytes, and copies a fixed
 * tag list onto other images. copyExifData writes the target image bytes to a randomly named file
 * in the cache directory and runs copyExif on that file. It then reads the file back into a new
 * stream. The temporary file is deleted in finally whether or not this works. On any exception the
 * caller gets back the stream it passed in, unchanged.
 */
package exif;

import android.content.Context;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class ExifDataCopier {
    /**
     * Only these tags are copied, and a tag that is null in the source is skipped, so the target
     * keeps its own value for it.
     */
    public static final List exifTags = Arrays.asList("ImageDescription", "Make", "Model", "Software", "Artist",
            "Copyright", "UserComment", "Orientation", "XResolution", "YResolution", "ResolutionUnit",
            "YCbCrPositioning", "DateTime", "DateTimeOriginal", "DateTimeDigitized", "SubSecTime", "SubSecTimeOriginal",
            "SubSecTimeDigitized", "OffsetTime", "OffsetTimeOriginal", "OffsetTimeDigitized", "ExposureTime", "FNumber",
            "ExposureProgram", "ISOSpeedRatings", "ShutterSpeedValue", "ApertureValue", "BrightnessValue",
            "ExposureBiasValue", "MaxApertureValue", "SubjectDistance", "MeteringMode", "LightSource", "Flash",
            "FocalLength", "FlashEnergy", "ExposureIndex", "SensitivityType", "ExposureMode", "WhiteBalance",
            "DigitalZoomRatio", "FocalLengthIn35mmFilm", "SceneCaptureType", "GainControl", "Contrast", "Saturation",
            "Sharpness", "SubjectDistanceRange", "ExifVersion", "FlashpixVersion", "ColorSpace",
            "ComponentsConfiguration", "LensMake", "LensModel", "LensSerialNumber", "LensSpecification",
            "BodySerialNumber", "CameraOwnerName", "ImageUniqueID", "GPSVersionID", "GPSLatitude", "GPSLatitudeRef",
            "GPSLongitude", "GPSLongitudeRef", "GPSAltitude", "GPSAltitudeRef", "GPSTimeStamp", "GPSDateStamp",
            "GPSSatellites", "GPSStatus", "GPSMeasureMode", "GPSDOP", "GPSSpeed", "GPSSpeedRef", "GPSTrack",
            "GPSTrackRef", "GPSImgDirection", "GPSImgDirectionRef", "GPSMapDatum", "GPSDestLatitude",
            "GPSDestLatitudeRef", "GPSDestLongitude", "GPSDestLongitudeRef", "GPSDestBearing", "GPSDestBearingRef",
            "GPSDestDistance", "GPSDestDistanceRef", "GPSProcessingMethod", "GPSAreaInformation", "GPSDifferential",
            "GPSHPositioningError");
    /**
     * Parsed in the constructor; a bad path or unreadable bytes fail there with IOException.
     */
    public final ExifInterface exif;

    public ExifDataCopier(String pathOfFileFrom) throws IOException {
        exif = new ExifInterface(pathOfFileFrom);
    }

    public ExifDataCopier(byte[] inputBytes) throws IOException {
        exif = new ExifInterface(new ByteArrayInputStream(inputBytes));
    }

    /**
     * Each listed tag that is present is copied from exifFrom, then Orientation is forced to 1, so
     * a rotation value from the source never reaches the target.
     */
    public static void copyExif(ExifInterface exifFrom, ExifInterface exifTo) {
        // Copy the tags from exifFrom to exifTo
        for (String tag : (List<String>) exifTags) {
            if (exifFrom.getAttribute(tag) != null) {
                exifTo.setAttribute(tag, exifFrom.getAttribute(tag));
            }
        }

        // We reset the value of the orientation
        exifTo.setAttribute("Orientation", String.valueOf(1));

        // Save data to file
        try {
            // A failed save is swallowed here, so callers get no sign that the target was not
            // updated.
            exifTo.saveAttributes();
        } catch (IOException ex) {
        }
    }

    public ByteArrayOutputStream copyExifData(Context context, ByteArrayOutputStream imageToSave) {
        // A random UUID name keeps concurrent calls from writing to the same cache file.
        String tempPathSelect = UUID.randomUUID() + ".jpg";
        File fileSelect = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        try {
            ByteArrayOutputStream readyImageSaved = new ByteArrayOutputStream();
            fileSelect = new File(context.getCacheDir(), tempPathSelect);
            fos = new FileOutputStream(fileSelect);

            byte[] byteArrayOutputStream = imageToSave.toByteArray();
            if (byteArrayOutputStream != null) {
                fos.write(byteArrayOutputStream);
            }
            // Closing flushes every byte to disk before ExifInterface opens the same path below.
            fos.close();

            ExifInterface exifToSave = new ExifInterface(fileSelect.getAbsolutePath());
            copyExif(exif, exifToSave);

            exifToSave.saveAttributes();
            fos.close();

            fis = new FileInputStream(fileSelect);

            int read = 0;
            byte[] buffBytes = new byte[8 * 1024];

            // Copies in 8 KiB chunks until read returns -1 at end of file.
            while (-1 != (read = fis.read(buffBytes))) {
                readyImageSaved.write(buffBytes, 0, read);
            }

            fis.close();

            return readyImageSaved;
        } catch (Exception e) {
            // After logging, control runs finally and then falls through to return the original
            // imageToSave.
            Log.e("ExifDataCopier", "Error preserving Exif data on selected image: " + e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Runs on success and on failure, so no temporary file stays in the cache.
            if (fileSelect != null) {
                fileSelect.delete();
            }
        }

        return imageToSave;
    }
}
