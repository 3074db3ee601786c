/*
 * Loads the native zbar library when the class loads and exposes its native decode method.
 */
package com.qualedex.myapplication.ui.scan;

/**
 * Zbar decode library
 */
public class Zbar {
    static {
        System.loadLibrary("zbar");
    }

    public native String decode(byte[] raw, int width, int height, boolean foo, int left, int top, int right, int bottom);
}
