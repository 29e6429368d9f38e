package com.selvanix.core.api;

import com.google.gson.JsonElement;

/**
 * One answer of the music API: {"state": int, "message": text, "data": any JSON}.
 */
public class ApiResponse {

    public static final int STATE_OK = 0;
    /** The server no longer accepts the OAuth token. */
    public static final int STATE_AUTH_EXPIRED = 2;

    /**
     * An int left out of the JSON stays 0, so an answer without "state" counts as success.
     */
    private int state;
    private String message;
    private JsonElement data;

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public JsonElement getData() {
        return data;
    }

    public boolean isSuccess() {
        return state == STATE_OK;
    }

    @Override
    public String toString() {
        return "ApiResponse{state=" + state + ", message=" + message + ", data=" + data + "}";
    }
}
