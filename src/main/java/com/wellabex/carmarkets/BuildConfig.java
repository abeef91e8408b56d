package com.wellabex.carmarkets;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
