/*
 * Shows one game's page inside a pager of game details and starts cloud play or the media and
 * share pages from it. getInstence hands in the shared list and a position. initData picks that
 * entry's game id and hash id, and getData posts one detail request whose answer fills the
 * description, cover, media and share lists, score and up to four labels. Tapping the play text
 * runs a scale animation whose end calls doPlayOnClick; that checks network and login, then
 * queries remaining time and opens the cloud-game screen or a dialog. EventBus events, matched by
 * game id and FusionFeild.currentHashId or by game name, drive share jumps, resuming play after
 * login and a short cooldown after a game ends.
 */
package com.zendarel.miguplay.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.BackGroundEvent;
import com.zendarel.miguplay.event.cloudGamePlay.FinishCloudGameEvent;
import com.zendarel.miguplay.event.login.LoginResultEvent;
import com.zendarel.miguplay.event.user.GameTopIconEvent;
import com.zendarel.miguplay.model.bean.BI.ExtraBean;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.entity.gamedetail.MediaInfo;
import com.zendarel.miguplay.model.bean.entity.gamedetail.ShareInfo;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.gamedetailbean.JudeListEntity;
import com.zendarel.miguplay.model.bean.gamedetailbean.ShareRespEntity;
import com.zendarel.miguplay.model.bean.homecontentbeen.LabelListBean;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.req.detail.GameDetailRequestBean;
import com.zendarel.miguplay.model.bean.rsp.Detail.GameDetailRspBeanNew;
import com.zendarel.miguplay.model.bean.rsp.GameLabelListShare;
import com.zendarel.miguplay.model.bean.rsp.home.RemainTimeRspBean;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.model.listener.NoDoubleNetClickListener;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.ui.activity.animation.CloudGameAnimActivity;
import com.zendarel.miguplay.ui.activity.detail.GameDetailFullActvity;
import com.zendarel.miguplay.ui.activity.detail.ImagePagerActivity;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.FusionFeild;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.timer.ScheduledHandler;
import com.zendarel.miguplay.util.timer.ScheduledTimer;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.NetworkWarnDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog2;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog4;
import com.zendarel.miguplay.widget.dialog.TrafficTipDialog;
import com.zendarel.miguplay.widget.download.DownloadView;
import com.zendarel.miguplay.widget.textview.KorolevMediumTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏详情页中单个游戏的内容
 */

public class GameDetailMiddelFragment extends BaseFragment {

    /**
     * Shared list set by getInstence; mPosition indexes it, and a missing entry leaves mListBean
     * null so no detail request is sent.
     */
    private ArrayList<GameDetailBean> mGameDetailsList;
    @BindView(R.id.game_middle_detail_rl)
    RelativeLayout mGameDetailRl;
    @BindView(R.id.game_middle_detail_iv)
    ImageView mGameDetailImg;
    @BindView(R.id.game_middle_play_iv)
    ImageView mPlayImg;
    @BindView(R.id.description_tv)
    TextView mDescriptionTv;
    @BindView(R.id.game_middle_play_tv)
    TextView mPlayTv;
    @BindView(R.id.game_middle_label_ll)
    LinearLayout mLabelLin;
    @BindView(R.id.label_tv1)
    TextView mLabelTv1;
    @BindView(R.id.label_tv2)
    TextView mLabelTv2;
    @BindView(R.id.label_tv3)
    TextView mLabelTv3;
    @BindView(R.id.label_tv4)
    TextView mLabelTv4;
    @BindView(R.id.game_middle_score_tv1)
    KorolevMediumTextView mScoreTv;
    @BindView(R.id.game_middle_score_ll1)
    RelativeLayout mGameScoreRl;
    @BindView(R.id.download_status_btn)
    ImageView downloadStatusBtn;
    @BindView(R.id.game_middle_download_tv)
    DownloadView mDownloadView;

    /**
     * The four label views in display order, so label i of the answer goes into view i; rebuilt on
     * each answer.
     */
    private ArrayList<TextView> mViewList;
    /**
     * Label names as shown, already cut to five characters, handed to the share page as
     * "label_list".
     */
    private ArrayList<GameLabelListShare> mLabelListTemp;
    private GameDetailBean mListBean;
    private String mGameId;
    private int mPosition;
    /**
     * Copied from the list entry in initData; the event handlers act only when it equals
     * FusionFeild.currentHashId, which the play click sets.
     */
    private int HashId;

