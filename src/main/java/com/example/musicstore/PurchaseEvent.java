/*
 * Message posted through EventBus to MusicStoreManager. Its type is fixed at construction, and its
 * payload is optional, set afterwards and null until then.
 */
package com.example.musicstore;

public class PurchaseEvent {
    public enum  EventType {
        MUSIC_SELECTION, OPEN_PURCHASE
    }

    private EventType type;


    private String payload;

    public PurchaseEvent(EventType type) {
        this.type = type;
    }

    public EventType getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }

    /**
     * Set this before posting a MUSIC_SELECTION event, because the payload is passed on as the
     * music name.
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }
}
