package viewmodel;

import androidx.lifecycle.ViewModel;

/**
 * Home-screen state that outlives the landing fragment's view: whether the theme load (and its
 * "unable to load" timer) has started.
 */
public class LandingViewModel extends ViewModel {
    private boolean loadStarted = false;

    public boolean isLoadStarted() {
        return loadStarted;
    }

    public void setLoadStarted(boolean loadStarted) {
        this.loadStarted = loadStarted;
    }
}
