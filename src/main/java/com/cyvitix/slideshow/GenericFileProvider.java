/*
 * Empty subclass of the androidx FileProvider; all behavior is inherited unchanged.
 */
package com.cyvitix.slideshow;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
