/*
 * Sends GET, PUT and POST requests to one URL through a shared async HTTP client, using itself as
 * the response handler. Each request method calls networkCallStarted first, and the client later
 * calls onSuccess or onFailure, which pass the body to the callback. Successful bodies are also
 * stored in CacheManager under the URL. getRemoteContent answers from that cache when it can,
 * while getInstance keeps a separate single object that holds only a context.
 */
package com.fenvenia.pitchlab.ws;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.impl.auth.BasicScheme;

/**
 * Response handler bound to one URL. It reports to mCallBack and caches each successful body under
 * that URL.
 */
public class WSTask extends AsyncHttpResponseHandler {

    private String mURL;
    private NetworkJobCallBack mCallBack;
    /**
     * Last body handed to the callback, whether it came from the cache or from the network.
     */
    private String mResult;

    private static final String TAG = "WSTask";
    /**
     * Static, so one client is shared by all instances. The first constructor makes it once.
     */
    private static AsyncHttpClient mHTTPClient;
    private RequestParams mRequestParams;
    private static WSTask instance = null;

    private Context context;
    
    ProgressDialog progressDialog;

    public WSTask(String url, NetworkJobCallBack callBack, Context appcontext) {
        if (mHTTPClient == null) mHTTPClient = new AsyncHttpClient();
        mURL = url;
        mCallBack = callBack;
        this.context = appcontext;

    }
    
    /**
     * This constructor sets no context and creates no client, so its requests depend on the client
     * already made by the other public constructor.
     */
    public WSTask(String url, NetworkJobCallBack callBack, RequestParams params) {
        setmRequestParams(params);
        mURL = url;
        mCallBack = callBack;
    }

    /**
     * On a cache hit the callback gets networkCallFinished at once, without networkCallStarted.
     * With refresh true, a GET follows, and its success calls networkCallFinished again and
     * overwrites the cache. On a miss, refresh is ignored and a GET is always made.
     */
    public void getRemoteContent(boolean refresh) {
        String cachedContent = CacheManager.sharedCacheManager(context)
                .getCacheEntry(mURL, context);
        if (cachedContent == null) {
            mCallBack.networkCallStarted();
            mHTTPClient.get(mURL, this);
            Log.d(TAG, "Cache null : getting Remote Content");

        } else {
            setmResult(cachedContent);
            mCallBack.networkCallFinished(cachedContent);
            if (refresh) {
                mHTTPClient.get(mURL, this);
            }
        }
    }

    /**
     * Skips the cache read but still goes through onSuccess, so a fresh body replaces the cached
     * one.
     */
    public void UpdateLocalData() {
        mCallBack.networkCallStarted();
        mHTTPClient.get(mURL, this);
        Log.d(TAG, "UpdateLocalData");
    }

    public void put(RequestParams params) {
        mCallBack.networkCallStarted();
        Log.v("params", "params : " + params.toString());

        mHTTPClient.put(mURL, params, this);
        Log.d(TAG, "UpdateLocalData");
    }

    public void postUpload(String login, String password, RequestParams params) {
        mCallBack.networkCallStarted();

        Log.v("login", "login : " + login);
        Log.v("params", "params : " + params.toString());

        // Credential
        UsernamePasswordCredentials credential = new UsernamePasswordCredentials(
                login, password);

        // Basic authorization header
        Header header = BasicScheme.authenticate(credential, "UTF-8", false);

        Header[] headers = new Header[] { header };

        // http post
        mHTTPClient.post(context, mURL, headers, params, null, this);
        Log.d(TAG, "getBasicAuth");
    }

    public void postDataToServer(RequestParams params) {
        mCallBack.networkCallStarted();
        mHTTPClient.post(mURL, params, this);
    }

    /**
     * The callback runs before the cache write, so it gets the body before CacheManager stores it
     * under mURL.
     */
    @Override
    public void onSuccess(String content) {

        Log.d(TAG, "Network SUCCESS");
        setmResult(content);
        mCallBack.networkCallFinished(content);
        CacheManager.sharedCacheManager(context).putCacheEntry(mURL, content,
                context);
        super.onSuccess(content);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Log.d(TAG, "Network FAILURE");
        Log.v("content", "content" + content);
        mCallBack.networkCallFailed(content);
        super.onFailure(error, content);
    }

    public String getmURL() {
        return mURL;
    }

    public void setmURL(String mURL) {
        this.mURL = mURL;
    }

    public NetworkJobCallBack getmCallBack() {
        return mCallBack;
    }

    public void setmCallBack(NetworkJobCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    public String getmResult() {
        return mResult;
    }

    public void setmResult(String mResult) {
        this.mResult = mResult;
    }

    public RequestParams getmRequestParams() {
        return mRequestParams;
    }

    public void setmRequestParams(RequestParams mRequestParams) {
        this.mRequestParams = mRequestParams;
    }

    private WSTask(Context context) {
        this.context = context;
    }

    /**
     * Creates the instance on the first call and ignores the context passed on later calls; this
     * object has no URL or callback set.
     */
    public static WSTask getInstance(Context context) {
        if (instance == null) {
            // Create new instance of Singleton class
            instance = new WSTask(context);
        }
        return instance;
    }

	/**
	 * Cancels the shared client's requests tied to this object's context; the flag lets requests
	 * that are already running be interrupted.
	 */
	public void cancelRequest(boolean cancelParam) {
		mHTTPClient.cancelRequests(context, cancelParam);
		
	}
      
}
