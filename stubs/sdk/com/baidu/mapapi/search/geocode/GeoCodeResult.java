// Stand-in for the Baidu map SDK's GeoCodeResult (address to position). The stand-in GeoCoder
// never makes one: the app only reverse-geocodes. Not the real SDK.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {

    GeoCodeResult(ERRORNO error) {
        super(error);
    }
}
