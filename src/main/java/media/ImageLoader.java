package media;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import h3.h_2;

import java.util.HashMap;

import me.g_2;
import kotlin.jvm.internal.Intrinsics;

import q2.j_2;
import q2.q_2;

/**
 * All loads go through the single static helper, and failures from every load collect in one
 * shared map.
 */
public final class ImageLoader {
    public static final ImageLoader.ImageLoaderHelper helper;
    private static final String tag = ImageLoader.class.getName();
    /**
     * Maps each URL whose load failed to TRUE; this class only ever adds entries.
     */
    private static HashMap<String, Boolean> failedUrls = new HashMap();

    public final static HashMap getFailedUrls() {
        return failedUrls;
    }

    public ImageLoader() {
    }

    public static final class ImageLoaderHelper {
        /**
         * Starts a Glide load of imageUrl into imageView, with a listener that records failures by
         * URL.
         */
        public void loadImage(String imageUrl, ImageView imageView, View shimmerView) {
            Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            com.bumptech.glide.b_2.t(imageView.getContext())
                    .v(imageUrl)
                    .a(new g3.g_2().U(200, 200))
                    .a(new g3.g_2().e(j_2.a))
                    .z0(new ImageLoader.ImageLoaderHelper.GlideLoadListener(imageUrl, imageView)).x0(imageView);
        }

        public final HashMap<String, Boolean> getFailedUrls() {
            return ImageLoader.getFailedUrls();
        }

        private ImageLoaderHelper() {
        }

        /**
         * The argument is ignored; this only delegates to the private constructor.
         */
        public ImageLoaderHelper(g_2 marker) {
            this();
        }

        public final class GlideLoadListener implements g3.f_2<Drawable> {
            final String imageUrl;
            final ImageView imageView;

            GlideLoadListener(String imageUrl, ImageView imageView) {
                this.imageUrl = imageUrl;
                this.imageView = imageView;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, h_2<Drawable> target, o2.a_2 dataSource, boolean isFirstResource) {
                Intrinsics.checkNotNullParameter(resource, "resource");
                Intrinsics.checkNotNullParameter(model, "model");
                Intrinsics.checkNotNullParameter(target, "target");
                Intrinsics.checkNotNullParameter(dataSource, "dataSource");
                // Once the image has arrived, any background color is cleared; 0 is fully
                // transparent.
                this.imageView.setBackgroundColor(0);
                // Returning false lets Glide still hand the image to the target.
                return false;
            }

            @Override
            public boolean onLoadFailed(q_2 e, Object model, h_2<Drawable> target, boolean isFirstResource) {
                Intrinsics.checkNotNullParameter(model, "model");
                Intrinsics.checkNotNullParameter(target, "target");
                // Goes through the static helper, which the static block sets before any instance
                // can exist.
                ImageLoader.helper.getFailedUrls().put(this.imageUrl, Boolean.TRUE);
                return false;
            }
        }
    }

    static {
        ImageLoader.ImageLoaderHelper instance = new ImageLoader.ImageLoaderHelper((g_2) null);
        helper = instance;
    }

}
