/*
 * Runs a shake-to-play screen: the shake listener calls shake(), which plays a sound unless muted
 * and starts a chain of three animations that shrink a dot, swing a second image side to side,
 * then blow it up while fading it out. When the last animation ends, a mobile-data warning may
 * appear first, then the remaining play time is queried. Members, and users with time left, get a
 * random game from the server and are sent to CloudGameAnimActivity; other users are offered a
 * dialog to add time. The network and add-time failure callbacks call review() to put the views
 * back and shakeUtils.onResume() so another shake can restart the flow. The isPause flag, kept by
 * onResume and onPause, blocks navigation, dialogs and back presses while the screen is not in the
 * foreground.
 */
package com.zendarel.miguplay.ui.activity.shake;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.event.cloudGamePlay.FinishCloudGameEvent;
import com.zendarel.miguplay.model.bean.req.BaseRequestBean;
import com.zendarel.miguplay.model.bean.rsp.home.RemainTimeRspBean;
import com.zendarel.miguplay.model.bean.rsp.shake.ShakeResponse;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.ui.activity.animation.CloudGameAnimActivity;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.util.ScreenUtils;
import com.zendarel.miguplay.util.ShakeUtils;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog2;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog4;
import com.zendarel.miguplay.widget.dialog.TrafficTipDialog;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏摇一摇界面
 */
public class ShakeActivity extends BaseActivity {

    @BindView(R.id.imageview)
    ImageView imageview;
    @BindView(R.id.topview)
    View topview;
    @BindView(R.id.anim_view)
    ImageView anim_view;
    @BindView(R.id.anim_view2)
    ImageView anim_view2;
    @BindView(R.id.play_rl)
    RelativeLayout play_rl;
    @BindView(R.id.play_icon)
    ImageView play_icon;
    @BindView(R.id.sound_iv)
    ImageView sound_iv;
    Animation animation;
    /**
     * Created in initView. shake() pauses it for one attempt, and it is resumed by onResume, by
     * the failure callbacks and by the traffic dialog's dismissal.
     */
    ShakeUtils shakeUtils;

