/*
 * Bitmap memory cache keyed by URL that backs one shared Volley ImageLoader. getImageLoader builds
 * the loader, its request queue and the cache once, using the application context. The loader then
 * calls getBitmap and putBitmap.
 */
package com.norvilio.getmsg.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.norvilio.getmsg.base.MyApplication;

/**
 * 图片内存缓存（按字节计算大小），以及全局共用的 ImageLoader
 */
public class LruImageCache implements ImageLoader.ImageCache {
    private static ImageLoader imageLoader;

    private final LruCache<String, Bitmap> cache;

    private LruImageCache() {
        // 可用内存的 1/8
        int maxSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * synchronized, so only one loader and one request queue are created even if the first calls
     * happen concurrently.
     */
    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(Volley.newRequestQueue(MyApplication.getInstance()), new LruImageCache());
        }
        return imageLoader;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
