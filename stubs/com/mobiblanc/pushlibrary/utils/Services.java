package com.mobiblanc.pushlibrary.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the push library's entry point: a push service (GCM) can't be had here, so no
 * device token is ever registered and starting it is only logged.
 */
public class Services {

    public static void startGCM(Context context, String senderId, String key) {
        Log.i("pushlibrary", "push service unavailable, sender " + senderId);
    }
}
