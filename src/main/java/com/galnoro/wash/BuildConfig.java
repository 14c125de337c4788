package com.galnoro.wash;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
