package com.zendarel.miguplay.ui.activity.detail;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.event.cloudGamePlay.FinishCloudGameEvent;
import com.zendarel.miguplay.event.gameDownload.ClientGamePackageChangeEvent;
import com.zendarel.miguplay.event.gameDownload.DownloadGameEvent;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.entity.gamedetail.MediaInfo;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.router.RouterConfig;
import com.zendarel.miguplay.ui.activity.animation.CloudGameAnimActivity;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.ui.adapter.GameDetailViewPagerFullScreenAdapter;
import com.zendarel.miguplay.util.FusionFeild;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.eventBus.BaseEvent;
import com.zendarel.miguplay.util.gameDownload.DownloadStatusRefreshHelper;
import com.zendarel.miguplay.util.permission.PermissionUtils;
import com.zendarel.miguplay.util.timer.ScheduledHandler;
import com.zendarel.miguplay.util.timer.ScheduledTimer;
import com.zendarel.miguplay.widget.download.DownloadView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 多媒体全屏页: a game's pictures and videos full screen (GameDetailPageFullScreenFragment a
 * page), with the page count, back, and either play (a cloud game) or the download button (a
 * client game, gameType "2"). Started by GameDetailMiddelFragment.clickToMedia. The route
 * /app/gamedetail only gives GameDetailInterceptor a target; it sends that path to
 * /app/singleGameDetail.
 */
@Route(path = RouterConfig.GAME_DETAIL)
public class GameDetailFullActvity extends BaseActivity {

