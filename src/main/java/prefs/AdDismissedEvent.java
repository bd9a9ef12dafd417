package prefs;

/**
 * EventBus event: a full-screen ad was dismissed.
 */
public class AdDismissedEvent {
}
