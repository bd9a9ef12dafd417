/*
 * Mutable pair of a string type tag and an untyped object; the no-argument constructor leaves both
 * null until they are set.
 */
package com.cyvitix.slideshow.theme.ui;

public class Payload {
    private String type;
    private Object payload;

    public Payload() {
    }

    public Payload(String type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public final Object getPayload() {
        return payload;
    }

    public final String getType() {
        return type;
    }

    public final void setPayload(Object payload) {
        this.payload = payload;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
