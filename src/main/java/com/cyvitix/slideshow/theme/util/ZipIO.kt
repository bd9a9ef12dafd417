/*
 * Pairs a zip entry with the file it is extracted to.
 */
package com.cyvitix.slideshow.theme.util

import java.io.File
import java.util.zip.ZipEntry

internal data class ZipIO(val entry: ZipEntry, val output: File)
