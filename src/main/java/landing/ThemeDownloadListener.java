package landing;

/**
 * Marks a screen that follows theme downloads. The download events themselves arrive through
 * ThemesFragment.ThemeEventListener, which such a screen also implements.
 */
public interface ThemeDownloadListener {
}
