/*
 * Shows one game's detail page inside a pager of games and drives its play, share and download
 * actions. getInstance picks the entry at a position, getData fills the header from that local
 * entry and asks the server for the full detail, and the reply fills media, game info, scores and
 * labels. Cloud games start through a button animation, login and network checks, and a
 * remaining-time query that opens a portrait or landscape play screen. Client games use a download
 * button kept current by package and download events. FusionFeild.currentGameId records which page
 * started an action, so a later login result resumes it only on that page.
 */
package com.zendarel.miguplay.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.config.GameSource;
import com.zendarel.miguplay.event.OuterPlayEvent;
import com.zendarel.miguplay.event.cloudGamePlay.FinishCloudGameEvent;
import com.zendarel.miguplay.event.gameDownload.ClientGamePackageChangeEvent;
import com.zendarel.miguplay.event.gameDownload.DownloadGameEvent;
import com.zendarel.miguplay.event.login.LoginResultEvent;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.entity.gamedetail.MediaInfo;
import com.zendarel.miguplay.model.bean.entity.gamedetail.ShareInfo;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.req.detail.GameDetailRequestBean;
import com.zendarel.miguplay.model.bean.rsp.GameDetailRspBeanNew;
import com.zendarel.miguplay.model.bean.rsp.GameLabelListShare;
import com.zendarel.miguplay.model.bean.rsp.home.RemainTimeRspBean;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.ui.activity.detail.GameDetailFullActvity;
import com.zendarel.miguplay.ui.activity.detail.ImagePagerActivity;
import com.zendarel.miguplay.ui.activity.detail.SAASPlayAty;
import com.zendarel.miguplay.ui.activity.detail.SAASPlayLandScapeAty;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.FusionFeild;
import com.zendarel.miguplay.util.ImagePicUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.gameDownload.DownloadStatusRefreshHelper;
import com.zendarel.miguplay.util.gameDownload.GameDownloadUtils;
import com.zendarel.miguplay.util.permission.PermissionUtils;
import com.zendarel.miguplay.util.timer.ScheduledHandler;
import com.zendarel.miguplay.util.timer.ScheduledTimer;
import com.zendarel.miguplay.widget.StrokeTextView;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.NetworkWarnDialog;
import com.zendarel.miguplay.widget.dialog.TrafficTipDialog;
import com.zendarel.miguplay.widget.download.DownloadView;
import com.zendarel.miguplay.widget.image.RoundImageView;
import com.zendarel.miguplay.widget.image.TopRoundImageView;
import com.zendarel.miguplay.widget.video.SimpleVideo;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameDetailPageFragment extends BaseFragment {
    /**
     * Game id taken from list at the chosen position by getInstance; it is what getDetail sends as
     * gameId.
     */
    String id;
    /**
     * Copied from the gameLists entry; "1" makes initView show the play button instead of the
     * download controls, and it is also sent in the detail request.
     */
    String gameType;
    List<String> list;
    /**
     * Set first from the local list in initGameBasic, then overwritten by the server detail in
     * initGameInfo; onResultEvent compares it with FusionFeild.currentGameId.
     */
    String gameId;
    String gameIcon;
    /**
     * Up to four labels from the last detail reply, passed to the share screen; built lazily by
     * initLabel.
     */
    ArrayList<GameLabelListShare> labelListTemp;
    /**
     * File size of the last media entry with type "2" seen by initPager; shown in the traffic
     * dialog and passed to the full-screen page.
     */
    private String fileSize;
    String coverUrl;//视频封面
    @BindView(R.id.back_layout)
    RelativeLayout back_layout;
    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.first_image)
    TopRoundImageView first_image;
    @BindView(R.id.icon_iv)
    RoundImageView icon_iv;
    @BindView(R.id.game_name_tv)
    TextView game_name_tv;
    @BindView(R.id.score_ll1)
    RelativeLayout score_ll1;
    @BindView(R.id.score_tv1)
    StrokeTextView score_tv1;
    @BindView(R.id.score_ll2)
    RelativeLayout score_ll2;
    @BindView(R.id.score_tv2)
    StrokeTextView score_tv2;
    @BindView(R.id.score_ll3)
    RelativeLayout score_ll3;
    @BindView(R.id.score_tv3)
    StrokeTextView score_tv3;
    @BindView(R.id.share_iv)
    ImageView share_iv;
    @BindView(R.id.simple_anim_view)
    View simple_anim_view;
    @BindView(R.id.label_tv1)
    TextView label_tv1;
    @BindView(R.id.label_tv2)
    TextView label_tv2;
    @BindView(R.id.label_tv3)
    TextView label_tv3;
    @BindView(R.id.label_tv4)
    TextView label_tv4;
    @BindView(R.id.pic_count_tv)
    TextView pic_count_tv;
    @BindView(R.id.icon_play)
    ImageView icon_play;
    @BindView(R.id.pic_small)
    ImageView pic_small;
    @BindView(R.id.play_tv)
    TextView play_tv;
    @BindView(R.id.download_status_btn)
    ImageView download_status_btn;
    @BindView(R.id.download_view)
    DownloadView download_view;
    @BindView(R.id.share_iv_layout)
    RelativeLayout share_iv_layout;
    @BindView(R.id.download_progress_txt)
    TextView download_progress_txt;
    @BindView(R.id.download_btn_layout)
    RelativeLayout download_btn_layout;
    @BindView(R.id.status_bar)
    RelativeLayout statusBarLayout;
    /**
     * Slot lists and maps rebuilt on each initLabel or initScore call, so a repeated reply does
     * not add duplicate views.
     */
    List<TextView> labelViews = new ArrayList<>();
    List<TextView> score_tvs = new ArrayList<>();
    List<RelativeLayout> score_tv_rls = new ArrayList<>();
    HashMap<String, TextView> scoreTvMap = new HashMap<>();
    HashMap<String, RelativeLayout> scoreRlMap = new HashMap<>();
    ImageView pic_iv;
    SimpleVideo simpleVideo;
    /**
     * Media entries from the reply without those of subtype "3"; the full-screen page opens only
     * when this is non-empty.
     */
    ArrayList<MediaInfo> mediaInfoList = new ArrayList<>();
    /**
     * Null until the detail reply arrives; downLoadOnclick and both download event handlers return
     * early while it is null.
     */
    private GameDetail gameDetail;
    ArrayList<GameDetail> gameLists;
    int position;
    /**
     * Share image URLs from the last reply; jumpToShareActivity does nothing while it is empty.
     */
    List<String> shareUrlList = new ArrayList<>();
    String appName;
    /**
     * Orientation flag from the game data; "0" selects the landscape play screen in jumpToPlayAty.
     */
    String portrait;
    /**
     * btn_anim plays on the play button and, when it starts, triggers view_anim on
     * simple_anim_view; loaded in initView.
     */
    private Animation btn_anim = null;
    private Animation view_anim = null;
    /**
     * Drives the five-second cool-down started by a finished cloud game.
     */
    ScheduledTimer scheduledTimer;
    String startPic;
    String type;
    String url;
    String gameName;
    private String shareUrl;
    String imageQrUrl;

    /**
     * Touch-down point on first_image, compared on release to tell a tap from a drag.
     */
    float downX = 0f;
    float downY = 0f;

    /**
     * Time of the last ACTION_DOWN on first_image, or of the last open of the full-screen page.
     */
    long beginTime;

    /**
     * Set by the touch listener when a release stays within 50 px of the down point; cleared when
     * the full-screen page opens.
     */
    boolean isClick;

    /**
     * Remembers that a share tap was interrupted by login, so onResultEvent opens the share screen
     * instead of playing or downloading.
     */
    boolean isJumpToShare = false;

    @Override
    public void initData() {

    }

    public static final String SHARE_ON_CLICK_TYPE = "share_on_click_type";

    String clickType = "";


    @Override
    public int getContentView() {
        return R.layout.fragment_game_detail;
    }

    /**
     * True once a FinishCloudGameEvent for this game has started the cool-down; onResume then
     * leaves the play button as the timer set it.
     */
    boolean isCorrentClose = false;


    /**
     * Runs when the play button animation ends. The id is recorded before any check so a login
     * result can be matched to this page. Checks run in order: no network gives a toast, client
     * type "2" gives a toast, a missing login opens the login screen, 2G or 3G opens a warning
     * dialog, and only then is the remaining play time fetched.
     */
    private void doPlayOnClick() {
        FusionFeild.currentGameId = gameId;
        if (!NetworkUtils.isConnected()) {
            showToast("当前无网络，请设置后再试~");
        } else {
            if (HomeActivity.mCurrentClientType.equals("2")) {
                showToast("因服务范围限制，您的应用暂时不支持云游戏");
            } else {
                if (MiguSdkUtils.getInstance().isLogin()) {//登录之后调用获取剩余时间接口
                    // On 2G or 3G the flow stops at the warning dialog, which also makes the play
                    // button clickable again.
                    if(NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_2G || NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                        L.d("NetworkType:", NetworkUtils.getNetworkType());
                        showNetworkWarningDialog();
                    } else {
                        getRemainTime();
                    }
                } else {//未登录进入登录界面
                    // After login, onResultEvent sees the visible play button and calls
                    // getRemainTime, so the play attempt resumes without another tap.
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Wires every click and touch handler. The layout chosen here from gameType can be changed
     * again by initGameInfo once the server reports the game's own type and status.
     */
    @Override
    public void initView() {

        // Below API 23 the status_bar layout is made visible; from 23 on it keeps its layout
        // visibility.
        if (Build.VERSION.SDK_INT < 23) {
            statusBarLayout.setVisibility(View.VISIBLE);
        }

        btn_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_btn_scale);
        view_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_view_scale);
        // The play action runs from onAnimationEnd, so it starts only after the scale animation
        // has finished.
        btn_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                simple_anim_view.startAnimation(view_anim);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                doPlayOnClick();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //获取当前游戏类型，若为网游，则将下载隐藏，显示play按钮，否则显示下载按钮。
        if ("1".equals(gameType)) {
            // Logs the play-page view with an id made of the Android ID followed by the current
            // time in milliseconds.
            BIUtil.uploadGameLog("2","1",gameId,"",AppUtils.getAndroidID()+System.currentTimeMillis());
            play_tv.setVisibility(View.VISIBLE);
            download_view.setVisibility(View.GONE);
            // Each tap disables the button before animating, so taps during the animation or the
            // later request cannot start a second play flow.
            play_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        if(SPUtils.getShareString("clientversion").equals("2")){
                            play_tv.setClickable(true);
                        }else{
                            play_tv.setClickable(false);
                        }

                    }catch (Exception e){
                        L.e("GameDetailPageFragment",e.getMessage());
                    }
                    // From here the button stays unclickable until something re-enables it: a
                    // failed or zero remaining-time reply, the network or traffic dialog, a failed
                    // login, onResume, or the end of the cool-down.
                    play_tv.setClickable(false);
                    v.startAnimation(btn_anim);
                }
            });
        } else {
            play_tv.setVisibility(View.GONE);
            download_status_btn.setVisibility(View.VISIBLE);
            download_view.setVisibility(View.VISIBLE);
            // This listener can later be replaced by downLoadOnclick or initGameInfo, after which
            // taps no longer log or call downLoadOnclick.
            download_btn_layout.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    BIUtil.uploadGameLog("1","2",gameId,"","");
                    downLoadOnclick();
                }
            });
        }

        //用于处理多媒体图片上滑手势与滚动冲突的情况
        first_image.setOnClickListener(new View.OnClickListener() {
            // Pairs with the touch listener below: a click opens the media page only if it comes
            // within 500 ms of ACTION_DOWN and isClick is set. For example, down at 0 ms and up at
            // 300 ms after moving 20 px opens it, while a drag of 80 px leaves isClick unset by
            // that touch.
            @Override
            public void onClick(View v) {
                if (!NetworkUtils.isConnected()) {
                    showToast("当前无网络，请设置后再试~");
                } else {
                    if (System.currentTimeMillis() - beginTime < 500 && isClick) {
                        isClick = false;
                        // Resetting beginTime and isClick makes an immediate second click fail the
                        // test, so one tap opens one page.
                        beginTime = System.currentTimeMillis();
                        if(mediaInfoList != null && mediaInfoList.size() > 0) {
                            // Last remaining time stored by getRemainTime, which writes 0 when the
                            // query fails.
                            long remainTime = SPUtils.getShareLong("remainTime");
                            Intent intent = new Intent(getActivity(), GameDetailFullActvity.class);
                            intent.putExtra("gameId", gameId);
                            intent.putExtra("portrait", portrait);
                            intent.putExtra("appName", appName);
                            intent.putExtra("remainTime", remainTime);
                            intent.putExtra("startPic", startPic);
                            intent.putExtra("gameName", gameName);
                            intent.putExtra("qrUrl", imageQrUrl);
                            intent.putExtra("fileSize", fileSize);
                            intent.putExtra("coverUrl", coverUrl);
                            intent.putExtra("gameType", gameType);
                            intent.putExtra("gameIcon", gameIcon);
                            intent.putExtra("gameDetail", gameDetail);
                            intent.putParcelableArrayListExtra("mediaInfoList",mediaInfoList);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.anim_activity_in2, R.anim.anim_activity_out2);
                            //记录多媒体图片按钮点击
                            BIUtil.saveBIInfo(getContext(), "detail_1", "点击 多媒体页面按钮（" + gameName + "）", "", "游戏详情终端页面", "",
                                    "", gameId, "", "", "");
                        }
                    }
                }

            }
        });

        //检测是否在滑动，若是滚动则记录位置并更新状态
        first_image.setOnTouchListener(new View.OnTouchListener() {
            // Runs before the click callback for the same touch, so isClick is already set when
            // onClick checks it.
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    beginTime = System.currentTimeMillis();
                    downX = event.getX();
                    downY = event.getY();
                }
                if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    L.e("first_image", event.getX() + "|" + downX + "|" + event.getY() + "|" + downY);
                    // A release within 50 px on both axes counts as a tap; ACTION_CANCEL is
                    // treated the same as ACTION_UP.
                    if (Math.abs(event.getX() - downX) < 50 && Math.abs(event.getY() - downY) < 50) {
                        isClick = true;
                    }
                }

                // Returning false lets the view handle the event too, which is what makes onClick
                // fire after ACTION_UP.
                return false;
            }
        });

        // Share requires login. When not logged in, isJumpToShare marks the intent so the login
        // result opens the share screen instead of playing or downloading.
        share_iv_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FusionFeild.currentGameId = gameId;
                if (!NetworkUtils.isConnected()) {
                    showToast("当前无网络，请设置后再试~");
                } else {
                    if (MiguSdkUtils.getInstance().isLogin()) {
                        jumpToShareActivity();
                    } else {
                        isJumpToShare = true;
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });

        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Opens the image pager at index 0 with the share images, QR share URL and labels from the
     * last detail reply. It does nothing before that reply or when the reply had no share images.
     */
    private void jumpToShareActivity() {
        if(shareUrlList != null && shareUrlList.size() > 0){
            Intent intent = new Intent(getContext(), ImagePagerActivity.class);
            intent.putExtra("image_urls", (Serializable) shareUrlList);
            intent.putExtra("image_Qr_url", shareUrl);
            intent.putExtra("game_name", gameName);
            intent.putExtra("game_id", gameId);
            intent.putExtra("portrait", portrait);
            intent.putExtra("image_index", 0);
            intent.putParcelableArrayListExtra("label_list", labelListTemp);
            getContext().startActivity(intent);
        }
    }

    /**
     * Handles the download button. Status "3" starts, opens or updates the game at once; any other
     * status only rebinds the button's listener, so the action happens on the next tap. A missing
     * detail or a fast repeat tap ends the call.
     */
    private void downLoadOnclick() {
        if (gameDetail == null|| AppUtils.isFastClick()) {
            return;
        }

        //特殊处理已上架且已安装游戏
        if ("3".equals(gameDetail.getStatus())) {
            // 如果checkGameUpdate为true则需要更新，否则不需要添加任何关于更新的提示，即点击加载。
            if (AppUtils.checkApkExist(getActivity(), gameDetail.getUuid())
                    && !GameDownloadUtils.checkGameUpdate(gameDetail.getUuid())) {
                AppUtils.openApp(getActivity(),gameDetail.getUuid());
                return;
            }

            if (!NetworkUtils.isConnected()) {
                showToast("当前无网络，请设置后再试~");
                return;
            }

            // Login is required only when the helper reports that the game is neither installable
            // nor openable; otherwise the download goes ahead even when logged out.
            boolean isNotInstallOrOpenStatus = DownloadStatusRefreshHelper.isNotInstallOrOpenStatus(getActivity(),
                    gameDetail.getUuid(), gameDetail.getGameId());

            if (!MiguSdkUtils.getInstance().isLogin() && isNotInstallOrOpenStatus) {
                jumpActivity(LoginActivity.class);
            } else {
                // Without storage permission this tap ends after the request with code 1002 and no
                // download starts.
                if (!PermissionUtils.isGranted(ImagePicUtil.PERMISSION_STORAGE)){
                    ActivityCompat.requestPermissions(getActivity(), ImagePicUtil.PERMISSION_STORAGE,
                            1002);
                } else {
                    DownloadStatusRefreshHelper.onClick(getActivity(), gameDetail);
                }
            }
        }else {
            // The rebinding below needs the activity, both ids and the status button; if any is
            // missing the tap does nothing.
            if (getActivity()==null || gameDetail.getUuid()==null || gameDetail.getGameId()==null || download_status_btn == null){
                return;
            }

            // The helper's result decides which listener replaces the current one: an offline
            // toast, or a direct call into the download helper.
            if(DownloadStatusRefreshHelper.isNotInstallOrOpenStatusDetail(getActivity(),
                    gameDetail.getUuid(), gameDetail.getGameId(),download_status_btn)){
                download_btn_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort("抱歉,该游戏已下线,请尝试其他游戏~");
                    }
                });
            }else {
                download_btn_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadStatusRefreshHelper.onClick(getActivity(), gameDetail);
                    }
                });
            }
        }
    }


    /**
     * getDetail only sends the request, so initGameBasic fills the header at once from the local
     * list; the later reply overwrites the name, id, icon and orientation.
     */
    @Override
    public void getData() {
        try{
            getDetail();
        }catch (Exception e){
            e.printStackTrace();
        }

        initGameBasic();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Both lists must hold an entry at position. The values are written straight into fields, not
     * into an arguments Bundle.
     */
    public static GameDetailPageFragment getInstance(List<String> list, ArrayList<GameDetail> gameLists, int position) {
        GameDetailPageFragment gameDetailFragment = new GameDetailPageFragment();
        gameDetailFragment.list = list;
        gameDetailFragment.position = position;
        gameDetailFragment.id = list.get(position);
        gameDetailFragment.gameLists = gameLists;
        gameDetailFragment.gameType = gameLists.get(position).gameType;

        return gameDetailFragment;
    }

    /**
     * Each part of the reply is applied on its own, so a missing list skips only its section.
     */
    private void getDetail() {
        GameDetailRequestBean gameDetailRequestBean = new GameDetailRequestBean();
        gameDetailRequestBean.gameId = id;
        gameDetailRequestBean.gameType = gameType;
        HttpUtil.getInstance().postHandler("game/gameinfo/gameDetail", gameDetailRequestBean, GameDetailRspBeanNew.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                GameDetailRspBeanNew rspBean = (GameDetailRspBeanNew) object;
                // An answer that arrives after the page is gone (its views unbound) is dropped.
                if (!isActivityDestroyed && rspBean != null) {

                    if ((rspBean.resultData != null) && (rspBean.resultData.urlList != null)) {
                        initPager(rspBean.resultData.urlList, rspBean.resultData.shareUrlList);
                    }
                    if ((rspBean.resultData != null) && (rspBean.resultData.gameDetailList != null)) {
                        GameDetail temp = rspBean.resultData.gameDetailList;
                        initGameInfo(temp, rspBean.resultData.shareResp);
                        // gameDetail is assigned after initGameInfo has bound its listeners; those
                        // listeners read the field when clicked, so they see this value.
                        gameDetail = temp;
                    }
                    if ((rspBean.resultData != null) && (rspBean.resultData.judeList != null)) {
                        initScore(rspBean.resultData.judeList);
                    }
                    if ((rspBean.resultData != null) && (rspBean.resultData.labelList != null)) {
                        initLabel(rspBean.resultData.labelList);
                    }

                }
            }

            // Failures are only logged, and the page keeps what initGameBasic filled in from the
            // local list.
            @Override
            public void connectFail(String msg) {
                Log.e("0130", "connectFail:");
            }

            @Override
            public void fail(String msg,String returnCode) {
                Log.e("0130", "fail");
            }
        });


    }

    /**
     * Matches the event to this page by package name (the game's uuid) and redraws the download
     * button and progress text for this game only.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void packageChangeEvent(ClientGamePackageChangeEvent event) {
        if (gameDetail == null) {
            return;
        }
        //不是当前游戏
        if (gameDetail.getUuid() == null || !gameDetail.getUuid().equals(ObjectUtils.object2String(event.packageName))) {
            return;
        }

        if(download_status_btn == null || download_progress_txt == null){
            return;
        }
        DownloadStatusRefreshHelper.refreshDetailDownloadStatus(getActivity(),
                gameDetail.getUuid(), gameDetail.getGameId(), download_status_btn, download_progress_txt);
    }

    /**
     * Matches the event by game id, since download events carry the id rather than the package
     * name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void downloadGameEvent(DownloadGameEvent event) {
       if (gameDetail == null) {
           return;
       }
        //不是当前游戏
        if (!gameDetail.getGameId().equals(ObjectUtils.object2String(event.id))) {
            return;
        }

        if(download_status_btn == null || download_progress_txt == null){
            return;
        }

        //下载完成时上报日志
        if(event.status==5){
            L.e("gamedetailFragment","download_finish");
            if(AppUtils.isTaskActivityTop(getActivity())){
                BIUtil.uploadGameLog("6","2",gameDetail.gameId,"","");
            }
        }
        DownloadStatusRefreshHelper.refreshDetailDownloadStatus(getActivity(),gameDetail.getUuid(),
                gameDetail.getGameId(),download_status_btn,download_progress_txt);
    }

    /**
     * Matched by game name. Starts a five-second cool-down: the button turns gray, is unclickable,
     * and counts down from "5s".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(FinishCloudGameEvent event) {
        if(!TextUtils.isEmpty(gameName) && gameName.equals(event.gameName)){
            // Marks the cool-down so onResume does not make the button clickable before the timer
            // ends.
            isCorrentClose = true;
            play_tv.setBackgroundResource(R.mipmap.play_gray);
            play_tv.setClickable(false);
            play_tv.setText("5s");
            scheduledTimer = new ScheduledTimer(new ScheduledHandler() {
                @Override
                public void post(int times) {
                    if (play_tv != null) {
                        // Shows the seconds left; for example, times = 2 shows "3s".
                        play_tv.setText((5 - times) + "s");
                    }
                }

                @Override
                public void end() {
                    // When the timer ends the normal background returns, the text clears and the
                    // button is clickable again; the null check covers a view that is no longer
                    // bound.
                    if (play_tv != null) {
                        play_tv.setBackgroundResource(R.mipmap.btn_play);
                        play_tv.setText("");
                        play_tv.setClickable(true);
                    }
                }
            }, 1000, 1000, 5);

            if (scheduledTimer != null) {
                scheduledTimer.start();
            }
        }


    }

    /**
     * Applies the server detail. The QR URL takes the share URL as given, while shareUrl changes
     * only when that value passes ObjectUtils.isNull. The game type reported here then picks the
     * download or play layout, and status "4" puts either one into its offline state.
     */
    private void initGameInfo(GameDetail gameInfo, GameDetailRspBeanNew.ShareRespEntity shareResp) {
        if (gameInfo != null) {
            gameName = gameInfo.getGameName();
            gameId = gameInfo.getGameId();
            game_name_tv.setText(gameName);
            gameIcon = gameInfo.getGameIcon();
            if(getActivity() != null){
                Picasso.with(getActivity()).load(gameIcon).noFade().into(icon_iv);
            }
            startPic = gameInfo.getStartPic();

            portrait = gameInfo.getPortrait();

            if (shareResp != null) {
                imageQrUrl = shareResp.getShareUrl();
            }

            if (shareResp != null && !ObjectUtils.isNull(shareResp.getShareUrl())) {
                shareUrl = shareResp.getShareUrl();
            }

        }

        if (getActivity() != null) {
            if(gameInfo.getThumbnail() != null){
                Picasso.with(getActivity()).load(gameInfo.getThumbnail()).noFade().into(first_image);
            }

        }

        //获取当前游戏类型，若为客户端，则显示下载按钮，否则显示play按钮。
        if ("2".equals(gameInfo.getGameType())) {
            download_view.setVisibility(View.VISIBLE);
            download_status_btn.setVisibility(View.VISIBLE);
            play_tv.setVisibility(View.GONE);
            if(gameInfo.getStatus() != null && gameInfo.getStatus().equals("4")){
                if (getActivity()==null|| gameInfo==null || gameInfo.getUuid()==null || gameInfo.getGameId()==null || download_status_btn == null){
                    // Returns before binding any listener, leaving the download button as initView
                    // set it.
                    return;
                }

                if(DownloadStatusRefreshHelper.isNotInstallOrOpenStatusDetail(getActivity(),
                        gameInfo.getUuid(), gameInfo.getGameId(),download_status_btn)){
                    download_btn_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showShort("抱歉,该游戏已下线,请尝试其他游戏~");
                        }
                    });
                }else {
                    download_btn_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DownloadStatusRefreshHelper.onClick(getActivity(), gameDetail);
                        }
                    });
                }
            }else {
                // For a game that is not offline, only the status display is refreshed and the
                // initView listener stays in place.
                DownloadStatusRefreshHelper.refreshDetailDownloadStatus(getActivity(),
                        gameInfo.getUuid(), gameInfo.getGameId(), download_status_btn, download_progress_txt);
            }
        } else {
            download_view.setVisibility(View.GONE);
            play_tv.setVisibility(View.VISIBLE);
            if(gameInfo.getStatus() != null && gameInfo.getStatus().equals("4")){
                // An offline cloud game gets the offline background, and its play listener is
                // replaced by one that only shows a toast.
                play_tv.setBackgroundResource(R.mipmap.offline);
                play_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showShort("抱歉,该游戏已下线,请尝试其他游戏~");
                    }
                });
            }
        }
    }

    /**
     * Fills the header from the locally passed list before the server replies. appName, the
     * package name passed to the play screens, is assigned only here. Any exception, such as an
     * index out of range, is printed and ignored.
     */
    private void initGameBasic() {
        try{
            if (gameLists != null) {
                gameName = gameLists.get(position).getGameName();
                game_name_tv.setText(gameName);
                appName = gameLists.get(position).getPackageName();
                portrait = gameLists.get(position).portrait;
                gameIcon = gameLists.get(position).getGameIcon();
                gameId = gameLists.get(position).getGameId();
            if (getActivity() != null) {
                Picasso.with(getActivity()).load(gameLists.get(position).getGameIcon()).noFade().into(icon_iv);
            }
          }
        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds mediaInfoList from the reply, shows the picture count and play icon, and refreshes
     * the share image list. With an empty media list none of this runs, so the share images keep
     * their previous content.
     */
    private void initPager(List<MediaInfo> urlLists, List<ShareInfo> shareUrlLists) {
        mediaInfoList.clear();
        mediaInfoList.addAll(urlLists);
        //当有多媒体信息时，显示数量和视频按钮
        if (urlLists.size() > 0) {
            for(int i=0;i<urlLists.size();i++){
                // Entries are removed from mediaInfoList while the loop walks urlLists, so the
                // removals do not shift the loop's index.
                if(urlLists.get(i) != null && urlLists.get(i).getSubtype() != null && "3".equals(urlLists.get(i).getSubtype())){//去除subtype为3的多媒体
                    mediaInfoList.remove(urlLists.get(i));
                }
            }
            pic_small.setVisibility(View.VISIBLE);

            if (urlLists != null) {

                // The count is urlLists.size(), so it includes the subtype "3" entries left out of
                // mediaInfoList.
                pic_count_tv.setText("" + urlLists.size());
                for (int i = 0; i < urlLists.size(); i++) {
                    if ("2".equals(urlLists.get(i).getType())) {

                        icon_play.setVisibility(View.VISIBLE);
                        // With several type "2" entries, the last one's file size and cover URL
                        // are kept.
                        fileSize = urlLists.get(i).getFileSize();
                        coverUrl = urlLists.get(i).getCoverUrl();

                    }
                }
            }
            // Cleared and refilled, so repeated replies do not stack share images.
            if (shareUrlList != null && shareUrlList.size() > 0) {
                shareUrlList.clear();
            }
            for (int ii = 0; shareUrlLists != null && ii < shareUrlLists.size(); ii++) {
                shareUrlList.add(shareUrlLists.get(ii).getUrl());
            }
        }
    }

    /**
     * Shows at most four labels: with six only the first four appear, and with two only the first
     * two slots are filled and made visible. The same names go to labelListTemp for sharing.
     */
    private void initLabel(List<GameDetailRspBeanNew.LabelListEntity> labelLists) {
        labelViews.clear();
        if (labelListTemp != null) {
            labelListTemp.clear();
        } else {
            labelListTemp = new ArrayList<GameLabelListShare>();
        }

        labelViews.add(label_tv1);
        labelViews.add(label_tv2);
        labelViews.add(label_tv3);
        labelViews.add(label_tv4);
        if (labelLists.size() > 4) {
            for (int i = 0; i < 4; i++) {
                labelViews.get(i).setVisibility(View.VISIBLE);
                labelViews.get(i).setText(labelLists.get(i).getLabelName());
                labelListTemp.add(new GameLabelListShare(labelLists.get(i).getLabelName()));
            }
        } else {
            for (int i = 0; i < labelLists.size(); i++) {
                labelViews.get(i).setVisibility(View.VISIBLE);
                labelViews.get(i).setText(labelLists.get(i).getLabelName());
                labelListTemp.add(new GameLabelListShare(labelLists.get(i).getLabelName()));
            }
        }

        // Joins all four label texts with single spaces, including slots this call did not fill,
        // and stores the result application-wide.
        BaseApplication.getInstance().gameLabel = label_tv1.getText() + " " + label_tv2.getText() + " " + label_tv3.getText() + " " + label_tv4.getText();

    }

    /**
     * Sorts the scores by the entry's own ordering and shows at most the first three. An entry
     * appears only if its source is a key in GameSource.SOURCE_MAP, and its source ("1" to "3")
     * picks the score view. "10.0" is shown as "10", "8" becomes "8.0", and "7.5" is kept as is.
     */
    private void initScore(List<GameDetailRspBeanNew.JudeListEntity> judeLists) {

        score_tv_rls.clear();
        score_tvs.clear();

        score_tvs.add(score_tv1);
        score_tvs.add(score_tv2);
        score_tvs.add(score_tv3);
        scoreTvMap.put("1", score_tv1);
        scoreTvMap.put("2", score_tv2);
        scoreTvMap.put("3", score_tv3);
        score_tv_rls.add(score_ll1);
        score_tv_rls.add(score_ll2);
        score_tv_rls.add(score_ll3);
        scoreRlMap.put("1", score_ll1);
        scoreRlMap.put("2", score_ll2);
        scoreRlMap.put("3", score_ll3);
        Collections.sort(judeLists);
        // The more-than-three and up-to-three branches do the same work; they differ only in the
        // loop bound.
        if (judeLists.size() > 3) {
            for (int i = 0; i < 3; i++) {
                if (GameSource.SOURCE_MAP.containsKey(judeLists.get(i).source)) {
                    scoreTvMap.get(judeLists.get(i).source).setVisibility(View.VISIBLE);
                    scoreRlMap.get(judeLists.get(i).source).setVisibility(View.VISIBLE);
                    if ("10.0".equals(judeLists.get(i).score)) {
                        scoreTvMap.get(judeLists.get(i).source).setText("10");
                    } else {
                        if (judeLists.get(i).score.contains(".")) {
                            scoreTvMap.get(judeLists.get(i).source).setText(judeLists.get(i).score);
                        } else {
                            scoreTvMap.get(judeLists.get(i).source).setText(judeLists.get(i).score + ".0");
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < judeLists.size(); i++) {
                if (GameSource.SOURCE_MAP.containsKey(judeLists.get(i).source)) {
                    scoreTvMap.get(judeLists.get(i).source).setVisibility(View.VISIBLE);
                    scoreRlMap.get(judeLists.get(i).source).setVisibility(View.VISIBLE);
                    if ("10.0".equals(judeLists.get(i).score)) {
                        scoreTvMap.get(judeLists.get(i).source).setText("10");
                    } else {
                        if (judeLists.get(i).score.contains(".")) {
                            scoreTvMap.get(judeLists.get(i).source).setText(judeLists.get(i).score);
                        } else {
                            scoreTvMap.get(judeLists.get(i).source).setText(judeLists.get(i).score + ".0");
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Logs a swipe to this page only once gameName is known, so a hint given before initGameBasic
     * has run is not logged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && gameName != null) {
            BIUtil.saveBIInfo(getContext(), "detail_0", "滑动 游戏详情终端页列表（" + gameName + "）", "", "游戏详情终端页面", "", "",
                    gameId, "", "", "");
        }
    }


    /**
     * Only the page whose id matches FusionFeild.currentGameId acts, so pages with other ids
     * ignore the login result. A pending share is resumed first, then play if the play button is
     * visible, otherwise download if the download view is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(LoginResultEvent result) {
        boolean success = result.isSuccess();
        if (success) {
            if(gameId.equals(FusionFeild.currentGameId)) {
                if (isJumpToShare) {
                    isJumpToShare = false;
                    jumpToShareActivity();
                } else if (play_tv != null && play_tv.getVisibility() == View.VISIBLE) {
                    getRemainTime();
                } else if (download_view != null && download_view.getVisibility() == View.VISIBLE) {
                    downLoadOnclick();
                }
            }
        } else {
            showToast("登录失败");
            // A failed login makes the play button usable again, since it was disabled when the
            // tap started the flow.
            play_tv.setClickable(true);
        }
    }

    //获取剩余时间
    private void getRemainTime() {

        if (!MiguSdkUtils.getInstance().isLogin()) {
            ToastUtils.showShort("用户未登录");
        } else {

            HttpUtil.getInstance().postHandler("user/userTask/queryLeftTime", new BaseRequestBean(), RemainTimeRspBean.class, new HttpCallBack() {
                @Override
                public void success(Object object) {
                    final RemainTimeRspBean remainTimeRspBean = (RemainTimeRspBean) object;
                    if (remainTimeRspBean != null) {
                        if(remainTimeRspBean.resultData != null){
                            // A reply without resultData stores nothing and leaves the play button
                            // unclickable.
                            long remainTime = remainTimeRspBean.resultData.remainTime;
                            SPUtils.putShareValue("remainTime", Long.valueOf(remainTime));
                            if (remainTime > 0) {
                                if (NetworkUtils.isMobileNetwork()) {
                                    if (BaseApplication.isNotWifiTip && BaseApplication.getInstance().isFirstToastPlay) {
                                        showTrafficTipDialog(remainTime);
                                    } else {
                                        jumpToPlayAty(remainTime);
                                    }
                                } else {
                                    jumpToPlayAty(remainTime);
                                }
                            } else {
                                play_tv.setClickable(true);
                                AppUtils.hasNoPlayTimeToast(getActivity());
                            }
                        }
                    }
                }

                @Override
                public void connectFail(String msg) {
                    play_tv.setClickable(true);
                    showToast("剩余时长请求超时");
                    SPUtils.putShareValue("remainTime", Long.valueOf(0L));
                    showToast(msg);
                }

                @Override
                public void fail(String msg,String returnCode) {
                    SPUtils.putShareValue("remainTime", Long.valueOf(0L));
                    showToast(msg);
                    play_tv.setClickable(true);
                }
            });


        }
    }

    /**
     * Portrait "0" opens the landscape play screen without a custom transition; any other value,
     * including null, opens the portrait screen with the slide animation.
     */
    private void jumpToPlayAty(long remainTime) {
        if ("0".equals(portrait)) {//横竖屏切换
            Intent intent = new Intent(getActivity(), SAASPlayLandScapeAty.class);
            intent.putExtra("appName", appName);
            intent.putExtra("portrait", portrait);
            intent.putExtra("remainTime", remainTime);
            intent.putExtra("gameName", gameName);
            intent.putExtra("gameId", gameId);
            intent.putExtra("qrUrl", imageQrUrl);
            intent.putExtra("gameIcon", gameIcon);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), SAASPlayAty.class);
            intent.putExtra("appName", appName);
            intent.putExtra("portrait", portrait);
            intent.putExtra("remainTime", remainTime);
            intent.putExtra("gameName", gameName);
            intent.putExtra("gameId", gameId);
            intent.putExtra("qrUrl", imageQrUrl);
            intent.putExtra("gameIcon", gameIcon);
            startActivity(intent);

            getActivity().overridePendingTransition(R.anim.anim_activity_in2, R.anim.anim_activity_out2);
        }
    }

    /**
     * 显示网络警告弹窗
     */
    private void showNetworkWarningDialog() {
        // Play does not continue from this dialog; the button is made clickable again so the user
        // can retry.
        NetworkWarnDialog networkWarnDialog = new NetworkWarnDialog(getActivity());
        networkWarnDialog.show();
        play_tv.setClickable(true);
    }

    /**
     * 显示流量提示弹窗
     */
    private void showTrafficTipDialog(final long remainTime) {
            // Shown at most once while isFirstToastPlay stays false. Confirming clears
            // isNotWifiTip, so later plays on mobile data skip the dialog and go straight to the
            // play screen.
            if (BaseApplication.getInstance().isFirstToastPlay) {
                BaseApplication.getInstance().isFirstToastPlay = false;
                final TrafficTipDialog tipsDialog = new TrafficTipDialog(getActivity(), fileSize, "", "", false);
                tipsDialog.show();
                tipsDialog.setClickListener(new BaseDialog.OnClickListener() {
                    @Override
                    public void onConfim() {
                        BaseApplication.isNotWifiTip = false;
                        tipsDialog.dismiss();
                        BIUtil.saveBIInfo(getContext(), "detail_3", "点击 游戏详情终端页-play按钮-数据网络提示“继续”按钮（" + gameName + ")", "", "游戏详情终端页面", "", "",
                                gameId, "", "", "");
                        jumpToPlayAty(remainTime);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel logs the choice, re-enables the play button and closes the dialog
                        // without playing.
                        BIUtil.saveBIInfo(getContext(), "detail_4", "点击 游戏详情终端页-play按钮-数据网络提示“取消”按钮（" + gameName + ")", "", "游戏详情终端页面", "", "",
                                gameId, "", "", "");
                        play_tv.setClickable(true);
                        tipsDialog.dismiss();
                    }
                });
            }

    }

    /**
     * Posts an OuterPlayEvent on each resume, and makes the play button clickable again unless the
     * finished-game cool-down has been started.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new OuterPlayEvent());

        if(!isCorrentClose){
            isCorrentClose = false;
            play_tv.setClickable(true);
        }
    }

}
