package com.synovan.synovan.utils;

import kotlin.jvm.internal.Intrinsics;

/**
 * Tells whether the app runs as the FastTrack variant.
 */
public final class FastTrackFlags {
    public static final FastTrackFlags INSTANCE = new FastTrackFlags();

    private FastTrackFlags() {}

    public final boolean isFastTrack() {
        // Both operands are the same literal, so this always returns true.
        return Intrinsics.areEqual("fasttrack", "fasttrack");
    }
}
