// Stand-in for the Baidu map SDK's MapStatus: the map's centre (target) and zoom level.
// A status from the Builder holds only the parts set on it; the rest keep the map's current
// values when it is applied. Not the real SDK.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

    /** 地图中心点 */
    public final LatLng target;
    /** 缩放级别, NaN = 未设置 */
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private float zoom = Float.NaN;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, zoom);
        }
    }
}
