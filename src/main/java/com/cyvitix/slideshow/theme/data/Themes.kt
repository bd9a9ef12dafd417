package com.cyvitix.slideshow.theme.data

import androidx.annotation.Keep
import u8.e_2

@e_2
@Keep
data class Themes(
    var themes: ArrayList<Theme>,
) {
}
