package com.zendarel.miguplay.ui.activity.detail;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privilin.hmcp.HmcpManager;
import com.privilin.hmcp.beans.Message;
import com.privilin.hmcp.beans.UserInfo;
import com.privilin.hmcp.enums.ErrorType;
import com.privilin.hmcp.enums.NetWorkState;
import com.privilin.hmcp.enums.ScreenOrientation;
import com.privilin.hmcp.listeners.HmcpPlayerListener;
import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.privilin.hmcp.widgets.HmcpVideoView;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.event.cloudGamePlay.FinishCloudGameEvent;
import com.zendarel.miguplay.model.bean.entity.CloudGameScreenClarityBean;
import com.zendarel.miguplay.model.bean.entity.CloudScene;
import com.zendarel.miguplay.model.bean.entity.ProtoData;
import com.zendarel.miguplay.model.bean.entity.login.AuthLoginInfo;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.util.FileUtils;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.widget.CloudChangeDialog;
import com.zendarel.miguplay.widget.DragFloatActionButton;
import com.zendarel.miguplay.widget.NetTipsDialog;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.FullScreenShareDialog;
import com.zendarel.miguplay.widget.dialog.LoginStateChangeDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * 云游戏播放页（竖屏）: hosts HmcpVideoView and hears its HmcpPlayerListener callbacks. The SDK
 * shows its own prompts (queue offer, kick, game over, network warnings); this screen shows the
 * state, the floating control (left: CloudChangeDialog, right: FullScreenShareDialog) and leaves
 * with FinishCloudGameEvent.
 */
public class SAASPlayAty extends BaseActivity implements HmcpPlayerListener {

    @BindView(R.id.saas_video_view)
    HmcpVideoView hmcpVideoView;

    @BindView(R.id.saas_state_tv)
    TextView stateTv;

    @BindView(R.id.saas_float_btn)
    DragFloatActionButton floatButton;

    PlayIntentBean playIntentBean;

    CloudChangeDialog cloudChangeDialog;

    private boolean isExit;

