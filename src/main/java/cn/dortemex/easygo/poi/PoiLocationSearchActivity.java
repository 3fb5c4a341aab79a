/*
 * Lets the user pick a point of interest through Baidu map search and returns it to the caller as
 * activity result extras. onCreate reads radius, keyword and city from the intent, then either
 * searches by city straight away or first asks for location permission and a one-shot fix.
 * Searches go through doSearch, which runs a nearby search around the fix when radius is positive
 * and a city search otherwise. onGetPoiResult fills the listed rows page by page. Tapping a row,
 * or leaving by back or cancel, ends in finishWithResult.
 */
package cn.dortemex.easygo.poi;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dortemex.easygo.R;
import cn.dortemex.easygo.poi.adapter.PoiLocationAdapter;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dortemex.android.business.base.view.activity.TuhuShopBaseActivity;
import com.dortemex.android.lib.location.LocationHelper;
import com.dortemex.android.lib.permission.PermissionX;
import com.dortemex.android.lib.util.NullCheckUtils;
import com.dortemex.android.lib.widget.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class PoiLocationSearchActivity extends TuhuShopBaseActivity implements OnGetPoiSearchResultListener {

    /**
     * Set after the first location callback is handled, so any later callback from the same client
     * is ignored.
     */
    boolean located = false;


    /**
     * showGuide replaces this with the intent extra, which defaults to 0, so the initial value
     * only survives when getIntent returns null.
     */
    private int radius = 1000;
    /**
     * Zero-based page index sent to the search; reset to 0 for a new keyword and moved back when a
     * page fails.
     */
    private int pageNum = 0;
    /**
     * Page count from the last successful result; onLoadSuccess compares it with pageNum to decide
     * whether more pages exist.
     */
    private int totalPageNum = 0;
    private LatLng location;
    private String city;
    private String keyword;


    public PoiLocationAdapter baseQuickAdapter;
    /**
     * Rows given to the adapter; page 0 replaces the contents and later pages append to them.
     */
    private final List<PoiInfo> poiInfos = new ArrayList<>();
    private ClearEditText searchEdit;

    private PoiSearch poiSearch;

    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_web_poi_location_search_activity);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        showGuide();
        initViews();
        initRecyclerView();
        initPoiSearch();
        // A location is needed both for a nearby search and to learn the city when none was
        // passed. Example: radius 0 with a city searches that city at once; radius 0 with no city
        // locates first, then searches the located city.
        if (radius > 0 || NullCheckUtils.checkNull(city)) {
            requestLocationPermission();
        } else {
            doSearch(keyword);
        }
    }

    private void showGuide() {
        Intent intent = getIntent();
        if (intent != null) {
            radius = intent.getIntExtra("radius", 0);
            keyword = intent.getStringExtra("keyword");
            city = intent.getStringExtra("city");
        }
    }

    private void requestLocationPermission() {
        PermissionX.init(this).permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .request((allGranted, grantedList, deniedList) -> onPermissionResult(allGranted, grantedList, deniedList));
    }

    private void onPermissionResult(boolean allGranted, List grantedList, List deniedList) {
        if (allGranted) {
            startLocation();
        } else {
            showToast("获取定位失败");
            finishWithResult(null);
        }
    }

    private void startLocation() {
        LocationHelper.getOneShotClient(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationOK(String city, String province, String district, String lat, String lng) {
                // The fix only starts a search when a keyword was supplied; otherwise the list
                // stays empty until the user types.
                if (!located) {
                    initPoiSearch();
                    PoiLocationSearchActivity.this.city = city;
                    // Lat and lng arrive as strings and are parsed to doubles to build the search
                    // centre.
                    location = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                    if (NullCheckUtils.checkNotNull(keyword)) {
                        doSearch(keyword);
                    }
                    located = true;
                }
            }

            @Override
            public void onLocationError() {
                // Location is only requested when a search depends on it, so on failure the
                // activity closes with an empty result.
                showToast("获取定位失败");
                finishWithResult(null);
            }
        }).getLocation();
    }

    private void initPoiSearch() {
        if (poiSearch == null) {
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(this);
        }
    }


    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        baseQuickAdapter = new PoiLocationAdapter();
        baseQuickAdapter.setNewData(poiInfos);
        // loadNextPage is passed to the base-class setup as the load-more callback.
        initRecycleView(recyclerView, new LinearLayoutManager(this), baseQuickAdapter, this::loadNextPage);
        baseQuickAdapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(baseQuickAdapter);
    }

    private void loadNextPage() {
        // The page counter moves forward before the request, and onGetPoiResult moves it back if
        // that page fails.
        this.pageNum++;
        doSearch(keyword);
    }

    private void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        if (position < 0 || position >= baseQuickAdapter.getData().size()) return;
        PoiInfo poiInfo = (PoiInfo) baseQuickAdapter.getData().get(position);
        this.baseQuickAdapter.setSelectedPosition(position);
        if (poiInfo.getLocation() != null) {
            Log.e("MainActiviy"," poiInfo.getLocation().latitude"+poiInfo.getLocation().latitude +"poiInfo.getLocation().longitude = "+poiInfo.getLocation().longitude);
        }
        finishWithResult(poiInfo);
    }

    private void finishWithResult(PoiInfo poiInfo) {
        Intent intent = new Intent();
        // A null poiInfo still yields RESULT_OK, but with an intent that carries no extras, so a
        // cancel differs from a pick only by the missing extras.
        if (poiInfo != null) {
            intent.putExtra("name", poiInfo.getName());
            intent.putExtra("address", poiInfo.getAddress());
            LatLng location = poiInfo.getLocation();
            if (location != null) {
                // Coordinates are sent as strings built by concatenation, so 31.2 becomes "31.2".
                intent.putExtra("latitude", location.latitude + "");
                intent.putExtra("longitude", location.longitude + "");
            }
        }
        setResult(RESULT_OK, intent);
        hideKeyboard();
        finishTransparent();
    }

    private void initViews() {
        View status_bar = findViewById(cn.dortemex.webview.R.id.status_bar);

        searchEdit = findViewById(R.id.searchEdit);

        if (NullCheckUtils.checkNotNull(keyword)) {
            searchEdit.setText(keyword);
        }
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit restarts paging at 0 and searches again; clearing the field
                // starts no search, so the last results stay.
                Editable text = searchEdit.getText();
                if (text != null) {
                    String input = text.toString();
                    if (!TextUtils.isEmpty(input)) {
                        pageNum = 0;
                        keyword = input;
                        doSearch(input);
                    }
                }
            }
        });
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        tv_cancel.setOnClickListener(this::onCancelClick);
        setTitleBarColor(status_bar, R.color.th_color_white);
        // With no preset keyword the user must type, so the field is focused and the keyboard
        // opened after 300 ms.
        if (NullCheckUtils.checkNull(keyword)) {
            searchEdit.postDelayed(this::showKeyboard, 300);
        }
    }


    private void onBackClick(View view){
        finishWithResult(null);
    }

    private void onCancelClick(View view) {
        finishWithResult(null);
    }

    private void showKeyboard() {
        searchEdit.requestFocus();
        inputMethodManager.showSoftInput(searchEdit, 0);
    }

    private void hideKeyboard() {
        if (inputMethodManager.isActive() && getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public void onLoadSuccess() {
        baseQuickAdapter.loadMoreComplete();
        // Load more stays enabled while pages remain after the current one. Example: totalPageNum
        // 3 and pageNum 1 gives 2 > 1, so it is enabled; at pageNum 2 it gives 2 > 2, so it is
        // disabled.
        baseQuickAdapter.setEnableLoadMore(totalPageNum - 1 > pageNum);
        // An empty result shows the empty-view layout instead of a blank list.
        if (baseQuickAdapter.getData().size() == 0) {
            baseQuickAdapter.setEmptyView(R.layout.platform_widget_empty_view);
            baseQuickAdapter.isUseEmpty(true);
        } else {
            baseQuickAdapter.isUseEmpty(false);
        }
        baseQuickAdapter.notifyDataSetChanged();
    }

    public void onLoadFail() {
        if (baseQuickAdapter != null) {
            if (pageNum != 0) {
                baseQuickAdapter.loadMoreFail();
            }
            // When nothing is listed, a failure layout with a retry button replaces the empty
            // view. Retry searches the keyword again at the current pageNum.
            if (baseQuickAdapter.getData().size() == 0) {
                View emptyView = LayoutInflater.from(this).inflate(R.layout.business_base_layout_load_fail, null);
                emptyView.findViewById(R.id.bt_retry).setOnClickListener(this::onRetryClick);
                baseQuickAdapter.setEmptyView(emptyView);
                baseQuickAdapter.isUseEmpty(true);
                baseQuickAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onRetryClick(View view) {
        doSearch(keyword);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (poiSearch != null) {
            poiSearch.destroy();
        }
    }

    private void doSearch(String key) {
        if (NullCheckUtils.checkNull(key)) {
            showToast("检索关键字是必填参数");
            return;
        }
        // A positive radius selects the nearby search, which needs the fix. Otherwise the city
        // comes from the intent or from the fix.
        if (radius > 0) {
            searchNearby(key);
        } else {
            searchInCity(key);
        }
    }

    private void searchInCity(String key) {
        if (NullCheckUtils.checkNull(key)) {
            showToast("检索关键字是必填参数");
            return;
        }
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption()
                .city(city).keyword(key).pageCapacity(20).pageNum(pageNum);
        if (poiSearch != null) {
            poiSearch.searchInCity((poiCitySearchOption));
        }
    }

    private void searchNearby(String key) {
        // Can be reached before the fix arrives, for example by typing while locating; then a
        // toast is shown and nothing is searched.
        if (location == null) {
            showToast("获取定位失败");
            return;
        }
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption()
                .keyword(key)
                .location(location)
                .pageCapacity(20)
                .pageNum(pageNum)
                .radius(radius);
        if (poiSearch != null) {
            poiSearch.searchNearby(poiNearbySearchOption);
        }
    }

    // 普通POI检索回调方法
    @Override
    public void onGetPoiResult(PoiResult res) {
        // On an error or a null result the page counter is moved back, so a retry or the next load
        // more asks for the same page again.
        if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
            if (pageNum != 0) {
                pageNum--;
            }
            onLoadFail();
            return;
        }
        List<PoiInfo> poiInfos = res.getAllPoi();
        totalPageNum = res.getTotalPageNum();
        // Page 0 means a new search, so old rows are dropped before the new ones are added.
        if (pageNum == 0) {
            this.poiInfos.clear();
        }
        if (NullCheckUtils.checkNotNull(poiInfos)) {
            this.poiInfos.addAll(poiInfos);
        }
        onLoadSuccess();
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult res) {
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailSearchResult res) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult res) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends an empty result first, and the call still goes on to the superclass handler
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finishWithResult(null);
        }

        return super.onKeyDown(keyCode, event);
    }

}
