/*
 * Shows the user's profile header, VIP badge and play-history list, plus a feedback panel with
 * five mutually exclusive options. Data arrives two ways: getHistory posts a request whose
 * callback switches between the list and an empty-state view, and EventBus handlers run on the
 * main thread to refresh the header, the badge or the adapter. History is reloaded in initData,
 * after a user-info result, whenever the fragment is shown again, and on a network retry. The
 * scroll listener compares the scroll offset with the header height measured in getData to show a
 * back-to-top button. ButterKnife binds the views in onCreateView and unbinds them in
 * onDestroyView, which is why many callbacks check views for null first.
 */
package com.zendarel.miguplay.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.GameUpdateEvent;
import com.zendarel.miguplay.event.GetRemainEvent;
import com.zendarel.miguplay.event.cloudGamePlay.FinishCloudGameEvent;
import com.zendarel.miguplay.event.gameDownload.ClientGamePackageChangeEvent;
import com.zendarel.miguplay.event.gameDownload.DownloadGameEvent;
import com.zendarel.miguplay.event.login.LoginStatusChangedEvent;
import com.zendarel.miguplay.event.user.UserInfoEvent;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.req.setting.UserExperReq;
import com.zendarel.miguplay.model.bean.rsp.history.HistoryGameBean;
import com.zendarel.miguplay.model.bean.rsp.setting.UserExperRsp;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.ui.activity.user.PersonalInfoAty;
import com.zendarel.miguplay.ui.activity.user.SettingActivity;
import com.zendarel.miguplay.ui.adapter.mine.HistoryGameListAdapter;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.ScreenUtils;
import com.zendarel.miguplay.util.StringUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.widget.dialog.VipDiaLog;
import com.zendarel.miguplay.widget.scrollview.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineFragment extends BaseFragment implements ObservableScrollView.ScrollViewListener {

    @BindView(R.id.user_head_img)
    ImageView user_iv;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.user_name)
    TextView user_name;

    @BindView(R.id.userinfo_rl)
    RelativeLayout userinfoRl;
    @BindView(R.id.top_btn_layout)
    RelativeLayout top_btn_layout;
    @BindView(R.id.history_layout)
    RelativeLayout history_layout;
    @BindView(R.id.no_history_layout)
    RelativeLayout no_history_layout;
    @BindView(R.id.scollview)
    ObservableScrollView scollview;
    @BindView(R.id.no_more_txt)
    TextView no_more_txt;

    @BindView(R.id.mine_report)
    TextView report;
    @BindView(R.id.mine_report_f_cb)
    CheckBox mMineReportFCb;
    @BindView(R.id.mine_report_n_cb)
    CheckBox mMineReportNCb;
    @BindView(R.id.mine_report_d_cb)
    CheckBox mMineReportDCb;
    @BindView(R.id.mine_report_vd_cb)
    CheckBox mMineReportVdCb;
    @BindView(R.id.mine_report_vf_cb)
    CheckBox mMineReportVfCb;
    @BindView(R.id.report_cancel)
    ImageView mReportCancel;
    @BindView(R.id.report_submit)
    ImageView mReportSubmit;
    @BindView(R.id.mine_report_protrait_layout)
    LinearLayout mine_report_layout;
    @BindView(R.id.mine_report_vf_layout)
    LinearLayout mMineReportVfLayout;
    @BindView(R.id.mine_report_f_layout)
    LinearLayout mMineReportFLayout;
    @BindView(R.id.mine_report_n_layout)
    LinearLayout mMineReportNLayout;
    @BindView(R.id.mine_report_d_layout)
    LinearLayout mMineReportDLayout;
    @BindView(R.id.mine_report_vd_layout)
    LinearLayout mMineReportVdLayout;
    /**
     * Report options in the order that doReport turns into codes: vf=1, f=2, n=3, d=4, vd=5.
     * Filled only in initView.
     */
    private List<CheckBox> mCbList;

    @BindView(R.id.iv_update)
    ImageView ivUpdate;

    @BindView(R.id.refreshlayout)
    RelativeLayout refreshlayout;
    @BindView(R.id.mine_vip_icon)
    ImageView mVipImg;

    @BindView(R.id.mine_setting)
    ImageView mine_setting;

    /**
     * Measured height of the user-info header. It stays 0 until the runnable posted in getData
     * runs, and onScrollChanged uses it to set the back-to-top threshold.
     */
    int gap;
    int height;
    HistoryGameListAdapter historyRecyclerAdapter;
    /**
     * Set in onCreateView and released in onDestroyView. ButterKnife's unbind nulls the bound view
     * fields.
     */
    Unbinder unbinder;

    @Override
    public void initData() {
        getHistory();
    }

    @Override
    public int getContentView() {
        return R.layout.mine_history_record;
    }

    @Override
    public void initView() {

        // All setup, including creating the adapter and mCbList, is skipped when the report view
        // is not bound.
        if (report != null) {
            report.setVisibility(View.GONE);
            historyRecyclerAdapter = new HistoryGameListAdapter();
            // Vertical scrolling is disabled in the RecyclerView itself, so the enclosing
            // ObservableScrollView handles scrolling and reports the offsets to onScrollChanged.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };

            historyRecyclerAdapter.setFragmentActivity(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setAdapter(historyRecyclerAdapter);
            recyclerView.setLayoutManager(layoutManager);

            scollview.setScrollViewListener(this);
            mVipImg.setOnClickListener(new NoDoubleNetClickListener(getActivity()) {
                @Override
                public void onNoDoubleClick(View v) {
                    VipDiaLog vipDiaLog = new VipDiaLog(getActivity());
                    vipDiaLog.show();
                }
            });
            // The header is filled now only when the user is logged in and the SDK already has
            // user info. Otherwise a query is started, and queryUserInfoEvent fills the header
            // when a UserInfoEvent arrives.
            if (MiguSdkUtils.getInstance().isLogin() && MiguSdkUtils.getInstance().getUserInfo() != null) {
                GlideApp.with(getActivity()).load(MiguSdkUtils.getInstance().getUserInfo().getHeadUrl()).into(user_iv);
                setUserName();
            } else {
                MiguSdkUtils.getInstance().queryUserInfo();
            }
            // The insertion order here sets the numeric report codes used by doReport, so
            // reordering these lines changes what the server receives.
            mCbList = new ArrayList<>();
            mCbList.add(mMineReportVfCb);
            mCbList.add(mMineReportFCb);
            mCbList.add(mMineReportNCb);
            mCbList.add(mMineReportDCb);
            mCbList.add(mMineReportVdCb);
        }


    }

    /**
     * On a successful result with a user bean, refreshes the avatar and name, then reloads
     * history. setUserName runs first and may hide the badge based on Flags.vipUser. The "0" check
     * after it can then show the badge again and set the global isVip flag, so the last check
     * decides what is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void queryUserInfoEvent(UserInfoEvent event) {
        if (event.isSucess() && !ObjectUtils.isNull(event.getUserInfoBean())) {
            if (MiguSdkUtils.getInstance().isLogin() && MiguSdkUtils.getInstance().getUserInfo() != null) {

                GlideApp.with(getActivity()).load(MiguSdkUtils.getInstance().getUserInfo().getHeadUrl()).into(user_iv);
                setUserName();
                if (TextUtils.equals("0", MiguSdkUtils.getInstance().getUserInfo().getIsMember())) {
                    GloabalAboutGames.getInstance().isVip = true;
                    mVipImg.setVisibility(View.VISIBLE);
                }
            }

            getHistory();


        }
    }

    /**
     * For loginType 4, resets the header to the default avatar and the login prompt, hides the
     * badge, and shows the empty-history view in place of the list. Glide's pending load is
     * cleared first so that a late image cannot overwrite the default.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLoginChangedEvent(LoginStatusChangedEvent event) {
        //退出登录
        if (event.loginType == 4) {
            GlideApp.with(getActivity()).clear(user_iv);
            user_iv.setImageResource(R.mipmap.default_head);
            user_name.setText(R.string.mine_login_now);
            mVipImg.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            no_history_layout.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(FinishCloudGameEvent event) {
        String gameName = event.gameName;
        if (historyRecyclerAdapter != null) {
            historyRecyclerAdapter.refreshCloudGame(gameName);
        }
    }

    @Override
    public void getData() {
        // The post defers the read until after layout so that the measured height is non-zero. The
        // null check covers the view being unbound before the runnable runs.
        userinfoRl.post(new Runnable() {
            @Override
            public void run() {
                if (userinfoRl != null) {
                    height = userinfoRl.getMeasuredHeight();
                }
            }
        });

    }


    /**
     * Returns a new instance on each call, with no arguments set.
     */
    public static MineFragment getInstance() {
        MineFragment homeDiscoveryFragment = new MineFragment();
        return homeDiscoveryFragment;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateClientGameEvent(DownloadGameEvent event) {
        if (event.status == 5) {
            L.e("mineFragement", "download_finish");
            if (AppUtils.isTaskActivityTop(getActivity())) {
                L.e("mineFragment", "downloadfinish");
            }
        }

        //同步下载过程中的状态
        if (historyRecyclerAdapter != null) {
            historyRecyclerAdapter.refreshClientGame(ObjectUtils.object2String(event.id));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void packageChangeEvent(ClientGamePackageChangeEvent event) {
        if (historyRecyclerAdapter != null) {
            historyRecyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when logged out, which leaves the views as they are, for example as set by
     * handleLoginChangedEvent. The endpoint returns a HistoryGameBean. A non-empty resultData
     * shows the list and fills the adapter. A null bean, a null list or an empty list, a
     * connection failure, or a server failure all hide the list and show the empty view. The null
     * checks matter because the response can arrive after the views are unbound.
     */
    private void getHistory() {
        if (MiguSdkUtils.getInstance().isLogin()) {
            try {
                HttpUtil.getInstance().postHandler("user/playHistoryService/playHistory", new BaseRequestBean(), HistoryGameBean.class, new HttpCallBack() {
                    @Override
                    public void success(Object object) {
                        HistoryGameBean historyGameBean = (HistoryGameBean) object;
                        if (historyGameBean != null && historyGameBean.resultData != null && historyGameBean.resultData.size() > 0) {
                            if (no_history_layout != null && recyclerView != null) {
                                recyclerView.setVisibility(View.VISIBLE);
                                // INVISIBLE keeps the empty view's layout space, whereas the
                                // failure paths use GONE on the list.
                                no_history_layout.setVisibility(View.INVISIBLE);
                            }
                            if (historyRecyclerAdapter != null) {
                                historyRecyclerAdapter.setHistoryList((ArrayList) historyGameBean.resultData);
                            }

                        } else if (historyGameBean == null || historyGameBean.resultData == null || historyGameBean.resultData.size() == 0) {
                            if (no_history_layout != null && recyclerView != null) {
                                recyclerView.setVisibility(View.GONE);
                                no_history_layout.setVisibility(View.VISIBLE);
                            }

                        }

                    }

                    @Override
                    public void connectFail(String msg) {
                        if (no_history_layout != null && recyclerView != null) {
                            recyclerView.setVisibility(View.GONE);
                            no_history_layout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void fail(String msg, String returnCode) {
                        if (no_history_layout != null && recyclerView != null) {
                            if (no_history_layout != null && recyclerView != null) {
                                recyclerView.setVisibility(View.GONE);
                                no_history_layout.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            getHistory();
        }
    }

    @OnClick({R.id.mine_report, R.id.mine_report_d_cb, R.id.mine_report_d_layout,
            R.id.mine_report_f_cb, R.id.mine_report_f_layout, R.id.mine_report_n_cb,
            R.id.mine_report_n_layout, R.id.mine_report_vd_cb, R.id.mine_report_vd_layout,
            R.id.mine_report_vf_cb, R.id.mine_report_vf_layout, R.id.report_submit,
            R.id.report_cancel, R.id.mine_setting, R.id.top_btn_layout, R.id.user_head_img, R.id.user_name})
    public void onViewClicked(View view) {
        // Tapping the avatar, the name or settings logs a click event, opens the activity, and
        // then logs an exit event for this page. Tapping a checkbox and tapping its row do the
        // same thing.
        switch (view.getId()) {
            case R.id.user_head_img:
                BIUtil.saveBIInfoPageName("mine_1", "点击 我的-头像区域","我的");
                jumpActivity(PersonalInfoAty.class);
                BIUtil.saveBIInfo("exit", "退出 我的页面", "", "我的页面", "", "", "", "", "", "");
                break;
            case R.id.user_name:
                BIUtil.saveBIInfoPageName("mine_2", "点击 我的-昵称区域","我的");
                jumpActivity(PersonalInfoAty.class);
                BIUtil.saveBIInfo("exit", "退出 我的页面", "", "我的页面", "", "", "", "", "", "");
                break;
            case R.id.mine_setting:
                BIUtil.saveBIInfoPageName("mine_0", "点击 我的-设置按钮","我的");
                jumpActivity(SettingActivity.class);
                BIUtil.saveBIInfo("exit", "退出 我的页面", "", "我的页面", "", "", "", "", "", "");
                break;
            case R.id.mine_report:
                mine_report_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.mine_report_d_cb:
            case R.id.mine_report_d_layout:
                updateCheckBox(mMineReportDCb);
                break;
            case R.id.mine_report_f_cb:
            case R.id.mine_report_f_layout:
                updateCheckBox(mMineReportFCb);
                break;
            case R.id.mine_report_n_cb:
            case R.id.mine_report_n_layout:
                updateCheckBox(mMineReportNCb);
                break;
            case R.id.mine_report_vd_cb:
            case R.id.mine_report_vd_layout:
                updateCheckBox(mMineReportVdCb);
                break;
            case R.id.mine_report_vf_cb:
            case R.id.mine_report_vf_layout:
                updateCheckBox(mMineReportVfCb);
                break;
            case R.id.report_cancel:
                closeReportLayout();
                break;
            case R.id.report_submit:
                doReport();
                break;
            case R.id.top_btn_layout:
                if (scollview != null) {
                    try {
                        // Any exception from the scroll call is caught and printed, so the tap
                        // then does nothing.
                        scollview.smoothScrollTo(0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * The selection is cleared before hiding, so the panel always opens with nothing checked.
     */
    private void closeReportLayout() {
        clearCheckBox();
        mine_report_layout.setVisibility(View.GONE);
    }

    private void clearCheckBox() {
        for (CheckBox checkBox : mCbList) {
            checkBox.setChecked(false);
        }
    }

    /**
     * Sends the 1-based index of the first checked box in mCbList. Because updateCheckBox allows
     * only one checked box, that is the selected option. Example: if only the d box is checked,
     * the loop stops at i=3 and sends "4". With nothing checked, position stays -1 and only the
     * deny toast is shown. On a valid choice the panel closes before the request is sent, whatever
     * the result.
     */
    private void doReport() {
        int position = -1;
        for (int i = 0; i < mCbList.size(); i++) {
            if (mCbList.get(i).isChecked()) {
                position = i + 1;
                break;
            }
        }
        if (position != -1) {
            closeReportLayout();
            UserExperReq req = new UserExperReq();
            req.setReportInfo(position + "");
            HttpUtil.getInstance().postHandler("user/userFeedback/addUserExperFeedback", req, UserExperRsp.class, new HttpCallBack() {
                @Override
                public void success(Object object) {
                    ToastUtils.showShort("提交成功");
                }

                @Override
                public void connectFail(String msg) {
                    ToastUtils.showShort(R.string.net_disable);
                }

                @Override
                public void fail(String msg, String returnCode) {
                    ToastUtils.showShort("提交失败");
                }
            });
        } else {
            ToastUtils.showShort(R.string.report_submit_deny);
        }
    }

    /**
     * Gives single-choice behaviour: every box is cleared and then the chosen one is checked.
     * Tapping the already-selected option therefore leaves it selected rather than unchecking it.
     */
    private void updateCheckBox(CheckBox checkBox) {
        clearCheckBox();
        checkBox.setChecked(true);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

        if (top_btn_layout != null) {
            L.e("scroll", "height:" + height + "ScreenUtils.getScreenHeight()- height:" + (ScreenUtils.getScreenHeight() - height) + "y:" + y);
            if (y > ScreenUtils.getScreenHeight() - height) {
                top_btn_layout.setVisibility(View.VISIBLE);
            } else {
                top_btn_layout.setVisibility(View.INVISIBLE);
            }
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleUpdateTip(GameUpdateEvent event) {
        if (1 == event.updateStare) {
            if (ivUpdate != null && ivUpdate.getVisibility() == View.GONE) {
                ivUpdate.setVisibility(View.VISIBLE);
            }
        } else {
            if (ivUpdate != null && ivUpdate.getVisibility() == View.VISIBLE) {
                ivUpdate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding has to happen after super.onCreateView returns the inflated root that
        // ButterKnife binds to.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, the bound view fields are null, which the null checks in the asynchronous
        // callbacks guard against.
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void remainEvent(GetRemainEvent remainEvent) {
        // Only a successful remaining-time result changes the badge. Being logged out always hides
        // it, and otherwise, once user info is cached, the badge follows remainEvent.isVip().
        if (remainEvent != null && mVipImg != null && remainEvent.isSuccess()) {
            if (!MiguSdkUtils.getInstance().isLogin()) {
                mVipImg.setVisibility(View.GONE);
            } else if (MiguSdkUtils.getInstance().getUserInfo() != null) {
                // User info may not be cached yet right after login; in that case the header is
                // left for the UserInfoEvent handler to fill in.
                String strGameName = MiguSdkUtils.getInstance().getUserInfo().getNickname();
                // Only in the VIP branch is the name passed through sub2Fit with 8 before it is
                // shown next to the badge.
                strGameName = StringUtils.changeDefaultUsername(strGameName);
                if (remainEvent.isVip()) {
                    strGameName = StringUtils.sub2Fit(strGameName, 8, true);
                    mVipImg.setVisibility(View.VISIBLE);
                } else {
                    mVipImg.setVisibility(View.GONE);
                }
                user_name.setText(strGameName);
            }

        }
    }

    /**
     * When logged out, only the badge is hidden and the name text is left unchanged. When logged
     * in, it reads the nickname and membership from the SDK's cached user info. It shows the badge
     * and passes the name through sub2Fit only when isMember equals Flags.vipUser.
     */
    private void setUserName() {

        if (!MiguSdkUtils.getInstance().isLogin()) {
            mVipImg.setVisibility(View.GONE);
        } else {
            String strGameName = MiguSdkUtils.getInstance().getUserInfo().getNickname();
            strGameName = StringUtils.changeDefaultUsername(strGameName);
            String isMember = MiguSdkUtils.getInstance().getUserInfo().getIsMember();

            if (TextUtils.equals(Flags.getInstance().vipUser, isMember)) {
                strGameName = StringUtils.sub2Fit(strGameName, 8, true);
                mVipImg.setVisibility(View.VISIBLE);
            } else {
                mVipImg.setVisibility(View.GONE);
            }
            user_name.setText(strGameName);
        }
    }

    @Override
    public void noNetRetryLoad() {
        L.e("noNetRetryLoad_mine");
        getHistory();
    }
}
