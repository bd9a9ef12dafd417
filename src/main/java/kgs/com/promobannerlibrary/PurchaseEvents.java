package kgs.com.promobannerlibrary;

/**
 * Posted on EventBus when the user has bought; BannerFragment then counts the user as purchased.
 */
public class PurchaseEvents {
}