    /**
     * Built in initSP. If that throws, initData only logs the error and this stays null; shake()
     * and onDestroy catch the resulting exception.
     */
    private SoundPool mSoundPool;
    /**
     * Id returned by load(). Loading is asynchronous, so a shake before it finishes may play
     * nothing.
     */
    int soundID;
    /**
     * True between onPause and onResume. getRemainTime, toSassActivity and onBackPressed read it,
     * so a response that arrives while another activity covers this one opens no dialog and
     * launches nothing, and back is ignored.
     */
    boolean isPause = false;
    /**
     * Toggled by soundClick. shake() plays the sound only while it is true.
     */
    boolean soundState = true;
    /**
     * Rebuilt by setPlayIntentBean before each launch and sent as the "playIntentBean" extra.
     */
    PlayIntentBean playIntentBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppUtils.setSystemBarColorFullScreen(this, ContextCompat.getColor(this, R.color.transparent));
        hide();
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_shake;
    }

    @Override
    public void initData() {
        try {
            // A failure here only costs the shake sound; the rest of the screen works.
            initSP();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSP() throws Exception{
        // API 21 and up use SoundPool.Builder with music-stream attributes, and older releases use
        // the legacy constructor on STREAM_SYSTEM. Both allow two overlapping playbacks.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(2);
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
            builder.setAudioAttributes(attrBuilder.build());
            mSoundPool = builder.build();
        } else {
            /**
             * 第一个参数：int maxStreams：SoundPool对象的最大并发流数
             * 第二个参数：int streamType：AudioManager中描述的音频流类型
             * 第三个参数：int srcQuality：采样率转换器的质量。 目前没有效果。 使用0作为默认值。
             */
            mSoundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
        }

        /**
         * 第一个参数Context：一个Context
         * 第二个参数resId：要加载的资源ID
         * 第三个参数priority：样本的优先级。目前没有效果。
         */
        soundID = mSoundPool.load(this, R.raw.sd, 1);
    }

    @Override
    public void initView() {
        BaseApplication application = (BaseApplication) getApplication();
        AppUtils.setSystemBarTopVisible(topview);
        shakeUtils = new ShakeUtils(this);
        // In the code shown, shake() is reached only through this listener.
        shakeUtils.setOnShakeListener(new ShakeUtils.OnShakeListener() {
            @Override
            public void onShake() {
                shake();
            }
        });
    }

    @Override
    public void getData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e("isPause1",isPause);
        // Cleared before shakeUtils resumes, so responses handled from now on may open dialogs or
        // start the game again.
        isPause = false;
        shakeUtils.onResume();

        BIUtil.saveBIInfo("enter", "进入 摇一摇页面", "", "摇一摇页面", "", "", "", "", "","");
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.e("isPause2",isPause);
        isPause = true;
        shakeUtils.onPause();

        BIUtil.saveBIInfo("exit", "退出 摇一摇页面", "", "摇一摇页面", "", "", "", "", "","");
    }

    /**
     * Plays the sound at full volume on both channels, with priority 0, no loop and normal rate.
     * It then pauses shakeUtils, swaps the idle image for anim_view and starts the animation chain
     * that ends in the time query.
     */
    private void shake(){

        if(soundState){
            try {
                mSoundPool.play(soundID, 1, 1,
                        0, 0, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        shakeUtils.onPause();
        imageview.setVisibility(View.INVISIBLE);
        anim_view.setVisibility(View.VISIBLE);
        animSmall(anim_view);
    }

    /**
     * Asks the server for membership and remaining time. A member (isMember equal to
     * Flags.vipUser) is marked VIP and gets a game with remainTime 0, after the mobile-data
     * warning if that is still pending. For a non-member, remainTime is cached in SPUtils; in the
     * foreground a positive value such as 120 leads to getPlayGame(120), and zero or less opens
     * the add-time dialog.
     */
    private void getRemainTime() {
        HttpUtil.getInstance().postHandler("user/userTask/queryLeftTime", new BaseRequestBean(), RemainTimeRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                final RemainTimeRspBean remainTimeRspBean = (RemainTimeRspBean) object;
                // A null body or a destroyed activity ends here, without review() or resuming
                // shakeUtils.
                if (remainTimeRspBean==null||remainTimeRspBean.resultData==null|| isActivityDestroyed) {
                    L.e("请求失败");
                    return;
                }

                final String isMember = remainTimeRspBean.resultData.isMember;
                if (!TextUtils.isEmpty(isMember) && TextUtils.equals(isMember, Flags.getInstance().vipUser)) {
                    GloabalAboutGames.getInstance().isVip = true;

                    boolean isFreeNetwork = NetworkUtils.isMobileNetwork();
                    // This method is also reached from the dialogs. Once the warning has been
                    // shown, isFirstToastPlay is false and the game loads directly.
                    if (isFreeNetwork&&Flags.getInstance().isNotWifiTip&&Flags.getInstance().isFirstToastPlay) {
                        showTrafficTipDialog();
                    } else {
                        getPlayGame(0);
                    }
                } else {
                    GloabalAboutGames.getInstance().isVip = false;
                    final long remainTime = remainTimeRspBean.resultData.remainTime;
                    // Only a foreground screen shows the dialog or starts a game, but the value is
                    // cached either way.
                    if(!isPause){
                        if (remainTime > 0) {
                            getPlayGame(remainTime);
                        } else {
                            showRemainTimeDialog();
                        }
                    }
                    SPUtils.putShareValue("remainTime", remainTime);
                }
            }

            @Override
            public void connectFail(String msg) {
                review();
                // Failures cache 0 so no stale remaining time is kept.
                SPUtils.putShareValue("remainTime", 0L);
                shakeUtils.onResume();
                // The toast separates having no connection from a timeout while connected.
                if (!NetworkUtils.isConnected())
                    showToast(getString(R.string.current_net_error));
                else
                    showToast(getString(R.string.get_remain_timeout));
            }

            @Override
            public void fail(String msg, String returnCode) {
                review();
                showToast(msg);
                shakeUtils.onResume();
                SPUtils.putShareValue("remainTime",0L);
            }
        });
    }

    /**
     * Fetches a random game and opens it with the given remaining time. On failure the view is
     * restored and shake detection is resumed.
     */
    private void getPlayGame(final long remainTime) {
        HttpUtil.getInstance().postHandler("game/gameInfo/v1.2/shakeGame", new BaseRequestBean(), ShakeResponse.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                ShakeResponse shakeResponse = (ShakeResponse) object;
                if (shakeResponse == null || shakeResponse.resultData == null || isActivityDestroyed){
                    return;
                }

                // remainTime is passed through unchanged: 0 for members, the server value for
                // others.
                toSassActivity(shakeResponse,remainTime);
            }

            @Override
            public void connectFail(String msg) {
                review();
                showToast(msg);
                shakeUtils.onResume();
            }

            @Override
            public void fail(String msg, String returnCode) {
                review();
                showToast(msg);
                shakeUtils.onResume();
            }
        });
    }

    /**
     * Starts CloudGameAnimActivity with the custom transition only when gameInfoResp and shareResp
     * are both present and the screen is not paused.
     */
    private void toSassActivity(ShakeResponse shakeResponse,long remainTime) {
        if (!ObjectUtils.isNull(shakeResponse.resultData.gameInfoResp)
                && !ObjectUtils.isNull(shakeResponse.resultData.shareResp)) {
            if(!isPause){
                setPlayIntentBean(shakeResponse, remainTime);
                Intent intent = new Intent(this, CloudGameAnimActivity.class);
                intent.putExtra("playIntentBean", playIntentBean);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_activity_in1, R.anim.anim_activity_out1);
            }
        }

    }

    /**
     * Copies packageName into appName, plus portrait, gameName, gameId and gameIcon, from
     * gameInfoResp, and shareUrl into qrUrl plus weiboView from shareResp. Both parts must be
     * non-null, which toSassActivity checks before calling.
     */
    public void setPlayIntentBean(ShakeResponse shakeResponse, long remainTime) {
        playIntentBean = new PlayIntentBean();
        playIntentBean.appName = shakeResponse.resultData.gameInfoResp.packageName;
        playIntentBean.portrait = shakeResponse.resultData.gameInfoResp.portrait;
        playIntentBean.remainTime = remainTime;
        playIntentBean.gameName = shakeResponse.resultData.gameInfoResp.gameName;
        playIntentBean.gameId = shakeResponse.resultData.gameInfoResp.gameId;
        playIntentBean.qrUrl = shakeResponse.resultData.shareResp.shareUrl;
        playIntentBean.weiboView = shakeResponse.resultData.shareResp.weiboView;
        playIntentBean.gameIcon = shakeResponse.resultData.gameInfoResp.gameIcon;
    }

    @OnClick(R.id.back_rl)
    public void back() {

        BIUtil.saveBIInfo("shake_4", "点击 摇一摇-左上角返回按钮", "", "摇一摇页面", "", "", "", "", "","");

        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Frees the loaded sound. The try covers a null pool left by a failed initSP.
            mSoundPool.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First of three steps, each started from the previous one's onAnimationEnd: shrink the view,
     * swing anim_view2, then scale it up while fading it out. Only the end of the last step starts
     * the network flow, so each shake takes about 300 + 800 + 500 = 1600 ms before any request.
     */
    private void animSmall(final View view) {
        // Animates an int from 100 down to 20 over 300 ms. Each frame gives the view new layout
        // params that many dp square, for example 60 dp halfway. New params carry no
        // RelativeLayout rules.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(100, 20);
        valueAnimator.setDuration(300);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int distance = (Integer) animation.getAnimatedValue();
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ConvertUtils.dp2px((float)distance), ConvertUtils.dp2px((float)distance));
                view.setLayoutParams(rl);
                view.requestLayout();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // anim_view is left at 20 dp, the size that review() restores.
                anim_view.setVisibility(View.INVISIBLE);
                anim_view2.setVisibility(View.VISIBLE);
                // Keyframes are -100, 100, -100, 100 and 0 dp with a linear interpolator over 800
                // ms. That gives four equal 200 ms legs covering 200, 200, 200 and then 100 dp,
                // ending back at the original position.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(anim_view2,"translationX",-ConvertUtils.dp2px(100f),ConvertUtils.dp2px(100f),-ConvertUtils.dp2px(100f),ConvertUtils.dp2px(100f),0f);
                objectAnimator.setInterpolator(new LinearInterpolator());
                objectAnimator.setDuration(800);
                objectAnimator.start();
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        sound_iv.setVisibility(View.INVISIBLE);
                        // The value of ScreenUtils.getScreenHeight() is used as the scale factor
                        // for both axes, so the small image grows far beyond its size while alpha
                        // falls to 0 over the same 500 ms. Only the alpha animator has an end
                        // listener.
                        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(anim_view2,"scaleX",ScreenUtils.getScreenHeight());
                        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(anim_view2,"scaleY",ScreenUtils.getScreenHeight());
                        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(anim_view2,"alpha",0f);
                        objectAnimator1.setDuration(500);
                        objectAnimator1.start();
                        objectAnimator2.setDuration(500);
                        objectAnimator2.start();
                        objectAnimator3.setDuration(500);
                        objectAnimator3.start();
                        objectAnimator3.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                                BIUtil.saveBIInfo("shake_0", "摇一摇操作", "", "摇一摇页面", "", "", "", "", "","");

                                // On mobile data with the warning still pending, the warning
                                // dialog comes first and its confirm button calls getRemainTime.
                                // Otherwise the time query starts at once.
                                boolean isFreeNetwork = NetworkUtils.isMobileNetwork();
                                if (isFreeNetwork&&!isActivityDestroyed) {
                                    if(Flags.getInstance().isNotWifiTip&&Flags.getInstance().isFirstToastPlay){
                                        showTrafficTipDialog();
                                    }else {
                                        getRemainTime();
                                    }
                                } else {
                                    getRemainTime();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Runs on the main thread when a FinishCloudGameEvent is posted. The views are restored at
     * once and the portrait lock is applied 100 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(FinishCloudGameEvent event) {
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }, 100);

        review();
    }

    /**
     * Undoes what shake() and animSmall changed. It shows the sound toggle and idle image again,
     * hides anim_view2 and resets its alpha and scale to 1, and sets anim_view back to 20 dp.
     * translationX already ends at 0. shakeUtils is not touched, so callers resume it themselves.
     */
    private void review() {
        sound_iv.setVisibility(View.VISIBLE);
        play_icon.setAlpha(1f);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ConvertUtils.dp2px(20), ConvertUtils.dp2px(20));
        anim_view.setLayoutParams(rl);
        anim_view2.setVisibility(View.INVISIBLE);
        anim_view2.setAlpha(1f);
        anim_view2.setScaleX(1f);
        anim_view2.setScaleY(1f);
        imageview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        L.e("isPause",isPause);
        // Back presses are ignored while isPause is true.
        if(!isPause){
            super.onBackPressed();
        }
    }

    @OnClick(R.id.sound_iv)
    public void soundClick(){

        // Only the flag and its icon change; the next shake() reads soundState.
        if(soundState){
            soundState = false;
            sound_iv.setImageResource(R.mipmap.sound_close);
        }else {
            soundState = true;
            sound_iv.setImageResource(R.mipmap.sound_open);
        }
    }

    /**
     * 隐藏虚拟按键，并且全屏
     */
    @SuppressWarnings("deprecation")
    private void hide() {
        View decorView = getWindow().getDecorView();
        // On API 16 and up, the navigation bar is hidden with sticky immersive flags only when the
        // real display height exceeds the usable height. For example, 1920 real against 1794
        // usable leaves 126 px, so the bar is hidden; otherwise only layout flags are set. Below
        // API 16 the window just gets FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= 16) {
            // for new api versions.
            if (getHasVirtualKey() - getNoHasVirtualKey() > 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN; // hide status bar
                    decorView.setSystemUiVisibility(uiOptions);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Colour 0 makes both bars fully transparent.
                getWindow().setNavigationBarColor(0);
                getWindow().setStatusBarColor(0);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    //屏幕真实高度（包含虚拟按键）
    private int getHasVirtualKey() {
        // Stays 0 if reflection fails. The difference in hide() is then negative, so the
        // navigation bar is not hidden.
        int dpi = 0;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        @SuppressWarnings("rawtypes")
        Class c;
        try {
            // Display.getRealMetrics is called through reflection. It fills dm with the full
            // display size, including any navigation bar.
            c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            dpi = dm.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dpi;
    }

    @Override
    public int getNoHasVirtualKey() {
        // The deprecated Display.getHeight returns the height available to the app, which leaves
        // out a navigation bar. Comparing it with getHasVirtualKey shows whether one is present.
        int height = getWindowManager().getDefaultDisplay().getHeight();
        return height;
    }

    private void showTrafficTipDialog() {

        // isFirstToastPlay is cleared before the dialog shows, so the warning appears at most once
        // while the Flags instance keeps that value.
        if(Flags.getInstance().isFirstToastPlay) {
            Flags.getInstance().isFirstToastPlay = false;
            final TrafficTipDialog tipsDialog = new TrafficTipDialog(this, "", "", "", false, "");
            tipsDialog.show();
            tipsDialog.setClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onConfim() {
                    // With isNotWifiTip off, later mobile-data checks no longer route to this
                    // dialog.
                    Flags.getInstance().isNotWifiTip = false;
                    tipsDialog.dismiss();
                    getRemainTime();
                }

                @Override
                public void onCancel() {
                    tipsDialog.dismiss();
                    review();
                }
            });
            // Runs after either button, since both dismiss the dialog, so shakeUtils is resumed on
            // confirm as well as on cancel.
            tipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    shakeUtils.onResume();
                }
            });
        }
    }

    //展示弹窗
    private void showRemainTimeDialog() {
        // The dialog is built with 2 and cannot be closed by back or an outside touch. ok() passes
        // the same 2 to addUserTaskInfo.
        RemainTimeDialog remainTimeDialog = new RemainTimeDialog(this, 2);
        remainTimeDialog.show();
        remainTimeDialog.setCancelable(false);
        remainTimeDialog.setCanceledOnTouchOutside(false);
        remainTimeDialog.setRemainTimeDialogListener(new RemainTimeDialog.RemainTimeDialogListener() {
            @Override
            public void ok() {
                MiguSdkUtils.getInstance().addUserTaskInfo(2, new RemainTimeDialog.OnRemainTimeAddListener() {
                    @Override
                    public void success() {
                        //成功后在调用一次查询剩余时间的接口
                        showCompleteDialog();
                    }

                    @Override
                    public void failed() {
                        // On failure the views are restored and shake handling resumes before the
                        // error dialog appears.
                        review();
                        shakeUtils.onResume();
                        showErrorDialog();
                    }
                });
            }
        });
    }

    private void showErrorDialog() {
        if(this == null)return;
        RemainTimeDialog4 dialog = new RemainTimeDialog4(this);
        dialog.show();
    }

    //Dialog消失后重新查询剩余时间
    private void showCompleteDialog() {
        if(this == null)return;
        // Dismissing the success dialog queries the time again, so a now-positive remaining time
        // leads to getPlayGame.
        RemainTimeDialog2 dialog = new RemainTimeDialog2(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                getRemainTime();
            }
        });
        dialog.show();
    }
}
