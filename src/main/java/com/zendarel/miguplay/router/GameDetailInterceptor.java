/*
 * Priority-2 ARouter interceptor that takes over only GAME_DETAIL routes and turns them into a
 * SINGLE_GAME_DETAIL navigation. It reads gameid and gametype from the URI query when the postcard
 * has a URI, otherwise from its extras. With both present it stores the id in GloabalAboutGames,
 * may close detail pages for the same game, opens the single detail page and interrupts the
 * original route. Every other path continues unchanged.
 */
package com.zendarel.miguplay.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.ui.activity.detail.NewGameDetailActivity;
import com.zendarel.miguplay.ui.activity.detail.NewGameSingleDetailAty;
import com.zendarel.miguplay.ui.activity.detail.SAASPlayAty;
import com.zendarel.miguplay.ui.activity.detail.SAASPlayLandScapeAty;
import com.zendarel.miguplay.util.ActivityCollector;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.ObjectUtils;

/**
 * 跳转游戏详情
 */
@Interceptor(priority = 2)
public class GameDetailInterceptor implements IInterceptor {
    /**
     * Stored by init but not read by process.
     */
    Context context;
    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (postcard.getPath().equals(RouterConfig.GAME_DETAIL)){
            String gameid;
            String gametype;
            // Postcards built by path carry the ids in extras; those built from a URI carry them
            // as query parameters.
            if (postcard.getUri() == null){
                Bundle bundle = postcard.getExtras();
                gameid = bundle.getString("gameid");
                gametype = bundle.getString("gametype");
            }else{
                gameid = postcard.getUri().getQueryParameter("gameid");
                gametype = postcard.getUri().getQueryParameter("gametype");
            }

            // If either value fails ObjectUtils.isNull, the route is interrupted with "params is
            // empty" and nothing opens.
            if (!ObjectUtils.isNull(gameid) && !ObjectUtils.isNull(gametype)){
                // Recorded before the play-screen check, so it is set even when no pages are
                // closed.
                GloabalAboutGames.getInstance().schemeGameID = gameid;
                // Cleanup is skipped while either SAAS play activity is listed by
                // ActivityCollector.
                if (BaseApplication.getInstance()!= null && !ActivityCollector.isActivityExist(SAASPlayAty.class)
                        && !ActivityCollector.isActivityExist(SAASPlayLandScapeAty.class)){
                    if (BaseApplication.getInstance() != null){
                        for (Activity activity : BaseApplication.getInstance().store) {
                            // The test compares the global CurrentGameID, not each activity's own
                            // id. Example: CurrentGameID "42" with gameid "42" finishes every
                            // detail activity in store; gameid "7" finishes none.
                            if (activity instanceof NewGameDetailActivity&& GloabalAboutGames.getInstance().CurrentGameID.equals(gameid)){
                                activity.finish();
                            }else if(activity instanceof NewGameSingleDetailAty&& GloabalAboutGames.getInstance().CurrentGameID.equals(gameid)){
                                activity.finish();
                            }
                        }
                    }
                }
                // gametype is passed on under the key "type", not "gametype".
                ARouter.getInstance().build(RouterConfig.SINGLE_GAME_DETAIL)
                        .withString("gameid", gameid)
                        .withString("type",gametype)
                        .withTransition(R.anim.anim_activity_in, R.anim.anim_activity_stay).navigation();
                // The replacement page is already launched, so the original GAME_DETAIL route is
                // stopped here.
                callback.onInterrupt(new Exception("jump 1"));
            }else {
                callback.onInterrupt(new Exception("params is empty"));
            }
        }else{
            L.e("scheme_GameDetailInterceptor","11");
            // Routes other than GAME_DETAIL pass to the next interceptor untouched.
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }
}
