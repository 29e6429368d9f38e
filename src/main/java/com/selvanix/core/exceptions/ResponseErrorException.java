package com.selvanix.core.exceptions;

/**
 * The server answered with an error state.
 */
public class ResponseErrorException extends Exception {

    private final int code;

    /**
     * ApiClient passes the answer's state here, which is never STATE_OK.
     */
    public ResponseErrorException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
