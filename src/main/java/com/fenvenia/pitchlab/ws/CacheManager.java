package com.fenvenia.pitchlab.ws;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * WSTask's response cache: the last body received for each URL, kept on the device so it
 * outlives the app.
 */
public class CacheManager {

    private static CacheManager sharedInstance;

    public static synchronized CacheManager sharedCacheManager(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new CacheManager();
        }
        return sharedInstance;
    }

    /**
     * Returns null when nothing was stored for the URL.
     */
    public String getCacheEntry(String url, Context context) {
        return getPreferences(context).getString(url, null);
    }

    public void putCacheEntry(String url, String content, Context context) {
        getPreferences(context).edit().putString(url, content).commit();
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("pitchlab_ws_cache", Context.MODE_PRIVATE);
    }
}
