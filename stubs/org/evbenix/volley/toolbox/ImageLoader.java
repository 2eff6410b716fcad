// Stand-in for the maker's relocated Volley toolbox ImageLoader: loads bitmaps through a RequestQueue and a memory ImageCache.
package org.evbenix.volley.toolbox;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.evbenix.ads.cache.AdError;
import com.evbenix.ads.cache.RequestQueue;
import com.evbenix.ads.cache.Response;

/**
 * Volley's ImageLoader does the work; this one passes its cache and listeners through.
 */
public class ImageLoader {

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * Hears the image: first at once (isImmediate, bitmap possibly not there yet), then when it
     * has loaded; or an error.
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    /**
     * One get() call.
     */
    public static class ImageContainer {
        private final com.android.volley.toolbox.ImageLoader.ImageContainer container;

        ImageContainer(com.android.volley.toolbox.ImageLoader.ImageContainer container) {
            this.container = container;
        }
    }

    private final com.android.volley.toolbox.ImageLoader loader;

    public ImageLoader(RequestQueue queue, final ImageCache imageCache) {
        loader = new com.android.volley.toolbox.ImageLoader(queue.getVolleyQueue(),
                new com.android.volley.toolbox.ImageLoader.ImageCache() {
                    @Override
                    public Bitmap getBitmap(String url) {
                        return imageCache.getBitmap(url);
                    }

                    @Override
                    public void putBitmap(String url, Bitmap bitmap) {
                        imageCache.putBitmap(url, bitmap);
                    }
                });
    }

    /**
     * Must be called on the main thread; the listener hears back there.
     */
    public ImageContainer get(String requestUrl, final ImageListener listener) {
        return new ImageContainer(loader.get(requestUrl, new com.android.volley.toolbox.ImageLoader.ImageListener() {
            @Override
            public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean isImmediate) {
                listener.onResponse(new ImageContainer(response), isImmediate);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(new AdError(error));
            }
        }));
    }

    /**
     * Sets the loaded bitmap on the view; a resource id of 0 means no placeholder or error image.
     */
    public static ImageListener getImageListener(ImageView view, int defaultImageResId, int errorImageResId) {
        final com.android.volley.toolbox.ImageLoader.ImageListener volleyListener =
                com.android.volley.toolbox.ImageLoader.getImageListener(view, defaultImageResId, errorImageResId);
        return new ImageListener() {
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                volleyListener.onResponse(response.container, isImmediate);
            }

            @Override
            public void onErrorResponse(AdError error) {
                volleyListener.onErrorResponse(error);
            }
        };
    }
}