    /**
     * Set only when the first media item has type "2"; otherwise it keeps its previous value, null
     * at first.
     */
    private String mVideoFileSize;
    private String mCoverUrl;
    // 游戏分类标识
    private String mGameType;
    /**
     * Only the value "3" gives the play text its working listener; any other value, null included,
     * gets the offline look and a toast.
     */
    private String mGameStatus;

    /**
     * These share and play fields are filled from the detail answer in initGameInfo and stay null
     * until it arrives.
     */
    String mImageQrUrl;
    String mGameIcon;
    String mGameName;
    String mWeiboView;
    String mShareUrl;
    String mPortrait;
    String mAppName;

    private ArrayList<MediaInfo> mMediaInfo = new ArrayList<>();
    private ArrayList<String> mShareUrlList = new ArrayList<>();
    private int subjectId = -1;

    private String mBackGroundImgUrl;
    /**
     * Drives the five-step countdown started by the finished-game event.
     */
    ScheduledTimer scheduledTimer;
    /**
     * Time of the last ACTION_DOWN on the play image; clickToMedia opens the media page only
     * within 500 ms of it.
     */
    private long beginTime;
    private Animation btn_anim = null;
    private float downX = 0;
    private float downY = 0;
    /**
     * Set by the touch listener when a gesture ends close to where it began, and cleared by
     * clickToMedia once it opens the media page.
     */
    boolean isClick;

    /**
     * Values are written straight into fields rather than into an arguments Bundle, so they exist
     * only on this instance.
     */
    public static GameDetailMiddelFragment getInstence(ArrayList<GameDetailBean> detailBeanList, int subjectId, int position) {
        GameDetailMiddelFragment fragment = new GameDetailMiddelFragment();
        fragment.mGameDetailsList = detailBeanList;
        fragment.mPosition = position;
        fragment.subjectId = subjectId;
        return fragment;
    }

