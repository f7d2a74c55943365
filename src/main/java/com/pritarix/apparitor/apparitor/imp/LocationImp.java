/*
 * Callback that receives a resolved map coordinate with city and address text.
 */
package com.pritarix.apparitor.apparitor.imp;

import com.baidu.mapapi.model.LatLng;

public interface LocationImp {
    void onSuccess(LatLng latLng, String cty, String address);
}
