/*
 * Each start command begins one location request unless one is already running; the first fix
 * stops location and posts the coordinates with the saved token to the upload address. The service
 * is unbound and not sticky, so later runs depend on something starting it again, such as the
 * alarm set by PollingUtils. onDestroy stops any location still running.
 */
package com.pritarix.apparitor.apparitor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.pritarix.apparitor.apparitor.config.Constans;
import com.pritarix.apparitor.apparitor.imp.LocationImp;
import com.pritarix.apparitor.apparitor.util.HttpNetRequest;
import com.pritarix.apparitor.apparitor.util.LocationUtils;
import com.pritarix.apparitor.apparitor.util.SharedPrefusUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 轮询服务: 每次启动时定位一次并上传位置
 */
public class PollingService extends Service {

    private static final String TAG = "PollingService";

    private LocationUtils locationUtils;

    /**
     * Stopping first ends the request that produced this fix, so the next start command begins a
     * fresh one.
     */
    LocationImp locationImp = new LocationImp() {
        @Override
        public void onSuccess(LatLng result, String city, String address) {
            locationUtils.stopLocation();
            uploadLocation(result);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created once per service instance and reused across start commands.
        if (locationUtils == null) {
            locationUtils = new LocationUtils(this, locationImp);
        }
        // Skips a new request while one is still in progress, so close alarm ticks do not stack
        // requests.
        if (!locationUtils.isStarted()) {
            locationUtils.startLocation();
        }
        // If the process is killed, the system does not recreate the service by itself.
        return START_NOT_STICKY;
    }

    /**
     * 上传位置
     */
    private void uploadLocation(LatLng latLng) {
        HashMap<String, String> map = new HashMap<>();
        // The token is read on each upload, so the one saved at the latest login is sent.
        map.put("apptoken", SharedPrefusUtil.getValue(this, "USER", "apptoken", ""));
        // Coordinates are sent as decimal strings made from the fix's double values.
        map.put("lon", String.valueOf(latLng.longitude));
        map.put("lat", String.valueOf(latLng.latitude));
        HttpNetRequest netRequest = new HttpNetRequest(this, Constans.URL_UPLOAD_LOCATION, map);
        netRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                // Failures are only logged with no retry; the next start sends a new position.
                Log.e(TAG, "位置上传失败:" + errorMsg);
            }

            @Override
            public void onFailure(String failMsg) {
                Log.e(TAG, "位置上传失败:" + failMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Log.i(TAG, "位置上传成功");
            }
        });
        netRequest.request();
    }

    @Override
    public void onDestroy() {
        if (locationUtils != null && locationUtils.isStarted()) {
            locationUtils.stopLocation();
        }
        super.onDestroy();
    }
}
