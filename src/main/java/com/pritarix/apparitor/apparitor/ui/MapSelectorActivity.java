/*
 * Lets the user pick a place on a map and returns its address and coordinates to the caller. The
 * map opens at the latitude and longitude from the intent at zoom 16. A reverse geocode runs
 * whenever map movement finishes and after a device location fix, and each successful result
 * updates the shown address and the resultAdd/resultLl pair. Tapping the bottom bar returns that
 * pair with result code 8. initController uses mMapView and mBaiduMap, which initView assigns.
 */
package com.pritarix.apparitor.apparitor.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pritarix.apparitor.apparitor.R;
import com.pritarix.apparitor.apparitor.base.BaseActivity;
import com.pritarix.apparitor.apparitor.imp.LocationImp;
import com.pritarix.apparitor.apparitor.util.LocationUtils;

public class MapSelectorActivity extends BaseActivity implements OnGetGeoCoderResultListener {

    GeoCoder mSearch = null;
    BaiduMap mBaiduMap = null;
    MapView mMapView = null;

    private ImageView iv_location;//定位
    private TextView tv_result;//地址
    private LinearLayout ly_bottom;//结果

    /**
     * resultLl and resultAdd hold the last successful reverse-geocode result. The bottom bar click
     * handler reads them, and onGetReverseGeoCodeResult writes them.
     */
    private LatLng resultLl;
    private String resultAdd;
    LocationUtils locationUtils;

    /**
     * Location is stopped on the first fix, so each tap on iv_location yields a single fix. The
     * map then animates to that point, and the point is reverse geocoded.
     */
    LocationImp locationImp = new LocationImp() {

        @Override
        public void onSuccess(LatLng result, String city, String address) {

            locationUtils.stopLocation();

            // 地图以动画移动到定位点

            MapStatusUpdate ms_ll = MapStatusUpdateFactory.newLatLng(result);
            mBaiduMap.animateMapStatus(ms_ll);

            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(result));
        }
    };

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_map_selector);
    }

    @Override
    public void initView() {

        tv_result = (TextView) findViewById(R.id.tv_result);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        ly_bottom = (LinearLayout) findViewById(R.id.ly_bottom);

        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
    }

    @Override
    public void initController() {
        // 初始化地理编码检索
        mSearch = GeoCoder.newInstance();
        // 设置地址解析的监听者
        mSearch.setOnGetGeoCodeResultListener(this);
        //去掉百度logo
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        mMapView.showZoomControls(false);

        // getExtras() throws if the caller passed no extras. A missing key makes Bundle.getDouble
        // return 0.0, so an absent coordinate becomes 0.
        LatLng ll = new LatLng(getIntent().getExtras().getDouble("latitude"), getIntent().getExtras().getDouble("longitude"));
        if (ll != null) {
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
        }
        // The zoom is set first and the centre is animated afterwards, so the view ends at zoom 16
        // on the requested point.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(16).build()));
        MapStatusUpdate ms_ll = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(ms_ll);

        // locationImp is a field initializer and already exists here. Location starts only when
        // iv_location is tapped.
        locationUtils = new LocationUtils(this, locationImp);

    }

    @Override
    public void initListener() {

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

                // Each time the camera stops, including after a drag, the new centre is reverse
                // geocoded. The result arrives asynchronously in onGetReverseGeoCodeResult.
                mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));

            }
        });

        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                locationUtils.startLocation();
            }
        });

        ly_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // resultLl stays null until the first successful reverse geocode, so tapping
                // before then shows a toast instead of returning.
                if (resultLl != null) {
                    Intent intent = new Intent(MapSelectorActivity.this, EventGatherActivity.class);
                    intent.putExtra("result", resultAdd);
                    intent.putExtra("latitude", resultLl.latitude);
                    intent.putExtra("longitude", resultLl.longitude);

                    // The caller reads the extras "result", "latitude" and "longitude" under
                    // result code 8.
                    setResult(8, intent);

                    finish();
                } else {
                    showToast("定位信息获取失败");
                }
            }
        });

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        // A failed lookup keeps the previous resultAdd and resultLl, so the returned values always
        // come from the last successful lookup.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            resultAdd = result.getAddress();
            resultLl = result.getLocation();

            tv_result.setText("地址:" + resultAdd);
        } else {
            showToast("抱歉,未找到结果");
        }
    }

    @Override
    protected void onPause() {
        // MapView needs the activity's lifecycle calls forwarded to it: pause, resume and destroy.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        // The geocoder and location updates are released here along with the map.
        mSearch.destroy();
        locationUtils.stopLocation();
        super.onDestroy();
    }

}
