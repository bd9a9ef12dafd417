/*
 * Extracts a zip archive with zip4j, setting a password first when the archive is encrypted.
 * Returns true on success and false when zip4j throws ZipException.
 */
package com.cyvitix.slideshow.theme.util

import android.util.Log
import net.lingala.zip4j.ZipFile
import net.lingala.zip4j.exception.ZipException
import java.io.File

internal fun File.unzip(file: File? = null, fileNameWithExtension : String): Boolean {
    // Without an explicit folder, the target is a sibling named after the archive, so
    // /a/b/theme.zip gives /a/b/theme, which is created if missing.
    val rootFolder = file ?: File(parentFile.absolutePath + File.separator + nameWithoutExtension)
    if (!rootFolder.exists())
        rootFolder.mkdirs()

    try {

        val zipFile = ZipFile(this)
        if (zipFile.isEncrypted) zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER".toCharArray())
        // Destination is rootFolder's path without its trailing file name
        zipFile.extractAll(rootFolder.absolutePath.substring(0, rootFolder.absolutePath.length - fileNameWithExtension.length))

         Log.d("Ziptest", "OK---->>>" + rootFolder.absolutePath.substring(0, rootFolder.absolutePath.length  - fileNameWithExtension.length))
        return true

    } catch (e: ZipException) {

        Log.d("Ziptest", "Not OK---->>> " + e)
        e.printStackTrace()
    }
    // Reached only after a ZipException has been caught and logged.
    return false


}
