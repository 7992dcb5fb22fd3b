package com.zendarel.miguplay.ui.fragment;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.event.NetChangeEvent;
import com.zendarel.miguplay.event.cloudGamePlay.FinishCloudGameEvent;
import com.zendarel.miguplay.event.login.AutoLoginEvent;
import com.zendarel.miguplay.event.login.LoginResultEvent;
import com.zendarel.miguplay.event.plan.Plan_GameSupportRefreshEvent;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;
import com.zendarel.miguplay.model.bean.rsp.home.NavigationValue;
import com.zendarel.miguplay.model.bean.rsp.plan.PlanModelResponse;
import com.zendarel.miguplay.model.bean.rsp.plan.PlanUnReadResponse;
import com.zendarel.miguplay.model.plan.PlanMode;
import com.zendarel.miguplay.model.plan.PlanUnreadBean;
import com.zendarel.miguplay.model.plan.RedDotShowSelect;
import com.zendarel.miguplay.model.plan.TabSelect;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.ui.adapter.plan.PlanListAdapter;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.HomeTabStatusUtil;
import com.zendarel.miguplay.util.HtmlTagHandler;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.html.HtmlUtil;
import com.zendarel.miguplay.widget.swipetoload.RefreshHeaderView;
import com.zendarel.miguplay.widget.video.ScrollCalculatorHelper;
import com.nineoldandroids.view.ViewHelper;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 计划界面
 */

