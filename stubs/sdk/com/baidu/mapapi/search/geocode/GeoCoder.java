// Stand-in for the Baidu map SDK's GeoCoder: a reverse-geocoding service with no address data.
// It answers every lookup on the main thread (posted, like the real asynchronous answer) with
// NO_ERROR and an address that is the position written out as "latitude,longitude".
// Not the real SDK.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng ll = option.location;
        final String address = String.format(Locale.US, "%.6f,%.6f", ll.latitude, ll.longitude);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(
                            new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, ll, address));
                }
            }
        });
        return true;
    }

    /** 释放: 之后不再回调 */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
