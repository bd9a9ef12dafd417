/*
 * Declares an empty User model with no fields or methods.
 */
package com.cyvitix.slideshow.models;

public class User {
}
