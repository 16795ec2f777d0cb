/*
 * Static helpers with no instance state; the only shared state is the app's private preferences
 * file and the image loader kept in Constants' static fields. The preference helpers back the
 * sign-in checks, the device facts and clearAuthSharedPreferences. Network, toast, dialog and task
 * helpers wrap Android calls for the screens and their background tasks. The fragment helpers
 * funnel into one private switchContent that builds, optionally animates and commits a replace
 * transaction. Image display builds the loader on first use and reuses it afterwards.
 */
package com.fenvenia.pitchlab.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenvenia.pitchlab.R;
import com.fenvenia.pitchlab.views.RoundedCornersDrawable;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Helpers shared by the screens: preferences, network state, screen switching, device facts and
 * image loading.
 */
public class Utils {

    /**
     * The social networks a user can sign in and share with.
     */
    public enum Type {
        FACEBOOK, TWITTER
    }

    /**
     * Every preference helper below goes through this one private file, so a key written by one
     * helper is visible to all the others.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(Constants.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key holds nothing.
     */
    public static String readFromSharedPreferences(Context context, String key) {
        return getSharedPreferences(context).getString(key, null);
    }

    /**
     * A null value removes the key, so the next read returns null.
     */
    public static void saveToSharedPreferences(Context context, String key, String value) {
        // commit() writes synchronously and returns only once the value is stored, so a read
        // straight after this call sees the new value; its boolean result is ignored.
        getSharedPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * True only when the body parses and its header.status is "ok" in any letter case.
     */
    public static boolean checkJsonResponseHeader(String response) {
        try {
            // For example {"header":{"status":"OK"}} gives true, while a body that isn't JSON or
            // lacks header or status throws inside the chain and lands in the catch below.
            return new JSONObject(response).getJSONObject("header").getString("status").equalsIgnoreCase("ok");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * False without a context too: a task of a screen that has gone asks with a null activity.
     */
    public static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, for instance in airplane mode, and the method
        // returns false; a network that is still connecting also gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Can be called from any thread: the toast is shown on the UI thread.
     */
    public static void showToastOnUiTread(final Activity activity, final String message) {
        // The activity must be non-null here, unlike in isOnline; when already on the UI thread
        // the runnable runs at once, otherwise it is posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The dialog is only built, not shown; the caller shows and dismisses it.
     */
    public static ProgressDialog getProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    public static void executeAsyncTask(AsyncTask<Void, ?, ?> task) {
        // The thread pool lets tasks run in parallel instead of one after another, so callers must
        // not count on one task finishing before the next starts.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the fragment in the content frame under the tag; with addToBackStack, back returns to
     * the screen it replaces.
     */
    public static void switchContent(FragmentManager fragmentManager, Fragment fragment, String tag, boolean addToBackStack, boolean animate) {
        // Always targets R.id.content and never allows state loss, so a call after the activity
        // has saved its state throws instead of committing.
        switchContent(fragmentManager, fragment, tag, R.id.content, addToBackStack, animate, false);
    }

    public static void switchContentAnim(FragmentActivity activity, Fragment fragment, String tag, int containerId, boolean addToBackStack, boolean animate, boolean allowStateLoss) {
        switchContent(activity.getSupportFragmentManager(), fragment, tag, containerId, addToBackStack, animate, allowStateLoss);
    }

    private static void switchContent(FragmentManager fragmentManager, Fragment fragment, String tag, int containerId, boolean addToBackStack, boolean animate, boolean allowStateLoss) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            // The four fades are enter, exit, pop enter and pop exit, so going back through the
            // stack fades the same way.
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
        }
        // Replace removes whatever fragments sit in the container before adding this one.
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            // The back stack entry is named by the same tag the fragment is found by.
            transaction.addToBackStack(tag);
        }
        if (allowStateLoss) {
            // The transaction can be lost if the activity's saved state is later restored; either
            // commit is applied later on the main thread, not during this call.
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppPin(Context context) {
        // Returns null until the app id has been saved under this key.
        return readFromSharedPreferences(context, Constants.SHARED_PREFERENCES_MY_APP_ID);
    }

    /**
     * The push token, or null before the push library has stored one.
     */
    public static String getRegId(Context context) {
        return readFromSharedPreferences(context, Constants.SHARED_PREFERENCES_GCM_TOKEN);
    }

    public static String getDeviceName() {
        // Manufacturer and model joined by a space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceOs() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Width and height in pixels, e.g. "1080x1920".
     */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The metrics follow the current orientation, so the two numbers swap after a rotation.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getSelectedCityId(Context context) {
        return readFromSharedPreferences(context, Constants.SHARED_PREFERENCES_PREFFERED_CITY);
    }

    public static boolean isLogedToFacebook(Context context) {
        // Facebook counts as signed in only by the presence of its id key, whatever the other
        // saved Facebook values are.
        return readFromSharedPreferences(context, Constants.SHARED_PREFERENCES_FACEBOOK_ID_KEY) != null;
    }

    public static boolean isLogedToTwitter(Context context) {
        // Twitter needs both the id and the token, so a half-stored sign-in reads as signed out.
        return readFromSharedPreferences(context, Constants.SHARED_PREFERENCES_TWITTER_ID_KEY) != null
                && readFromSharedPreferences(context, Constants.SHARED_PREFERENCES_TWITTER_TOKEN) != null;
    }

    public static boolean isLogedToGoogle(Context context) {
        return readFromSharedPreferences(context, Constants.SHARED_PREFERENCES_GOOGLE_ID_KEY) != null;
    }

    /**
     * Forgets every saved sign-in: Facebook, Twitter and Google.
     */
    public static void clearAuthSharedPreferences(Context context) {
        // Only sign-in keys are listed, so the chosen city, the app id and the push token survive
        // a sign-out; removing a key that was never set does nothing.
        String[] keys = { Constants.SHARED_PREFERENCES_FACEBOOK_AUTH, Constants.SHARED_PREFERENCES_FACEBOOK_FULL_NAME,
                Constants.SHARED_PREFERENCES_FACEBOOK_ID_KEY, Constants.SHARED_PREFERENCES_FACEBOOK_TOKEN,
                Constants.SHARED_PREFERENCES_TWITTER_AUTH, Constants.SHARED_PREFERENCES_TWITTER_FULL_NAME,
                Constants.SHARED_PREFERENCES_TWITTER_ID_KEY, Constants.SHARED_PREFERENCES_TWITTER_TOKEN,
                Constants.SHARED_PREFERENCES_TWITTER_TOKEN_SECRET, Constants.SHARED_PREFERENCES_TWITTER_AVATAR,
                Constants.SHARED_PREFERENCES_GOOGLE_FULL_NAME, Constants.SHARED_PREFERENCES_GOOGLE_ID_KEY,
                Constants.SHARED_PREFERENCES_GOOGLE_AVATAR };
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        for (String key : keys) {
            editor.remove(key);
        }
        // One commit applies all removals together.
        editor.commit();
    }

    /**
     * The network's name as the server takes it (share_on, source), or as a person reads it.
     */
    public static String getShareOn(Type type, boolean forDisplay) {
        // Any value other than TWITTER, null included, falls through to the Facebook names.
        if (type == Type.TWITTER) {
            return forDisplay ? "Twitter" : "twitter";
        }
        return forDisplay ? "Facebook" : "facebook";
    }

    /**
     * Returns the asset's text, or null when it can't be read.
     */
    public static String readFromAssets(Context context, String path) {
        InputStream stream = null;
        try {
            stream = context.getAssets().open(path);
            // Reads the whole asset into one String, decoded as UTF-8.
            return IOUtils.toString(stream, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // closeQuietly accepts the null stream left when open throws, so the finally block
            // needs no check.
            IOUtils.closeQuietly(stream);
        }
    }

    private static ImageLoader getImageLoader(Context context) {
        // The first call builds the cache directory, options, configuration and loader and stores
        // them in Constants; later calls return the stored loader unchanged.
        if (Constants.mImageLoader == null) {
            Constants.cacheDir = StorageUtils.getCacheDirectory(context);
            Constants.options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
            // The configuration takes the application context rather than the caller's, and the
            // disk cache has no size limit.
            Constants.config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .diskCache(new UnlimitedDiskCache(Constants.cacheDir)).defaultDisplayImageOptions(Constants.options).build();
            Constants.mImageLoader = ImageLoader.getInstance();
            Constants.mImageLoader.init(Constants.config);
        }
        return Constants.mImageLoader;
    }

    public static void displayRegularImage(Context context, String url, ImageView imageView) {
        // The loader call runs before its arguments are read, so Constants.options is already set
        // even on the very first display.
        getImageLoader(context).displayImage(url, imageView, Constants.options);
    }

    /**
     * Shows the image with rounded corners.
     */
    public static void displayCircularImage(Context context, String url, ImageView imageView) {
        ImageLoader loader = getImageLoader(context);
        // cloneFrom keeps the shared memory and disk caching and swaps only the displayer,
        // building fresh options for each call.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cloneFrom(Constants.options).displayer(new BitmapDisplayer() {
            @Override
            public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
                imageAware.setImageDrawable(new RoundedCornersDrawable(bitmap));
            }
        }).build();
        loader.displayImage(url, imageView, options);
    }
}
