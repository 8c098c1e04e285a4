/*
 * Constant build flags parsed once from literal strings in a static initializer: debug, release
 * and test ads off, feature on.
 */
package com.search.music;

public final class BuildFlags {

    public static final boolean isDebugMode, isReleaseMode, isFeatureEnabled;
    public static final boolean testAds;

    static {
        isDebugMode = Boolean.parseBoolean("false");
        isFeatureEnabled = Boolean.parseBoolean("true");
        isReleaseMode = Boolean.parseBoolean("false");
        testAds = Boolean.parseBoolean("false");
    }

}
