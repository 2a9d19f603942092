package com.zenrivo.tinyjack.full;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
