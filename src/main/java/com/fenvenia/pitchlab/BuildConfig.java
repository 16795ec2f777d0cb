package com.fenvenia.pitchlab;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
