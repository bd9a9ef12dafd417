package app.transition;

@SuppressWarnings("unused")
public class TransitionConfig {
    /**
     * The default configuration.
     */
    public static final TransitionConfig DEFAULT = new TransitionConfig.Builder().setDurationMillis(3000).build();
    final int inAnimationResId;
    final int outAnimationResId;
    final int durationMillis;

    private TransitionConfig(Builder builder) {
        durationMillis = builder.durationMillis;
        inAnimationResId = builder.inAnimationResId;
        outAnimationResId = builder.outAnimationResId;
    }

    @Override
    public String toString() {
        return "Configuration{" +
                "durationInMilliseconds=" + durationMillis +
                ", inAnimationResId=" + inAnimationResId +
                ", outAnimationResId=" + outAnimationResId +
                '}';
    }

    /**
     * Builder class for {@link TransitionConfig} object.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static class Builder {
        // Matches DEFAULT, so a Builder built without setters equals DEFAULT's settings.
        private int durationMillis = 3000;

        // No setter exists, so every built config carries 0 for both resource ids.
        private int inAnimationResId = 0;
        private int outAnimationResId = 0;

        /**
         * @param durationMillis to set
         * @return this {@link Builder} object to allow for chaining of calls to
         * set methods
         */
        public Builder setDurationMillis(int durationMillis) {
            // No validation; zero or negative values are stored as given.
            this.durationMillis = durationMillis;
            return this;
        }

        /**
         * @return a constructed {@link TransitionConfig} object based on this
         * {@link Builder}
         */
        public TransitionConfig build() {
            return new TransitionConfig(this);
        }
    }
}
