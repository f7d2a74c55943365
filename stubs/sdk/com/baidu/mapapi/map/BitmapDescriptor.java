// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker icon from a drawable resource,
// decoded on first use with the context given to SDKInitializer. Not the real SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptor {

    private final int resId;
    private Bitmap bitmap;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    Bitmap getBitmap(Context fallback) {
        if (bitmap == null) {
            Context context = SDKInitializer.getContext() != null ? SDKInitializer.getContext() : fallback;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }
}