    /**
     * "1" portrait, "0" landscape (the playIntentBean's portrait value that led here).
     */
    protected String portrait() {
        return "1";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);   //全屏
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_saas_play;
    }

    @Override
    public void initData() {
        playIntentBean = getIntent().getParcelableExtra("playIntentBean");
    }

    @Override
    public void initView() {
        setRequestedOrientation("0".equals(portrait()) ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        stateTv.setText(R.string.cloud_play_state_init);
        floatButton.setPortrait(portrait());
        floatButton.setButtonOnClickListener(new DragFloatActionButton.ButtonOnClickListener() {
            @Override
            public void onClick(int i) {
                if (i == 1) {
                    showCloudChangeDialog();
                } else {
                    showShareDialog();
                }
            }
        });
    }

    @Override
    public void getData() {
        HmcpManager.getInstance().init(this, new OnInitCallBackListener() {
            @Override
            public void success() {
                if (!isExit) {
                    play();
                }
            }

            @Override
            public void fail(String msg) {
                showToast(msg);
                exit();
            }
        });
    }

    private void play() {
        stateTv.setText(R.string.cloud_play_state_connecting);
        AuthLoginInfo loginInfo = MiguSdkUtils.getInstance().getLoginInfo();
        UserInfo userInfo = new UserInfo();
        if (loginInfo != null) {
            userInfo.userId = loginInfo.getUserId();
            userInfo.userToken = loginInfo.getIdentityId();
        }
        hmcpVideoView.setUserInfo(userInfo);

        ProtoData protoData = new ProtoData();
        protoData.uid = userInfo.userId;
        protoData.gameId = playIntentBean.gameId;
        protoData.screen = portrait();
        protoData.brand = Build.BRAND;
        protoData.model = Build.MODEL;
        protoData.systemVersion = Build.VERSION.RELEASE;

        Bundle bundle = new Bundle();
        bundle.putSerializable(HmcpVideoView.ORIENTATION,
                "0".equals(portrait()) ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT);
        bundle.putInt(HmcpVideoView.PLAY_TIME, (int) (playIntentBean.remainTime / 1000));
        bundle.putString(HmcpVideoView.APP_NAME, playIntentBean.appName);
        bundle.putString(HmcpVideoView.C_TOKEN, userInfo.userToken);
        bundle.putString(HmcpVideoView.PAY_PROTO_DATA, JSON.toJSONString(protoData));
        bundle.putBoolean(HmcpVideoView.IS_SHOW_TIME, true);
        hmcpVideoView.play(bundle);
    }

    private void showCloudChangeDialog() {
        cloudChangeDialog = new CloudChangeDialog(this, portrait(), playIntentBean.gameName,
                playIntentBean.gameIcon, playIntentBean.qrUrl);
        cloudChangeDialog.show();
        cloudChangeDialog.setResolutionInfos(HmcpManager.getInstance().getResolutionDatas(),
                SPUtils.getShareString("choiceId"), String.valueOf(SPUtils.getShareInteger("choiceSpeed")));
        cloudChangeDialog.setChangeCloudCallBack(new CloudChangeDialog.ChangeCloudCallBack() {
            @Override
            public void onCloudChanged(String choiceId, String defaultChoice) {
                hmcpVideoView.onSwitchResolution(choiceId);
            }
        });
    }

    private void showShareDialog() {
        View root = getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.RGB_565);
        root.draw(new Canvas(bitmap));
        new FullScreenShareDialog(this, portrait(), FileUtils.bitMap2File(bitmap), playIntentBean.gameId,
                playIntentBean.gameName, playIntentBean.qrUrl, playIntentBean.weiboView, "").show();
    }

    /**
     * Stops the play (202), tells the detail page and the animation page, and leaves; once.
     */
    void exit() {
        if (isExit) {
            return;
        }
        isExit = true;
        hmcpVideoView.stop();
        EventBus.getDefault().post(new FinishCloudGameEvent(playIntentBean.gameName, playIntentBean.gameId));
        finish();
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hmcpVideoView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hmcpVideoView.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        hmcpVideoView.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        hmcpVideoView.onStop();
    }

    @Override
    protected void onDestroy() {
        hmcpVideoView.onDestroy();
        super.onDestroy();
    }

    // ---------------------------------------------------------------- HmcpPlayerListener

    @Override
    public void onSuccess() {
        stateTv.setText(R.string.cloud_play_state_connecting);
    }

    @Override
    public void onExitQueue() {
        exit();
    }

    /**
     * Type 4 is for the app: code 100 asks it to leave, 101 says the user's token is no longer valid.
     */
    @Override
    public void onMessage(Message message) {
        L.e("SAASPlayAty", "onMessage " + message);
        if (message == null || message.type != 4 || TextUtils.isEmpty(message.payload)) {
            return;
        }
        int code = JSON.parseObject(message.payload).getIntValue("code");
        if (code == 100) {
            exit();
        } else if (code == 101) {
            LoginStateChangeDialog dialog = new LoginStateChangeDialog(this, getString(R.string.cloud_play_login_changed),
                    getString(R.string.cloud_play_exit), getString(R.string.cloud_play_relogin));
            dialog.setClickListener(new BaseDialog.OnClickListener() {
                @Override
                public void onConfim() {
                    startActivity(new Intent(SAASPlayAty.this, LoginActivity.class));
                    exit();
                }

                @Override
                public void onCancel() {
                    exit();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onSceneChanged(String sceneMessage) {
        CloudScene scene = JSON.parseObject(sceneMessage, CloudScene.class);
        if (scene == null || scene.sceneId == null) {
            return;
        }
        switch (scene.sceneId) {
            case "startWait":
            case "needWait":
                stateTv.setText(R.string.cloud_play_state_queue);
                break;
            case "firstFrameArrival":
                stateTv.setText(R.string.cloud_play_state_playing);
                floatButton.setVisibility(View.VISIBLE);
                break;
            case "stop":
                stateTv.setText(R.string.cloud_play_state_stopped);
                floatButton.setVisibility(View.GONE);
                break;
            case "cred":
                // the SDK refused the switch: the stream keeps cur_id
                CloudGameScreenClarityBean clarity = JSONObject.parseObject(scene.extraInfo, CloudGameScreenClarityBean.class);
                L.e("SAASPlayAty", "resolution stays " + (clarity == null ? null : clarity.cur_id));
                showToast(getString(R.string.cloud_play_resolution_failed));
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetworkChanged(NetWorkState state) {
        if (state == NetWorkState.NO_NETWORK) {
            stateTv.setText(R.string.cloud_play_state_no_network);
            NetTipsDialog dialog = new NetTipsDialog(this, getString(R.string.cloud_play_state_no_network));
            dialog.setConfirmListener(new NetTipsDialog.ConfirmListener() {
                @Override
                public void go() {
                    exit();
                }
            });
            dialog.show();
        } else if (state == NetWorkState.NOTWIFI) {
            stateTv.setText(R.string.cloud_play_state_mobile);
        }
    }

    @Override
    public void onError(ErrorType errorType, String errorMsg) {
        L.e("SAASPlayAty", "onError " + errorType + " " + errorMsg);
    }
}
