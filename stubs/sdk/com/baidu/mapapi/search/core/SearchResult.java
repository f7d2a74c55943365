// Stand-in for the Baidu map SDK's SearchResult: base of search answers, with their error code.
// Not the real SDK.
package com.baidu.mapapi.search.core;

public class SearchResult {

    public enum ERRORNO {
        NO_ERROR
    }

    public ERRORNO error;

    protected SearchResult(ERRORNO error) {
        this.error = error;
    }
}
