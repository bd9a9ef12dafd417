package events;

/**
 * EventBus event: a message about showing an ad.
 */
public class AdShowMessageEvent {
}
