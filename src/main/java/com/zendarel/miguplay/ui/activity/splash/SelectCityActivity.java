/*
 * Lets the user choose a city in three ways. It loads a grouped city list with hot cities from the
 * server into an indexed RecyclerView, filters a flattened copy of that list as the user types,
 * and tries to locate the device through a bound LocationService. A location fix opens
 * HomeActivity with coordinates. Picking a city from the list or from search results stores the
 * city in BaseApplication and shared preferences, then opens HomeActivity with the city name. Each
 * locate attempt is guarded by a ScheduledTimer whose end stops locating and shows a failure
 * message, and onPause stops it too. The goSetGps flag remembers a trip to system settings so
 * onResume can check permission and GPS again.
 */
package com.zendarel.miguplay.ui.activity.splash;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.model.bean.rsp.splash.CityListRspBean;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.service.LocationService;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.adapter.splash.OrderCityAdapter;
import com.zendarel.miguplay.ui.adapter.splash.SearchResultAdapter;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.LocationUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.permission.PermissionUtils;
import com.zendarel.miguplay.util.timer.ScheduledHandler;
import com.zendarel.miguplay.util.timer.ScheduledTimer;
import com.zendarel.miguplay.widget.QuickIndexBar;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectCityActivity extends BaseActivity implements View
        .OnClickListener, QuickIndexBar.OnLetterChangeListener,
        LocationService.OnGetLocationListener, OrderCityAdapter.OnOrderItemClickListener,
        EditText.OnEditorActionListener, TextWatcher, SearchResultAdapter.OnSearchResultItemClickListener {
    private static final String TAG = "SelectCityActivity";
    @BindView(R.id.sc_search_layout)
    LinearLayout searchLayout;
    @BindView(R.id.sc_search)
    EditText search;
    @BindView(R.id.sc_quickIndexBar)
    QuickIndexBar mQuickIndexBar;
    /**
     * Null until onServiceConnected runs, so every use is null-checked.
     */
    private LocationService mLocationService;
    /**
     * Becomes true once the service connects; onDestroy unbinds only when it is set.
     */
    private boolean binded;

    @BindView(R.id.sc_retry)
    TextView retry;
    @BindView(R.id.sc_rv_order)
    RecyclerView orderCity;

    @BindView(R.id.sc_message)
    TextView message;
    /**
     * Only the end callback does anything: when the timer finishes before a fix has led to
     * HomeActivity, locating is stopped and reported as failed.
     */
    private ScheduledTimer mScheduledTimer = new ScheduledTimer(new ScheduledHandler() {

        @Override
        public void post(int times) {

        }

        @Override
        public void end() {
            stopLocate();
        }
    }, 2000, 2000, 1);

    private OrderCityAdapter mOrderCityAdapter;
    private SearchResultAdapter mSearchResultAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Target position for a scroll that is finished in two steps; see Move2Position.
     */
    private int mMovePosition;
    /**
     * Set when the target was below the visible rows; the scroll listener uses it to run the
     * second step.
     */
    private boolean shouldMove;
    /**
     * Set when the settings dialog sends the user away; onResume then checks permission and GPS
     * again.
     */
    private boolean goSetGps;
    /**
     * True between onResume and onPause; passed to the toasts shown for network failures.
     */
    private boolean isTop;
    private boolean mDeniedforever = false;
    private CityListRspBean mRspBean;
    /**
     * Every city from every letter group in one list, used as the source for search filtering.
     */
    private List<CityListRspBean.CityBean> mAllCityList = new ArrayList<>();
    @BindView(R.id.sc_city_layout)
    LinearLayout cityLayout;
    @BindView(R.id.sc_search_result_rv)
    RecyclerView searchResultRv;

    @Override
    public void initData() {
        // Only binds the service; locating starts later in onServiceConnected, once the service
        // exists.
        bindLocationService();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_selectcity;
    }

    @Override
    public void initView() {
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false);
        orderCity.setLayoutManager(mLayoutManager);

        searchResultRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));

        // Finishes a move that Move2Position could not complete in one call because the target row
        // was not yet laid out.
        orderCity.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The flag is cleared before the call, so the second step runs only once per move.
                if (shouldMove) {
                    shouldMove = false;
                    Move2Position(mMovePosition);
                }
            }
        });
        retry.setOnClickListener(this);
        mQuickIndexBar.setLetterChangeListener(this);
        search.setOnEditorActionListener(this);
        search.addTextChangedListener(this);
    }

    @Override
    public void getData() {
        // 获取城市列表信息
        HttpUtil.getInstance().postHandler("game/gameInfo/queryCityList", null,
                CityListRspBean.class, new HttpCallBack() {
                    @Override
                    public void success(Object object) {
                        mRspBean = (CityListRspBean) object;

                        // Returning here leaves both adapters null, so index jumps, search and
                        // filtering have no effect until data loads.
                        if (mRspBean == null || mRspBean.resultData == null) {
                            return;
                        }

                        List<Map<String, List<CityListRspBean
                                .CityBean>>> cityList = ((CityListRspBean.Data)
                                mRspBean.resultData).resultData.cityList;
                        List<String> hotCityList = ((CityListRspBean.Data)
                                mRspBean.resultData).resultData.hotCityList;

                        // Flattens the groups. For example, [{A:[Anqing]}, {B:[Beijing, Baoding]}]
                        // gives [Anqing, Beijing, Baoding], with the order inside each map
                        // following its keySet.
                        for (int i = 0; i < cityList.size(); i++) {
                            Map<String, List<CityListRspBean.CityBean>> stringListMap = cityList.get(i);
                            Set<String> strings = stringListMap.keySet();

                            for (String key : strings) {
                                mAllCityList.addAll(stringListMap.get(key));
                            }
                        }
                        // The adapters are created only here, after the data arrives; click
                        // listeners are attached right after.
                        mOrderCityAdapter = new OrderCityAdapter(SelectCityActivity.this,
                                cityList, hotCityList);
                        orderCity.setAdapter(mOrderCityAdapter);
                        mOrderCityAdapter.setOnOrderItemClickListener(SelectCityActivity.this);

                        mSearchResultAdapter = new SearchResultAdapter(SelectCityActivity.this);
                        searchResultRv.setAdapter(mSearchResultAdapter);
                        mSearchResultAdapter.setOnSearchResultItemClickListener(SelectCityActivity.this);
                    }

                    @Override
                    public void connectFail(String msg) {
                        ToastUtils.showShort(R.string.login_net_error, isTop);
                    }

                    @Override
                    public void fail(String msg, String returnCode) {
                        ToastUtils.showShort(msg, isTop);
                    }
                });
    }

    /**
     * Only coarse location permission is checked.
     */
    private boolean checkLocationPermissionGranted() {
        return PermissionUtils
                .isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            L.d(TAG, "onServiceDisconnected");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            L.d(TAG, "onServiceConnected");
            binded = true;
            mLocationService = ((LocationService.LocationBinder) service).getService();
            mLocationService.setOnGetLocationListener(SelectCityActivity.this);
            if (checkLocationPermissionGranted() && LocationUtils.isLocationEnabled()) {
                startLocate();
            }
        }
    };

    private void bindLocationService() {
        // BIND_AUTO_CREATE starts the service if it is not running.
        bindService(new Intent(this, LocationService.class), conn, Context
                .BIND_AUTO_CREATE);
    }


    /**
     * Starts one locate attempt. When offline it only shows a toast: the timer is not restarted
     * and retry stays clickable. Otherwise it shows the locating message, sets the adapter's
     * forbid flag, registers for updates, greys out and disables retry, and restarts the timer,
     * whose end calls stopLocate.
     */
    private void startLocate() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showShort(R.string.net_disconnect);
        } else {
            message.setText(R.string.sc_locating);
            if (mOrderCityAdapter != null) {
                mOrderCityAdapter.setForbid(true);
            }
            // Permission is checked again here because onResume also calls this after a trip to
            // settings.
            if (checkLocationPermissionGranted() && mLocationService != null) {
                mLocationService.registerLocation();
            }
            retry.setTextColor(Color.GRAY);
            retry.setClickable(false);
            if (mScheduledTimer != null) {
                mScheduledTimer.reStart();
            }
        }
    }

    /**
     * Undoes startLocate. It always sets the failure message, because it runs both when the timer
     * ends and on onPause, including the pause caused by leaving for HomeActivity.
     */
    private void stopLocate() {
        if (mOrderCityAdapter != null) {
            mOrderCityAdapter.setForbid(false);
            mOrderCityAdapter.notifyDataSetChanged();
        }
        if (mLocationService != null) {
            mLocationService.unRegisterLocation();
        }
        if (mScheduledTimer != null) {
            mScheduledTimer.cancel();
        }
        retry.setTextColor(Color.BLACK);
        retry.setClickable(true);
        message.setText(R.string.sc_location_fail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sc_retry:
                // The else-if is the exact opposite of this condition, so every case where
                // permission or GPS is missing opens the dialog.
                if (checkLocationPermissionGranted() && LocationUtils
                        .isLocationEnabled()) {
                    startLocate();
                } else if (!checkLocationPermissionGranted()
                        || !LocationUtils.isLocationEnabled()) {
                    showGoSetDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * If location is enabled, the missing piece must be permission, so app settings are opened;
     * otherwise GPS settings are opened. Either way goSetGps is set so onResume checks again. Back
     * presses and outside touches cannot dismiss the dialog.
     */
    private void showGoSetDialog() {
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string
                .sc_goset), "暂不", "去设置");
        dialog.setClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onConfim() {
                if (LocationUtils.isLocationEnabled()) {
                    goSetGps = true;
                    PermissionUtils.openAppSettings();
                } else {
                    goSetGps = true;
                    LocationUtils.openGpsSettings();
                }
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void OnLetterChange(String letter) {
        if (mOrderCityAdapter != null) {
            if ("热门".equals(letter)) {
                orderCity.scrollToPosition(0);
            } else {
                Move2Position(mOrderCityAdapter.getLetterPosition(letter));
            }
        }
    }

    @Override
    protected void onResume() {
        isTop = true;
        // Only after a trip to settings: if both permission and GPS are fine, locating starts; if
        // either is still missing, the dialog is shown again.
        if (goSetGps && checkLocationPermissionGranted() && LocationUtils.isLocationEnabled()) {
            startLocate();
        } else if (goSetGps && !LocationUtils.isLocationEnabled()) {
            showGoSetDialog();
        } else if (goSetGps && !checkLocationPermissionGranted()) {
            showGoSetDialog();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Leaving the screen cancels the timer and the location registration.
        isTop = false;
        stopLocate();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (binded) {
            unbindService(conn);
            binded = false;
        }
        if (mScheduledTimer != null) {
            // Set to null so that the stopLocate run by onPause and any later startLocate skip the
            // timer.
            mScheduledTimer.cancel();
            mScheduledTimer = null;
        }
        super.onDestroy();
        L.d(TAG, "onDestroy");
    }

    @Override
    public void getLocation(String lastLatitude, String lastLongitude, String latitude, String longitude, String country, String locality, String street) {
        // 获取定位信息
        L.e(TAG, "lastLatitude--" + lastLatitude + "latitude--" + latitude);
        // Last known coordinates win over current ones when both are present. For example,
        // lastLatitude "31.2" and lastLongitude "121.4" open HomeActivity with 31.2 and 121.4,
        // whatever the current values are.
        if (!TextUtils.isEmpty(lastLatitude) && !TextUtils.isEmpty(lastLongitude)) {
            jumpHomeActivity(Double.parseDouble(lastLatitude), Double.parseDouble(lastLongitude));
        } else if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            jumpHomeActivity(Double.parseDouble(latitude), Double.parseDouble(longitude));
        }
    }


    @Override
    public void onOrderItemClick(String cityName) {
        hideSoftKey();
        jumpHomeActivity(cityName);
    }

    @Override
    public void onSearchResultItemClick(String cityName) {
        hideSoftKey();
        jumpHomeActivity(cityName);
    }

    /**
     * The city path writes the city, plus a fixed address string, into BaseApplication and into
     * preferences. The coordinate path below writes neither. finish removes this screen from the
     * back stack.
     */
    private void jumpHomeActivity(String cityname) {
        Intent intent = new Intent();
        intent.putExtra("city", cityname);

        BaseApplication.getInstance().city = cityname;
        BaseApplication.getInstance().address ="未知";

        SPUtils.putShareValue("address", BaseApplication.getInstance().address);
        SPUtils.putShareValue("city", BaseApplication.getInstance().city);

        jumpActivity(HomeActivity.class, intent);
        finish();
    }

    private void jumpHomeActivity(double latitude, double longitude) {

        Intent intent = new Intent();
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        jumpActivity(HomeActivity.class, intent);
        finish();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isEdit = false;
        // Returns true only for the Done action; other editor actions go to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            isEdit = true;
            String key = search.getText().toString();
            if (TextUtils.isEmpty(key)) {
                ToastUtils.showShort(R.string.sc_search_null);
            } else {
                // The city list may not have loaded yet
                int cityPosition = mOrderCityAdapter == null ? -1 : mOrderCityAdapter.findCityPosition(key);
                if (cityPosition == -1) {
                    ToastUtils.showShort(R.string.sc_search_none);
                } else {
                    hideSoftKey();
                    Move2Position(cityPosition);
                }
            }
        }
        return isEdit;
    }

    /**
     * Scrolls so the target row ends up at the top. With rows 10 to 20 visible: target 5 uses
     * scrollToPosition; target 15 takes child 15 - 10 = 5 and scrolls by its top offset; target 30
     * is first scrolled into view, then shouldMove makes the next onScrolled call this again, and
     * the row is now visible and gets moved to the top.
     */
    private void Move2Position(int position) {
        mMovePosition = position;
        int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
        if (position <= firstVisibleItemPosition) {
            orderCity.scrollToPosition(position);
        } else if (position <= lastVisibleItemPosition) {
            // getChildAt takes an index relative to the first visible row, not an adapter
            // position.
            int top = orderCity.getChildAt(position - firstVisibleItemPosition).getTop();
            orderCity.scrollBy(0, top);
        } else {
            orderCity.scrollToPosition(position);
            shouldMove = true;
        }
    }

    private void hideSoftKey() {
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(search.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty query brings back the full list and the index bar.
        if (s.length() == 0) {
            cityLayout.setVisibility(View.VISIBLE);
            searchResultRv.setVisibility(View.GONE);
            mQuickIndexBar.setVisibility(View.VISIBLE);
        } else if (mSearchResultAdapter != null) {
            String keyword = s.toString();
            cityLayout.setVisibility(View.GONE);
            searchResultRv.setVisibility(View.VISIBLE);
            mQuickIndexBar.setVisibility(View.GONE);
            List<CityListRspBean.CityBean> cityList = new ArrayList<>();
            for (CityListRspBean.CityBean cityBean : mAllCityList) {
                // A city matches if the keyword equals its first character ignoring case, or
                // appears anywhere in its acronym, pinyin name or district, case-insensitively.
                if (keyword.equalsIgnoreCase(cityBean.firstCharacter)
                        || cityBean.acronym.toLowerCase().contains(keyword.toLowerCase())
                        || cityBean.pinyinName.toLowerCase().contains(keyword.toLowerCase())
                        || cityBean.district.toLowerCase().contains(keyword.toLowerCase())) {
                    // Prefix matches are put at the front with add(0, …), so they come first but
                    // in reverse of their order in mAllCityList. For example, with the keyword
                    // "b", a city whose acronym starts with "b" comes before one that only
                    // contains "b".
                    if (cityBean.acronym.toLowerCase().startsWith(keyword.toLowerCase())
                            || cityBean.pinyinName.toLowerCase().startsWith(keyword.toLowerCase())
                            || cityBean.district.toLowerCase().startsWith(keyword.toLowerCase())) {
                        cityList.add(0, cityBean);
                    } else {
                        cityList.add(cityBean);
                    }
                }
            }

            mSearchResultAdapter.setCityList(cityList);
            mSearchResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
