package com.pritarix.apparitor.apparitor.gestureutil;

import android.annotation.TargetApi;
import android.view.View;

/**
 * A helper class to provide methods new in the JellyBean update to Android
 */
@TargetApi(16)
public class SDK16{
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
