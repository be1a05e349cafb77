/*
 * Builds one Volley RequestQueue with a disk cache under the app cache directory, plus an
 * ImageLoader backed by a small in-memory bitmap cache. getInstance creates it on first use from
 * the application context and returns the same object afterwards. Callers add requests through
 * addToRequestQueue and cancel them by tag through cancelAllFromRequestQueue.
 */
package com.fenvozo.stovesdk.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;

/**
 * Holds the one Volley RequestQueue of the app (and the ImageLoader on top of it). Each request
 * carries its own timeout (StoveConfig.STOVE_REQUEST_TIMEOUT, set by the plugin) in its retry policy.
 */
public class RequestManager {
    /**
     * Subdirectory of the app cache directory that holds the Volley disk cache.
     */
    private static final String CACHE_DIR = "volley";
    /**
     * Created and read only inside the synchronized getInstance.
     */
    private static RequestManager mInstance;

    private final RequestQueue mRequestQueue;
    private final ImageLoader mImageLoader;

    private RequestManager(Context context) {
        File cacheDir = new File(context.getCacheDir(), CACHE_DIR);
        mRequestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // start launches the dispatcher threads; requests added to the queue do not run until it
        // has been called.
        mRequestQueue.start();

        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            // sizeOf is not overridden, so the limit counts entries: up to 20 bitmaps of any size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Only the first call's context is used; it is converted to the application context, so no
     * Activity reaches the constructor.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestManager(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }

    /**
     * Volley cancels every queued request whose tag equals the given one.
     */
    public void cancelAllFromRequestQueue(String tag) {
        mRequestQueue.cancelAll(tag);
    }
}
