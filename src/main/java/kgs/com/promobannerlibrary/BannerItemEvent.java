/*
 * Carries one banner position in a public, mutable field.
 */
package kgs.com.promobannerlibrary;

/**
 * A banner position.
 */
public class BannerItemEvent {
    public int position;

    public BannerItemEvent(int position) {
        this.position = position;
    }
}
