/*
 * Source-only lint annotation that limits a long to ASPECT_FILL or ASPECT_FIT; it has no effect at
 * runtime.
 */
package com.cyvitix.slideshow.theme.data;

import androidx.annotation.LongDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@LongDef({ScaleType.ASPECT_FILL, ScaleType.ASPECT_FIT})
public @interface ScaleTypeDef {
}
