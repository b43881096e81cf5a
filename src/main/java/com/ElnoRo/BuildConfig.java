package com.ElnoRo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