    /** Whether the first page's video has been set up to play by itself; cleared on each open. */
    public static boolean isPlay;

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.pic_count_tv)
    TextView pic_count_tv;
    @BindView(R.id.play_icon)
    ImageView play_icon;
    @BindView(R.id.back_rl)
    RelativeLayout back_rl;
    @BindView(R.id.download_status_btn)
    ImageView download_status_btn;
    @BindView(R.id.download_progress_txt)
    TextView download_progress_txt;
    @BindView(R.id.download_view)
    DownloadView download_view;
    @BindView(R.id.Countdown_text)
    TextView Countdown_text;

    String gameId;
    String portrait;
    String appName;
    long remainTime;
    String startPic;
    String gameName;
    String qrUrl;
    String weiboView;
    String fileSize;
    String coverUrl;
    String gameType;
    String gameIcon;
    GameDetail gameDetail;
    ArrayList<MediaInfo> mediaInfoList;
    ScheduledTimer scheduledTimer;

    @Override
    public int getContentView() {
        return R.layout.activity_game_detail_full;
    }

    @Override
    public void initData() {
        isPlay = false;
        Intent intent = getIntent();
        gameId = intent.getStringExtra("gameId");
        portrait = intent.getStringExtra("portrait");
        appName = intent.getStringExtra("appName");
        remainTime = intent.getLongExtra("remainTime", 0L);
        startPic = intent.getStringExtra("startPic");
        gameName = intent.getStringExtra("gameName");
        qrUrl = intent.getStringExtra("qrUrl");
        weiboView = intent.getStringExtra("mWeiboView");
        fileSize = intent.getStringExtra("fileSize");
        coverUrl = intent.getStringExtra("coverUrl");
        gameType = intent.getStringExtra("gameType");
        gameIcon = intent.getStringExtra("gameIcon");
        gameDetail = intent.getParcelableExtra("gameDetail");
        mediaInfoList = intent.getParcelableArrayListExtra("mediaInfoList");
        if (mediaInfoList == null) {
            mediaInfoList = new ArrayList<>();
        }
        if (gameDetail != null && !TextUtils.isEmpty(gameDetail.getGameType())) {
            gameType = gameDetail.getGameType();
        }
    }

    @Override
    public void initView() {
        GameDetailViewPagerFullScreenAdapter adapter = new GameDetailViewPagerFullScreenAdapter(getSupportFragmentManager());
        adapter.setPortrait(portrait);
        adapter.setAppName(appName);
        adapter.setRemainTime(remainTime);
        adapter.setStartPic(startPic);
        adapter.setGameName(gameName);
        adapter.setCoverUrl(coverUrl);
        adapter.setFileSize(fileSize);
        adapter.setGameId(gameId);
        adapter.setMediaInfoList(mediaInfoList);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCount(position);
                // the page now shown starts its video
                EventBus.getDefault().post(new BaseEvent(1001, position));
            }
        });
        showCount(0);

        back_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if ("2".equals(gameType)) {
            play_icon.setVisibility(View.GONE);
            download_view.setVisibility(View.VISIBLE);
            download_status_btn.setVisibility(View.VISIBLE);
            download_status_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadOnClick();
                }
            });
            refreshDownloadStatus();
        } else {
            download_view.setVisibility(View.GONE);
            download_status_btn.setVisibility(View.GONE);
            download_progress_txt.setVisibility(View.GONE);
            play_icon.setVisibility(View.VISIBLE);
            play_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playOnClick();
                }
            });
        }
    }

    @Override
    public void getData() {
    }

    private void showCount(int position) {
        if (mediaInfoList.isEmpty()) {
            pic_count_tv.setVisibility(View.GONE);
        } else {
            pic_count_tv.setText((position + 1) + "/" + mediaInfoList.size());
        }
    }

    /**
     * 开始云游戏 with the game the detail page passed; without a login the login screen opens and
     * the detail page carries on after it.
     */
    private void playOnClick() {
        FusionFeild.currentGameId = gameId;
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.current_net_error));
            return;
        }
        if (gameDetail != null && !"3".equals(gameDetail.getGameStatus())) {
            ToastUtils.showShort(getString(R.string.game_offline));
            return;
        }
        if (!MiguSdkUtils.getInstance().isLogin()) {
            Flags.getInstance().isJumpToShare = false;
            jumpActivity(LoginActivity.class);
            return;
        }
        PlayIntentBean playIntentBean = new PlayIntentBean(appName, portrait, remainTime, gameName, gameId, qrUrl, gameIcon, weiboView);
        Intent intent = new Intent(this, CloudGameAnimActivity.class);
        intent.putExtra("playIntentBean", playIntentBean);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_activity_in2, R.anim.anim_activity_out2);
    }

    /**
     * 下载按钮: download, pause, go on, install or open the client game; a download needs a login
     * and the storage permission.
     */
    private void downloadOnClick() {
        if (gameDetail == null) {
            return;
        }
        if (!MiguSdkUtils.getInstance().isLogin() && DownloadStatusRefreshHelper.isNotInstallOrOpenStatus(this,
                gameDetail.getUuid(), gameDetail.getGameId())) {
            jumpActivity(LoginActivity.class);
        } else if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
        } else {
            DownloadStatusRefreshHelper.onClick(this, gameDetail);
        }
    }

    private void refreshDownloadStatus() {
        if (gameDetail != null) {
            DownloadStatusRefreshHelper.refreshDetailDownloadStatus(this, gameDetail.getUuid(),
                    gameDetail.getGameId(), download_status_btn, download_progress_txt);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadGameEvent(DownloadGameEvent event) {
        if (gameDetail != null && "2".equals(gameType)
                && TextUtils.equals(gameDetail.getGameId(), ObjectUtils.object2String(event.id))) {
            refreshDownloadStatus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void packageChangeEvent(ClientGamePackageChangeEvent event) {
        if (gameDetail != null && "2".equals(gameType)
                && TextUtils.equals(gameDetail.getUuid(), ObjectUtils.object2String(event.packageName))) {
            refreshDownloadStatus();
        }
    }

    /**
     * After a cloud game of this name ends, play waits five seconds, counted down on the button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(FinishCloudGameEvent event) {
        if (TextUtils.isEmpty(gameName) || !gameName.equals(event.gameName)) {
            return;
        }
        play_icon.setClickable(false);
        Countdown_text.setVisibility(View.VISIBLE);
        Countdown_text.setText("5s");
        scheduledTimer = new ScheduledTimer(new ScheduledHandler() {
            @Override
            public void post(int count) {
                if (Countdown_text != null) {
                    Countdown_text.setText(5 - count + "s");
                }
            }

            @Override
            public void end() {
                if (Countdown_text != null) {
                    Countdown_text.setVisibility(View.GONE);
                    play_icon.setClickable(true);
                }
            }
        }, 1000, 1000, 5);
        scheduledTimer.start();
    }
}
