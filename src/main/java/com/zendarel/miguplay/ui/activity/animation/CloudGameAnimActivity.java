/*
 * Shows a fullscreen image that fades in and then out on a fixed one-second timeline, then opens
 * the cloud game play screen in landscape or portrait depending on the launch data. initData
 * copies the parcelled PlayIntentBean and its portrait flag into fields. initView schedules the
 * fade-in, the fade-out and the hand-off on the main thread. toSassActivity passes the same bean
 * on to the chosen play screen. Back presses are swallowed, and a FinishCloudGameEvent delivered
 * on the main thread closes the screen.
 */
package com.zendarel.miguplay.ui.activity.animation;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.event.cloudGamePlay.FinishCloudGameEvent;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.ui.activity.detail.SAASPlayAty;
import com.zendarel.miguplay.ui.activity.detail.SAASPlayLandScapeAty;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 云游戏 动效专用 activity
 */
@Route(path = "/app/cloudGamePlay")
public class CloudGameAnimActivity extends BaseActivity {

    /**
     * Filled from R.id.imageview by the companion binding class; both alpha animations act on this
     * view.
     */
    @BindView(R.id.imageview)
    ImageView imageview;

    /**
     * "0" selects the landscape play screen; null or any other value selects portrait because
     * "0".equals is used. initData overwrites this default.
     */
    String portrait = "0";
    long remainTime = 0L;
    PlayIntentBean playIntentBean;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate so the window is already fullscreen when the base setup runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   //全屏
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_cloud_game_anim;
    }

    @Override
    public void initData() {
        // Requires a "playIntentBean" extra; if it is absent, the next line throws
        // NullPointerException.
        playIntentBean = getIntent().getParcelableExtra("playIntentBean");
        portrait = playIntentBean.portrait;
        remainTime = playIntentBean.remainTime;
    }

    @Override
    public void initView() {
        // Timeline: at 200 ms the image fades in over 500 ms and is done at 700 ms. At 800 ms it
        // fades out over 500 ms. At 1000 ms the hand-off runs while the fade-out is 200 ms in.
        // Each post uses its own new Handler on the current thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alphaIn();
                // Landscape is requested here, after the first delay, not in onCreate. portrait is
                // the value set by initData; had initData not run, it would still be the default
                // "0".
                if ("0".equals(portrait)) {
                    CloudGameAnimActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        },200);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                alphaOut();
            }
        }, 800);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // isTo makes the hand-off run at most once for this instance, even if initView
                // posts it again.
                if (!isTo) {
                    isTo = true;
                    toSassActivity(portrait);
                }
            }
        }, 1000);
    }

    @Override
    public void getData() {

    }


    /**
     * 透明度动画---淡入
     */
    private void alphaIn(){
        // With only an end value given, the animator starts from the view's current alpha and goes
        // to fully opaque.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageview, "alpha", 1f);
        alpha.setDuration(500);
        alpha.start();
    }

    /**
     * 透明度动画---淡出
     */
    private void alphaOut(){
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageview, "alpha", 0f);
        alpha.setDuration(500);
        alpha.start();
    }

    /**
     * Package-private flag, false until the 1000 ms step sets it just before the first hand-off.
     */
    boolean isTo;
    private void toSassActivity(String portrait) {
        if ("0".equals(portrait)) {
            //横屏
            Intent intent = new Intent(CloudGameAnimActivity.this, SAASPlayLandScapeAty.class);
            intent.putExtra("playIntentBean", playIntentBean);
            startActivity(intent);
            // Must follow startActivity so the custom enter and exit animations apply to this
            // switch.
            overridePendingTransition(R.anim.anim_activity_in1, R.anim.anim_activity_out1);
        } else {
            //竖屏
            Intent intent = new Intent(CloudGameAnimActivity.this, SAASPlayAty.class);
            intent.putExtra("playIntentBean", playIntentBean);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_activity_in1, R.anim.anim_activity_out1);
        }
    }


    /**
     * The empty body swallows back, so the user cannot leave while the timeline runs.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * 云游戏结束（结束动画页）
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(FinishCloudGameEvent event) {
        // ThreadMode.MAIN delivers the event on the main thread, so finish() runs there whichever
        // thread posted it.
        finish();
    }

}
