// Stand-in for the Baidu map SDK's DotOptions: a filled dot, radius in pixels. Not the real SDK.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

/**
 * Paints the dot as a filled circle at the centre, radius in screen pixels, default 5.
 */
public final class DotOptions extends OverlayOptions {

    private LatLng center;
    private int color = 0xFF000000;
    private int radius = 5;

    public DotOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public DotOptions color(int color) {
        this.color = color;
        return this;
    }

    public DotOptions radius(int radius) {
        this.radius = radius;
        return this;
    }

    @Override
    void draw(Canvas canvas, MapView mapView, Paint paint) {
        PointF p = mapView.toScreen(center);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(p.x, p.y, radius, paint);
    }
}
