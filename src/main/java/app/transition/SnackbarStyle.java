/*
 * The builder collects a colour and a height, and build turns them once into a Crouton Style that
 * Snackbar.make reads through the package-private field.
 */
package app.transition;

import android.view.ViewGroup;

import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Look of a {@link Snackbar}: its background colour and height in pixels.
 */
public class SnackbarStyle {
    final Style style;

    private SnackbarStyle(Builder builder) {
        style = new Style.Builder()
                .setBackgroundColorValue(builder.backgroundColor)
                .setHeight(builder.height)
                .build();
    }

    public static class Builder {
        private int backgroundColor = 0xFFFF4444;
        /**
         * WRAP_CONTENT is a layout constant, not a pixel count; left as is, the notice takes the
         * height of its content.
         */
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public SnackbarStyle build() {
            return new SnackbarStyle(this);
        }
    }
}
