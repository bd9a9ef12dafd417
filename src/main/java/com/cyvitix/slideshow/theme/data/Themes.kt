/*
 * Wraps a list of Theme; unmapped Firebase fields are ignored on read.
 */
package com.cyvitix.slideshow.theme.data

import androidx.annotation.Keep
import com.google.firebase.database.IgnoreExtraProperties

@IgnoreExtraProperties
@Keep
data class Themes(
    var themes: ArrayList<Theme>,
) {
}
