package com.garvaza.mercheat;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
