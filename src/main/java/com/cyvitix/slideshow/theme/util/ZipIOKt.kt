package com.cyvitix.slideshow.theme.util

import android.util.Log
import df.a_2
import java.io.File

internal fun File.unzip(file: File? = null, fileNameWithExtension : String) {
    // For /themes/rain.zip with no target given, this becomes /themes/rain.
    val rootFolder = file ?: File(parentFile.absolutePath + File.separator + nameWithoutExtension)
    if (!rootFolder.exists())
        rootFolder.mkdirs()

    try {

        val zipFile = a_2(file)
        if (zipFile.m()) zipFile.o("ZIP_PASSWORD_PLACEHOLDER".toCharArray())
        // Destination is rootFolder's path without its trailing file name
        zipFile.g(rootFolder.absolutePath.substring(0, rootFolder.absolutePath.length - fileNameWithExtension.length))

         // With rootFolder /themes/rain and fileNameWithExtension "rain", this logs /themes/.
         Log.d("Ziptest", "OK---->>>" + rootFolder.absolutePath.substring(0, rootFolder.absolutePath.length  - fileNameWithExtension.length))

    } catch (e: hf.a_2) {

        // Only this exception type is caught; it is logged and not rethrown.
        Log.d("Ziptest", "Not OK---->>> " + e)
        e.printStackTrace()
    }


}
