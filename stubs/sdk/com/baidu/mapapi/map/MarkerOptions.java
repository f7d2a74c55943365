// Stand-in for the Baidu map SDK's MarkerOptions: an icon whose bottom centre sits on a point.
// Not the real SDK.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {

    private LatLng position;
    private BitmapDescriptor icon;
    private boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        this.zOrder = zIndex;
        return this;
    }

    /** kept only: the stand-in map has no marker dragging */
    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    @Override
    Overlay newOverlay() {
        return new Marker(this);
    }

    @Override
    void draw(Canvas canvas, MapView mapView, Paint paint) {
        PointF p = mapView.toScreen(position);
        Bitmap bm = icon != null ? icon.getBitmap(mapView.getContext()) : null;
        if (bm != null) {
            canvas.drawBitmap(bm, p.x - bm.getWidth() / 2f, p.y - bm.getHeight(), paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xFFE53935);
            canvas.drawCircle(p.x, p.y, 12, paint);
        }
    }
}
