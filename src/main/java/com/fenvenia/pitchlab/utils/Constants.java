/*
 * Collects the app's constant values. These are the preference keys under which user identity,
 * social login tokens, cached server responses and sync flags are stored, fragment tags and
 * argument keys, font asset paths, web service retry settings, and some mutable static slots for
 * the image loader. Services reads MAX_WS_CALL_ATTEMPTS, BACKOFF_MILLI_SECONDS and random to pace
 * its retries. It sends APP_ID as the client_id value and TAG_ID_EDITIONS as the tag of the
 * editions request. It stores the server-assigned user id and cached responses under keys declared
 * here. The image loader fields start as null and this class never assigns them.
 */
package com.fenvenia.pitchlab.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.Random;

public class Constants {

    /**
     * Total number of POST attempts per web service call. A call that keeps failing sleeps four
     * times between five tries, then gives up with null.
     */
    public static final int MAX_WS_CALL_ATTEMPTS = 5;
    /**
     * Base delay before the first retry. Services adds 0 to 999 ms of jitter from random and
     * doubles the delay after each failed try, so the first wait falls between 2000 and 2999 ms.
     */
    public static final int BACKOFF_MILLI_SECONDS = 2000;
    /**
     * Every SHARED_PREFERENCES_ key below begins with this same text.
     */
    public static final String SHARED_PREFERENCES_NAME = "pitchlab_preferences";
    public static final String SHARED_PREFERENCES_FACEBOOK_AUTH = "pitchlab_preferences_authenticated_with_facebook";
    public static final String SHARED_PREFERENCES_FACEBOOK_FULL_NAME = "pitchlab_preferences_facebook_full_name";
    public static final String SHARED_PREFERENCES_FACEBOOK_ID_KEY = "pitchlab_preferences_facebook_id";
    public static final String SHARED_PREFERENCES_FACEBOOK_TOKEN = "pitchlab_preferences_facebook_token";

    /**
     * Twitter entries keep both the token and its secret, since OAuth 1.0a request signing needs
     * the pair.
     */
    public static final String SHARED_PREFERENCES_TWITTER_AUTH = "pitchlab_preferences_authenticated_with_twitter";
    public static final String SHARED_PREFERENCES_TWITTER_FULL_NAME = "pitchlab_preferences_twitter_full_name";
    public static final String SHARED_PREFERENCES_TWITTER_ID_KEY = "pitchlab_preferences_twitter_id";
    public static final String SHARED_PREFERENCES_TWITTER_TOKEN = "pitchlab_preferences_twitter_token";
    public static final String SHARED_PREFERENCES_TWITTER_TOKEN_SECRET = "pitchlab_preferences_twitter_token_secret";
    public static final String SHARED_PREFERENCES_USER_FIRSTNAME = "pitchlab_preferences_user_firstname";
    public static final String SHARED_PREFERENCES_USER_LASTNAME = "pitchlab_preferences_user_lastname";
    public static final String SHARED_PREFERENCES_USER_EMAIL = "pitchlab_preferences_user_email";

    public static final String SHARED_PREFERENCES_GOOGLE_FULL_NAME = "pitchlab_preferences_google_full_name";
    public static final String SHARED_PREFERENCES_GOOGLE_ID_KEY = "pitchlab_preferences_google_id";
    public static final String PROFILE_FIRSTTIME = "pitchlab_preferences_profile_firsttime";
    public static final String BROADCAST_FACEBOOK_INTENT_FILTER = "facebook_authorization_callback";
    public static final String BROADCAST_FACEBOOK_CONNECT = "facebook_connected_callback";
    /**
     * Graph API picture URL with the literal marker +_UserFacebookID_+ in the user-id position of
     * the path; type=square asks for the small thumbnail.
     */
    public static final String URL_FACEBOOK_SMALL_AVATAR = "https://graph.facebook.com/+_UserFacebookID_+/picture?type=square";
    /**
     * Uses the same marker as the small avatar, but asks for a large picture sized up to 1200 by
     * 1200.
     */
    public static final String URL_FACEBOOK_BIG_AVATAR = "https://graph.facebook.com/+_UserFacebookID_+/picture?type=large&width=1200&height=1200";

    public static final String SHARED_PREFERENCES_PREFFERED_CITY = "pitchlab_preferences_preffered_city";
    public static final String SHARED_PREFERENCES_CITIES = "pitchlab_preferences_cities";
    /**
     * Events are cached per tag: Services stores the editions reply under this key plus an
     * underscore plus TAG_ID_EDITIONS.
     */
    public static final String SHARED_PREFERENCES_EVENTS = "pitchlab_preferences_events";
    public static final String SHARED_PREFERENCES_GROUPEMENT = "pitchlab_preferences_groupement";
    public static final String SHARED_PREFERENCES_PROGRAMS = "pitchlab_preferences_programs";


