/*
 * Asks the server which installed games have newer versions and stores the answer locally. Both
 * overloads build the same request from the installed-app list, which they read through the
 * context, and post it to the same endpoint. A non-empty result list is serialized with Gson and
 * saved through GameDownloadUtils. The one-argument overload also posts a
 * ClientGamePackageChangeEvent on the default EventBus after every successful response, so
 * subscribers hear about the given game even when no update list came back. Connection errors and
 * server failures are ignored in both overloads.
 */
package com.zendarel.miguplay.presenter.game;

import android.content.Context;

import com.google.gson.Gson;
import com.zendarel.miguplay.event.gameDownload.ClientGamePackageChangeEvent;
import com.zendarel.miguplay.model.bean.entity.gameDownload.GameUpdateInfo;
import com.zendarel.miguplay.model.bean.req.game.GameUpdateReq;
import com.zendarel.miguplay.model.bean.rsp.game.GameUpdateRes;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.gameDownload.GameDownloadUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description 查询已安装游戏的可升级信息，
 * 带参数的版本通过ClientGamePackageChangeEvent 通知详情页，版本已经更新。
 */

public class GamePresenter {
    /**
     * Held for the presenter's lifetime, because the callback still uses it after the request
     * returns: it reads installed apps before the request and saves update info inside the
     * callback.
     */
    private Context mContext;


    public GamePresenter(Context context){
        mContext = context;
    }

    /**
     * 请求客户端是否有可升级的游戏
     */
    public void queryGameUpdateInfo(){
        GameUpdateReq data = new GameUpdateReq();
        List<GameUpdateInfo> installAppList = GameDownloadUtils.getInstallAppList(mContext);
        // The whole installed-app list goes into one request, so a single response covers every
        // installed game.
        data.setJsonArray(installAppList);
        HttpUtil.getInstance().postHandler("game/gameInfo/queryGameUpdate", data, GameUpdateRes.class, new HttpCallBack() {
            @Override
            public void success(Object Object) {
                try{
                    List<GameUpdateInfo> resultData = new ArrayList<>();
                    // A null response or a missing resultData leaves the empty list, so nothing is
                    // saved; a null resultList is caught by the size check that follows.
                    if(Object != null && ((GameUpdateRes)Object).resultData != null){
                        resultData = ((GameUpdateRes)Object).resultData.resultList;
                    }
                    // An empty answer never overwrites what was saved earlier, so update info from
                    // a previous response stays in place.
                    if(resultData!=null && resultData.size()!=0){
                        GameDownloadUtils.saveUpdateInfo(mContext,new Gson().toJson(resultData));
                    }
                }catch (Exception e){
                    L.e("queryGameUpdateInfo",e.getMessage());
                }
            }

            @Override
            public void connectFail(String message) {
            }

            @Override
            public void fail(String message,String code) {
            }
        });
    }

    /**
     * 请求客户端是否有可升级的游戏
     */
    public void queryGameUpdateInfo(final String gameId){
        GameUpdateReq data = new GameUpdateReq();
        List<GameUpdateInfo> installAppList = GameDownloadUtils.getInstallAppList(mContext);
        data.setJsonArray(installAppList);
        HttpUtil.getInstance().postHandler("game/gameInfo/queryGameUpdate", data, GameUpdateRes.class, new HttpCallBack() {
            @Override
            public void success(Object Object) {
                List<GameUpdateInfo> resultData = new ArrayList<>();
                if(Object != null && ((GameUpdateRes)Object).resultData != null){
                    resultData = ((GameUpdateRes)Object).resultData.resultList;
                }
                if(resultData!=null && resultData.size()!=0){
                    GameDownloadUtils.saveUpdateInfo(mContext,new Gson().toJson(resultData));
                }
                // The event is sent whether or not anything was saved; when ObjectUtils.isNull
                // reports gameId as null, no event is posted.
                if(!ObjectUtils.isNull(gameId)){
                    EventBus.getDefault().post(new ClientGamePackageChangeEvent(gameId));
                }
            }

            @Override
            public void connectFail(String message) {

            }

            @Override
            public void fail(String message,String code) {

            }
        });
    }


}
