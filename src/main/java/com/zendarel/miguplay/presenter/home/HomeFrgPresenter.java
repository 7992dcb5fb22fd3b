/*
 * Loads the home game list for one game type from the server and hands it to an attached
 * IHomeFrgView, in two variants. The cached variant returns a stored copy straight away and
 * refreshes the view only when the server data differs from it. The other variant always passes
 * the server result to the view. Every callback checks the view for null, so a response that
 * arrives after detachView can still update the cache or show a toast. A successful cached request
 * also reports a stored startup time through recordLoginTime.
 */
package com.zendarel.miguplay.presenter.home;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zendarel.miguplay.config.UrlPath;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.req.home.GameListRequestBean;
import com.zendarel.miguplay.model.bean.req.login.LoginRecordRequestBean;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;
import com.zendarel.miguplay.model.bean.rsp.home.GameListRspBean;
import com.zendarel.miguplay.model.iview.IHomeFrgView;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ToastUtils;

import java.util.ArrayList;

public class HomeFrgPresenter {
    private IHomeFrgView mView;
    /**
     * Holds the last list received by the cached request and is overwritten on each successful
     * response.
     */
    ArrayList<GameDetail> gameList;
    ArrayList<String> idList = new ArrayList<String>();

    public HomeFrgPresenter() {
    }

    public void attachView(IHomeFrgView IMainView) {
        mView = IMainView;
    }

    public void detachView() {
        mView = null;
    }

    /**
     * 带本地缓存的游戏列表
     */
    public GameListRspBean.Data requestGameListWithCache(String currentType) {
        // Stays null when nothing is stored under the key or the stored JSON fails to parse, so
        // callers must handle a null return.
        GameListRspBean.Data gameListRsp = null;
        GameListRequestBean requestBean = new GameListRequestBean();
        requestBean.gameType = currentType;
        requestBean.offset = 0;
        // Offset 0 with Integer.MAX_VALUE as the limit asks for the whole list in one page, and
        // both values also go into the URL and so into the cache key.
        requestBean.limit = Integer.MAX_VALUE;
        requestBean.platform = "1";

        final Gson gson = new Gson();
        // The cache key is the formatted request URL, so each game type has its own cached entry.
        final String cacheKey = UrlPath.getGameListUrl(requestBean.gameType, requestBean.offset, requestBean.limit);
        final String bottomCatch = SPUtils.getShareString(cacheKey);
        if (!TextUtils.isEmpty(bottomCatch)) {
            try {
                gameListRsp = gson.fromJson(bottomCatch, GameListRspBean.Data.class);
            } catch (JsonSyntaxException exception) {
                exception.printStackTrace();
            }
        }
        // The method returns the copy read from storage before this request is issued, not the
        // server result; fresh data reaches the view only through initGamelist.
        HttpUtil.getInstance().postHandler(UrlPath.getGameListUrl(requestBean.gameType, requestBean.offset, requestBean.limit), requestBean, GameListRspBean.class, new HttpCallBack() {

            @Override
            public void success(Object object) {
                // This runs before the response is checked, so any successful reply, even one
                // without resultData, triggers the startup-time report.
                recordLoginTime();
                GameListRspBean rspBean = (GameListRspBean) object;
                if (!ObjectUtils.isNull(rspBean) && !ObjectUtils.isNull(rspBean.resultData)) {
                    gameList = rspBean.resultData.list;
                    // The new data is serialized with the same Gson instance that read the cache,
                    // so an unchanged list gives the same string and can be compared directly.
                    final String bottomString = gson.toJson(rspBean.resultData);
                    // The cache is written and the view refreshed when there was no cache or the
                    // JSON differs. Example: the first launch has no stored string, so the list is
                    // cached and shown; a later launch with identical server data returns the
                    // parsed cache and skips both the write and initGamelist.
                    if (!(!TextUtils.isEmpty(bottomCatch) && bottomCatch.equals(bottomString))) {
                        //item不一致，缓存并刷新首页
                        SPUtils.putShareValue(cacheKey, bottomString);
                        if (mView != null) {
                            mView.initGamelist(rspBean.resultData);
                        }
                    }
                }
            }

            @Override
            public void connectFail(String msg) {
                // Failures leave any cached entry untouched; the view is told to show its failure
                // state only while attached, but the toast appears either way.
                if (mView != null) {
                    mView.loadGameListFail();
                }
                ToastUtils.showShort("网络连接超时");
            }

            @Override
            public void fail(String msg, String returnCode) {
                if (mView != null) {
                    mView.loadGameListFail();
                }
                ToastUtils.showShort("网络连接失败");
            }
        });
        return gameListRsp;
    }

    /**
     * 不带本地缓存的游戏列表
     */
    public void requestGameList(String currentType) {
        GameListRequestBean requestBean = new GameListRequestBean();
        requestBean.gameType = currentType;
        requestBean.offset = 0;
        requestBean.limit = Integer.MAX_VALUE;
        requestBean.platform = "1";
        HttpUtil.getInstance().postHandler(UrlPath.getGameListUrl(requestBean.gameType, requestBean.offset, requestBean.limit), requestBean, GameListRspBean.class, new HttpCallBack() {

            @Override
            public void success(Object object) {
                // Unlike the cached variant, every non-empty reply goes to the view, with no
                // comparison, no caching and no startup-time report.
                GameListRspBean rspBean = (GameListRspBean) object;
                if (!ObjectUtils.isNull(rspBean) && !ObjectUtils.isNull(rspBean.resultData)) {
                    if (mView != null) {
                        mView.initGamelist(rspBean.resultData);
                    }
                }
            }

            @Override
            public void connectFail(String msg) {
                if (mView != null) {
                    mView.loadGameListFail();
                }
                ToastUtils.showShort("网络连接超时");
            }

            @Override
            public void fail(String msg, String returnCode) {
                if (mView != null) {
                    mView.loadGameListFail();
                }
                // Shows the server's message here rather than a fixed text.
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * 记录用户启动时长
     */
    public void recordLoginTime() {
        // Acts only while a startup time is stored under splashtime. The key is removed before the
        // request is sent, so each stored value is reported at most once, even if the report then
        // fails.
        if (!ObjectUtils.isNull(SPUtils.getShareString("splashtime"))) {
            final LoginRecordRequestBean requestBean = new LoginRecordRequestBean();
            requestBean.startTime = SPUtils.getShareString("splashtime");
            // The end time is the current epoch time in milliseconds as a string, while startTime
            // is sent exactly as it was stored.
            requestBean.endTime = "" + System.currentTimeMillis();
            SPUtils.removeShareValue("splashtime");
            HttpUtil.getInstance().postHandler("game/gameInfo/recordStartPeriod", requestBean, BaseRspBean.class, new HttpCallBack() {
                @Override
                public void success(Object object) {
                    // Outcomes are only logged; nothing is retried or shown to the user.
                    L.e("启动时长记录成功");
                }

                @Override
                public void connectFail(String msg) {
                    L.e("启动时长记录失败" + msg);
                }

                @Override
                public void fail(String msg, String returnCode) {
                    L.e("启动时长记录失败" + msg);
                }
            });
        }
    }


}
