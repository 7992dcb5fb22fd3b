/*
 * Shows the recommended-subject list on a pull-to-refresh RecyclerView, along with a badge for
 * remaining time or VIP status. getData first draws the subject JSON cached in SharedPreferences,
 * then requests the same endpoint. A reply is saved and drawn only when its JSON differs from the
 * cached string held in mCacheSubString. The badge is never filled from a direct return value:
 * each getRemainTime call is answered through EventBus events that are handled on the main thread.
 * Those handlers use the login state and the VIP and remain-time values held in the
 * GloabalAboutGames singleton.
 */
package com.zendarel.miguplay.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.GetRemainEvent;
import com.zendarel.miguplay.event.login.LoginResultEvent;
import com.zendarel.miguplay.event.login.LoginStatusChangedEvent;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.SubjectAndLabelsBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.SubjectListBean;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.rsp.home.RecommendSubInfoRsp;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.ui.activity.search.SearchActivity;
import com.zendarel.miguplay.ui.activity.shake.ShakeActivity;
import com.zendarel.miguplay.ui.adapter.home.RecommendContentAdapter;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.GetRemainUtils;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.ConfirmDialog;
import com.zendarel.miguplay.widget.swipetoload.RefreshHeaderView;
import com.zendarel.miguplay.widget.textview.KorolevMediumTextView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment implements RefreshHeaderView.onMoveListener,
        OnRefreshListener, OnLoadMoreListener {

    @BindView(R.id.frag_shake_img)
    ImageView shake;
    @BindView(R.id.frag_search_Img)
    ImageView search;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    RecyclerView content;
    @BindView(R.id.swipe_refresh_header)
    RefreshHeaderView headerView;
    @BindView(R.id.common_remain_layout)
    RelativeLayout time_layout;
    @BindView(R.id.remain_time_tv)
    KorolevMediumTextView time_remain;
    @BindView(R.id.home_time_minId)
    TextView time_min;
    @BindView(R.id.vip_linerlayout)
    LinearLayout vipLayout;

    /**
     * Set only by getCacheSubjectInfo, so a pull-to-refresh compares its reply with the string
     * read at the last getData, not with the last one saved.
     */
    private String mCacheSubString;

    public static RecommendFragment getInstance (){
        return new RecommendFragment();
    }

    private RecommendContentAdapter mContentAdapter;

    @Override
    public void initData() {

    }

    @Override
    public int getContentView() {
        return R.layout.frg_recommend;
    }

    @Override
    public void initView() {
        // Before asking for the remain time again, a tap on the time badge records a BI event, but
        // only while GloabalAboutGames.isSubject is false.
        time_layout.setOnClickListener(new NoDoubleNetClickListener(getActivity()) {
            @Override
            public void onNoDoubleClick(View v) {
                if(!GloabalAboutGames.getInstance().isSubject) {
                    BIUtil.saveBIInfo("navigationbar_0", "\u70b9\u51fb \u65f6\u957f\u663e\u793a\u533a", new ExtraBean());
                }
                GetRemainUtils.getInstance().getRemainTime(false, getActivity());

            }
        });
        // Listeners and the adapter are set up here so that getData, which fills mContentAdapter,
        // and the refresh callbacks have something to work on.
        content.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        headerView.setOnMoveListener(this);

        mContentAdapter = new RecommendContentAdapter(getContext());
        content.setAdapter(mContentAdapter);

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void getData() {
        // The cache is read before the request starts, so mCacheSubString already holds the stored
        // JSON when success() compares against it.
        GetRemainUtils.getInstance().getRemainTime(true, getActivity());
        getCacheSubjectInfo();
        getSubjectInfo();
    }


    /**
     * The request path also serves as the SharedPreferences key, so a reply read by
     * getCacheSubjectInfo is exactly what an earlier success() stored.
     */
    public void getSubjectInfo(){
        HttpUtil.getInstance().postHandler("game/subjectinfo/v1.2/querySubjectInfo", new BaseRequestBean(),
                RecommendSubInfoRsp.class, new HttpCallBack() {
                    @Override
                    public void success(Object object) {
                        // If isActivityDestroyed is set, each of the three callbacks returns
                        // before touching any view.
                        if(isActivityDestroyed) return;
                        // Refreshing stops before the reply is checked, so the spinner ends even
                        // when the body is null or unchanged.
                        stopRefresh();
                        RecommendSubInfoRsp subInfoBean = (RecommendSubInfoRsp) object;
                        if (subInfoBean != null && subInfoBean.resultData != null) {
                            String result = new Gson().toJson(subInfoBean);
                            // If the serialized reply equals the cached string, nothing is written
                            // and the adapter keeps the list it already shows from the cache.
                            if(result != null && !result.equals(mCacheSubString)) {
                                //如果缓存数据不为空，且不和上次缓存相等，则更新UI
                                SPUtils.putShareValue("game/subjectinfo/v1.2/querySubjectInfo",
                                        result);
                                mContentAdapter.setSubjectListBeans(modifySubInfo(subInfoBean));
                            }
                        }
                    }

                    @Override
                    public void connectFail(String errorMsg) {
                        if(isActivityDestroyed) return;
                        showToast(errorMsg);
                        stopRefresh();

                    }

                    @Override
                    public void fail(String message, String code) {
                        if(isActivityDestroyed) return;
                        stopRefresh();
                    }
                });
    }

    /**
     * If nothing is cached, this does nothing. The no-network dialog only appears when there is
     * cached data to show.
     */
    private void getCacheSubjectInfo() {
        mCacheSubString = SPUtils.getShareString("game/subjectinfo/v1.2/querySubjectInfo");
        if (!TextUtils.isEmpty(mCacheSubString)) {
            //有缓存时，若没有网络连接则显示dialog提示
            if(!NetworkUtils.isConnected()) {
                showNoNetDialog();
            }
            // Any exception from parsing the cached JSON or from filtering it is caught and
            // printed, which leaves the adapter as it was. The network request still runs after
            // this.
            try {
                RecommendSubInfoRsp recommendBean = new Gson().
                        fromJson(mCacheSubString, RecommendSubInfoRsp.class);
                mContentAdapter.setSubjectListBeans(modifySubInfo(recommendBean));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            GetRemainUtils.getInstance().getRemainTime(true, getActivity());
        }
    }

    @OnClick({R.id.frag_shake_img, R.id.frag_search_Img})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.frag_shake_img:
                // The BI click is recorded before the network check. When offline, the dialog is
                // shown and the method returns before the exit event or any navigation.
                BIUtil.saveBIInfo("navigationbar_1", "\u70b9\u51fb \u6447\u4e00\u6447\u6309\u94ae", new ExtraBean());
                if(!NetworkUtils.isConnected()) {
                    showNoNetDialog();
                    return;
                }
                BIUtil.saveBIInfo("exit", "\u9000\u51fa \u4e13\u9898\u63a8\u8350\u9875\u9762", "",
                        "\u4e13\u9898\u63a8\u8350\u9875\u9762", "", "", "", "", "", "");
                if (MiguSdkUtils.getInstance().isLogin()) {
                    jumpActivity(ShakeActivity.class);
                } else {
                    // The flag tells onResultEvent to open the shake screen after a successful
                    // login started from here.
                    Flags.getInstance().isShakeClick = true;
                    jumpActivity(LoginActivity.class);
                }
                // The transition is overridden after the jump, so it applies to the activity just
                // started. The call is skipped when the fragment is detached.
                if (getActivity() != null)
                    getActivity().overridePendingTransition(R.anim.anim_activity_stay,
                            R.anim.anim_activity_out);
                break;
            case R.id.frag_search_Img:
                BIUtil.saveBIInfo("navigationbar_2", "\u70b9\u51fb \u641c\u7d22\u56fe\u6807", new ExtraBean());
                // The exit BI event is only recorded when the search screen is really opened.
                // Offline taps only show the dialog.
                if(NetworkUtils.isConnected()) {
                    jumpActivity(SearchActivity.class);
                    BIUtil.saveBIInfo("exit", "\u9000\u51fa \u4e13\u9898\u63a8\u8350\u9875\u9762", "",
                            "\u4e13\u9898\u63a8\u8350\u9875\u9762", "", "", "", "", "", "");
                    if (getActivity() != null)
                        getActivity().overridePendingTransition(R.anim.anim_activity_stay, R.anim.anim_activity_out);
                }else{
                    showNoNetDialog();
                }
                break;
        }
    }

    /**
     * A new dialog is made on every call, so repeated offline taps can stack dialogs. Confirming
     * opens the system Wi-Fi settings and records the exit event. Cancel does nothing.
     */
    private void showNoNetDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.net_disconnect_check), getString(R.string.network_tip_sure), getString(R.string.splash_goset));
        dialog.setClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onConfim() {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                BIUtil.saveBIInfo("exit", "\u9000\u51fa \u4e13\u9898\u63a8\u8350\u9875\u9762",
                        "", "\u4e13\u9898\u63a8\u8350\u9875\u9762", "", "", "", "", "", "");
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


    @Override
    public void onResume() {
        super.onResume();
        GetRemainUtils.getInstance().getRemainTime(true, getActivity());
    }

    //剩余时间特殊处理
    private void remainTimeColor(String time) {
        // The time is parsed as an int. For example, "3" shows in red together with the minutes
        // label, while "6" or "-1" show in the dark grey that setTextViewColorBlack sets.
        int remainTime = Integer.valueOf(time);
        if (remainTime >= 0 && remainTime <= 5) {
            time_remain.setTextColor(Color.RED);
            time_remain.setText(time);
            time_min.setTextColor(Color.RED);
        } else {
            time_remain.setText(time);
            setTextViewColorBlack();
        }
    }

    private void setTextViewColorBlack() {
        time_remain.setTextColor(Color.parseColor("#2b2b2b"));
        time_min.setTextColor(Color.parseColor("#2b2b2b"));
    }

    /**
     * Subjects with mouldType below 4 are kept in their original order. For example, types 1, 3, 4
     * and 5 give a list of the type 1 and type 3 subjects.
     */
    @NonNull
    private ArrayList<SubjectListBean> modifySubInfo(RecommendSubInfoRsp subInfoBean) {
        //只保留mouldType小于4的专题
        ArrayList<SubjectListBean> subjectListBeans = new ArrayList<>();
        for (SubjectListBean subjectListBean : ((SubjectAndLabelsBean) subInfoBean.resultData).getSubjectList()) {
            if (subjectListBean.getMouldType() < 4) {
                subjectListBeans.add(subjectListBean);
            }
        }
        return subjectListBeans;
    }

    @Override
    public void onMove(int move) {
        // Only pulls up to 90 dp scale the list. Past that, the last values set stay in place.
        if (move <= ConvertUtils.dp2px(90)) {
            //修改scale
            float scale = 1.0f - move * (0.28f / ConvertUtils.dp2px(90));
            float alpha = 1.0f - move * (0.5f / ConvertUtils.dp2px(90));
            ViewHelper.setAlpha(content, alpha);
            ViewHelper.setScaleX(content, scale);
            ViewHelper.setScaleY(content, scale);
            ViewHelper.setTranslationY(content, -move * 0.8f);
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh repeats only the network request, without reading the cache again, so
        // success() compares against the old mCacheSubString.
        getSubjectInfo();
    }
    @Override
    public void onLoadMore() {
        // Nothing is loaded. After 500 ms the load-more indicator is switched off, and the null
        // check covers views that were unbound in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        }, 500);
    }

    protected void stopRefresh() {
        // Refreshing is only cleared when it is active. The null check lets onDestroy and late
        // network callbacks call this after the views are unbound.
        if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    @Override
    public void onDestroy() {
        stopRefresh();
        super.onDestroy();
    }

    /**
     * Answers each getRemainTime call. The null checks on the views drop events that arrive after
     * unbinding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public  void remainEvent(GetRemainEvent event){
        if(event != null && time_remain != null && time_min != null){
            if(event.isSuccess()){
                boolean isVip = event.isVip();
                if(isVip){
                    dealTextView(true);
                }else{
                    dealTextView(false);
                    getRemainSuccess(event.getRemainTime());
                }
            }else{
                getRemainFailed();
            }
        }
    }

    public void getRemainSuccess(String time){
        // Even a successful reply is overridden when no user is logged in. A 0 is stored under
        // "remainTime" and the badge shows "--".
        if (!MiguSdkUtils.getInstance().isLogin()) {
            SPUtils.putShareValue("remainTime", 0L);
            setTextViewColorBlack();
            time_remain.setText("--");
        } else {
            remainTimeColor(time);
        }
    }

    /**
     * If the query failed, the badge falls back to the login state and to the VIP flag and remain
     * time cached in GloabalAboutGames.
     */
    public void getRemainFailed(){
        if (!MiguSdkUtils.getInstance().isLogin()) {
            dealTextView(false);
            setTextViewColorBlack();
            time_remain.setText(getString(R.string.text_remain_show));
        } else if (GloabalAboutGames.getInstance().isVip) {
            //是VIP
            dealTextView(true);
        } else {
            //不是VIP
            String remain_time = GloabalAboutGames.getInstance().remainTime;
            dealTextView(false);
            // If no earlier remain time is cached, the placeholder text is shown instead of a
            // number.
            if (TextUtils.isEmpty(remain_time)) {
                setTextViewColorBlack();
                time_remain.setText(getString(R.string.text_remain_show));
            } else {
                remainTimeColor(remain_time);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLoginChangedEvent(LoginStatusChangedEvent event){
        // Only loginType 4 is handled. It resets the badge and clears the global VIP flag, the
        // same way a failed login does.
        if (event.loginType == 4){
            setTextViewColorBlack();
            time_remain.setText(getString(R.string.text_remain_show));
            dealTextView(false);
            GloabalAboutGames.getInstance().isVip = false;
        }
    }

    /**
     * Chooses one of two badge states: the VIP background with only vipLayout visible, or the
     * default background with the number and minutes label visible.
     */
    private void dealTextView(boolean vip){
        if(vip){
            time_layout.setBackgroundResource(R.drawable.vip_shape);
            time_min.setVisibility(View.GONE);
            time_remain.setVisibility(View.GONE);
            vipLayout.setVisibility(View.VISIBLE);
        }else{
            time_layout.setBackgroundResource(R.drawable.round_shape_default_6dp);
            time_min.setVisibility(View.VISIBLE);
            time_remain.setVisibility(View.VISIBLE);
            vipLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(LoginResultEvent event){
        boolean isSuccess = event.isSuccess();
        // A failed login resets the badge the same way as loginType 4. A successful one goes on to
        // the shake screen when the login was started from the shake button, and re-queries the
        // remain time.
        if(!isSuccess){
            setTextViewColorBlack();
            time_remain.setText(getString(R.string.text_remain_show));
            dealTextView(false);
            GloabalAboutGames.getInstance().isVip = false;
        }else {
            if (Flags.getInstance().isShakeClick) {
                jumpActivity(ShakeActivity.class);
                // The flag is cleared after use, so later successful logins that did not start
                // from the shake button stay on this page.
                Flags.getInstance().isShakeClick = false;
            }
            GetRemainUtils.getInstance().getRemainTime(true, getActivity());
        }
    }

    @Override
    public  void noNetRetryLoad(){
        L.e("noNetRetryLoad_recommend");
        getData();
    }
}
