package com.selvanix.audio;

public final class R {
}
