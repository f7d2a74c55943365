package com.pritarix.apparitor.apparitor;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host set-up: Fresco's SoLoader.init reads ApplicationInfo.nativeLibraryDir, which Robolectric leaves null.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    public static void init(Context context, int flags) {
    }
}
