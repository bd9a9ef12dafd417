package landing;

/**
 * Marks the activity that hosts the landing (home) screen.
 */
public interface LandingHost {
}
