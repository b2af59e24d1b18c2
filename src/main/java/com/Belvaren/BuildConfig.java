package com.Belvaren;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
