/*
 * Fetches the game library list for a sort type and keeps the latest result for each sort type in
 * a map, which is handed whole to the attached HomeFrgViewApi on every success. attach must come
 * before any request, because it sets the view and creates a fresh, empty map; results from an
 * earlier attachment are dropped. The list for sort type 0 is also saved as JSON in shared
 * preferences.
 */
package com.zendarel.miguplay.presenter.home;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.model.bean.homecontentbeen.GameLibraryBeen;
import com.zendarel.miguplay.model.iview.HomeFrgViewApi;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.util.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class NewHomeFrgPresenter {
    private HomeFrgViewApi mIHomeFrgView;
    private Map<Integer, GameLibraryBeen> mGameLibraryBeenMap;

    @SuppressLint("UseSparseArrays")
    public void attach(HomeFrgViewApi iHomeFrgView) {
        mIHomeFrgView = iHomeFrgView;
        mGameLibraryBeenMap = new HashMap<>();
    }

    /**
     * Clears only the view; the map keeps its entries until the next attach replaces it.
     */
    public void disattach() {
        if (mIHomeFrgView != null) {
            mIHomeFrgView = null;
        }
    }

    /**
     * 获取游戏列表数据
     *
     * @param sortType  排序类型，为0时缓存结果
     * @param isReFresh 是否是刷新
     */
    public void getGameLibraryList(final int sortType, final boolean isReFresh) {
        Map<String, Integer> map = new HashMap<>();
        map.put("sortType", sortType);
        HttpUtil.getInstance().postHandler("game/GameStore/v1.2/queryGameList", map, GameLibraryBeen.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                // Nothing happens while the view is detached, not even caching. The view is only
                // ever set by attach, which also creates the map, so the map always exists here.
                if (object != null && mIHomeFrgView != null) {
                    if (object instanceof GameLibraryBeen) {
                        GameLibraryBeen gameLibraryBeen = (GameLibraryBeen) object;
                        if (mGameLibraryBeenMap.containsKey(sortType)) {
                            mGameLibraryBeenMap.remove(sortType);
                        }
                        mGameLibraryBeenMap.put(sortType, gameLibraryBeen);
                        // The view receives every sort type loaded since attach, along with the
                        // refresh flag. For example, after requests for 0 and 2 the map holds both
                        // entries.
                        mIHomeFrgView.requestSuccessGameList(mGameLibraryBeenMap, isReFresh);
                        // Only sort type 0 is persisted, under the key taken from Flags.
                        if (sortType == 0) {
                            Gson gson = new Gson();
                            String gameLibraryData = gson.toJson(gameLibraryBeen);
                            if (!TextUtils.isEmpty(gameLibraryData)) {
                                SPUtils.putShareValue(Flags.getInstance().gameLibraryGameCatch, gameLibraryData);
                            }
                        }
                    } else {
                        mIHomeFrgView.requestFail();
                    }
                }
            }

            @Override
            public void connectFail(String msg) {
                if (mIHomeFrgView != null) {
                    mIHomeFrgView.requestFail();
                }
            }

            @Override
            public void fail(String msg, String returnCode) {
                if (mIHomeFrgView != null) {
                    mIHomeFrgView.requestFail();
                }
            }
        });
    }
}
