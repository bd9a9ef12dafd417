package app.transition;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;

/**
 * A short notice that slides in at the top of an activity and leaves by itself after
 * {@link TransitionConfig#DEFAULT}'s duration.
 */
public class Snackbar {
    private final Crouton crouton;

    private Snackbar(Crouton crouton) {
        this.crouton = crouton;
    }

    public static Snackbar make(Activity activity, CharSequence text, SnackbarStyle style) {
        Crouton crouton = Crouton.makeText(activity, text, style.style);
        crouton.setConfiguration(new Configuration.Builder()
                .setDuration(TransitionConfig.DEFAULT.durationMillis).build());
        return new Snackbar(crouton);
    }

    /**
     * The listener hears when the notice is shown and when it is gone.
     */
    public Snackbar setAnimationListener(final AnimationListener listener) {
        crouton.setLifecycleCallback(new LifecycleCallback() {
            @Override
            public void onDisplayed() {
                listener.onDisplayed();
            }

            @Override
            public void onRemoved() {
                listener.onRemoved();
            }
        });
        return this;
    }

    public void show() {
        crouton.show();
    }
}
