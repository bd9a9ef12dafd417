package products;

/**
 * Store product ids of the three plans the paywall offers.
 */
public final class ProductIds {
    public static final String YEARLY = "slideshow_premium_yearly";
    public static final String MONTHLY = "slideshow_premium_monthly";
    public static final String ONE_TIME = "slideshow_premium_lifetime";

    private ProductIds() {
    }
}
