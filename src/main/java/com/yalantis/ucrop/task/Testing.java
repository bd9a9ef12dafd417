/*
 * Loads the native ucrop library from a static initializer, so the load happens once, when this
 * class is first initialised.
 */
package com.yalantis.ucrop.task;

public class Testing {
    static{
        System.loadLibrary("ucrop");
    }
}
