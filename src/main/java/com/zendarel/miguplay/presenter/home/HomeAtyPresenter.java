/*
 * Loads the home screen's bottom navigation images and background from the server and caches them
 * in shared preferences. requestBottomDetail immediately returns the layout parsed from the stored
 * JSON, and in the same call starts a network request. When that request succeeds, the four tabs
 * are rebuilt in a fixed order, and the view is refreshed only if the new JSON differs from the
 * cache. Every callback that has an attached view runs handleScheme, which fires and then clears a
 * pending scheme listener on the application object.
 */
package com.zendarel.miguplay.presenter.home;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.rsp.home.HomeNavigationRspBean;
import com.zendarel.miguplay.model.bean.rsp.home.NavigationBean;
import com.zendarel.miguplay.model.bean.rsp.home.NavigationValue;
import com.zendarel.miguplay.model.iview.IHomeAtyView;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.Utils;

import java.util.ArrayList;

public class HomeAtyPresenter {

    /**
     * Null while detached; every callback then skips all of its work, including handleScheme.
     */
    private IHomeAtyView mView;
    private Context mContext;

    public HomeAtyPresenter(Context context){
        mContext = context;
    }

    public void attachView(IHomeAtyView iHomeFragment) {
        this.mView = iHomeFragment;

    }

    public void detachView() {
        this.mView = null;

    }

    public HomeNavigationRspBean.Data requestBottomDetail(final boolean isClientSwitch) {
        BaseRequestBean requestBean = new BaseRequestBean();

        final Gson gson = new Gson();
        // The endpoint path doubles as the cache key; the string is read before the request, so
        // the later comparison uses the value from before this call.
        String bottomCatch = SPUtils.getShareString("/game/layoutImg/v1.2/queryLayoutImgs");
        HomeNavigationRspBean.Data bottomDetail = (HomeNavigationRspBean.Data )SPUtils.parseStringToObject(bottomCatch,HomeNavigationRspBean.Data.class);

        HttpUtil.getInstance().postHandler("/game/layoutImg/v1.2/queryLayoutImgs", requestBean, HomeNavigationRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object Object) {

                try{
                    /**
                     * 处理 底部导航栏和背景切换
                     */
                    if (mView != null) {

                        // Runs before the response is parsed, so the pending scheme is handled
                        // even when the response turns out empty or cannot be parsed.
                        handleScheme();

                        HomeNavigationRspBean navigationRspBean = (HomeNavigationRspBean) Object;
                        if (navigationRspBean != null && navigationRspBean.resultData != null) {

                            HomeNavigationRspBean.Data rspDate = new HomeNavigationRspBean.Data();
                            rspDate.backageImg = navigationRspBean.resultData.backageImg;


                            ArrayList<NavigationBean> navigationBeans = new ArrayList<>();
                            // Each tab starts as a placeholder with empty images, so a short or
                            // missing navigationBar still produces exactly four entries.
                            NavigationBean navigationBeanPlan = new NavigationBean("" , "");
                            NavigationBean navigationBeanRecommed = new NavigationBean("" , "");
                            NavigationBean navigationBeanHome = new NavigationBean("" , "");
                            NavigationBean navigationBeanMine = new NavigationBean("" , "");

                            if (!ObjectUtils.isNull(navigationRspBean.resultData.navigationBar)) {
                                // Server entries are matched to tabs by position: the entry whose
                                // index equals NavigationValue.TAB_PLAN.value fills the plan tab,
                                // and so on; an index that matches no tab is skipped.
                                int i = 0;
                                for (NavigationBean bottomBean : navigationRspBean.resultData.navigationBar) {
                                    if (i == NavigationValue.TAB_PLAN.value) {
                                        navigationBeanPlan = new NavigationBean(bottomBean.getsBeforImg(), bottomBean.getsAfterImg());
                                    } else if (i == NavigationValue.TAB_RECOMMEND.value) {
                                        navigationBeanRecommed = new NavigationBean(bottomBean.getsBeforImg(), bottomBean.getsAfterImg());
                                    } else if (i == NavigationValue.TAB_GAME_LIBRARY.value) {
                                        navigationBeanHome = new NavigationBean(bottomBean.getsBeforImg(), bottomBean.getsAfterImg());
                                    } else if (i == NavigationValue.TAB_HISTORY .value) {
                                        navigationBeanMine = new NavigationBean(bottomBean.getsBeforImg(), bottomBean.getsAfterImg());
                                    }
                                    i ++;
                                }
                            }

                            // The tabs are added in this fixed order whatever the enum values are,
                            // so the cached list always reads plan, recommend, game library,
                            // history.
                            navigationBeans.add(navigationBeanPlan);
                            navigationBeans.add(navigationBeanRecommed);
                            navigationBeans.add(navigationBeanHome);
                            navigationBeans.add(navigationBeanMine);

                            rspDate.navigationBar = navigationBeans;


                            String data = gson.toJson(rspDate);
                            // Only backageImg and the four rebuilt tabs are compared and cached;
                            // when the JSON equals the cache, nothing is stored and the view is
                            // not called.
                            if (TextUtils.isEmpty(bottomCatch) || !bottomCatch.equals(data)) {
                                SPUtils.putShareValue("/game/layoutImg/v1.2/queryLayoutImgs", data);
                                if (mView != null) {
                                    // The view receives the server's raw resultData, not the
                                    // four-tab copy that was cached.
                                    mView.initBottomAndBack(navigationRspBean.resultData);
                                }
                            }
                        }
                    }

                }catch (Exception e){
                    // Any exception while handling the response is logged with an empty message
                    // and otherwise dropped.
                    L.e("HomeAtyPresenter" , "");
                }
            }

            @Override
            public void connectFail(String message) {
                if (mView != null) {
                    handleScheme();
                    // On failure the view gets null, and the toast appears only when the device
                    // still reports a connection, so users who are offline see no message.
                    mView.initBottomAndBack(null);
                    if (NetworkUtils.isConnected()) {
                        ToastUtils.showShortSafe(mContext.getString(R.string.net_request_fail));
                    }
                }
            }

            @Override
            public void fail(String message,String code) {

                if (mView != null) {
                    handleScheme();
                    mView.initBottomAndBack(null);
                    if (NetworkUtils.isConnected()) {
                        ToastUtils.showShortSafe(mContext.getString(R.string.net_request_fail));
                    }
                }
            }
        });

        // The request has not finished at this point, so the return value carries only the layout
        // cached earlier; fresh data reaches the view through initBottomAndBack.
        return bottomDetail;
    }

    public void handleScheme () {
        try {
            BaseApplication context = (BaseApplication)Utils.getContext();
            if (context != null && context.saveSchemeListener != null) {
                context.saveSchemeListener.handleDone();
                // Clearing the listener makes any later call, such as one from the next request,
                // do nothing.
                context.saveSchemeListener = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