    public static final String SHARED_PREFERENCES_MY_APP_ID = "pitchlab_preferences_my_app_id";
    /**
     * Server-assigned user id. Sign-up, participation and the vote check overwrite it from their
     * replies, and the edition, vote and participation requests send it back as user_id.
     */
    public static final String SHARED_PREFERENCES_MY_USER_ID = "pitchlab_preferences_my_user_id";
    public static final String SHARED_PREFERENCES_GOOGLE_AVATAR = "pitchlab_preferences_google_avatar";
    public static final String SHARED_PREFERENCES_TWITTER_AVATAR = "pitchlab_preferences_twitter_avatar";

    public static final String FONT_NAME_LIGHT = "fonts/OpenSans-Light.ttf";
    public static final String FONT_NAME_REGULAR = "fonts/OpenSans-Regular.ttf";
    public static final String FONT_NAME_BOLD = "fonts/OpenSans-Bold.ttf";

    /**
     * Numeric style selectors that pair with the three font paths above.
     */
    public static final int FONT_STYLE_LIGHT = 1;
    public static final int FONT_STYLE_REGULAR = 2;
    public static final int FONT_STYLE_BOLD = 3;
    /**
     * Sent as the client_id form field by sign-up, app sharing, editions, participation and
     * voting. It is also inlined into the app config URL.
     */
    public static final String APP_ID = "11";
    public static final String APP_NAME = "PITCH LAB";
    /**
     * Sent as tag_id when requesting previous editions, and appended to the events cache key.
     */
    public static final String TAG_ID_EDITIONS = "73";

    //GCM
    public static final String SHARED_PREFERENCES_GCM_TOKEN = "pitchlab_preferencesgcm_token";
    /**
     * These GCM, sync, tracking and share keys join the prefix without an underscore, unlike the
     * keys above. Any code building such a key must match them exactly.
     */
    public static final String SHARED_PREFERENCES_GCM_TOKEN_VERSION = "pitchlab_preferencesgcm_token_version";
    public static final String EVENTS_SYNC = "pitchlab_preferencesevents_sync";
    public static final String SHARED_PREFERENCES_HOME_EVENTS = "pitchlab_preferences_home_events";
    public static final String SHARED_PREFERENCES_APP_CONFIG = "pitchlab_preferences_app_config";
    public static final String TRACKING_DATA = "pitchlab_preferencestracking_data";
    public static final String TRACKING_DATA_PENDING = "pitchlab_preferencestracking_data_pending";
    public static final String SHARE_MULTIPLE = "pitchlab_preferencesshare_multiple";
    public static final String SHARE_MULTIPLE_PENDING = "pitchlab_preferencesshare_multiple_pending";

    public static final String FRAGMENT_TAG_HOME = "fragment_tag_home";
    public static final String FRAGMENT_TAG_CINEMA = "fragment_tag_cinema";
    public static final String FRAGMENT_TAG_NIGHT_LIFE = "fragment_tag_night_life";
    public static final String FRAGMENT_TAG_LEISURES = "fragment_tag_leisures";
    public static final String FRAGMENT_TAG_RESTAURANTS = "fragment_tag_restaurants";
    public static final String FRAGMENT_TAG_DETAILS = "fragment_tag_details";
    public static final String FRAGMENT_TAG_MAP = "fragment_tag_map";
    public static final String FRAGMENT_TAG_PUSH = "fragment_tag_push";
    public static final String FRAGMENT_TAG_ABOUT = "fragment_tag_about";
    public static final String FRAGMENT_SUB_TAG = "fragment_sub_tag";
    public static final String FRAGMENT_ARGUMENT_CATEGORY = "fragment_argument_category";
    public static final String FRAGMENT_ARGUMENT_VENUE = "fragment_argument_venue";
    public static final String FRAGMENT_CAT_ENDROIT = "fragment_cat_endroit";
    public static final String FRAGMENT_CAT_EVENT = "fragment_cat_event";
    public static final String FRAGMENT_SEARCHED_CAT = "FRAGMENT_SEARCHED_CAT";
    public static final String FRAGMENT_EVENT_PUSH = "fragment_event_push";

    public static final String FONT_MAIN_VIEW_BUTTONS = "fonts/texgyreschola-bold.otf";
    // Used to load media from the cache.
    public static File cacheDir;
    // A UIL ImageLoader instance used to load media content into an ImageView.
    public static ImageLoader mImageLoader;
    // The display options for the media views.
    public static DisplayImageOptions options;
    // The configuration provided by UIL.
    public static ImageLoaderConfiguration config;
    /**
     * One generator shared app-wide and created when the class loads. Services draws its retry
     * jitter from it.
     */
    public static final Random random = new Random();
}
