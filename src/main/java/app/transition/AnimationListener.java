/*
 * Callbacks for a view having been displayed and removed.
 */
package app.transition;

public interface AnimationListener {

    void onDisplayed();

    void onRemoved();

}
