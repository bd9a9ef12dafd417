/*
 * Keeps one slide-in and one slide-out TranslateAnimation for reuse and rebuilds each only when
 * the view's measured height differs from the height it was built for. Both animations move the
 * view vertically by its full height over 400 ms.
 */
package app.transition;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class AnimationCache {

    private static Animation inAnimation;
    private static Animation outAnimation;
    private static int cachedInHeight;
    private static int cachedOutHeight;


    private static boolean matchesHeight(int inputHeight,
                                       View view) {
        return inputHeight == view.getMeasuredHeight();
    }

        private static boolean matchesCachedInHeight(View view) {
            return matchesHeight(cachedInHeight,view);
        }

    private static boolean matchesCachedOutHeight(View view) {
        return matchesHeight(cachedOutHeight,view);
    }

    /**
     * The animation slides down from one full height above the resting position: a view measured
     * at 120 px gets -120 to 0, and that animation is reused while later views also measure 120.
     */
    static Animation getInAnimation(View notificationView) {
        if (!matchesCachedInHeight(notificationView) || inAnimation == null) {
            inAnimation = new TranslateAnimation(0, 0, -notificationView.getMeasuredHeight(), 0);
            inAnimation.setDuration(400);
            setCachedInHeight(notificationView.getMeasuredHeight());
        }
        return inAnimation;
    }

        /**
         * Slides up from rest by the measured height and keeps a separate cached height from the
         * in animation.
         */
        static Animation getOutAnimation(View notificationView) {
            if (!matchesCachedOutHeight(notificationView) || outAnimation == null) {
                outAnimation = new TranslateAnimation(0, 0, 0, -notificationView.getMeasuredHeight());
                outAnimation.setDuration(400);
                setCachedOutHeight(notificationView.getMeasuredHeight());
            }
            return outAnimation;
        }


    private static void setCachedInHeight(int cachedInHeight) {
        AnimationCache.cachedInHeight = cachedInHeight;
    }
    private static void setCachedOutHeight(int cachedOutHeight) {
        AnimationCache.cachedOutHeight = cachedOutHeight;
    }

}
