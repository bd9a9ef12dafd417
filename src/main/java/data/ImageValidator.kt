package data

import android.content.Context
import android.provider.MediaStore
import java.io.File
import java.util.Locale

/**
 * Lists the device's images from the media store, newest first, as file paths, and tells which
 * files the picker can show.
 */
object ImageValidator {

    class Images(val imagePaths: ArrayList<String>, val imageCounts: HashMap<String, Int>)

    private val supported = setOf("jpg", "jpeg", "png", "webp")

    /** The paths of every image in the media store, newest first, and the count per folder. */
    @JvmStatic
    fun loadImages(context: Context): Images {
        val paths = ArrayList<String>()
        val counts = HashMap<String, Int>()
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media.DATA),
            null,
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            val column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            while (cursor.moveToNext()) {
                val path = cursor.getString(column) ?: continue
                paths.add(path)
                val folder = File(path).parentFile?.name ?: ""
                counts[folder] = (counts[folder] ?: 0) + 1
            }
        }
        return Images(paths, counts)
    }

    /** True for the formats the picker decodes: JPEG, PNG and WebP. */
    fun isSupported(path: String): Boolean =
        path.substringAfterLast('.', "").lowercase(Locale.ROOT) in supported
}
