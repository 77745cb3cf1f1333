package com.pritalix.laosiji;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
