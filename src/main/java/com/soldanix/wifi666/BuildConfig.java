package com.soldanix.wifi666;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
