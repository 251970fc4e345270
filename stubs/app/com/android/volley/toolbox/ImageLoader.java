// Replacement for the modified Volley ImageLoader that the app calls (not served anywhere): it
// answers from the cache at once, else fetches the image over HTTP off the main thread, decodes
// it within the bounds asked for, caches it and delivers it on the main thread.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    public interface ImageListener {
        void onResponse(ImageContainer response, boolean isImmediate);

        void onErrorResponse(VolleyError error);
    }

    public interface OnBitmapListener {
        void responseBitmap(Bitmap bitmap);
    }

    public class ImageContainer {
        private final Bitmap mBitmap;

        ImageContainer(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return mBitmap;
        }
    }

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        mRequestQueue = queue;
        mCache = cache;
    }

    /**
     * Shows the default image until the bitmap arrives, then hands the bitmap over; shows the
     * error image when loading fails.
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
                                                 final int errorImageResId, final OnBitmapListener listener) {
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                if (null != response.getBitmap()) {
                    listener.responseBitmap(response.getBitmap());
                } else if (0 != defaultImageResId) {
                    view.setImageResource(defaultImageResId);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (0 != errorImageResId) {
                    view.setImageResource(errorImageResId);
                }
            }
        };
    }

    public ImageContainer get(String requestUrl, ImageListener listener) {
        return get(requestUrl, listener, 0, 0);
    }

    public ImageContainer get(final String requestUrl, final ImageListener listener,
                              final int maxWidth, final int maxHeight) {
        // Volley's ImageLoader throws if get is called off the main thread and joins requests for
        // one cache key into a single fetch; this stub has no thread check and starts a new fetch
        // on every miss.
        final String cacheKey = "#W" + maxWidth + "#H" + maxHeight + requestUrl;
        Bitmap cached = mCache.getBitmap(cacheKey);
        if (null != cached) {
            ImageContainer container = new ImageContainer(cached);
            listener.onResponse(container, true);
            return container;
        }
        ImageContainer empty = new ImageContainer(null);
        listener.onResponse(empty, true);
        mRequestQueue.execute(() -> {
            try {
                final byte[] data = fetch(requestUrl);
                mRequestQueue.deliver(() -> {
                    // The decoding here runs on the main thread, while Volley decodes on its
                    // network threads.
                    Bitmap bitmap = decode(data, maxWidth, maxHeight);
                    if (null == bitmap) {
                        listener.onErrorResponse(new VolleyError(new IOException("not an image: " + requestUrl)));
                    } else {
                        mCache.putBitmap(cacheKey, bitmap);
                        listener.onResponse(new ImageContainer(bitmap), false);
                    }
                });
            } catch (final IOException e) {
                mRequestQueue.deliver(() -> listener.onErrorResponse(new VolleyError(e)));
            }
        });
        return empty;
    }

    private static byte[] fetch(String requestUrl) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        try {
            if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + requestUrl);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A bound of 0 leaves that side free; the image is subsampled by powers of two to fit.
     */
    private static Bitmap decode(byte[] data, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sampleSize = 1;
        // Volley's ImageRequest then scales the decoded bitmap to the requested size. This stub
        // stops at power-of-two subsampling, so a 1000-wide image with maxWidth 300 comes back 500
        // wide.
        while ((maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (sampleSize * 2) >= maxHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
