// Stand-in for Baidu Map search SDK's PoiDetailResult (not served): a result type of the listener; the stand-in sends none.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