    @Override
    public void initData() {
        // Bounds check on the position; for example, a list of 3 with position 3 leaves mListBean
        // and mGameId unset.
        if (mGameDetailsList != null && mGameDetailsList.size() > mPosition) {
            mListBean = mGameDetailsList.get(mPosition);
        }
        if (null != mListBean) {
            if (mListBean.gameInfoResp != null) {
                mGameId = mListBean.gameInfoResp.getGameId();
                HashId = mListBean.gameInfoResp.hashID;
            }
        }
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_game_middle_layout;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // Records where and when a touch on the play image starts, so clickToMedia can tell a tap
        // from a swipe of the pager.
        mPlayImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ent) {
                if (ent.getAction() == MotionEvent.ACTION_DOWN) {
                    beginTime = System.currentTimeMillis();
                    downX = ent.getX();
                    downY = ent.getY();
                }
                if (ent.getAction() == MotionEvent.ACTION_CANCEL || ent.getAction() == MotionEvent.ACTION_UP) {
                    L.e("first_image", ent.getX() + "|" + downX + "|" + ent.getY() + "|" + downY);
                    // A drift under 50 pixels on both axes counts as a tap; down at (100,200) and
                    // up at (130,240) gives 30 and 40, so isClick is set, while up at (160,240)
                    // gives 60 on x and is not.
                    if (Math.abs(ent.getX() - downX) < 50
                            && Math.abs(ent.getY() - downY) < 50) {
                        isClick = true;
                    }
                }
                // Returns false so the touch is not consumed and the image's own click
                // (clickToMedia) still fires after this listener marks the gesture.
                return false;
            }
        });

        // The play action runs from onAnimationEnd, so each click on the play text plays this
        // scale animation first and the play flow only starts once it has finished.
        btn_anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_btn_scale);
        btn_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doPlayOnClick();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void getData() {
        getDetail();
    }

    private void getDetail() {
        GameDetailRequestBean requestBean = new GameDetailRequestBean();
        // With no game id there is no request and the page keeps only its layout defaults.
        if (!TextUtils.isEmpty(mGameId)) {
            requestBean.gameId = mGameId;
            requestBean.gameType = mGameType;
            HttpUtil.getInstance().postHandler("game/gameinfo/getGameDetail", requestBean, GameDetailRspBeanNew.class, new HttpCallBack() {
                @Override
                public void success(Object object) {
                    // An answer that arrives after the page is gone (its views unbound) is dropped.
                    if (!isActivityDestroyed && object instanceof GameDetailRspBeanNew) {
                        GameDetailRspBeanNew rspBean = (GameDetailRspBeanNew) object;
                        // 获取多媒体信息
                        if (rspBean.resultData != null && rspBean.resultData.mediaList != null && rspBean.resultData.shareUrlList != null) {
                            initPager(rspBean.resultData.mediaList, rspBean.resultData.shareUrlList);
                        }
                        // Game info is applied only when the share part is present too, so the
                        // play listener is never set up without share data.
                        if (rspBean.resultData != null && rspBean.resultData.gameInfoResp != null && rspBean.resultData.shareResp != null) {
                            GameDetail gameDetail = rspBean.resultData.gameInfoResp;
                            initGameInfo(gameDetail, rspBean.resultData.shareResp);
                        }
                        if (rspBean.resultData != null && rspBean.resultData.evaluateList != null) {
                            /*游戏评分*/
                            initScore(rspBean.resultData.evaluateList);
                        }
                        // 游戏标签
                        if (rspBean.resultData != null && rspBean.resultData.labelList != null) {
                            initLabel(rspBean.resultData.labelList);
                        }
                    }
                }

                @Override
                public void connectFail(String error) {
                    L.e("connectFail", error);
                }

                @Override
                public void fail(String error, String resultCode) {
                    L.e("fail", error);
                }
            });
        }
    }

    /**
     * Both lists are reused and cleared before filling, so a second answer does not add duplicate
     * views or labels.
     */
    private void initLabel(ArrayList<LabelListBean> labelList) {
        if (mViewList == null) {
            mViewList = new ArrayList<>();
        } else if (!mViewList.isEmpty()) {
            mViewList.clear();
        }
        if (mLabelListTemp == null) {
            mLabelListTemp = new ArrayList<>();
        } else if (!mLabelListTemp.isEmpty()) {
            mLabelListTemp.clear();
        }
        mViewList.add(mLabelTv1);
        mViewList.add(mLabelTv2);
        mViewList.add(mLabelTv3);
        mViewList.add(mLabelTv4);
        // At most four labels are shown; for example, 6 labels from the server fill the four views
        // and the last two are ignored.
        int labeListSize = labelList.size();
        if (labeListSize <= 4) {
            setLabelMsg(labeListSize, labelList);
        } else {
            setLabelMsg(4, labelList);
        }
    }

    private void setLabelMsg(int num, ArrayList<LabelListBean> labelList) {
        for (int i = 0; i < num; i++) {
            // A null label or name is skipped and its view keeps its layout visibility, while the
            // next label still goes into view i+1.
            if (labelList.get(i) != null && labelList.get(i).getLabelName() != null) {
                String labelName = labelList.get(i).getLabelName();
                char[] ss = labelName.toCharArray();
                // Names longer than five characters are cut, so "ABCDEFG" shows as "ABCDE"; the
                // array length and substring both count UTF-16 units.
                if (ss.length > 5) {
                    labelName = labelName.substring(0, 5);
                }
                mViewList.get(i).setVisibility(View.VISIBLE);
                mViewList.get(i).setText(labelName);
                mLabelListTemp.add(new GameLabelListShare(labelName));
            }
        }
    }

    private void initGameInfo(GameDetail gameDetail, ShareRespEntity shareResp) {
        if (gameDetail != null) {
            // The event carries position and game id, so a listener can apply the background to
            // the matching page only.
            if (!TextUtils.isEmpty(gameDetail.background)) {
                BackGroundEvent event = new BackGroundEvent(gameDetail.background, mPosition, mGameId);
                EventBus.getDefault().post(event);
            }
            // The icon event is sent only when the list entry had no icon and the detail answer
            // has one.
            if (!TextUtils.isEmpty(gameDetail.gameIcon) && mListBean.gameInfoResp != null && TextUtils.isEmpty(mListBean.gameInfoResp.gameIcon)) {
                // 更新外驱中对应的游戏图标
                GameTopIconEvent event = new GameTopIconEvent(mGameId, gameDetail.gameIcon);
                EventBus.getDefault().post(event);
            }
            mDescriptionTv.setText(gameDetail.getGameDescription());
            mPlayImg.setVisibility(View.VISIBLE);
            mGameName = gameDetail.getGameName();
            // mGameId is replaced by the id in the answer, which is what the later play, share and
            // login matching compares against.
            mGameId = gameDetail.getGameId();
            mGameIcon = gameDetail.getGameIcon();
            mPortrait = gameDetail.getPortrait();
            mAppName = gameDetail.packageName;
            mGameStatus = gameDetail.getGameStatus();
            // The list entry now holds the detail object; the saved HashId is written back into it
            // so the page keeps its own hash id.
            mListBean.gameInfoResp = gameDetail;
            mListBean.gameInfoResp.hashID = HashId;
            if (!TextUtils.isEmpty(mGameStatus) && "3".equals(mGameStatus)) {
                mPlayTv.setOnClickListener(new NoDoubleNetClickListener(getActivity(), false) {
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (GloabalAboutGames.getInstance().isSubject) {
                            saveBiInfo("topic_3", "\u70b9\u51fb \u4e13\u9898\u6e38\u620f\u8be6\u60c5\u9875-play\u6309\u94ae\uff08xxx\u6e38\u620f\u540d\u79f0\uff09", mGameId, "", "\u6b63\u5e38");
                        } else {
                            saveBiInfo("detail_2", "\u70b9\u51fb \u6e38\u620f\u8be6\u60c5\u7ec8\u7aef\u9875-play\u6309\u94ae\uff08xxx\u6e38\u620f\u540d\u79f0)", mGameId, "", "\u6b63\u5e38");
                        }

                        // Marks this page as the one that started play, so a later login or share
                        // event is handled here and not by other pages.
                        FusionFeild.currentHashId = HashId;
                        // The animation listener set in initView then calls doPlayOnClick when the
                        // scale animation ends.
                        v.startAnimation(btn_anim);
                    }
                });
            } else {
                mPlayTv.setBackgroundResource(R.mipmap.offline_gamedetail);
                // For status other than "3" the click only logs a BI event and shows the offline
                // toast; no play flow starts.
                mPlayTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (GloabalAboutGames.getInstance().isSubject) {
                            saveBiInfo("topic_3", "\u70b9\u51fb \u4e13\u9898\u6e38\u620f\u8be6\u60c5\u9875-play\u6309\u94ae\uff08xxx\u6e38\u620f\u540d\u79f0\uff09", mGameId, "", "\u4e0b\u7ebf");
                        } else {
                            saveBiInfo("detail_2", "\u70b9\u51fb \u6e38\u620f\u8be6\u60c5\u7ec8\u7aef\u9875-play\u6309\u94ae\uff08xxx\u6e38\u620f\u540d\u79f0)", mGameId, "", "\u4e0b\u7ebf");
                        }
                        ToastUtils.showShort(getString(R.string.game_offline));
                    }
                });
            }
            if (shareResp != null) {
                // mImageQrUrl takes shareUrl even when it is null or empty, while mShareUrl below
                // only changes for a non-null value and otherwise keeps the old one.
                mImageQrUrl = shareResp.shareUrl;
                mWeiboView = shareResp.weiboView;
            }
            if (shareResp != null && !ObjectUtils.isNull(shareResp.shareUrl)) {
                mShareUrl = shareResp.shareUrl;
            }
            // The image load is skipped once the fragment is detached, as Picasso needs a context.
            if (getActivity() != null)
                Picasso.with(getActivity())
                        .load(gameDetail.getHorizonThumbnailUrl()).noFade()
                        .error(R.mipmap.blankdetailbig)
                        .into(mGameDetailImg);
        }
    }

    /**
     * Replaces the media list used by the full media page; the first item decides the play-image
     * icon, with type "2" marking it as playable media.
     */
    private void initPager(ArrayList<MediaInfo> mediaListsValue, ArrayList<ShareInfo> shareint) {
        if (!mMediaInfo.isEmpty())
            mMediaInfo.clear();
        int valueSize = mediaListsValue.size();
        if (valueSize > 0) {
            mMediaInfo.addAll(mediaListsValue);
            if ("2".equals(mediaListsValue.get(0).getType())) {
                mVideoFileSize = mediaListsValue.get(0).getFileSize();
                mCoverUrl = mediaListsValue.get(0).getCoverUrl();
                mPlayImg.setImageResource(R.mipmap.play_info);
            } else {
                mPlayImg.setImageResource(R.mipmap.play_info_no);
            }
            mPlayImg.setVisibility(View.VISIBLE);

            // Share URLs are refreshed only when the media list is non-empty; an empty media list
            // leaves the previous share images.
            if (!mShareUrlList.isEmpty())
                mShareUrlList.clear();
            int shareSize = shareint.size();
            for (int i = 0; i < shareSize; i++) {
                mShareUrlList.add(shareint.get(i).getUrl());
            }

        }
    }

    /**
     * Sorts the list in place by the entry's natural order, then shows each entry with source "1";
     * if several match, the last one after sorting wins.
     */
    private void initScore(ArrayList<JudeListEntity> evaluateList) {
        if (null == evaluateList || evaluateList.size() == 0) {
            return;
        }
        Collections.sort(evaluateList);
        for (JudeListEntity judeListEntity : evaluateList) {
            if ("1".equals(judeListEntity.source)) {
                mGameScoreRl.setVisibility(View.VISIBLE);
                if ("10.0".equals(judeListEntity.score)) {
                    mScoreTv.setText("10.0");
                } else {
                    // Scores get one decimal place, so "8" shows as "8.0" and "8.5" stays as is.
                    if (judeListEntity.score.contains(".")) {
                        mScoreTv.setText(judeListEntity.score);
                    } else {
                        mScoreTv.setText(judeListEntity.score + ".0");
                    }

                }
            }
        }
    }

    private void doPlayOnClick() {
        // Recorded before any check so the login result event can match this game if the user has
        // to log in first.
        FusionFeild.currentGameId = mGameId;
        // With no connection the play flow stops here and only a toast is shown.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.current_net_error));
            return;
        }
        boolean login2 = MiguSdkUtils.getInstance().isLogin();
        if (login2) {
            // 登录后如果是2g3g还要拦截
            if (NetworkUtils.NetworkType.NETWORK_2G == NetworkUtils.getNetworkType()
                    || NetworkUtils.NetworkType.NETWORK_3G == NetworkUtils.getNetworkType()) {
                showNetworkWarningDialog();
            } else {
                getRemainTime(false);
            }
        } else {
            // Cleared so that after login onResultEvent resumes play instead of opening the share
            // page.
            Flags.getInstance().isJumpToShare = false;
            jumpActivity(LoginActivity.class);
        }
    }

    /**
     * 2g3g弹框
     */
    private void showNetworkWarningDialog() {
        NetworkWarnDialog networkWarnDialog = new NetworkWarnDialog(getActivity());
        networkWarnDialog.show();
        // Shown together with the warning dialog, the play text is made clickable again so the
        // user can try once more.
        mPlayTv.setClickable(true);
    }

    /**
     * 获取剩余时长
     */
    private void getRemainTime(boolean nullData) {
        // nullData true means a zero remaining time shows no dialog; it is passed after a
        // successful time top-up so the flow cannot loop back into the same dialog.
        if (!MiguSdkUtils.getInstance().isLogin()) {
            ToastUtils.showShort(getString(R.string.user_not_login));
            return;
        }
        HttpUtil.getInstance().postHandler("user/userTask/queryLeftTime", new BaseRequestBean(), RemainTimeRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                RemainTimeRspBean remainTimeRspBean = (RemainTimeRspBean) object;
                // An answer that arrives after the page is gone (its views unbound) is dropped.
                if (!isActivityDestroyed && remainTimeRspBean != null && remainTimeRspBean.resultData != null) {
                    String isMember = remainTimeRspBean.resultData.isMember;
                    // Members skip the countdown and start with a remaining time of 0, which is
                    // passed on to the play screen.
                    if (!TextUtils.isEmpty(isMember) && TextUtils.equals(isMember, Flags.getInstance().vipUser)) {
                        // VIP用户，不显示剩余时长倒计时页面，直接进入游戏页面
                        GloabalAboutGames.getInstance().isVip = true;
                        // The traffic dialog appears only on mobile data while both flags are
                        // true; showTrafficTipDialog clears isFirstToastPlay, so it shows once
                        // until that flag is set again.
                        if (NetworkUtils.isMobileNetwork()
                                && Flags.getInstance().isNotWifiTip
                                && Flags.getInstance().isFirstToastPlay) {
                            showTrafficTipDialog(0);
                        } else {
                            jumpToPlayAty(0);
                        }
                    } else {
                        // 非VIP用户，根据剩余时长判断进入倒计时页面还是游戏页面
                        GloabalAboutGames.getInstance().isVip = false;
                        long remainTime = remainTimeRspBean.resultData.remainTime;
                        // Stored so clickToMedia can pass the last known remaining time to the
                        // media page.
                        SPUtils.putShareValue("remainTime", remainTime);
                        if (remainTime > 0) {
                            if (NetworkUtils.isMobileNetwork()
                                    && Flags.getInstance().isNotWifiTip
                                    && Flags.getInstance().isFirstToastPlay) {
                                showTrafficTipDialog(remainTime);
                            } else {
                                jumpToPlayAty(remainTime);
                            }
                        } else {
                            // For example, a non-member with remainTime 0 sees the top-up dialog,
                            // unless the call came after a top-up with nullData true.
                            if (!nullData) {
                                showRemainTimeDialog();
                            }
                        }
                    }
                }
            }

            @Override
            public void connectFail(String error) {
                // On network failure the stored remaining time is reset to 0 and, while the page is
                // there, the play button is made clickable again so the user can retry.
                SPUtils.putShareValue("remainTime", 0L);
                if (isActivityDestroyed) return;
                showToast(getString(R.string.get_remain_timeout));
                mPlayTv.setClickable(true);
            }

            @Override
            public void fail(String error, String resultCode) {
                SPUtils.putShareValue("remainTime", 0L);
                if (isActivityDestroyed) return;
                showToast(getString(R.string.get_remain_timeout));
                mPlayTv.setClickable(true);
            }
        });
    }

    private void showTrafficTipDialog(long remainTime) {
        // Guard on the first-play flag; when it is already false the method shows nothing and does
        // not start play.
        if (Flags.getInstance().isFirstToastPlay) {
            Flags.getInstance().isFirstToastPlay = false;
            final TrafficTipDialog tipsDialog = new TrafficTipDialog(getActivity(), mVideoFileSize, "", "", false, mGameId);
            tipsDialog.show();
            tipsDialog.setClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onConfim() {
                    // Accepting clears the non-Wi-Fi flag, so later plays skip this dialog and go
                    // straight to the play screen.
                    Flags.getInstance().isNotWifiTip = false;
                    tipsDialog.dismiss();
                    jumpToPlayAty(remainTime);
                }

                @Override
                public void onCancel() {
                    // Cancel only re-enables the play text; play is not started.
                    mPlayTv.setClickable(true);
                    tipsDialog.dismiss();
                }
            });
        }
    }

    private void jumpToPlayAty(long remainTimex) {
        // The play text is disabled before leaving; the finished-game countdown, a failed time
        // query or a cancelled dialog enable it again.
        mPlayTv.setClickable(false);
        // All values come from the detail answer, so they are null if play starts before it
        // arrives.
        PlayIntentBean playIntentBean = new PlayIntentBean();
        playIntentBean.appName = mAppName;
        playIntentBean.portrait = mPortrait;
        playIntentBean.remainTime = remainTimex;
        playIntentBean.gameName = mGameName;
        playIntentBean.gameId = mGameId;
        playIntentBean.qrUrl = mImageQrUrl;
        playIntentBean.weiboView = mWeiboView;
        playIntentBean.gameIcon = mGameIcon;
        Intent intent = new Intent(getActivity(), CloudGameAnimActivity.class);
        intent.putExtra("playIntentBean", playIntentBean);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.anim_activity_in2, R.anim.anim_activity_out2);
    }

    @OnClick(R.id.game_middle_play_iv)
    public void clickToMedia() {
        // No connection means no media page, only a toast.
        if (!NetworkUtils.isConnected()) {
            showToast(getString(R.string.current_net_error));
            return;
        }
        // Opens the media page only for a tap: the touch listener must have set isClick and the
        // click must come within 500 ms of ACTION_DOWN; a press held 800 ms is ignored.
        if (System.currentTimeMillis() - beginTime < 500 && isClick) {
            isClick = false;
            // Resetting both values stops a second click event from the same gesture from opening
            // the page again.
            beginTime = System.currentTimeMillis();
            long remainTime = SPUtils.getShareLong("remainTime");
            Intent detailintent = new Intent(getActivity(), GameDetailFullActvity.class);
            detailintent.putExtra("gameId", mGameId);
            detailintent.putExtra("portrait", mPortrait);
            detailintent.putExtra("appName", mAppName);
            detailintent.putExtra("remainTime", remainTime);
            detailintent.putExtra("gameName", mGameName);
            detailintent.putExtra("qrUrl", mImageQrUrl);
            detailintent.putExtra("mWeiboView", mWeiboView);
            detailintent.putExtra("fileSize", mVideoFileSize);
            detailintent.putExtra("coverUrl", mCoverUrl);
            detailintent.putExtra("gameType", mGameType);
            detailintent.putExtra("gameIcon", mGameIcon);
            // Passes the detail object set by initGameInfo, or the list entry's object if no
            // answer came yet.
            detailintent.putExtra("gameDetail", mListBean.gameInfoResp);
            detailintent.putParcelableArrayListExtra("mediaInfoList", mMediaInfo);
            startActivity(detailintent);
            getActivity().overridePendingTransition(R.anim.anim_activity_in2, R.anim.anim_activity_out2);

            if (GloabalAboutGames.getInstance().isSubject) {
                saveBiInfo("topic_2", "\u70b9\u51fb \u591a\u5a92\u4f53\u9875\u9762\u6309\u94ae\uff08xxx\u6e38\u620f\u540d\u79f0\uff09", mGameId, "", "");
            } else {
                saveBiInfo("detail_1", "\u70b9\u51fb \u591a\u5a92\u4f53\u9875\u9762\u6309\u94ae\uff08xxx\u6e38\u620f\u540d\u79f0\uff09", mGameId, "", "");
            }
        }

    }

    /**
     * 收到分享事件时跳转分享页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(String gameId) {
        // A share event opens the share page only on the page whose game id matches and whose hash
        // id was last set by a play click.
        if (TextUtils.equals(mGameId, gameId) && (HashId == FusionFeild.currentHashId)) {
            jumpToShareActivity();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(FinishCloudGameEvent event) {
        // Matched by game name, so every page showing the game that just ended starts its own
        // cooldown.
        if (!isActivityDestroyed && !TextUtils.isEmpty(mGameName)
                && mGameName.equals(event.gameName)) {
            mPlayTv.setBackgroundResource(R.mipmap.play_detail_bg);
            mPlayTv.setClickable(false);
            // The play text stays disabled while it counts down, showing 5 minus each count the
            // timer reports, and end restores the normal background, empty text and clickability.
            mPlayTv.setText("5s");
            scheduledTimer = new ScheduledTimer(new ScheduledHandler() {
                @Override
                public void post(int count) {
                    // Checked because the timer calls back later, possibly after the views are
                    // unbound.
                    if (mPlayTv != null) {
                        mPlayTv.setText(5 - count + "s");
                    }
                }

                @Override
                public void end() {
                    if (mPlayTv != null) {
                        mPlayTv.setBackgroundResource(R.mipmap.play_detail);

                        mPlayTv.setText("");
                        mPlayTv.setClickable(true);
                    }
                }
            }, 1000, 1000, 5);
            scheduledTimer.start();
        }
    }

    /**
     * 登录结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(LoginResultEvent event) {
        // On success only the page that started the flow, matched by currentGameId and
        // currentHashId, resumes it; on failure this page re-enables its play text.
        boolean success = event.isSuccess();
        if (success) {
            //登录完成判断是否是分享跳转过来的
            if (mGameId != null && mGameId.equals(FusionFeild.currentGameId) && (HashId == FusionFeild.currentHashId)) {
                // The share flag wins over play, and it is cleared so a later login does not
                // reopen the share page.
                if (Flags.getInstance().isJumpToShare) {
                    Flags.getInstance().isJumpToShare = false;
                    jumpToShareActivity();
                } else {
                    // Play resumes only while the play text is visible, and zero remaining time
                    // still shows the top-up dialog.
                    if (mPlayTv != null && mPlayTv.getVisibility() == View.VISIBLE)
                        getRemainTime(false);
                }
            }
        } else {
            showToast(getString(R.string.login_failed));
            mPlayTv.setClickable(true);
        }
    }

    private void jumpToShareActivity() {
        // Without share images nothing opens; the list is filled only by initPager.
        if (mShareUrlList == null || mShareUrlList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(getContext(), ImagePagerActivity.class);
        intent.putExtra("image_urls", mShareUrlList);
        intent.putExtra("image_Qr_url", mShareUrl);
        intent.putExtra("weibo_shareString", mWeiboView);
        intent.putExtra("game_name", mGameName);
        intent.putExtra("game_id", mGameId);
        intent.putExtra("portrait", mPortrait);
        // The share page starts at the first image and receives the labels collected by
        // setLabelMsg.
        intent.putExtra("image_index", 0);
        intent.putParcelableArrayListExtra("label_list", mLabelListTemp);
        getContext().startActivity(intent);
    }

    /**
     * 剩余时长不足弹窗
     */
    private void showRemainTimeDialog() {
        // The dialog cannot be dismissed by back or an outside tap, so the user must choose; the
        // play text is enabled again as soon as it shows.
        RemainTimeDialog remainTimeDialog = new RemainTimeDialog(getActivity(), 2);
        remainTimeDialog.show();
        mPlayTv.setClickable(true);
        remainTimeDialog.setCancelable(false);
        remainTimeDialog.setCanceledOnTouchOutside(false);

        remainTimeDialog.setRemainTimeDialogListener(new RemainTimeDialog.RemainTimeDialogListener() {
            @Override
            public void ok() {
                // 加时长
                MiguSdkUtils.getInstance().addUserTaskInfo(2, new RemainTimeDialog.OnRemainTimeAddListener() {
                    @Override
                    public void success() {
                        // 加时成功
                        showCompleteDialog();
                    }

                    @Override
                    public void failed() {
                        showErrorDialog();
                    }
                });
            }
        });

    }

    /**
     * 加时失败弹窗展示
     */
    private void showErrorDialog() {
        // Skipped when the fragment is detached, since the dialog needs an activity.
        if (getActivity() != null) {
            RemainTimeDialog4 prepareDialog4 = new RemainTimeDialog4(getActivity());
            prepareDialog4.show();
        }
    }

    /**
     * 加时成功弹窗展示
     */
    private void showCompleteDialog() {
        if (getActivity() != null) {
            RemainTimeDialog2 prepareDialog2 = new RemainTimeDialog2(getActivity());
            // The remaining time is fetched again only when this dialog is dismissed.
            prepareDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 重新获取剩余时长，时长不足时不再弹窗
                    getRemainTime(true);
                }
            });
            prepareDialog2.show();
        }
    }

    /**
     * 可见时触发上報
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Swipe events are reported only when isFirstEnter is false; the position is sent
            // 1-based, so the first page reports "1".
            if (!GloabalAboutGames.getInstance().isFirstEnter) {
                if (GloabalAboutGames.getInstance().isSubject) {
                    saveBiInfo("topic_0", "\u6ed1\u52a8 \u4e13\u9898\u6e38\u620f\u8be6\u60c5\u9875\u5217\u8868\uff08xxx\u6e38\u620f\u540d\u79f0\uff09", mGameId, String.valueOf(mPosition + 1), "");
                } else {
                    saveBiInfo("detail_0", "\u6ed1\u52a8 \u6e38\u620f\u8be6\u60c5\u7ec8\u7aef\u9875\u5217\u8868\uff08xxx\u6e38\u620f\u540d\u79f0\uff09", mGameId, String.valueOf(mPosition + 1), "");
                }
            }
        }
    }

    /**
     * Picks the page-name tag from isSubject and sends one BI record; the fourth argument is
     * stored as the page (the 1-based position for swipe events, empty otherwise) and the fifth as
     * the extra field, such as the status text on play clicks.
     */
    private void saveBiInfo(String type, String start, String gameId, String createtime, String end) {
        String tag = "";
        if (GloabalAboutGames.getInstance().isSubject) {
            tag = "\u4e13\u9898\u6e38\u620f\u8be6\u60c5\u9875";
        } else {
            tag = "\u6e38\u620f\u8be6\u60c5\u7ec8\u7aef\u9875\u9762";
        }
        ExtraBean extraBean = new ExtraBean();
        extraBean.setPageName(tag);
        extraBean.setGameId(gameId);
        extraBean.setPage(createtime);
        extraBean.setRese2(end);
        BIUtil.saveBIInfo(type, start, extraBean);
    }
}
