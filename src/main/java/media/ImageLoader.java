/*
 * Loads an image URL into an ImageView through Glide and records every URL whose load fails in one
 * static map. Callers use the single static helper created in the static block. Its loadImage
 * attaches a new GlideLoadListener to each request; on success the listener clears the view's
 * background, and on error it marks the URL as failed. Nothing in this class removes entries, so a
 * URL stays marked even if a later load succeeds.
 */
package media;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;


public final class ImageLoader {
    public static final ImageLoader.ImageLoaderHelper helper;
    private static final String tag = ImageLoader.class.getName();
    /**
     * Maps each URL whose load failed to TRUE; shared by all requests and exposed through both
     * getFailedUrls methods.
     */
    private static HashMap<String, Boolean> failedUrls = new HashMap();

    public final static HashMap getFailedUrls() {
        return failedUrls;
    }

    public ImageLoader() {
    }

    public static final class ImageLoaderHelper {
        /**
         * Requests imageUrl resized to 200 by 200 pixels with DiskCacheStrategy.ALL, which caches
         * both the downloaded data and the decoded result; each call gets its own listener that
         * remembers its URL and view.
         */
        public void loadImage(String imageUrl, ImageView imageView, View shimmerView) {
            Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            Glide.with(imageView.getContext())
                    .load(imageUrl)
                    .apply(new RequestOptions().override(200, 200))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new ImageLoader.ImageLoaderHelper.GlideLoadListener(imageUrl, imageView)).into(imageView);
        }

        public final HashMap<String, Boolean> getFailedUrls() {
            return ImageLoader.getFailedUrls();
        }

        private ImageLoaderHelper() {
        }

        public ImageLoaderHelper(DefaultConstructorMarker marker) {
            this();
        }

        public final class GlideLoadListener implements RequestListener<Drawable> {
            final String imageUrl;
            final ImageView imageView;

            GlideLoadListener(String imageUrl, ImageView imageView) {
                this.imageUrl = imageUrl;
                this.imageView = imageView;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                Intrinsics.checkNotNullParameter(resource, "resource");
                Intrinsics.checkNotNullParameter(model, "model");
                Intrinsics.checkNotNullParameter(target, "target");
                Intrinsics.checkNotNullParameter(dataSource, "dataSource");
                // Sets the background to transparent once the image is ready, removing any colour
                // shown while loading.
                this.imageView.setBackgroundColor(0);
                // Returning false lets Glide still set the drawable on the view itself.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Intrinsics.checkNotNullParameter(model, "model");
                Intrinsics.checkNotNullParameter(target, "target");
                // Goes through the singleton helper, so every listener writes into the same shared
                // map.
                ImageLoader.helper.getFailedUrls().put(this.imageUrl, Boolean.TRUE);
                // Returning false lets Glide apply its own error handling to the target.
                return false;
            }
        }
    }

    static {
        // Creates the single helper used by callers and by the listener; the marker constructor
        // only delegates to the private one.
        helper = new ImageLoader.ImageLoaderHelper(null);
    }

}