public class PlanFragment extends BaseFragment implements OnRefreshListener, RefreshHeaderView.onMoveListener, OnLoadMoreListener {
    @BindView(R.id.swipe_target)
    RecyclerView recyclerview;
    @BindView(R.id.top)
    View top;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.plan_topDesc)
    RelativeLayout plan_topDesc;
    @BindView(R.id.plan_content_layout)
    RelativeLayout plan_content_layout;
    @BindView(R.id.plan_content_tv)
    TextView plan_content_tv;
    @BindView(R.id.app_bar)
    AppBarLayout app_bar;
    @BindView(R.id.type_view1)
    View type_view1;
    @BindView(R.id.type_view2)
    View type_view2;
    @BindView(R.id.type_view3)
    View type_view3;
    @BindView(R.id.type_tv1)
    TextView type_tv1;
    @BindView(R.id.type_tv2)
    TextView type_tv2;
    @BindView(R.id.type_tv3)
    TextView type_tv3;
    @BindView(R.id.frg_plan_layout)
    RelativeLayout frg_plan_layout;
    @BindView(R.id.swipe_refresh_header)
    RefreshHeaderView headerView;
    @BindView(R.id.empty_date)
    TextView empty_date;
    @BindView(R.id.type_ll1)
    ViewGroup type_ll1;
    @BindView(R.id.type_ll2)
    ViewGroup type_ll2;
    @BindView(R.id.type_ll3)
    ViewGroup type_ll3;
    @BindView(R.id.red_point_view)
    View red_point_view;



    PlanListAdapter planListAdapter;
    ScrollCalculatorHelper scrollCalculatorHelper;
    int firstVisibleItem;
    int lastVisibleItem;
    boolean isFull;
    int selectType = TabSelect.TAB_PLANNING.value; //刷新的界面
    public static int loginType = TabSelect.TAB_PLANNING.value;// 登录前的界面
    public static boolean loginChange = false;
    boolean isTabClickToRefresh= true;

    public static PlanFragment getInstance() {
        return new PlanFragment();
    }

    public PlanFragment() {

    }

    @Override
    public void initData() {
        VideoOptionModel videoOptionModel = new VideoOptionModel(4, "enable-accurate-seek", 1);
        List<VideoOptionModel> list = new ArrayList<>();
        list.add(videoOptionModel);
        GSYVideoManager.instance().setOptionModelList(list);
        Flags.getInstance().isAutoPlay = SPUtils.getShareBoolean("autoplay", new boolean[]{true});
    }

    @Override
    public int getContentView() {
        return R.layout.frg_plan;
    }

    @Override
    public void initView() {
        initTop();
        final LinearLayoutManager layoutManager;
        // Playback window is a band 180dp above and 180dp below the screen's vertical centre;
        // ScrollCalculatorHelper plays the video whose view lies inside it. On a 1920px screen at
        // 3x density this is 960-540=420 to 960+540=1500.
        int playTop = CommonUtil.getScreenHeight(getActivity()) / 2 - CommonUtil.dip2px(getActivity(), 180);
        int playBottom = CommonUtil.getScreenHeight(getActivity()) / 2 + CommonUtil.dip2px(getActivity(), 180);
        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.video, playTop, playBottom);
        planListAdapter = new PlanListAdapter(getBaseActivity());
        layoutManager = new LinearLayoutManager(getBaseActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setAdapter(planListAdapter);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        headerView.setOnMoveListener(this);
        app_bar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                L.e("verticalOffset", verticalOffset);
                // Fully collapsed: the offset equals minus the bar height, so pull-to-refresh is
                // turned off and only load-more stays on.
                if (-appBarLayout.getHeight() == verticalOffset) {
                    top.setBackgroundColor(getResources().getColor(R.color.plan_top_transparent));
                    swipeToLoadLayout.setRefreshEnabled(false);
                    swipeToLoadLayout.setLoadMoreEnabled(true);
                } else if (verticalOffset == 0) {
                    swipeToLoadLayout.setRefreshEnabled(true);
                    swipeToLoadLayout.setLoadingMore(false);
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                    top.setBackgroundColor(getResources().getColor(R.color.plan_top_gray));
                } else {
                    // Fraction of the bar scrolled away, 0 to 1; the header text fades out as it
                    // grows. With a 600px bar at offset -150 this is 0.25, so alpha is 0.75.
                    float percentage = (float) Math.abs(verticalOffset) / appBarLayout.getHeight();
                    plan_content_tv.setAlpha(1 - percentage);
                    swipeToLoadLayout.setRefreshEnabled(false);
                    top.setBackgroundColor(getResources().getColor(R.color.plan_top_gray));
                }
            }
        });
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Video auto-play tracking is skipped while a video is in full screen.
                if (!isFull) {
                    scrollCalculatorHelper.onScroll(recyclerView, firstVisibleItem, lastVisibleItem, lastVisibleItem - firstVisibleItem);
                }
            }
        });
    }

    @Override
    public void getData() {
        getPlanList();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads the list without the entry animation, which only runs when a
        // tab click started the load.
        isTabClickToRefresh=false;
        if (selectType == TabSelect.TAB_GAME_REALIZED.value) {
            getRealizeList();
        } else if (selectType == TabSelect.TAB_PLANNING.value) {
            getPlanList();
        } else if (selectType == TabSelect.TAB_SUPPORT.value) {
            getSupportList();
        }
    }

    protected void stopRefresh() {
        if (swipeToLoadLayout != null && swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
    }

    /**
     * 按钮点击事件
     * OnClick(分别对应三个Tab点击事件)
     */
    @OnClick({R.id.type_ll1, R.id.type_ll2, R.id.type_ll3})
    public void onViewClicked(View view) {
        isTabClickToRefresh=true;
        switch (view.getId()) {
            case R.id.type_ll1:
                saveRese8("plan_0", "点击 计划-已实现");
                realizeTabClick();
                break;
            case R.id.type_ll2:
                saveRese8("plan_1", "点击 计划-计划中");
                planningTabClick();
                break;
            case R.id.type_ll3:
                saveRese8("plan_2", "点击 计划-我应援");
                supportTabClick();
                break;
            default:
                break;
        }
    }
    /**
     * 更改计划头部样式状态
     */
    public void changeTabStatus(int one_ViewStatus, int two_ViewStatus, int three_Viewstatus,
                                int one_colorID, int two_colorID, int three_colorID, int selectCurrentType) {
        // selectType must be set before the request below starts, since onRefresh and the event
        // handlers read it to decide which list to reload.
        selectType = selectCurrentType;
        type_view1.setVisibility(one_ViewStatus);
        type_view2.setVisibility(two_ViewStatus);
        type_view3.setVisibility(three_Viewstatus);
        type_tv1.setTextColor(one_colorID);
        type_tv2.setTextColor(two_colorID);
        type_tv3.setTextColor(three_colorID);
        recyclerview.scrollToPosition(0);
        // The list is emptied first so the old tab's items are not shown while the new request is
        // pending.
        planListAdapter.setPlanList(null, selectCurrentType);
        if (selectCurrentType == TabSelect.TAB_SUPPORT.value) {
            //切换到我应援需要重新刷新数据
            getSupportList();
        } else if (selectCurrentType == TabSelect.TAB_PLANNING.value) {
            //切换到计划中需要重新刷新数据
            getPlanList();
        } else {
            //已实现替换为最新列表
            getRealizeList();
        }
        // Any video still playing from the previous tab is paused.
        GSYVideoManager.onPause();
    }
    /**
     * //已实现
     */
    private void getRealizeList(){
        empty_date.setVisibility(View.GONE);
        BaseRequestBean requestBean = new BaseRequestBean();
        HttpUtil.getInstance().postHandler("game/plan/v1.2/queryRealizedPlans", requestBean, PlanModelResponse.class, new HttpCallBack() {
            @Override
            public void success(Object rspBean) {
                // stopRefresh only runs while the activity is alive, but the adapter update and
                // re-enabling the tabs below also run after it is destroyed, unlike the other two
                // lists.
                if (!isActivityDestroyed) {
                    stopRefresh();
                }
                PlanModelResponse planGameRsp = (PlanModelResponse) rspBean;
                if (planGameRsp != null) {
                    if (planGameRsp.resultData!=null) {
                        // The cast needs resultData to be an ArrayList at runtime; any other List
                        // type throws ClassCastException here.
                        ArrayList<PlanMode> planGames = (ArrayList<PlanMode>) planGameRsp.resultData;
                        planListAdapter.setPlanList(planGames, TabSelect.TAB_GAME_REALIZED.value);
                        if(isTabClickToRefresh){
                            runLayoutAnimation(recyclerview);
                        }
                    }
                }
                // Tabs stay disabled from the tab switch until a response or a network error
                // arrives; this re-enables them even when the data is null.
                enableClickTabLayout();
            }
            @Override
            public void connectFail(String errorMsg) {
                if (!isActivityDestroyed) {
                    dealNetWorkException();
                }
            }

            @Override
            public void fail(String errorMsg, String errorCode) {
                if (!isActivityDestroyed) {
                    dealNetWorkException();
                }
            }
        });
    }

    /**
     * 计划中游戏列表
     */
    private void getPlanList(){
        L.e("planlist_getPlanList");
        L.e("planlist_sucess",MiguSdkUtils.getInstance().isLogin());
        empty_date.setVisibility(View.GONE);
        BaseRequestBean requestBean = new BaseRequestBean();
        HttpUtil.getInstance().postHandler("game/plan/v1.2/queryPlanInfos", requestBean, PlanModelResponse.class, new HttpCallBack() {
            @Override
            public void success(Object rspBean) {
                if (!isActivityDestroyed) {
                    stopRefresh();
                    PlanModelResponse planGameRsp = (PlanModelResponse) rspBean;
                    if (planGameRsp != null) {
                        if (planGameRsp.resultData!=null) {
                            ArrayList<PlanMode> planGames = (ArrayList<PlanMode>) planGameRsp.resultData;
                            planListAdapter.setPlanList(planGames, TabSelect.TAB_PLANNING.value);
                            if(isTabClickToRefresh){
                                runLayoutAnimation(recyclerview);
                            }
                        }
                    }
                    enableClickTabLayout();
                }
            }
            @Override
            public void connectFail(String errorMsg) {
                if (!isActivityDestroyed) {
                    dealNetWorkException();
                }
            }
            @Override
            public void fail(String errorMsg, String errorCode) {
                if (!isActivityDestroyed) {
                    dealNetWorkException();
                }
            }
        });
    }

    /**
     * //我应援列表
     */
    private void getSupportList(){
        empty_date.setVisibility(View.GONE);
        BaseRequestBean requestBean = new BaseRequestBean();
        HttpUtil.getInstance().postHandler("game/plan/v1.2/queryExpectPlanInfos",  requestBean,PlanModelResponse.class, new HttpCallBack() {
            @Override
            public void success(Object rspBean) {
                if (!isActivityDestroyed) {
                    stopRefresh();
                    // A null response shows the empty hint. Only this tab shows the hint; the
                    // other two just keep an empty list.
                    if(rspBean==null){
                        empty_date.setVisibility(View.VISIBLE);
                    }
                    PlanModelResponse planGameRsp = (PlanModelResponse) rspBean;
                    if (planGameRsp != null) {
                        if (planGameRsp.resultData!=null) {
                            if(planGameRsp.resultData.size()==0){
                                empty_date.setVisibility(View.VISIBLE);
                            }
                            ArrayList<PlanMode> planGames = (ArrayList<PlanMode>) planGameRsp.resultData;
                            planListAdapter.setPlanList(planGames, TabSelect.TAB_SUPPORT.value);
                            if(isTabClickToRefresh){
                                runLayoutAnimation(recyclerview);
                            }
                        }
                    }

                    enableClickTabLayout();
                }
            }
            @Override
            public void connectFail(String errorMsg) {
                if (!isActivityDestroyed) {
                    dealNetWorkException();
                }
            }
            @Override
            public void fail(String errorMsg, String errorCode) {
                if (!isActivityDestroyed) {
                    dealNetWorkException();
                }
            }
        });
    }

    /**
     * 获取是否要显示红点
     */
    private void getWarnReadMSM(){
        BaseRequestBean requestBean = new BaseRequestBean();
        HttpUtil.getInstance().postHandler("game/plan/v1.2/redDotWarn", requestBean, PlanUnReadResponse.class, new HttpCallBack() {
            @Override
            public void success(Object rspBean) {
                if (!isActivityDestroyed) {
                    PlanUnReadResponse planGameRsp = (PlanUnReadResponse) rspBean;
                    if (planGameRsp != null) {
                        if (planGameRsp.resultData!=null) {
                            PlanUnreadBean unreadBean = planGameRsp.resultData;
                            // The red dot is shown only when isWarn equals IsShow; any other value
                            // hides it.
                            if (unreadBean.isWarn== RedDotShowSelect.IsShow.value){ //需要显示红点
                                red_point_view.setVisibility(View.VISIBLE);
                            }else{
                                red_point_view.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                }
            }
            @Override
            public void connectFail(String errorMsg) {
                if (!isActivityDestroyed) {
                    // On a request failure the dot is hidden, not left in its previous state.
                    red_point_view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void fail(String errorMsg, String errorCode) {
                if (!isActivityDestroyed) {
                    red_point_view.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 标记红点消息已读(隐藏红点)
     */
    private void getReadMSM(){
        BaseRequestBean requestBean = new BaseRequestBean();
        HttpUtil.getInstance().postHandler("game/plan/v1.2/readRedDotWarn", requestBean, BaseRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object rspBean) {
                if (!isActivityDestroyed) {
                    // The dot is hidden only after the server confirms the read. If that call
                    // fails the dot stays until the next getWarnReadMSM.
                    red_point_view.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void connectFail(String errorMsg) {
                //不做处理
            }
            @Override
            public void fail(String errorMsg, String errorCode) {
               //不做处理
            }
        });
    }

    /**
     * 界面切换动画
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
        recyclerView.setLayoutAnimation(controller);
        // notifyDataSetChanged forces a full relayout so the layout animation applies to every
        // visible row, not only the changed ones.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
    /**
     * 设置头部的html标签
     */
    private void initTop() {
        String content = "<html><font color='#d0ffffff'>对于把好游戏变成</font><b>免费的、无广告的、</b><br></br><b>无内购的、安卓用户</b><font color='#d0ffffff'>也能玩到的。</font><br></br><font color='#d0ffffff'>我们有如下计划:</font></html>";
        try {
            // HtmlTagHandler deals with custom tags after HtmlUtil.format; if that throws, the raw
            // markup is parsed with default handling.
            plan_content_tv.setText(Html.fromHtml(HtmlUtil.format(content),null, new HtmlTagHandler()));
        } catch (Exception e) {
            e.printStackTrace();
            plan_content_tv.setText(Html.fromHtml(content));//原始字符串
        }
    }
    /**
     * 头部扩展动画
     */
    @Override
    public void onMove(int progress) {
        // The header shrinks only over the first 90dp of pull and is left as is beyond that. At
        // the full 90dp, scale is 0.72, alpha is 0.5, and translation is -0.8 times the pulled
        // distance.
        if (progress <= ConvertUtils.dp2px(90)) {
            float scale = 1 - progress * (0.28f / ConvertUtils.dp2px(90));
            float alpha = 1 - progress * (0.5f / ConvertUtils.dp2px(90));
            ViewHelper.setScaleX(plan_content_layout, scale);
            ViewHelper.setScaleY(plan_content_layout, scale);
            ViewHelper.setAlpha(plan_content_layout, alpha);
            ViewHelper.setTranslationY(plan_content_layout, -(progress * 0.8f));
        }
    }

    /**
     * 登录事件通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(LoginResultEvent event){
        // This only marks the change. The reload happens in loginReEnter on the next onResume or
        // show, because this fragment may be hidden when the event arrives.
        loginChange = true;
        if(!event.isSuccess()){ //退出登录
            L.e("planlist_退出登录");
            // After logout, the sub-tab is moved to planning unless realized is selected, so the
            // support tab, which needs login, is left.
            if(HomeTabStatusUtil.CurrentSubTab!=TabSelect.TAB_GAME_REALIZED.value){
                HomeTabStatusUtil.setCurrentTabSelected(HomeTabStatusUtil.CurrentTab, TabSelect.TAB_PLANNING.value);
            }
        }else{
            L.e("planlist_登录");
        }
    }

    /**
     * 自动登录返回事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleAutoLoginResult(AutoLoginEvent autoLoginEvent) {
        if (autoLoginEvent.isSucess) {
            getPlanList();
        }
    }

    /**
     * 网络状态变化事件通晓
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netWorkChanged(NetChangeEvent netChangeEvent) {
        // Only the planning list is rebound on network change; the data is not fetched again.
        if(HomeTabStatusUtil.CurrentSubTab==TabSelect.TAB_PLANNING.value && planListAdapter!=null){
            planListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        L.e("TAB_planFragment_onResume");
        loginReEnter();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        L.e("TAB_planFragment_onHiddenChanged");
        if (hidden) {
            GSYVideoManager.onPause();
            // Pausing the manager alone is not enough; the adapter must also update its play state
            // when the fragment is hidden.
            if (planListAdapter != null) planListAdapter.updatePlay();
        } else {
            //onResume之后隐藏状态改变后才会调用该方法(所以需要同样在这里做一次处理。)
            loginReEnter();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * 投入应援成功通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(Plan_GameSupportRefreshEvent event) {
        // A new support changes the planning data only, so the other tabs are left alone.
        if(selectType==TabSelect.TAB_PLANNING.value){
            getPlanList();
        }
    }

    /**
     * 完成游戏计划通知(更新图标)
     * @param event 完成游戏计划
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(FinishCloudGameEvent event) {
        String gameId = event.gameId;
        // The icon update applies only while the realized list is the one being shown.
        if (planListAdapter!=null && selectType == TabSelect.TAB_GAME_REALIZED.value){
            planListAdapter.update_GameRealized(gameId);
        }
    }

    /**
     * 点击已实现
     */
    public void realizeTabClick(){
        // Clicking the tab that is already selected does nothing, so it does not reload or
        // flicker. The check is against the shared HomeTabStatusUtil state, not selectType.
        if(HomeTabStatusUtil.CurrentSubTab!=TabSelect.TAB_GAME_REALIZED.value){
            changeAndRefreshRealaizedTabStatus();
        }
    }

    /**
     * 点击计划中
     */
    public void planningTabClick(){
        if(HomeTabStatusUtil.CurrentSubTab != TabSelect.TAB_PLANNING.value) {
            changeAndRefreshPlanningTabStatus();
        }
    }

    /**
     * 点击我应援
     */
    public void supportTabClick(){
        if(HomeTabStatusUtil.CurrentSubTab!=TabSelect.TAB_SUPPORT.value){
            changeAndRefreshSupportTabStatus();
        }
    }

    /**
     * 登录状态变化后刷新当前选中的Tab,并更新红点
     */
    public void loginReEnter(){
        // The flag is cleared before any work, so one login change leads to exactly one reload
        // even though both onResume and onHiddenChanged call this.
        if(loginChange){
            loginChange=false;
            if(HomeTabStatusUtil.CurrentSubTab==TabSelect.TAB_PLANNING.value){
                L.e("planlist_刷新计划中");
                changeAndRefreshPlanningTabStatus();
            }else if(HomeTabStatusUtil.CurrentSubTab==TabSelect.TAB_SUPPORT.value){
                L.e("planlist_刷新已应援");
                changeAndRefreshSupportTabStatus();
            }else if(HomeTabStatusUtil.CurrentSubTab==TabSelect.TAB_GAME_REALIZED.value){
                // For the realized tab nothing is reloaded; only a play action started before
                // login is resumed, once.
                if(planListAdapter!=null && Flags.getInstance().isTabPlan_Realized_play_Click){
                    L.e("planlist_刷新已实现");
                    Flags.getInstance().isTabPlan_Realized_play_Click = false;
                    planListAdapter.jumpForGamePlay();
                }
            }else if(HomeTabStatusUtil.CurrentSubTab==TabSelect.TAB_GAME_REALIZED.value){

            }
        }
        // The red-dot state is always refreshed here, whether or not the login changed, and is
        // hidden while logged out.
        if(MiguSdkUtils.getInstance().isLogin()){
            getWarnReadMSM();
        }else{
            red_point_view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 点击三个TAB不可用
     * (请求返回前三个TAB不可被点击)
     */
    public void disableClickTabLayout(){
        // Stops a second tab switch while a request is in flight, so a late response cannot fill
        // the list under the wrong tab.
        type_ll1.setEnabled(false);
        type_ll2.setEnabled(false);
        type_ll3.setEnabled(false);
    }

    /**
     * 点击三个TAB可用
     */
    public void enableClickTabLayout(){
        type_ll1.setEnabled(true);
        type_ll2.setEnabled(true);
        type_ll3.setEnabled(true);
    }


    @Override
    public void onLoadMore() {
        // Load-more has no paging; the spinner is just cleared after 500ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setLoadingMore(false);
                }
            }
        }, 500);
    }

    /**
     * 网络异常处理(断开或者请求失败)
     */
    public void dealNetWorkException(){
        // Always re-enables the tabs and shows the toast, even when stopRefresh is skipped after
        // the activity is destroyed.
        if (!isActivityDestroyed) {
            stopRefresh();
        }
        enableClickTabLayout();
        ToastUtils.showShort(getString(R.string.net_disable));
    }


    @Override
    public void noNetRetryLoad() {
        L.e("noNetRetryLoad_plan");
        getData();
    }

    private void saveRese8(String resed8, String act_name){
        ExtraBean bean = new ExtraBean();
        bean.setPageName("计划页面");
        BIUtil.saveBIInfo(resed8, act_name,bean);
    }

    /**
     *改变并刷新已实现
     */
    public void changeAndRefreshRealaizedTabStatus(){
        disableClickTabLayout();
        if(HomeTabStatusUtil.CurrentTab == NavigationValue.TAB_PLAN.value){
            // The same sub-tab state is saved under whichever main tab currently holds this
            // fragment, plan or recommend.
            HomeTabStatusUtil.setCurrentTabSelected(NavigationValue.TAB_PLAN.value, TabSelect.TAB_GAME_REALIZED.value);
        }else{
            HomeTabStatusUtil.setCurrentTabSelected(NavigationValue.TAB_RECOMMEND.value, TabSelect.TAB_GAME_REALIZED.value);
        }
        changeTabStatus(View.VISIBLE, View.INVISIBLE, View.INVISIBLE, getResources().getColor(R.color.plan_tab_selected), getResources().getColor(R.color.plan_tab_unselected), getResources().getColor(R.color.plan_tab_unselected), TabSelect.TAB_GAME_REALIZED.value);
    }

    /**
     * 改变并刷新计划中
     */
    public void changeAndRefreshPlanningTabStatus(){
        disableClickTabLayout();
        if(HomeTabStatusUtil.CurrentTab== NavigationValue.TAB_PLAN.value){
            HomeTabStatusUtil.setCurrentTabSelected(NavigationValue.TAB_PLAN.value,TabSelect.TAB_PLANNING.value);
        }else{
            HomeTabStatusUtil.setCurrentTabSelected(NavigationValue.TAB_RECOMMEND.value,TabSelect.TAB_PLANNING.value);
        }
        // getPlanList runs here and again inside changeTabStatus, so the planning tab sends two
        // identical requests per switch.
        getPlanList();
        changeTabStatus(View.INVISIBLE, View.VISIBLE, View.INVISIBLE,getResources().getColor(R.color.plan_tab_unselected), getResources().getColor(R.color.plan_tab_selected), getResources().getColor(R.color.plan_tab_unselected),TabSelect.TAB_PLANNING.value);
    }


    /**
     * 改变并刷新我应援
     */
    public void changeAndRefreshSupportTabStatus(){
        // The sub-tab is saved as support even when not logged in, so after login, loginReEnter
        // opens support. When logged out the tabs stay enabled and the view is not changed.
        HomeTabStatusUtil.setCurrentTabSelected(NavigationValue.TAB_PLAN.value,TabSelect.TAB_SUPPORT.value);
        if(!MiguSdkUtils.getInstance().isLogin()) {
            jumpActivity(LoginActivity.class);

        }else{
            disableClickTabLayout();
            changeTabStatus(View.INVISIBLE, View.INVISIBLE, View.VISIBLE, getResources().getColor(R.color.plan_tab_unselected), getResources().getColor(R.color.plan_tab_unselected), getResources().getColor(R.color.plan_tab_selected),TabSelect.TAB_SUPPORT.value);
            // Opening the support tab marks the red-dot messages as read.
            getReadMSM();
        }
    }


}
