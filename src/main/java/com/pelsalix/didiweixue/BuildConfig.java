package com.pelsalix.didiweixue;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
