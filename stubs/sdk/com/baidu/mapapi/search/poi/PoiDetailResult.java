/*
 * Stand-in for the Baidu map SDK's PoiDetailResult. The stand-in's PoiSearch makes no detail
 * searches, so none is ever delivered.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

    private PoiDetailResult() {
    }
}
