/*
 * Shows a full-screen dialog that frames a game screenshot with the player's nickname, game info,
 * a QR code and total play time, then shares that framed area to a social platform. The
 * constructor only stores the orientation flag, screenshot path, ids and share text. onCreate
 * measures the screen, sizes the share area from it, inflates the layout for the orientation,
 * binds the views and then fills them. initData loads the screenshot through Glide and asks the
 * server for play time asynchronously, so those parts appear after the dialog shows. A share
 * button click captures the share panel as a bitmap and hands it to a ShareSDKshare for the chosen
 * platform.
 */
package com.zendarel.miguplay.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.config.GloabalAboutGames;
import com.zendarel.miguplay.model.bean.req.detail.TimeGamePlayedRequestBean;
import com.zendarel.miguplay.model.bean.rsp.Detail.TimeGamePlayedResponseBean;
import com.zendarel.miguplay.model.bean.share.Share;
import com.zendarel.miguplay.model.bean.share.ShareRespBean;
import com.zendarel.miguplay.model.bean.share.ShareSDKshare;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.FileUtils;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.ScreenUtils;
import com.zendarel.miguplay.util.StringUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.mob.MobSDK;

/**
 *  自定义的分享菜单
 */
public class FullScreenShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Third argument to share when the global share response is absent; the constructor overwrites
     * this default.
     */
    private String mWeiboView = "";
    public static final String FULLSCREEN_LANDSCAPE = "0";
    public static final String FULLSCREEN_PORTRAIT = "1";
    private RelativeLayout rlShareToWeibo;
    private RelativeLayout rlShareToQQ;
    private RelativeLayout rlShareToQzone;
    private RelativeLayout rlShareToWx;
    private RelativeLayout rlShareToGroup;
    private ImageView iv_screen_shot_back;
    /**
     * Sent as cid in the play-time request.
     */
    private String cloudId = "";
    /**
     * 横竖屏标识，横屏时为 FULLSCREEN_LANDSCAPE，竖屏时为 FULLSCREEN_PORTRAIT
     */
    private String mOritionFlag;

    /**
     * 全局context
     */
    private Context mContext;
    /**
     * 游戏截图路径
     */
    private String mScreenShotPath;
    /**
     * Reported with the BI events and sent as gameId in the play-time request.
     */
    private String mGameId;
    /**
     * 游戏名和平台类型--如：《cup head》 (Switch)
     */
    private String mGameInfo;
    /**
     * 全屏时二维码的地址
     */
    private String mShareQrUrl;
    /**
     * Passed unchanged to every share call; nothing in this class changes it.
     */
    private boolean isNeedToast = true;

    /**
     * 屏幕相关参数
     */
    private int mScreenHeight;
    /**
     * Filled by initScreenWH and read by initShareViewWH, so it must be set first.
     */
    private int mScreenWidth;

    /**
     * 分享区的相关参数
     */
    private int shareViewHeight;
    /**
     * Pixel size of the screenshot image, computed in initShareViewWH and applied in initView; the
     * outer frame adds 40dp to each side length and the backing image subtracts 10 raw pixels.
     */
    private int shareViewWidth;

    /**
     * view
     */
    private TextView tvUser;
    private TextView tvTimePlayed;
    private TextView tvGameInfo;
    private ImageView ivQRCode;
    private TextView tvScreenShut;
    private ImageView ivClose;
    private ImageView ivErrorReport;
    private RelativeLayout rlShareInfo;
    private ImageView ivScreenShot;
    private RelativeLayout rl_game_icon;

    /**
     * Stores the arguments and initialises MobSDK; no view work happens until onCreate.
     */
    public FullScreenShareDialog(@NonNull Context context,String oritationFlag, String path,String gameId,String gameinfo,String qrUrl,String mWeiboView,String cloudId)
    {
        super(context, R.style.dialogThemeFullScreen);
        this.mOritionFlag = oritationFlag;
        this.mScreenShotPath = path;
        this.mGameId = gameId;
        this.mGameInfo = gameinfo;
        this.mShareQrUrl = qrUrl;
        this.mWeiboView = mWeiboView;
        this.cloudId = cloudId;
        this.mContext = context;
        MobSDK.init(mContext, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
    }

    private void initScreenWH()
    {
        this.mScreenHeight = ScreenUtils.getScreenHeight();
        this.mScreenWidth = ScreenUtils.getScreenWidth();
    }

    /**
     * 根据分享截屏图片宽高比计算分享区域的高宽
     */
    private void initShareViewWH()
    {
        // Portrait fixes the height and derives the width from the screen ratio, while the other
        // branch fixes the width instead; any flag other than "1" takes that landscape branch.
        // Multiplying before dividing keeps integer precision.
        if(FULLSCREEN_PORTRAIT.equals(mOritionFlag))  //竖屏
        {
            float totalHeightMargin = 190.0f * 2;//总的边距
            shareViewHeight = mScreenHeight - com.zendarel.miguplay.util.ConvertUtils.dp2px(totalHeightMargin);
            // E.g. on a 1080x1920 screen where dp2px(380) gives 1140, height = 1920 - 1140 = 780
            // and width = 780 * 1080 / 1920 = 438 after integer division.
            shareViewWidth = shareViewHeight * mScreenWidth / mScreenHeight;
        }else                                      //横屏
        {
            float totalWidthMargin = 375.0f;//总的边距
            shareViewWidth = mScreenWidth - com.zendarel.miguplay.util.ConvertUtils.dp2px(totalWidthMargin);
            // E.g. on a 1920x1080 screen where dp2px(375) gives 1125, width = 1920 - 1125 = 795
            // and height = 795 * 1080 / 1920 = 447 after integer division.
            shareViewHeight = shareViewWidth * mScreenHeight / mScreenWidth;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Both sizing calls must run before initView, which copies shareViewWidth and
        // shareViewHeight into layout params; initScreenWH comes first because initShareViewWH
        // reads the screen size.
        initScreenWH();
        initShareViewWH();
        // Only "0" selects the landscape layout, so a flag that is neither value gets landscape
        // sizing from initShareViewWH but the portrait layout.
        if(FULLSCREEN_LANDSCAPE.equals(mOritionFlag))  //横屏
        {
            setContentView(inflater.inflate(R.layout.dialog_share_landscape, null));
        }else                                          //竖屏
        {
            setContentView(inflater.inflate(R.layout.dialog_share, null));
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // initView binds views from the layout set above and initData fills them, so this order is
        // required; before setContentView, findViewById would return null.
        initView();
        initData();
        BIUtil.saveBIInfo("enter", "进入 截图分享页", "", "截图分享页", "", "",mGameId,"", "","");
    }


    /**
     * Both branches set the same three sizes and differ only in order. An exception, such as a
     * view id absent from the inflated layout, is logged and leaves the fields after that point
     * null.
     */
    private void initView()
    {
        try {
            rl_game_icon = (RelativeLayout) findViewById(R.id.rl_game_icon);
            rlShareInfo = (RelativeLayout) findViewById(R.id.rl_share_content);
            ivScreenShot = (ImageView) findViewById(R.id.iv_screen_shot);
            iv_screen_shot_back = (ImageView) findViewById(R.id.iv_screen_shot_back);

            if (FULLSCREEN_PORTRAIT.equals(mOritionFlag)) {
                //设置分享图片宽高
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivScreenShot.getLayoutParams();
                params.width = shareViewWidth;
                params.height = shareViewHeight;
                ivScreenShot.setLayoutParams(params);
                RelativeLayout.LayoutParams params_background = (RelativeLayout.LayoutParams) iv_screen_shot_back.getLayoutParams();
                params_background.width = shareViewWidth - 10;
                params_background.height = shareViewHeight - 10;
                iv_screen_shot_back.setLayoutParams(params_background);
                //根布局宽高进行设置。
                RelativeLayout.LayoutParams paramsParent = (RelativeLayout.LayoutParams) rl_game_icon.getLayoutParams();
                paramsParent.width = shareViewWidth + com.zendarel.miguplay.util.ConvertUtils.dp2px(40f);
                paramsParent.height = shareViewHeight + com.zendarel.miguplay.util.ConvertUtils.dp2px(40f);
                rl_game_icon.setLayoutParams(paramsParent);
            } else {
                //根布局宽高进行设置。
                RelativeLayout.LayoutParams paramsParent = (RelativeLayout.LayoutParams) rl_game_icon.getLayoutParams();
                paramsParent.width = shareViewWidth + com.zendarel.miguplay.util.ConvertUtils.dp2px(40f);
                paramsParent.height = shareViewHeight + com.zendarel.miguplay.util.ConvertUtils.dp2px(40f);
                rl_game_icon.setLayoutParams(paramsParent);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivScreenShot.getLayoutParams();
                params.width = shareViewWidth;
                params.height = shareViewHeight;
                ivScreenShot.setLayoutParams(params);
                RelativeLayout.LayoutParams params_background = (RelativeLayout.LayoutParams) iv_screen_shot_back.getLayoutParams();
                params_background.width = shareViewWidth - 10;
                params_background.height = shareViewHeight - 10;
                iv_screen_shot_back.setLayoutParams(params_background);

            }

            ivQRCode = (ImageView) findViewById(R.id.iv_qr_code);
            tvUser = (TextView) findViewById(R.id.tv_user);
            tvUser.setHorizontallyScrolling(false);
            tvTimePlayed = (TextView) findViewById(R.id.tv_time_played);
            tvTimePlayed.setHorizontallyScrolling(false);
            tvGameInfo = (TextView) findViewById(R.id.tv_game_name);
            tvGameInfo.setHorizontallyScrolling(false);
            ivClose = (ImageView) findViewById(R.id.iv_close);
            ivErrorReport = (ImageView) findViewById(R.id.iv_error_repore);
            tvScreenShut = (TextView) findViewById(R.id.tv_screen);

            // onClick dispatches by view id, not by these field names, so the id on each button
            // decides its platform.
            rlShareToQQ = (RelativeLayout) findViewById(R.id.viewShareToWx);
            rlShareToQQ.setOnClickListener(this);
            rlShareToQzone = (RelativeLayout) findViewById(R.id.viewShareToGroup);
            rlShareToQzone.setOnClickListener(this);
            rlShareToWx = (RelativeLayout) findViewById(R.id.viewShareToQQ);
            rlShareToWx.setOnClickListener(this);
            rlShareToGroup = (RelativeLayout) findViewById(R.id.viewShareToQzone);
            rlShareToGroup.setOnClickListener(this);
            rlShareToWeibo = (RelativeLayout) findViewById(R.id.viewShareToWeibo);
            rlShareToWeibo.setOnClickListener(this);
            // The close icon uses the separate mClickListener, not this dialog's onClick.
            ivClose.setOnClickListener(mClickListener);
        }catch (Exception e){

            L.e("FullScreenShareDialog","initView");
        }

    }

    private void initData()
    {
       try{
           // Without user info the nickname keeps the layout's text.
           if(MiguSdkUtils.getInstance().getUserInfo() != null)
           {
               String username = StringUtils.changeDefaultUsername(MiguSdkUtils.getInstance().getUserInfo().getNickname());
               // In landscape the name is cut to fit 85dp; portrait shows it whole.
               if (FULLSCREEN_LANDSCAPE.equals(mOritionFlag)) {
                   //显示昵称
                   int width = ScreenUtils.dp2px(85);
                   TextPaint paint = tvUser.getPaint();
                   float nameWidth = paint.measureText(username);
                   if (nameWidth > width) {
                       // Each pass drops one more character before appending "...", starting with
                       // the last three removed, and stops at the first result narrower than the
                       // limit. E.g. a 12-character name first tries its first 9 characters plus
                       // "...", then 8, and so on.
                       for (int i = 0; i < username.length(); i++) {
                           String substring = username.substring(0, username.length() - i - 3) + "...";
                           float measureText = paint.measureText(substring);
                           if (measureText < width) {
                               tvUser.setText(substring);
                               break;
                           }

                       }
                   } else {
                       tvUser.setText(username);
                   }
               }else {
                   tvUser.setText(username);
               }
           }

           //设置游戏信息-游戏名和平台类型--如：《cup head》 (Switch)
           tvGameInfo.setText(mGameInfo);

           //设置二维码信息
           AppUtils.createQrCode(mShareQrUrl,ivQRCode);

           //设置游戏截图

               GlideApp.with(mContext).asBitmap().error(R.color.sso_color_red).placeholder(R.color.black).load(mScreenShotPath).into(new SimpleTarget<Bitmap>() {
                   @Override
                   public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                       L.e("FullScreenShareDialog","onResourceReady");
                       // The bitmap is set as the background, so it stretches to the size given by
                       // the layout params from initView rather than keeping its own size.
                       ivScreenShot.setBackground(new BitmapDrawable(resource));
                   }
                   @Override
                   public void onLoadFailed(@Nullable Drawable errorDrawable) {
                       L.e("FullScreenShareDialog","onLoadFailed");
                       // On failure the path is loaded again as a plain image into the same view.
                       GlideApp.with(mContext).load(mScreenShotPath).into(ivScreenShot);
                       GlideApp.with(mContext).load(mScreenShotPath).into(ivScreenShot);
                   }
               });



           //请求Server获取总的游戏时长
           TimeGamePlayedRequestBean requestBean = new TimeGamePlayedRequestBean();
           // The request is asynchronous; until a callback runs, tvTimePlayed keeps its layout
           // text.
           requestBean.gameId = mGameId;
           requestBean.cid = cloudId;
           HttpUtil.getInstance().postHandler("user/userService/playTime", requestBean, TimeGamePlayedResponseBean.class, new HttpCallBack() {
               @Override
               public void success(Object object) {
                   TimeGamePlayedResponseBean rspBean = (TimeGamePlayedResponseBean)object;
                   if (rspBean != null && rspBean.resultData != null) {
                       try {
                           L.e("remainTime", String.valueOf(((TimeGamePlayedResponseBean.Data) rspBean.resultData).totalTime));
                       }catch (Exception e){
                           tvTimePlayed.setText(R.string.game_playing);
                           e.printStackTrace();
                       }
                       // The formatted total is shown only when totalTime is positive and
                       // totalTimeStr is non-empty; e.g. totalTime 0 or an empty string shows the
                       // game_playing text, as do a null response, a failed connection and a
                       // server error.
                       if(((TimeGamePlayedResponseBean.Data) rspBean.resultData).totalTime > 0 && !TextUtils.isEmpty(((TimeGamePlayedResponseBean.Data) rspBean.resultData).totalTimeStr))
                       {
                           tvTimePlayed.setText(mContext.getString(R.string.time_game_played,((TimeGamePlayedResponseBean.Data) rspBean.resultData).totalTimeStr));
                       }else{
                           tvTimePlayed.setText(R.string.game_playing);
                       }
                   }else{
                       tvTimePlayed.setText(R.string.game_playing);
                   }
               }
               @Override
               public void connectFail(String msg) {
                   tvTimePlayed.setText(R.string.game_playing);
               }
               @Override
               public void fail(String msg, String returnCode) {
                   tvTimePlayed.setText(R.string.game_playing);
               }
           });
       }catch (Exception e){
           // An exception ends initData where it occurs, so later steps such as the play-time
           // request are skipped.
           L.e("FullScreenShareDialog",e.getMessage());
       }

    }

    @Override
    public void onClick(View v) {
        // Stays null for an unmatched id, in which case nothing is shared.
        Share share = null;
        switch (v.getId()) {

            // Each case logs a BI position and builds a ShareSDKshare for one platform; the
            // positions passed here run from 1 to 5.
            case R.id.viewShareToGroup:
                saveBIInfo(2);
                share = new ShareSDKshare(mContext, ShareRespBean.SharePlatform.moments);
                break;

            case R.id.viewShareToQQ:
                saveBIInfo(3);
                share = new ShareSDKshare(mContext, ShareRespBean.SharePlatform.qq);
                break;

            case R.id.viewShareToQzone:
                saveBIInfo(4);
                share = new ShareSDKshare(mContext, ShareRespBean.SharePlatform.qzone);
                break;

            case R.id.viewShareToWeibo:
                saveBIInfo(5);
                share = new ShareSDKshare(mContext, ShareRespBean.SharePlatform.weibo);
                break;

            case R.id.viewShareToWx:
                saveBIInfo(1);
                share = new ShareSDKshare(mContext, ShareRespBean.SharePlatform.weixin);
                break;
        }

        // The label is hidden and the panel given a white rounded background before capture, so
        // the shared image shows neither; this happens on the first click and is not undone.
        if (tvScreenShut != null && tvScreenShut.getVisibility() == View.VISIBLE) {
            tvScreenShut.setVisibility(View.INVISIBLE);
            rlShareInfo.setBackgroundResource(R.drawable.round_shape_white_12dp);
        }

        if (share != null) {
            // rlShareInfo must already be laid out with nonzero size, since getBitmapFromView
            // builds its bitmap from the view's current width and height.
            Bitmap viewBitmap = getBitmapFromView(rlShareInfo);
            // The viewShareToWx button passes the bitmap itself; every other platform gets it
            // written to a file by FileUtils.bitMap2File.
            if(v.getId() == R.id.viewShareToWx){
                // The share text comes from the global share response when it exists, otherwise
                // from the constructor's mWeiboView.
                if(GloabalAboutGames.getInstance() == null || GloabalAboutGames.getInstance().shareRespEntity == null ){
                    share.share(viewBitmap, isNeedToast,mWeiboView);

                }else{
                    share.share(viewBitmap, isNeedToast,GloabalAboutGames.getInstance().shareRespEntity.weiboView);

                }
            }else{
                if(GloabalAboutGames.getInstance() == null || GloabalAboutGames.getInstance().shareRespEntity == null ){
                    share.share(FileUtils.bitMap2File(viewBitmap), isNeedToast,mWeiboView);

                }else{
                    share.share(FileUtils.bitMap2File(viewBitmap), isNeedToast,GloabalAboutGames.getInstance().shareRespEntity.weiboView);

                }
            }

        }
    }


    /**
     * position + 1 is the reported channel index and the switch picks the name; a position without
     * a case, such as 5, leaves the name empty. E.g. saveBIInfo(1) reports channel 2 with the name
     * from case 1.
     */
    private void saveBIInfo(int position) {

        String channeName = "";
        switch (position)
        {
            case 0:
                channeName = "微信";
                break;
            case 1:
                channeName = "微信朋友圈";
                break;
            case 2:
                channeName = "QQ";
                break;
            case 3:
                channeName = "QQ空间";
                break;
            case 4:
                channeName = "新浪微博";
                break;
        }

        BIUtil.saveBIInfo("screenshot_1", "点击 截图分享页-第" + (position + 1) + "个分享渠道(" + channeName + ")"  , "", "截图分享页", "", "" + (position + 1),
                mGameId,"", "","","","","","",channeName,"");
    }

    /**
     * Handles only the close icon: logs the cancel event, shows a toast and dismisses.
     */
    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_close:
                    BIUtil.saveBIInfo("screenshot_2", "点击 截图分享页-\"取消\"按钮", "", "截图分享页", "", "",
                            mGameId, "", "", "");
                    ToastUtils.showShort("分享取消");
                    dismiss();
                    break;
            }
        }
    };


    /**
     * RGB_565 has no alpha channel, so the background is painted first, or white when the view has
     * none, before the view draws itself. createBitmap rejects a zero width or height, so the view
     * must have been laid out; the layout call reuses its current bounds.
     */
    public static Bitmap getBitmapFromView(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        // Draw background
        Drawable bgDrawable =v.getBackground();
        if (bgDrawable!=null)
            bgDrawable.draw(c);
        else
            c.drawColor(Color.WHITE);
        // Draw view to canvas
        v.draw(c);
        return b;
    }


}
