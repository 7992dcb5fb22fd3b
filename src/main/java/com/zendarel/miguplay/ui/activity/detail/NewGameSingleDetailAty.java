package com.zendarel.miguplay.ui.activity.detail;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.BackGroundEvent;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.ui.fragment.GameDetailMiddelFragment;
import com.zendarel.miguplay.util.FusionFeild;
import com.zendarel.miguplay.util.MiguSdkUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 单个游戏详情: one game's GameDetailMiddelFragment, from its id (extras gameid and type), with a
 * back and a share button.
 */
@Route(path = "/app/singleGameDetail")
public class NewGameSingleDetailAty extends BaseActivity {

    private RelativeLayout mRootRl;
    private GameDetailBean mGameBean;

    @Override
    public int getContentView() {
        return R.layout.activity_new_game_single_detail;
    }

    @Override
    public void initData() {
        String gameId = getIntent().getStringExtra("gameid");
        mGameBean = new GameDetailBean();
        mGameBean.gameInfoResp = new GameDetail();
        mGameBean.gameInfoResp.gameId = gameId;
        mGameBean.gameInfoResp.gameType = getIntent().getStringExtra("type");
        GloabalAboutGames.getInstance().isSubject = false;
        GloabalAboutGames.getInstance().CurrentGameID = gameId;
    }

    @Override
    public void initView() {
        mRootRl = (RelativeLayout) findViewById(R.id.single_detail_root_rl);
        findViewById(R.id.single_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.single_detail_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShareGame();
            }
        });
        ArrayList<GameDetailBean> list = new ArrayList<>();
        list.add(mGameBean);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.single_detail_container, GameDetailMiddelFragment.getInstence(list, -1, 0))
                .commitAllowingStateLoss();
    }

    @Override
    public void getData() {
    }

    /**
     * 分享: as on the multi-game page, the fragment of this game opens the share screen, after a
     * login if there is none.
     */
    private void clickShareGame() {
        GameDetail game = mGameBean.gameInfoResp;
        if (game == null || TextUtils.isEmpty(game.gameId)) {
            return;
        }
        FusionFeild.currentGameId = game.gameId;
        FusionFeild.currentHashId = game.hashID;
        if (MiguSdkUtils.getInstance().isLogin()) {
            EventBus.getDefault().post(game.gameId);
        } else {
            Flags.getInstance().isJumpToShare = true;
            jumpActivity(LoginActivity.class);
        }
    }

    /**
     * 页面背景 of this game.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackGroundEvent(BackGroundEvent event) {
        if (event.position != 0 || mGameBean.gameInfoResp == null
                || !TextUtils.equals(mGameBean.gameInfoResp.gameId, event.gameId)
                || TextUtils.isEmpty(event.background)) {
            return;
        }
        GlideApp.with(this).load(event.background).into(new CustomViewTarget<RelativeLayout, Drawable>(mRootRl) {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                view.setBackground(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
            }

            @Override
            protected void onResourceCleared(@Nullable Drawable placeholder) {
                view.setBackground(placeholder);
            }
        });
    }
}
