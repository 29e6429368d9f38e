package com.selvanix.audio;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
}
