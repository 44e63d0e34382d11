package com.telrarel.gtaVcars;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
