package com.ct.jtlk.view;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
