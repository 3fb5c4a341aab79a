// Stand-in for Baidu Map search SDK's PoiSearch (not served): asks the place-search service
// (GET <host>/place/v2/search; host from the setting easygo.host, as the app's hosts) on a background thread and
// hands the page of places to the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class PoiSearch {
    private static final ExecutorService SEARCHES = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        Uri.Builder uri = base(option.keyword, option.pageCapacity, option.pageNum);
        if (option.city != null) {
            uri.appendQueryParameter("region", option.city);
        }
        return search(uri.build().toString(), option.pageCapacity);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        Uri.Builder uri = base(option.keyword, option.pageCapacity, option.pageNum);
        if (option.location != null) {
            uri.appendQueryParameter("location", option.location.latitude + "," + option.location.longitude);
        }
        uri.appendQueryParameter("radius", String.valueOf(option.radius));
        return search(uri.build().toString(), option.pageCapacity);
    }

    public void destroy() {
        listener = null;
    }

    private static Uri.Builder base(String keyword, int pageCapacity, int pageNum) {
        return Uri.parse(System.getProperty("easygo.host", "https://api.map.baidu.com") + "/place/v2/search").buildUpon()
                .appendQueryParameter("query", keyword)
                .appendQueryParameter("page_size", String.valueOf(pageCapacity))
                .appendQueryParameter("page_num", String.valueOf(pageNum));
    }

    private boolean search(String url, int pageCapacity) {
        if (listener == null) {
            return false;
        }
        SEARCHES.execute(() -> {
            PoiResult result = fetch(url, pageCapacity);
            MAIN.post(() -> {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            });
        });
        return true;
    }

    private static PoiResult fetch(String url, int pageCapacity) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            JSONObject json = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            JSONArray results = json.optJSONArray("results");
            List<PoiInfo> places = new ArrayList<>();
            for (int i = 0; results != null && i < results.length(); i++) {
                JSONObject place = results.getJSONObject(i);
                JSONObject location = place.getJSONObject("location");
                // Each place gets only a name, an address and a location; the SDK's PoiInfo also
                // carries fields such as uid, city and phone number.
                places.add(new PoiInfo(place.optString("name"), place.optString("address"),
                        new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
            }
            int total = json.optInt("total");
            int pages = (total + Math.max(pageCapacity, 1) - 1) / Math.max(pageCapacity, 1);
            return new PoiResult(total == 0 ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR,
                    places, pages);
        } catch (Exception e) {
            return new PoiResult(SearchResult.ERRORNO.NETWORK_ERROR, null, 0);
        }
    }
}
