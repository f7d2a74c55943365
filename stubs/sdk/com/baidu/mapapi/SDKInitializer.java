// Stand-in for the Baidu map SDK's SDKInitializer: keeps the application context that the other
// map stand-ins need (marker icons); there is no key check and no native engine. Not the real SDK.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context sContext;

    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The context given to initialize, null before it. */
    public static Context getContext() {
        return sContext;
    }
}
