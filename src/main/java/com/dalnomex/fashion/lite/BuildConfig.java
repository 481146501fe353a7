package com.dalnomex.fashion.lite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
