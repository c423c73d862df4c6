package com.melvinor.monsterpetshop;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
