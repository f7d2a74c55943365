/*
 * Shows an event's location on a Baidu map next to the device's own position. initController reads
 * the EventBean passed under "data", centers the map on its coordinates at zoom 16 and drops a
 * marker there. It also starts LocationUtils with the locationImp callback. When the first
 * position fix arrives, the callback draws the device position, moves the map to it at zoom 18 and
 * stops locating. The lifecycle overrides forward pause, resume and destroy to the MapView and
 * stop locating if it is still running.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.DotOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.bean.EventBean;
import com.pritarix.apparitor.apparitor.custom.HeaderLayout;
import com.pritarix.apparitor.apparitor.imp.LocationImp;
import com.pritarix.apparitor.apparitor.util.LocationUtils;

public class MapShowActivity extends BaseActivity {
    private BaiduMap bMap;
    private LocationUtils locationUtils;
    private MapView map_view;
    private HeaderLayout mTitleBar;
    private Context mContext;
    BitmapDescriptor myBd = BitmapDescriptorFactory.fromResource(R.drawable.marker_gps_no_sharing);
    /**
     * Marker icon for the event position, built once per instance when the fields are initialized
     * and reused by the overlay in initController.
     */
    BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.marker_default);
    private Marker parent_mk;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_map_show);
        mContext = this;
    }

    @Override
    public void initView() {
        mTitleBar = (HeaderLayout) findViewById(R.id.titleBar);
        map_view = (MapView) findViewById(R.id.map_view);
        // bMap is set only here; the camera and overlay calls in initController and in the
        // location callback use it, so initView has to run before them.
        bMap = map_view.getMap();
        // Hide the map view's second child (logo or zoom controls)
        View child = map_view.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        map_view.showZoomControls(false);
    }

    @Override
    public void initController() {
        mTitleBar.setTitleBar("当前位置",R.drawable.back_icon);
        // locationImp is a field initializer, so it already exists when passed here; fixes come
        // back through its onSuccess.
        locationUtils = new LocationUtils(mContext,locationImp);
        locationUtils.startLocation();
        // The caller has to put a serializable EventBean into the extras under the key "data".
        EventBean eventBean = (EventBean) getIntent().getExtras().getSerializable("data");
        // Both coordinates must be non-empty strings before parsing; a non-numeric value such as
        // "abc" makes Double.parseDouble throw NumberFormatException.
        if (!TextUtils.isEmpty(eventBean.getLat()) && !TextUtils.isEmpty(eventBean.getLon())){
            LatLng ll = new LatLng(Double.parseDouble(eventBean.getLat()),Double.parseDouble(eventBean.getLon()));
            // Only the zoom is set here, immediately; the center then moves in a separate
            // animation, so the map shows zoom 16 sliding to the event point.
            bMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .zoom(16).build()));
            MapStatusUpdate ms_ll = MapStatusUpdateFactory.newLatLng(ll);
            bMap.animateMapStatus(ms_ll);
            OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(15)
                    .draggable(false);
            // The marker stays on the map even after the location callback moves the camera away
            // to the device position.
            parent_mk = (Marker) bMap.addOverlay(oo);

        }

    }



    /**
     * Draws the device position as two overlays in the same blue: a solid dot of radius 10 and a
     * translucent circle of radius 65 with a 1-width stroke.
     */
    private void showMine(LatLng latLng) {
        DotOptions dotOptions = new DotOptions();
        dotOptions.center(latLng);
        dotOptions.color(0xFF186ED8);
        dotOptions.radius(10);
        bMap.addOverlay(dotOptions);
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng).fillColor(0x7D00C8FF)
                .stroke(new Stroke(1, 0xFF186ED8)).radius(65);
        bMap.addOverlay(circleOptions);
    }

    @Override
    public void initListener() {
        mTitleBar.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    LocationImp locationImp = new LocationImp() {
        @Override
        public void onSuccess(LatLng result, String city, String address) {
            // The device position takes over the view: zoom rises from the event's 16 to 18 and
            // the center moves to the fix, while the event marker keeps its place.
            showMine(result);
            bMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    .zoom(18).build()));
            MapStatusUpdate ms_ll = MapStatusUpdateFactory.newLatLng(result);
            bMap.animateMapStatus(ms_ll);
            // Locating stops after the first successful fix, so the view is recentered only once.
            locationUtils.stopLocation();
        }
    };

    @Override
    protected void onPause() {
        // The MapView gets its own pause and resume calls so it follows the activity's lifecycle,
        // as the map SDK expects.
        map_view.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        map_view.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Locating is still running if no fix arrived before the screen closed, so it is stopped
        // here only in that case.
        if (locationUtils.isStarted()) {
            locationUtils.stopLocation();
        }
        // The map is destroyed and its reference cleared before the superclass teardown.
        map_view.onDestroy();
        map_view = null;
        super.onDestroy();
        }
}
