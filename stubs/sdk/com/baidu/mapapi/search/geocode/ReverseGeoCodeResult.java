// Stand-in for Baidu Map's ReverseGeoCodeResult: only named by the listener interface; the app asks for no reverse geocoding.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
}
