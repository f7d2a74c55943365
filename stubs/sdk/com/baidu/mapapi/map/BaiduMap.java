// Stand-in for the Baidu map SDK's BaiduMap: the state behind a MapView — current status
// (centre and zoom), overlays added and the status change listener, which hears every change
// (setMapStatus, animateMapStatus, dragging the view). No tiles, no native engine.
// Not the real SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 21;

    private final MapView mapView;
    // 默认: 北京, 12级
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    final List<Overlay> overlays = new ArrayList<>();
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        changeStart();
        changeTo(update.applyTo(status));
        changeFinish();
    }

    /** 无动画: 直接移到新状态, 监听者照样收到开始/变化/结束 */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlays.add(overlay);
        mapView.invalidate();
        return overlay;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusListener = listener;
    }

    void changeStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
        }
    }

    void changeTo(MapStatus newStatus) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, newStatus.zoom));
        status = new MapStatus(newStatus.target, zoom);
        mapView.invalidate();
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
        }
    }

    void changeFinish() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeFinish(status);
        }
    }

    void clear() {
        overlays.clear();
        statusListener = null;
    }
}
