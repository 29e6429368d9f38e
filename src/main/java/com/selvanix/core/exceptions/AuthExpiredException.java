package com.selvanix.core.exceptions;

/**
 * The OAuth token has expired, by its stored expiry or by the server's answer. Checked and not an
 * IOException, so callers catch it on its own.
 */
public class AuthExpiredException extends Exception {

    /**
     * The message is either the server's own message or "access token expired".
     */
    public AuthExpiredException(String message) {
        super(message);
    }
}
