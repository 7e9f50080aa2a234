package com.welsatec.racing2yue.a360;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
