/*
 * Declares an empty final class with no members.
 */
package com.cyvitix.slideshow.theme;

public final class RecyclerViewManager {
}
