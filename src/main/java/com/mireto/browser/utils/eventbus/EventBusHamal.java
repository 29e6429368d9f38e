package com.mireto.browser.utils.eventbus;

/**
 * The one event class of the app: subscribers switch on the tag and read the message.
 */
public class EventBusHamal {
    public String tag;
    public Object message;

    public EventBusHamal(String tag, Object message) {
        // A null tag becomes "" at construction, so subscribers can compare it without a null
        // check.
        this.tag = tag == null ? "" : tag;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public Object getMessage() {
        return message;
    }
}
