/*
 * Contract for turning a JsonElement from an API answer into a value of type T.
 */
package com.selvanix.core.data;

import com.google.gson.JsonElement;

public interface ResponseParser<T> {

    T parse(JsonElement json);
}
