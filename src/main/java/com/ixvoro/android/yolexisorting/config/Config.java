/*
 * Holds a compile-time development-mode switch, turned off here.
 */
package com.ixvoro.android.yolexisorting.config;

public class Config {
    public static final boolean IsDevMode = false;
}
