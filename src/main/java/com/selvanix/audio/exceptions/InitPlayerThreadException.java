package com.selvanix.audio.exceptions;

/**
 * Thrown when a call needs a player thread that does not exist yet or is not playing.
 */
public class InitPlayerThreadException extends Exception {

    /**
     * Checked, so every caller has to handle a missing player thread.
     */
    public InitPlayerThreadException(String message) {
        super(message);
    }
}
