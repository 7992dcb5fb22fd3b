/*
 * Builds the game library screen: three sort tabs above a content area, plus a remaining play time
 * badge with shake and search buttons. One NewHomeContentFragment is reused for all three tabs; a
 * tab switch asks it to load another list and swaps it into mFrameLayout through FragmentUtils.
 * Remaining time is requested from GetRemainUtils when the view is built, on resume, when the
 * fragment is unhidden, on a tab switch and after login. The answers come back as EventBus events
 * on the main thread and set the badge to either the VIP layout or a minute count. mSortPort
 * records the shown tab, and the shake and search buttons check the network before launching their
 * activities.
 */
package com.zendarel.miguplay.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.GetRemainEvent;
import com.zendarel.miguplay.event.login.LoginResultEvent;
import com.zendarel.miguplay.event.login.LoginStatusChangedEvent;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.bean.rsp.home.NavigationValue;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.ui.activity.search.SearchActivity;
import com.zendarel.miguplay.ui.activity.shake.ShakeActivity;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.FragmentUtils;
import com.zendarel.miguplay.util.GetRemainUtils;
import com.zendarel.miguplay.util.HomeTabStatusUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.ConfirmDialog;
import com.zendarel.miguplay.widget.textview.KorolevMediumTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {

    @BindView(R.id.frag_shake_img)
    ImageView mShakeImg;
    @BindView(R.id.frag_search_Img)
    ImageView mSearchImg;
    @BindView(R.id.tab_liner_1Id)
    LinearLayout mTabLiner1;
    @BindView(R.id.tab_liner_2Id)
    LinearLayout mTabLiner2;
    @BindView(R.id.tab_liner_3Id)
    LinearLayout mTabLiner3;
    @BindView(R.id.tab_liner1_tv1Id)
    TextView mTabLiner1Tv1;
    @BindView(R.id.tab_liner2_tv2Id)
    TextView mTabLiner2Tv2;
    @BindView(R.id.tab_liner3_tv3Id)
    TextView mTabiner3Tv3;
    @BindView(R.id.tab_liner1_view1Id)
    View mTab1View1;
    @BindView(R.id.tab_liner2_view2Id)
    View mTab1View2;
    @BindView(R.id.tab_liner3_view3Id)
    View mTab1View3;
    @BindView(R.id.swipe_target_home)
    FrameLayout mFrameLayout;
    @BindView(R.id.home_time_minId)
    TextView mTimeMin;//时间长度
    @BindView(R.id.common_remain_layout)
    RelativeLayout llTimeRemain;
    @BindView(R.id.remain_time_tv)
    KorolevMediumTextView tvTimeRemain;//剩余多少时长
    @BindView(R.id.vip_linerlayout)
    LinearLayout vipLayout;

    private List<TextView> listTv;
    private List<View> listView;

    /**
     * Starts at 0 when the first tab is shown. updateFragment ignores a request for the tab
     * already held here, so noNetRetryLoad sets it to -1 to force a reload.
     */
    private int mSortPort; //  最新， 男生最爱，女生最爱   //0, 1, 2的索引
    private String[] mGameLibraryLabelName;//标签名称
    private FragmentManager mFragmentMaager;
    private Fragment mCurrentFragment;

    /**
     * Created once and kept, so later tab switches call switchGameList on this instance instead of
     * making a new fragment.
     */
    private NewHomeContentFragment newHomeContentFragment;//相应标签采用相同的Freagment;

    public static HomeFragment getInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }

    @Override
    public void initData() {
        // Uses the activity's fragment manager, so the content fragment is added to the activity's
        // manager, inside this fragment's mFrameLayout.
        mFragmentMaager = getActivity().getSupportFragmentManager();
        // Label order matches the tab indices 0, 1 and 2 used by tabClick, hideView and listTv.
        mGameLibraryLabelName = new String[]{getString(R.string.game_library_updata), getString(R.string.game_library_boylike), getString(R.string.game_library_grillike) };

    }

    @Override
    public int getContentView() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        //网络请求剩余游戏时长
        GetRemainUtils.getInstance().getRemainTime(true, getActivity());
        llTimeRemain.setOnClickListener(new NoDoubleNetClickListener(getContext()) {
                                            @Override
                                            public void onNoDoubleClick(View v) {
                                                //BI保存
                                                if (!GloabalAboutGames.getInstance().isVip) {
                                                    // The tap is logged only for users not marked as
                                                    // VIP, but the remaining time is refreshed for
                                                    // everyone.
                                                    BIUtil.saveBIInfo("navigationbar_0", "点击 时长显示区", new ExtraBean());
                                                }
                                                GetRemainUtils.getInstance().getRemainTime(false, getActivity());
                                            }
                                        }

        );
        llTimeRemain.setVisibility(View.VISIBLE);

        listTv = new ArrayList<>();
        listView = new ArrayList<>();
        // listTv and listView must be created above before this call fills them.
        initGameLibraryLabelNM();

    }

    /**
     * Sets the three tab labels and shows tab 0's content. The lists are cleared first so that
     * running this again does not append the views twice, and index i in listView, listTv and the
     * label array all refer to the same tab. The loop bound is the label count (3), which must not
     * exceed listTv's size (3). hideView is not called here, so the first tab's indicator and
     * colours come from the layout.
     */
    private void initGameLibraryLabelNM() {
        if (null != mGameLibraryLabelName) {
            if (!listView.isEmpty()) {
                listView.clear();
            }
            if (!listTv.isEmpty()) {
                listTv.clear();
            }

            listView.add(mTab1View1);
            listView.add(mTab1View2);
            listView.add(mTab1View3);

            listTv.add(mTabLiner1Tv1);
            listTv.add(mTabLiner2Tv2);
            listTv.add(mTabiner3Tv3);
            for (int i = 0, cout = mGameLibraryLabelName.length; i < cout; i++) {
                listTv.get(i).setText(mGameLibraryLabelName[i]);
            }
            //开始显示默认首页
            newHomeContentFragment = NewHomeContentFragment.getInstence(0);
            // mCurrentFragment is still null on the first call, and the returned fragment becomes
            // the current one for later switches.
            mCurrentFragment = FragmentUtils.switchContent(mFragmentMaager, mCurrentFragment,
                    newHomeContentFragment, mFrameLayout.getId(), 0, false);
            mSortPort = 0;//默认Fragment
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //网络请求剩余游戏时长
        GetRemainUtils.getInstance().getRemainTime(true, getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //网络请求剩余游戏时长
            GetRemainUtils.getInstance().getRemainTime(true, getActivity());
        }
    }

    @Override
    public void getData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 跳转摇一摇
     */
    @OnClick(R.id.frag_shake_img)
    public void shake() {
        // Logged before the network check, so the click is recorded even when offline.
        BIUtil.saveBIInfo("navigationbar_1", "点击 摇一摇按钮", new ExtraBean());
        if (!NetworkUtils.isConnected()) {
            showNoNetDialog();
            return;
        }
        setHomeActivityTabFlag();

        BIUtil.saveBIInfo("exit", "退出 游戏库页面", "", "游戏库页面", "", "", "", "", "", "");
        // When the user is not logged in, isShakeClick is set so that onResultEvent opens
        // ShakeActivity after a successful login.
        if (MiguSdkUtils.getInstance().isLogin()) {
            jumpActivity(ShakeActivity.class);
        } else {
            HomeActivity homeActivity = (HomeActivity) getContext();
            Flags.getInstance().isShakeClick = true;
            jumpActivity(LoginActivity.class);
        }
        // The same exit transition runs whether ShakeActivity or LoginActivity was launched.
        getActivity().overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_out);
    }

    /**
     * 跳转搜索
     */
    @OnClick(R.id.frag_search_Img)
    public void shearch() {
        BIUtil.saveBIInfo("navigationbar_2", "点击 搜索图标", new ExtraBean());
        if (NetworkUtils.isConnected()) {
            setHomeActivityTabFlag();
            jumpActivity(SearchActivity.class);
            getActivity().overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_out);
            BIUtil.saveBIInfo("exit", "退出 游戏库页面", "", "游戏库页面", "", "", "", "", "", "");
        } else {
            showNoNetDialog();
        }
    }

    private void showNoNetDialog() {
        // The confirm button opens the system Wi-Fi settings and logs leaving the library page;
        // cancel does nothing extra.
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.net_not_availabe),
                getString(R.string.network_tip_sure), getString(R.string.splash_goset));
        confirmDialog.setClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onConfim() {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                BIUtil.saveBIInfo("exit", "退出 游戏库页面", "", "游戏库页面",
                        "", "", "", "",
                        "", "");
            }

            @Override
            public void onCancel() {
            }
        });
        confirmDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(LoginResultEvent loginResultAction) {
        // On success, a pending shake request is fulfilled and its flag cleared, so a later login
        // does not reopen ShakeActivity. On failure, the badge falls back to the default text, the
        // non-VIP layout and isVip = false.
        boolean result = loginResultAction.isSuccess();
        if (result) {
            if (Flags.getInstance().isShakeClick) {
                jumpActivity(ShakeActivity.class);
                Flags.getInstance().isShakeClick = false;
            }
            GetRemainUtils.getInstance().getRemainTime(true, getActivity());
        } else {
            setTextViewColorBlack();
            tvTimeRemain.setText(getString(R.string.text_remain_show));
            dealViewShowOrGone(false);
            GloabalAboutGames.getInstance().isVip = false;

        }
    }

    private void remainTimeColor(String remainTime) {
        // remainTime must be a decimal integer string, or Integer.valueOf throws. Values from 0 to
        // 5 turn both texts red, so "3" is red, while "12" and "-1" are shown in dark grey.
        int time = Integer.valueOf(remainTime);
        if (time >= 0 && time <= 5) {
            tvTimeRemain.setTextColor(Color.RED);
            tvTimeRemain.setText(remainTime);
            mTimeMin.setTextColor(Color.RED);

        } else {
            tvTimeRemain.setText(remainTime);
            setTextViewColorBlack();
        }
    }

    //设置textView为黑色
    private void setTextViewColorBlack() {
        tvTimeRemain.setTextColor(Color.parseColor("#2b2b2b"));
        mTimeMin.setTextColor(Color.parseColor("#2b2b2b"));
    }

    /**
     * Does nothing for the tab already shown. When offline it shows the dialog and leaves
     * mSortPort unchanged, so the same tab can be tried again. Otherwise it records the tab,
     * refreshes the remaining time, asks the shared content fragment to load that tab's games,
     * swaps it in and updates the indicators.
     */
    private void updateFragment(int sortPort, String gameClassName) {
        if (mSortPort == sortPort) {
            return;
        }
        if (!NetworkUtils.isConnected()) {
            showNoNetDialog();
            return;
        }

        // Recreates the shared content fragment only if it was never set; initGameLibraryLabelNM
        // normally sets it first.
        if (newHomeContentFragment == null) {
            newHomeContentFragment = NewHomeContentFragment.getInstence(sortPort);
        }
        mSortPort = sortPort;
        //网络请求剩余游戏时长
        GetRemainUtils.getInstance().getRemainTime(true, getActivity());
        newHomeContentFragment.switchGameList(sortPort, gameClassName);

        mCurrentFragment = FragmentUtils.switchContent(mFragmentMaager, mCurrentFragment,
                newHomeContentFragment, mFrameLayout.getId(), sortPort, false);

        // The selected tab shows its indicator view and white text, and the other two hide their
        // indicators and use grey text.
        hideView(sortPort);
    }

    @OnClick({R.id.tab_liner_1Id, R.id.tab_liner_2Id, R.id.tab_liner_3Id})
    public void tabClick(LinearLayout tabBar) {
        // updateFragment runs first, but the BI event is logged even when it returned early
        // because the tab was already shown or the device was offline.
        switch (tabBar.getId()) {
            case R.id.tab_liner_1Id:
                updateFragment(0, getString(R.string.game_library_updata));
                saveBiInfo("library_0", "点击 游戏库-最新上架");
                break;

            case R.id.tab_liner_2Id:
                updateFragment(1, getString(R.string.game_library_boylike));
                saveBiInfo("library_1", "点击 游戏库-男生最爱");
                break;

            case R.id.tab_liner_3Id:
                updateFragment(2, getString(R.string.game_library_grillike));
                saveBiInfo("library_2", "点击 游戏库-女生最爱");
                break;
        }
    }

    private void hideView(int postion) {
        for (int i = 0, cout = listView.size(); i < cout; i++) {
            if (i == postion) {
                listView.get(i).setVisibility(View.VISIBLE);
                listTv.get(i).setTextColor(Color.WHITE);
            } else {
                listView.get(i).setVisibility(View.INVISIBLE);
                listTv.get(i).setTextColor(Color.parseColor("#C0C0C0"));
            }
        }
    }

    //获取剩余的时长
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remainEvent(GetRemainEvent remainAction) {
        // Skips the event while the badge views are not bound. A successful answer shows either
        // the VIP layout or the minute count, and a failure uses the fallback in getRemainFailed.
        if (remainAction != null && tvTimeRemain != null && mTimeMin != null) {
            if (remainAction.isSuccess()) {
                if (remainAction.isVip()) {
                    dealViewShowOrGone(true);
                } else {
                    dealViewShowOrGone(false);
                    getRemainSuccess(remainAction.getRemainTime());
                }
            } else {
                getRemainFailed();
            }

        }
    }

    /**
     * 获取剩余游戏时长成功
     */
    public void getRemainSuccess(String result) {
        // Even a successful answer shows "--" when no user is logged in, and it stores 0 as the
        // remaining time in shared preferences.
        if (!MiguSdkUtils.getInstance().isLogin()) {
            SPUtils.putShareValue("remainTime", 0l);
            setTextViewColorBlack();
            tvTimeRemain.setText("--");
        } else {
            remainTimeColor(result);
        }
    }

    /**
     * 获取剩余游戏时长失败
     */
    public void getRemainFailed() {
        // A logged-in non-VIP user falls back to the remainTime cached in GloabalAboutGames; when
        // that is empty, the default text is shown instead.
        if (!MiguSdkUtils.getInstance().isLogin()) {
            dealViewShowOrGone(false);
            setTextViewColorBlack();
            tvTimeRemain.setText(getString(R.string.text_remain_show));
        } else {
            //vip
            if (GloabalAboutGames.getInstance().isVip) {
                dealViewShowOrGone(true);
            } else {
                String remainTime = GloabalAboutGames.getInstance().remainTime;
                dealViewShowOrGone(false);
                if (TextUtils.isEmpty(remainTime)) {
                    setTextViewColorBlack();
                    tvTimeRemain.setText(getString(R.string.text_remain_show));
                } else {
                    remainTimeColor(remainTime);
                }
            }
        }
    }

    /**
     * true hides both time texts and shows the VIP layout on the VIP background; false does the
     * reverse on the default rounded background.
     */
    private void dealViewShowOrGone(boolean isVip) {
        if (isVip) {
            llTimeRemain.setBackgroundResource(R.drawable.vip_shape);
            mTimeMin.setVisibility(View.GONE);
            tvTimeRemain.setVisibility(View.GONE);
            vipLayout.setVisibility(View.VISIBLE);
        } else {
            llTimeRemain.setBackgroundResource(R.drawable.round_shape_default_6dp);
            mTimeMin.setVisibility(View.VISIBLE);
            tvTimeRemain.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.GONE);
        }

    }

    private void saveBiInfo(String id, String title) {
        // Adds the library page name to each tab-click event.
        ExtraBean extraBeanCancel = new ExtraBean();
        extraBeanCancel.setPageName(getString(R.string.game_library_package_name));
        BIUtil.saveBIInfo(id, title, extraBeanCancel);
    }

    /**
     * 设置HomeTab标志
     */
    public void setHomeActivityTabFlag(){
        // Assumes the fragment is hosted by HomeActivity, since the cast fails otherwise. It
        // records the bottom tab only when that tab is the recommend tab or the game library tab,
        // and leaves the saved status unchanged for any other tab.
        HomeActivity activity = (HomeActivity) getContext();
        if (activity.tabLayout != null) {
            if (activity.tabLayout.getCurrentTab() == NavigationValue.TAB_RECOMMEND.value) {
                HomeTabStatusUtil.setCurrentTabSelected(NavigationValue.TAB_RECOMMEND.value);
            } else if (activity.tabLayout.getCurrentTab() == NavigationValue.TAB_GAME_LIBRARY.value) {
                HomeTabStatusUtil.setCurrentTabSelected(NavigationValue.TAB_GAME_LIBRARY.value);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLoginChangedEvent(LoginStatusChangedEvent loginStatusChangedEventEvent) {
        //退出登录
        if (loginStatusChangedEventEvent.loginType == 4) {
            // Resets the badge the same way a failed login does in onResultEvent.
            setTextViewColorBlack();
            tvTimeRemain.setText(getString(R.string.text_remain_show));
            dealViewShowOrGone(false);
            GloabalAboutGames.getInstance().isVip = false;
        }
    }

    @Override
    public void noNetRetryLoad() {
        L.e("noNetRetryLoad_gamelibrary");
        // -1 matches no tab index, so the updateFragment call below is not skipped as a repeat of
        // tab 0; it still needs a connection to go through.
        mSortPort = -1;
        updateFragment(0, getString(R.string.game_library_updata));
    }
}
