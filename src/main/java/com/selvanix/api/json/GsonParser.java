/*
 * Turns a JsonElement into a T with one Gson shared by every parser, locking on it for each parse.
 */
package com.selvanix.api.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.selvanix.core.data.ResponseParser;
import com.selvanix.core.util.GsonFactory;

import java.lang.reflect.Type;

public class GsonParser<T> implements ResponseParser<T> {
    static Gson gson = GsonFactory.createGson();
    Class<T> classType;
    Type javaType;

    public GsonParser(Class<T> cls) {
        classType = cls;
    }

    public GsonParser(Type cls) {
        javaType = cls;
    }

    @Override
    public T parse(JsonElement json) {
        T t = null;
        try {
            synchronized (gson) {
                if (classType != null) {
                    // A Class is used when given; a Type, for generics such as List<String>, is
                    // the other path; with neither set the result stays null.
                    t = gson.fromJson(json, classType);
                } else if (javaType != null) {
                    t = gson.fromJson(json, javaType);
                }
            }
        } catch (JsonParseException e) {
            // A parse failure is printed and null is returned.
            e.printStackTrace();
        }
        return t;
    }
}
