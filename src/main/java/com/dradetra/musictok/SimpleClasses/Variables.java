/*
 * Static state shared by the whole process: MainActivity sets sharedPreferences, and tests
 * reassign galdalioUrl before each launch.
 */
package com.dradetra.musictok.SimpleClasses;

import android.content.SharedPreferences;

public class Variables {
    /** The app's preferences, set by MainActivity at start. */
    public static SharedPreferences sharedPreferences;
    /** Base URL of the Galdalio API; a run may point it at a replacement. */
    public static String galdalioUrl = "https://api.galdalio.com";
}
