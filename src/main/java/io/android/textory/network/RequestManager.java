/*
 * Holds a single Volley request queue and an image loader backed by an in-memory bitmap cache,
 * both created on the first getInstance call. Requests go to the queue through addToRequestQueue.
 * The instance registers itself as an account listener, so when the account is removed every
 * pending request is cancelled and the queue is restarted.
 */
package io.android.textory.network;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import io.android.textory.model.account.TextoryAccountManager;

public class RequestManager implements TextoryAccountManager.OnAccountListener {
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageLoader.ImageCache imageCache;

    private static RequestManager instance;

    private RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);

        int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // getMemoryClass is in megabytes, so the cache gets one sixteenth of the app's heap limit,
        // in bytes; e.g. 64 gives 1024*1024*64/16 = 4,194,304 bytes.
        final int cacheSize = 1024 * 1024 * memClass / 16;

        this.imageCache = new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
                // Entries are sized by bitmap byte count, so the LRU limit above counts bytes, not
                // entries.
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // The cache size will be measured in bytes
                    return bitmap.getByteCount();
                }
            };

            @Override
            public Bitmap getBitmap(String key) {
                return cache.get(key);
            }

            @Override
            public void putBitmap(String key, Bitmap bitmap) {
                cache.put(key, bitmap);
            }
        };
        this.imageLoader = new ImageLoader(requestQueue, imageCache);

        TextoryAccountManager.getInstance().addOnAccountListener(this);
    }

    public static RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public ImageLoader.ImageCache getImageCache() {
        return imageCache;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }


    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public RequestQueue getRequestQueue() { return requestQueue; }

    @Override
    public void onAccountChanged() {
    }

    @Override
    public void onAccountAdded() {
    }

    @Override
    public void onAccountRemoved() {
        // The filter accepts every request, so all queued and in-flight requests are cancelled.
        // start() then restarts the dispatchers; Volley's start stops any running ones first.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        requestQueue.start();
    }
    @Override
    public void onSubscriptionChanged() {
    }
}
