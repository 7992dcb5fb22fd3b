/*
 * Shows one item of a game's media pager full screen: an image when the item's type is "1",
 * otherwise a video player with a cover thumbnail. getInstance fills plain fields, onCreateView
 * finds the views, and onViewCreated builds the item. Only the page at position 0, while the
 * static GameDetailFullActvity.isPlay flag is false, schedules autoplay through mAutoPlayHandler;
 * other video pages start from the EventBus event with what 1001. Pages share the playback point
 * through the "currentPlayPosition" preference: setUserVisibleHint(false) writes it and the 1001
 * handler seeks to it.
 */
package com.zendarel.miguplay.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.event.NetChangeEvent;
import com.zendarel.miguplay.model.bean.entity.gamedetail.MediaInfo;
import com.zendarel.miguplay.ui.activity.detail.GameDetailFullActvity;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.Utils;
import com.zendarel.miguplay.util.eventBus.BaseEvent;
import com.zendarel.miguplay.widget.video.SimpleVideo;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameDetailPageFullScreenFragment extends BaseFragment {


    /**
     * Index into mediaInfoList; onViewCreated and onResultEvent call get(position) whenever the
     * list is non-empty, so it must be in range then.
     */
    int position;
    ArrayList<MediaInfo> mediaInfoList;
    ImageView imageview;
    SimpleVideo simpleVideo;
    ImageView simplevideo_cover;
    ImageView cover;
    ImageView simplevideo_play_arror;
    String portrait;
    String appName;
    long remainTime;
    String startPic;
    /**
     * Copied to and from the "currentPlayPosition" preference so the next page can resume where
     * this one stopped.
     */
    int mCurrentPosition = 0;//记录当前视频播放点

    String gameName;
    String coverUrl;

    String fileSize;

    boolean mIsVisibleToUser;

    String gameId;

    /**
     * Bound to the looper of the thread that constructs the fragment; only the autoplay runnable
     * is posted here, which lets hiding and pausing cancel it.
     */
    private final Handler mAutoPlayHandler = new Handler();
    /**
     * Non-null only while an autoplay is pending: run() and setUserVisibleHint(false) null it,
     * while onPause only removes it so onResume can post it again.
     */
    private Runnable mAutoPlayRunnable;

    @Override
    public int getContentView() {
        // Returns 0 rather than a layout id because this class inflates its layout itself in
        // onCreateView.
        return 0;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void getData() {

    }

    /**
     * Stores every argument straight into fields rather than an arguments Bundle; reminTime is
     * kept as remainTime.
     */
    public static GameDetailPageFullScreenFragment getInstance(ArrayList<MediaInfo> mediaInfoList, int position, String portrait, String appName, long reminTime, String startPic, String gameName, String coverUrl, String fileSize, String gameId) {
        GameDetailPageFullScreenFragment gameDetailPageFullFragment = new GameDetailPageFullScreenFragment();
        gameDetailPageFullFragment.mediaInfoList = mediaInfoList;
        gameDetailPageFullFragment.position = position;
        gameDetailPageFullFragment.portrait = portrait;
        gameDetailPageFullFragment.appName = appName;
        gameDetailPageFullFragment.remainTime = reminTime;
        gameDetailPageFullFragment.startPic = startPic;
        gameDetailPageFullFragment.gameName = gameName;
        gameDetailPageFullFragment.coverUrl = coverUrl;
        gameDetailPageFullFragment.fileSize = fileSize;
        gameDetailPageFullFragment.gameId = gameId;
        return gameDetailPageFullFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_detail_fullscreen, null);
        imageview = view.findViewById(R.id.imageview);
        simpleVideo = view.findViewById(R.id.simplevideo);
        simplevideo_cover = view.findViewById(R.id.simplevideo_cover);
        simplevideo_play_arror = view.findViewById(R.id.simplevideo_play_arror);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With a null or empty list the method does nothing, leaving the image and video views as
        // the layout declares them.
        if (mediaInfoList != null && mediaInfoList.size() > 0) {
            // Only type "1" shows an image; any other value, null included, takes the video
            // branch, while onResultEvent reacts to type "2" alone.
            if ("1".equals(mediaInfoList.get(position).getType())) {
                imageview.setVisibility(View.VISIBLE);
                Picasso.with(getActivity()).
                        load(mediaInfoList.get(position).getUrl())
                        .noFade()
                        .into(imageview);
            } else {
                simpleVideo.setVisibility(View.VISIBLE);
                simpleVideo.setFileSize(mediaInfoList.get(position).getFileSize());
                simpleVideo.setUp(mediaInfoList.get(position).getUrl(), true, "");
                L.e("url", mediaInfoList.get(position).getUrl());
                // cover becomes the player's thumbnail and is later shown or hidden by the 1001
                // event handler.
                cover = new ImageView(getActivity());

                cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // An empty coverUrl puts the default background on the layout's simplevideo_cover
                // view, not on cover; otherwise Picasso loads into cover, falling back to the same
                // image on error, and only while the fragment has an activity.
                if (TextUtils.isEmpty(coverUrl)) {
                    simplevideo_cover.setImageResource(R.mipmap.coverbg);
                } else {
                    if (getActivity() != null) {
                        Picasso.with(getActivity())
                                .load(coverUrl)
                                .error(R.mipmap.coverbg)
                                .noFade()
                                .into(cover);
                    }
                }


                simpleVideo.setThumbImageView(cover);

                simpleVideo.setIsTouchWiget(false);
                simpleVideo.setNeedShowWifiTip(true);
                // The flag is set before wiring, so only the first position-0 fragment to get here
                // gets the play arrow, traffic tip, BI logging and autoplay; later ones skip all
                // of it while the flag stays true.
                if (position == 0 && !GameDetailFullActvity.isPlay) {
                    GameDetailFullActvity.isPlay = true;
                    // Hidden until the traffic tip callback or a disabled autoplay preference
                    // makes it visible again.
                    simpleVideo.getStartButton().setVisibility(View.INVISIBLE);
                    simplevideo_play_arror.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            simpleVideo.startPlayLogic();
                        }
                    });


                    simpleVideo.setTrafficTipListener(new SimpleVideo.TrafficTipListener() {
                        @Override
                        public void onClick() {

                            // isFirstToast is shared through Flags, so the tip toast appears once
                            // in total, not once per tap; the start button returns 3000 ms later
                            // either way.
                            if (Flags.getInstance().isFirstToast) {
                                trafficTipToast();
                                Flags.getInstance().isFirstToast = false;
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    simpleVideo.getStartButton().setVisibility(View.VISIBLE);

                                }
                            }, 3000);

                        }

                    });

                    simpleVideo.setStartClickListener(new SimpleVideo.StartClickListener() {
                        @Override
                        public void click() {
                            // Writes the BI record only when the player state is 5; any other
                            // state logs nothing.
                            if (  simpleVideo.getCurrentState() ==  5) {
                                BIUtil.saveBIInfo("media_4", "点击 多媒体页面-视频暂停按钮（xxx游戏名称）", "", "多媒体页面", "", "",gameId, "", "", "");
                            }

                        }
                    });

                    //视频自动播放逻辑
                    mAutoPlayRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Cleared first so onResume does not post it again after it has run.
                            mAutoPlayRunnable = null;
                            // On a mobile network the runnable does nothing, so the cover stays
                            // and the start button stays hidden.
                            if (!NetworkUtils.isMobileNetwork()) {

                                // Reads the "autoplay" preference with true as fallback; when it
                                // is off the start button is shown and the shared player paused
                                // instead of starting.
                                boolean flag = SPUtils.getShareBoolean("autoplay", new boolean[]{true});
                                L.e("0228flag:" + flag);
                                simplevideo_cover.setVisibility(View.GONE);
                                if (flag) {
                                    simpleVideo.startPlayLogic();
                                } else {
                                    simpleVideo.getStartButton().setVisibility(View.VISIBLE);
                                    GSYVideoManager.onPause();

                                }


                            }
                        }
                    };
                    // The one-second delay can be cancelled by setUserVisibleHint(false) or
                    // onPause before it fires.
                    mAutoPlayHandler.postDelayed(mAutoPlayRunnable, 1000);

                }
            }

        }

    }

    /**
     * Shows a toast with a custom view stating the file size, e.g. fileSize "25" gives "25M",
     * centred (gravity 17) with offsets 20 and 100. ToastUtils keeps its view and gravity between
     * calls, so both are reset afterwards: gravity 81 is bottom centre, and the y offset is 64 dp
     * in pixels, e.g. density 2.0 gives 64 * 2.0 + 0.5 = 128.5, cast to 128.
     */
    private void trafficTipToast() {
        View toastView = LayoutInflater.from(getActivity()).inflate(R.layout.toast_traffic_tip, null);
        TextView fileSizeTxt = (TextView) toastView.findViewById(R.id.file_size);
        fileSizeTxt.setText(fileSize + "M");
        ToastUtils.setView(toastView);
        ToastUtils.setGravity(17, 20, 100);
        ToastUtils.showLong("");
        ToastUtils.setView(null);
        ToastUtils.setGravity(81, 0, (int) (64 * Utils.getContext().getResources().getDisplayMetrics().density + 0.5));

    }


    /**
     * Runs on the main thread and handles two independent cases: a network change and the 1001
     * event for this page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultEvent(BaseEvent event) {


        if (event instanceof NetChangeEvent) {
            NetChangeEvent netChangeEvent = (NetChangeEvent) (event);
            // When the network is reported as not Wi-Fi, the one-time traffic toast is shown only
            // on a type "2" video page.
            if (netChangeEvent.isNotWifi) {
                if (mediaInfoList != null && mediaInfoList.size() > 0) {
                    if ("2".equals(mediaInfoList.get(position).getType())) {
                        if (Flags.getInstance().isFirstToast) {
                            trafficTipToast();
                            Flags.getInstance().isFirstToast = false;
                        }

                    }

                }

            }
        }
        //视频自动播放逻辑

        if (event.what == 1001 && event.arg0 == position) {
            if (mediaInfoList != null && mediaInfoList.size() > 0) {
                if ("2".equals(mediaInfoList.get(position).getType())) {

                    // Off mobile data, the "autoplay" preference decides between hiding the cover
                    // and starting, or keeping the cover visible with only the seek set.
                    if (!NetworkUtils.isMobileNetwork()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolean flag = SPUtils.getShareBoolean("autoplay", new boolean[]{true});
                                if (flag) {
                                    cover.setVisibility(View.GONE);
                                    mCurrentPosition = SPUtils.getShareInteger("currentPlayPosition");
                                    simpleVideo.setSeekOnStart(mCurrentPosition);
                                    simpleVideo.startPlayLogic();
                                } else {
                                    cover.setVisibility(View.VISIBLE);
                                    mCurrentPosition = SPUtils.getShareInteger("currentPlayPosition");
                                    simpleVideo.setSeekOnStart(mCurrentPosition);
                                }

                            }
                        }, 1000);
                    } else {

                        // On mobile data nothing starts; the seek is prepared and the play arrow
                        // is hidden.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentPosition = SPUtils.getShareInteger("currentPlayPosition");
                                simpleVideo.setSeekOnStart(mCurrentPosition);
                                simplevideo_play_arror.setVisibility(View.GONE);

                            }
                        }, 1000);
                    }
                }
            }

        }
    }

    /**
     * Counts hidden-hint calls; the first such call saves nothing, and from the second on the
     * playback point is stored.
     */
    int times = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            //如果是false 缓存停止位置
            if (times > 0) {
                // A non-positive position is not stored, so a page that never played leaves the
                // last saved point intact.
                if (simpleVideo.getCurrentPositionWhenPlaying() > 0) {
                    mCurrentPosition = simpleVideo.getCurrentPositionWhenPlaying();
                    SPUtils.putShareValue("currentPlayPosition", mCurrentPosition);
                }
            }
            times++;
            mIsVisibleToUser = false;
            // A page swiped away does not autoplay later; the page selected event plays it again.
            mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
            mAutoPlayRunnable = null;
            // Pauses the shared GSYVideoManager player, whichever page is using it.
            GSYVideoManager.onPause();
        } else {
            mIsVisibleToUser = true;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mIsVisibleToUser = false;
        // Unlike setUserVisibleHint, this keeps mAutoPlayRunnable so onResume can post it again.
        mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
        GSYVideoManager.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting keeps at most one autoplay queued; the delay restarts at 1000
        // ms.
        if (mAutoPlayRunnable != null) {
            mAutoPlayHandler.removeCallbacks(mAutoPlayRunnable);
            mAutoPlayHandler.postDelayed(mAutoPlayRunnable, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all videos of the shared manager and clears ToastUtils' custom view so it does
        // not outlive this fragment.
        GSYVideoManager.releaseAllVideos();
        ToastUtils.setView(null);
    }
}
