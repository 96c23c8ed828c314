package logging

import android.content.Context
import android.util.Log
import logtree.LogTree
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Appends each line to a daily file under filesDir/guru/logs; with [debug] it also goes to logcat.
 * [zipLogs] packs that folder into one zip file in the cache folder.
 */
class FileLogTree(private val context: Context, private val debug: Boolean) : LogTree() {
    private val dir = File(context.filesDir, "guru/logs")

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        val text = if (t == null) message else message + "\n" + Log.getStackTraceString(t)
        if (debug) Log.println(priority, tag ?: "GuruAnalytics", text)
        val now = Date()
        val line = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) +
            " ${"VVVDIWEA"[priority.coerceIn(0, 7)]}/${tag ?: "-"}: $text\n"
        synchronized(FileLogTree::class.java) {
            dir.mkdirs()
            File(dir, "analytics-" + SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".log").appendText(line)
        }
    }

    /** The zip of every log file, or null when there is none. */
    fun zipLogs(): File? {
        val files = dir.listFiles()?.filter { it.isFile }.orEmpty()
        if (files.isEmpty()) return null
        val zip = File(context.cacheDir, "guru_logs.zip")
        synchronized(FileLogTree::class.java) {
            ZipOutputStream(zip.outputStream()).use { out ->
                for (file in files) {
                    out.putNextEntry(ZipEntry(file.name))
                    file.inputStream().use { it.copyTo(out) }
                    out.closeEntry()
                }
            }
        }
        return zip
    }
}
