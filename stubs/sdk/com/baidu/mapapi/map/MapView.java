// Stand-in for the Baidu map SDK's MapView: a FrameLayout (usable in XML) that draws a plain
// background with a grid and the overlays of its BaiduMap at their positions. A finger drag pans
// the map; it has no zoom buttons. Positions use a local flat projection: 256 * 2^zoom pixels per
// 360 degrees. Not the real SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends FrameLayout {

    private static final double METRES_PER_DEGREE = 111320;
    private static final int GRID = 100;

    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** 无缩放按钮, 无事可做 */
    public void showZoomControls(boolean show) {
    }

    /** 无后台绘制, 暂停/恢复无事可做 */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, map.getMapStatus().zoom) / 360;
    }

    /** screen point of a position, for the current status and size */
    PointF toScreen(LatLng ll) {
        LatLng c = map.getMapStatus().target;
        double ppd = pixelsPerDegree();
        double cos = Math.cos(Math.toRadians(c.latitude));
        float x = (float) (getWidth() / 2.0 + (ll.longitude - c.longitude) * ppd);
        float y = (float) (getHeight() / 2.0 - (ll.latitude - c.latitude) * ppd / cos);
        return new PointF(x, y);
    }

    float metresToPixels(double metres, double latitude) {
        return (float) (metres / (METRES_PER_DEGREE * Math.cos(Math.toRadians(latitude))) * pixelsPerDegree());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a one-finger drag is handled here. Unlike the Baidu SDK's MapView, a pinch or a
        // double tap never changes the zoom; the zoom moves only through setMapStatus or
        // animateMapStatus.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = true;
                    map.changeStart();
                }
                LatLng c = map.getMapStatus().target;
                double ppd = pixelsPerDegree();
                double cos = Math.cos(Math.toRadians(c.latitude));
                double lng = c.longitude - (event.getX() - lastX) / ppd;
                double lat = c.latitude + (event.getY() - lastY) * cos / ppd;
                lastX = event.getX();
                lastY = event.getY();
                map.changeTo(new MapStatus(new LatLng(lat, lng), map.getMapStatus().zoom));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    map.changeFinish();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        // 网格随地图移动
        LatLng c = map.getMapStatus().target;
        double ppd = pixelsPerDegree();
        double cos = Math.cos(Math.toRadians(c.latitude));
        float offX = (float) -(((c.longitude * ppd) % GRID + GRID) % GRID);
        float offY = (float) (((c.latitude * ppd / cos) % GRID + GRID) % GRID);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(0xFFDDD8CE);
        for (float x = getWidth() / 2f + offX - GRID * (getWidth() / GRID + 1); x < getWidth(); x += GRID) {
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (float y = getHeight() / 2f + offY - GRID * (getHeight() / GRID + 1); y < getHeight(); y += GRID) {
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
        List<Overlay> sorted = new ArrayList<>(map.overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.options.zOrder - b.options.zOrder;
            }
        });
        for (Overlay overlay : sorted) {
            overlay.options.draw(canvas, this, paint);
        }
    }
}
