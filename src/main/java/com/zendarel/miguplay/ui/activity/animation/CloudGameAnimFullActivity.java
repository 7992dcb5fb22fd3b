/*
 * Runs the same fade-in, fade-out and hand-off to the cloud game play screen as the routed
 * variant, using a different layout. A single Handler owns all three timed steps. initData reads
 * the PlayIntentBean extra, and initView posts the steps on that Handler. onDestroy empties the
 * Handler's queue before the base teardown. A FinishCloudGameEvent finishes the screen on the main
 * thread.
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
public class CloudGameAnimFullActivity extends BaseActivity {

    @BindView(R.id.imageview)
    ImageView imageview;

    /**
     * "0" selects the landscape play screen; null or any other value selects portrait. initData
     * replaces this default.
     */
    private String portrait = "0";
    private long remainTime = 0L;
    private PlayIntentBean playIntentBean;
    /**
     * One shared Handler lets onDestroy clear all three posts with a single call. It is bound to
     * the looper of the thread that constructs the activity.
     */
    private final Handler handler = new Handler();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Applied before super.onCreate so the fullscreen window is in place when the base setup
        // runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   //全屏
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        // Requires the "playIntentBean" extra; without it the next line throws
        // NullPointerException.
        playIntentBean = getIntent().getParcelableExtra("playIntentBean");
        portrait = playIntentBean.portrait;
        remainTime = playIntentBean.remainTime;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_full_cloud_game_anim;
    }

    @Override
    public void initView() {

        // Delays: the fade-in starts at 200 ms and ends at 700 ms. The fade-out starts at 800 ms.
        // The hand-off runs at 1000 ms, 200 ms into the 500 ms fade-out.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                alphaIn();
                // Landscape is requested only when portrait is "0", and only after the first
                // delay.
                if ("0".equals(portrait)) {
                    CloudGameAnimFullActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
        },200);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                alphaOut();
            }
        }, 800);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops this instance from starting the play screen twice.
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
        // The animator starts from the view's current alpha and reaches fully opaque over 500 ms.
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
     * Package-private; only the 1000 ms step sets it, just before the hand-off.
     */
    boolean isTo;
    private void toSassActivity(String portrait) {
        if ("0".equals(portrait)) {
            //横屏
            Intent intent = new Intent(CloudGameAnimFullActivity.this, SAASPlayLandScapeAty.class);
            intent.putExtra("playIntentBean", playIntentBean);
            startActivity(intent);
            // Must follow startActivity so the transition animations apply to this switch.
            overridePendingTransition(R.anim.anim_activity_in1, R.anim.anim_activity_out1);
        } else {
            //竖屏
            Intent intent = new Intent(CloudGameAnimFullActivity.this, SAASPlayAty.class);
            intent.putExtra("playIntentBean", playIntentBean);
            startActivity(intent);
            overridePendingTransition(R.anim.anim_activity_in1, R.anim.anim_activity_out1);
        }
    }


    /**
     * Unlike the other variant, back is not overridden here, so the user can leave during the
     * animation (onDestroy then drops the timeline).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(FinishCloudGameEvent event) {
        finish();
    }

    /**
     * Leaving during the animation drops the timeline, so no play screen starts afterwards.
     */
    @Override
    protected void onDestroy() {
        // A null token removes every pending Runnable and message on this Handler, which covers
        // all three steps at once.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
