package com.zendarel.miguplay.ui.activity.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.model.bean.homecontentbeen.NetWorkConnected;
import com.zendarel.miguplay.model.bean.rsp.home.HomeNavigationRspBean;
import com.zendarel.miguplay.model.bean.rsp.home.NavigationBean;
import com.zendarel.miguplay.model.iview.ClientUpdataApi;
import com.zendarel.miguplay.model.iview.IHomeAtyView;
import com.zendarel.miguplay.presenter.home.ClientUpdataPresenter;
import com.zendarel.miguplay.presenter.home.HomeAtyPresenter;
import com.zendarel.miguplay.ui.fragment.HomeFragment;
import com.zendarel.miguplay.ui.fragment.MineFragment;
import com.zendarel.miguplay.ui.fragment.PlanFragment;
import com.zendarel.miguplay.ui.fragment.RecommendFragment;
import com.zendarel.miguplay.util.HomeTabStatusUtil;
import com.zendarel.miguplay.util.LocationUtils;
import com.zendarel.miguplay.util.SPUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页: the bottom bar (icons and background from HomeAtyPresenter) over its four tabs, 0 plan,
 * 1 recommend, 2 game library, 3 mine; checks for a client update when it opens.
 */
@Route(path = "/app/home")
public class HomeActivity extends BaseActivity implements IHomeAtyView, ClientUpdataApi {

    public TabLayout tabLayout;
    private ImageView background;

    private final Fragment[] fragments = new Fragment[4];
    private HomeAtyPresenter homeAtyPresenter;
    private ClientUpdataPresenter clientUpdataPresenter;

    @Override
    public int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    public void initData() {
        homeAtyPresenter = new HomeAtyPresenter(this);
        homeAtyPresenter.attachView(this);
        clientUpdataPresenter = new ClientUpdataPresenter(this);
        clientUpdataPresenter.attachUpdataApi(this);
        if (getIntent().hasExtra("latitude")) {
            // a located start (SelectCityActivity) brings only the point: its city is kept for the next starts
            double latitude = getIntent().getDoubleExtra("latitude", 0);
            double longitude = getIntent().getDoubleExtra("longitude", 0);
            String city = LocationUtils.getLocality(latitude, longitude);
            if (!TextUtils.isEmpty(city)) {
                BaseApplication.getInstance().city = city;
                BaseApplication.getInstance().address = LocationUtils.getStreet(latitude, longitude);
                SPUtils.putShareValue("city", city);
                SPUtils.putShareValue("address", BaseApplication.getInstance().address);
            }
        }
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.home_tab_layout);
        background = (ImageView) findViewById(R.id.home_background);
        tabLayout.setOnTabSelectListener(new TabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showTab(position);
            }
        });
        tabLayout.setCurrentTab(HomeTabStatusUtil.CurrentTab);
    }

    @Override
    public void getData() {
        // the last layout kept (its background and icons)
        initBottomAndBack(homeAtyPresenter.requestBottomDetail(false));
        clientUpdataPresenter.doClientUpdate();
    }

    private void showTab(int position) {
        HomeTabStatusUtil.setCurrentTabSelected(position);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == position && fragments[i] == null) {
                fragments[i] = i == 0 ? new PlanFragment() : i == 1 ? new RecommendFragment()
                        : i == 2 ? new HomeFragment() : new MineFragment();
                transaction.add(R.id.home_content, fragments[i]);
            } else if (i == position) {
                transaction.show(fragments[i]);
            } else if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void initBottomAndBack(HomeNavigationRspBean.Data datas) {
        if (datas == null || isActivityDestroyed) {
            return;
        }
        if (!TextUtils.isEmpty(datas.backageImg)) {
            GlideApp.with(this).load(datas.backageImg).into(background);
        }
        if (datas.navigationBar != null) {
            for (int i = 0; i < datas.navigationBar.size() && i < tabLayout.getChildCount(); i++) {
                tabLayout.setTabIcons(i, datas.navigationBar.get(i));
            }
        }
    }

    @Override
    public void upClientComplete() {
    }

    @Override
    public void needRequestPermission(String updateUrl, boolean isForceState) {
        clientUpdataPresenter.installApkAgain(updateUrl, this, this);
    }

    @Override
    public void faile(boolean isForce) {
        if (isForce) {
            finish();
        }
    }

    /** A download of the client update broken off by the network goes on when it comes back. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkConnected(NetWorkConnected event) {
        clientUpdataPresenter.continueDownLoadApk();
    }

    @Override
    protected void onDestroy() {
        homeAtyPresenter.detachView();
        clientUpdataPresenter.distachUpdataApi();
        super.onDestroy();
    }

    /**
     * 底部导航: one child per tab (an icon over a label); the server's icons replace the default
     * ones, the selected tab shows its "after" icon.
     */
    public static class TabLayout extends LinearLayout {

        public interface OnTabSelectListener {
            void onTabSelect(int position);
        }

        private int currentTab = -1;
        private OnTabSelectListener listener;
        private final NavigationBean[] icons = new NavigationBean[4];

        public TabLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            for (int i = 0; i < getChildCount(); i++) {
                final int position = i;
                getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setCurrentTab(position);
                    }
                });
            }
        }

        public void setOnTabSelectListener(OnTabSelectListener listener) {
            this.listener = listener;
        }

        public int getCurrentTab() {
            return currentTab;
        }

        public void setCurrentTab(int position) {
            if (position == currentTab) {
                return;
            }
            currentTab = position;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(i == position);
                showIcon(i);
            }
            if (listener != null) {
                listener.onTabSelect(position);
            }
        }

        void setTabIcons(int position, NavigationBean bean) {
            icons[position] = bean;
            showIcon(position);
        }

        private void showIcon(int position) {
            NavigationBean bean = icons[position];
            if (bean == null) {
                return;
            }
            String url = position == currentTab ? bean.getsAfterImg() : bean.getsBeforImg();
            ImageView icon = (ImageView) ((LinearLayout) getChildAt(position)).getChildAt(0);
            if (!TextUtils.isEmpty(url)) {
                GlideApp.with(getContext()).load(url).into(icon);
            }
        }
    }
}
