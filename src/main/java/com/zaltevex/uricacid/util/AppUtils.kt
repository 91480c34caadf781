package com.zaltevex.uricacid.util

import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.media.Image
import android.view.View
import android.view.inputmethod.InputMethodManager
import io.reactivex.disposables.Disposable
import org.opencv.core.Mat
import org.opencv.imgcodecs.Imgcodecs
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * Helpers shared by the screens, the database and the sync. The backend writes its times in
 * [utcFormat] and reads the times the app sends in [getOffsetFormat].
 */
object AppUtils {
    /** Stored uric-acid values are in µmol/L; one mg/dL is 59.48 µmol/L. */
    private const val MICROMOL_PER_MG_DL = 59.48
    private const val DIMMED_ALPHA = 0.3f

    /** A new instance each time: SimpleDateFormat is not thread-safe. */
    @JvmStatic
    val utcFormat: SimpleDateFormat
        get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

    @JvmStatic
    fun getOffsetFormat(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US)

    @JvmStatic
    fun truncateToDay(date: Date): Date = Calendar.getInstance().run {
        time = date
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        time
    }

    @JvmStatic
    fun isDifferentDay(first: Calendar, second: Calendar): Boolean =
        first.get(Calendar.YEAR) != second.get(Calendar.YEAR) ||
            first.get(Calendar.DAY_OF_YEAR) != second.get(Calendar.DAY_OF_YEAR)

    /** A µmol/L concentration as mg/dL with one decimal, e.g. 325 gives "5.5". */
    @JvmStatic
    fun formatUricAcid(concentration: Int): String =
        String.format(Locale.getDefault(), "%.1f", concentration / MICROMOL_PER_MG_DL)

    @JvmStatic
    fun deleteFile(path: String?): Boolean = path != null && File(path).delete()

    /** Writes the image to the app's files as a JPEG and gives its path. */
    @JvmStatic
    fun saveMatAsJpeg(context: Context, image: Mat): String {
        val file = File(context.filesDir, "${UUID.randomUUID()}.jpg")
        check(Imgcodecs.imwrite(file.absolutePath, image)) { "cannot write $file" }
        return file.absolutePath
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: return
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    @JvmStatic
    fun cancelIfPending(subscription: Disposable?) {
        if (subscription != null && !subscription.isDisposed) subscription.dispose()
    }

    @JvmStatic
    fun setDimmed(view: View, dimmed: Boolean) {
        view.alpha = if (dimmed) DIMMED_ALPHA else 1f
    }

    @JvmStatic
    fun animateAlpha(view: View, dim: Boolean) {
        view.animate().alpha(if (dim) DIMMED_ALPHA else 1f).start()
    }

    /** A YUV_420_888 camera image as NV21 bytes: the Y plane, then V and U interleaved. */
    @JvmStatic
    fun toNv21Bytes(image: Image): ByteArray {
        require(image.format == ImageFormat.YUV_420_888) { "unsupported format ${image.format}" }
        val width = image.width
        val height = image.height
        val out = ByteArray(width * height * 3 / 2)
        var offset = 0
        val y = image.planes[0]
        for (row in 0 until height) {
            for (col in 0 until width) {
                out[offset++] = y.buffer.get(row * y.rowStride + col * y.pixelStride)
            }
        }
        val u = image.planes[1]
        val v = image.planes[2]
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                out[offset++] = v.buffer.get(row * v.rowStride + col * v.pixelStride)
                out[offset++] = u.buffer.get(row * u.rowStride + col * u.pixelStride)
            }
        }
        return out
    }
}
