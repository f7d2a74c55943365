// Stand-in for the Baidu map SDK's OverlayOptions: the description of something drawn on the
// map (marker, dot, circle). Each kind draws itself on the stand-in MapView. Not the real SDK.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class OverlayOptions {

    /** drawing order, higher on top */
    int zOrder;

    /** the overlay that BaiduMap.addOverlay returns for these options */
    Overlay newOverlay() {
        return new Overlay(this);
    }

    abstract void draw(Canvas canvas, MapView mapView, Paint paint);
}
