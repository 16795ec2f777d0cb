package com.fenvenia.pitchlab.utils;

import com.fenvenia.pitchlab.BuildConfig;

/**
 * The app's error log, written only in debug builds.
 */
public class Log {

    private static final String TAG = "PitchLab";

    public static void e(String message) {
        e(TAG, message);
    }

    public static void e(String tag, String message) {
        if (BuildConfig.DEBUG) {
            android.util.Log.e(tag, message);
        }
    }
}
