/*
 * Shows a full-screen, centred, dimmed dialog with a game's name, icon, share QR code and a
 * non-scrolling list of resolution options. The constructor only stores strings. onCreate picks
 * the landscape or the other layout from msg, sizes the window, then calls initView, which builds
 * the adapter and list, and finally draws the QR code when a URL exists. setResolutionInfos and
 * setChangeCloudCallBack forward to that adapter, so they only take effect once onCreate has run.
 * The adapter receives this dialog as its OnItemNotifyListener and can close it through
 * notifyDismiss.
 */
package com.zendarel.miguplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.privilin.hmcp.beans.ResolutionInfo;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseApplication;
import com.zendarel.miguplay.ui.adapter.OnItemNotifyListener;
import com.zendarel.miguplay.ui.adapter.ResolutionInfoAdapter;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.ScreenUtils;
import com.zendarel.miguplay.widget.image.RoundImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CloudChangeDialog extends Dialog implements OnItemNotifyListener {

    /**
     * "0" selects the landscape layout; any other value, null included, selects dialog_cloud.
     */
    private String msg;//0表示是横屏弹窗,1表示竖屏弹窗

    /**
     * When true, the landscape branch swaps the screen width and height for the window size.
     */
    private boolean isPlugin = false;//是否是插屏游戏

    /**
     * Created in initView, so it stays null until onCreate runs.
     */
    protected ResolutionInfoAdapter adapter;

    /**
     * Found in initView; this getter and getClose_ll return null before onCreate.
     */
    View close;

    ViewGroup close_ll;

    String gameName;//游戏名称

    String gameIcon;//游戏icon

    String shareQrUrl;//生成二维码的地址

    ImageView gameQrCodeImg;

    RecyclerView resolution_info_rv;

    /**
     * 弹框选择
     *
     * @param context
     */
    public CloudChangeDialog(@NonNull Context context, String msg, String gameName, String gameIcon, String shareQrUrl) {
        super(context, R.style.dialogTheme);
        this.msg = msg;
        this.gameName = gameName;
        this.gameIcon = gameIcon;
        this.shareQrUrl = shareQrUrl;
    }

    /**
     * The adapter is given this dialog as its listener, which lets it close the dialog.
     */
    @Override
    public void notifyDismiss() {
        dismiss();
    }

    List<ResolutionInfo> resolutionInfos;

    /**
     * The adapter only exists after onCreate, so calling this earlier throws NullPointerException.
     */
    public void setResolutionInfos(List<ResolutionInfo> tempResolutionInfos, String choiceId, String defaultChoice) {
        L.e("setResolutionInfos", choiceId);
        adapter.setResolutionInfos(tempResolutionInfos, choiceId, defaultChoice);
    }


    public ViewGroup getClose_ll() {
        return close_ll;
    }

    public View getClose() {
        return close;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full-screen is set before the content view so the window is created without a status
        // bar.
        super.onCreate(savedInstanceState);
        //fullscreen dialog
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // processing two different dialogs

        if ("0".equals(msg)) {
            Window window = this.getWindow();
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_landscape_cloud,
                    null);
            gameQrCodeImg = (ImageView) rootView.findViewById(R.id.produce_QR_code);
            RoundImageView icon_iv = (RoundImageView) rootView.findViewById(R.id.icon_iv);
            TextView game_name_tv = (TextView) rootView.findViewById(R.id.game_name_tv);
            // The content must be set here, because initView later looks up close, close_ll and
            // the list through this.findViewById.
            this.setContentView(rootView);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;

            game_name_tv.setText(gameName);

            // Picasso loads the icon asynchronously, so it may appear after the dialog is already
            // shown.
            Picasso.with(BaseApplication.getInstance()).load(gameIcon).noFade().into(icon_iv);

            // Below API 23 the icon and name get fixed top margins; LayoutParams margins are in
            // pixels, so 37 and 36 are not scaled by screen density.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // If the version is lower than 6.0 and the view changes, the position is different.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon_iv.getLayoutParams();
                params.topMargin = 37;

                RelativeLayout.LayoutParams game_name_tv_params = (RelativeLayout.LayoutParams) game_name_tv.getLayoutParams();
                game_name_tv_params.topMargin = 36;
            }


            // Example: with a screen reported as 1080 wide and 1920 tall, plugin mode sets the
            // window to 1920 wide and 1080 high; otherwise it stays 1080 by 1920.
            if (isPlugin) {
                lp.height = ScreenUtils.getScreenWidth();
                lp.width = ScreenUtils.getScreenHeight();
            } else {
                lp.height = ScreenUtils.getScreenHeight();
                lp.width = ScreenUtils.getScreenWidth();
            }
            // The edited attributes only take effect once they are written back to the window.
            this.getWindow().setAttributes(lp);
            // Both the back key and a touch outside the content dismiss the dialog.
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } else {

            Window window = this.getWindow();
            View rootView = LayoutInflater.from(getContext()).inflate(
                    R.layout.dialog_cloud, null);
            gameQrCodeImg = (ImageView) rootView.findViewById(R.id.produce_QR_code);
            RoundImageView icon_iv = (RoundImageView) rootView.findViewById(R.id.icon_iv);
            TextView game_name_tv = (TextView) rootView.findViewById(R.id.game_name_tv);
            this.setContentView(rootView);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;

            game_name_tv.setText(gameName);

            Picasso.with(BaseApplication.getInstance()).load(gameIcon).noFade().into(icon_iv);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // If the version is lower than 6.0 and the view changes, the position is different.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon_iv.getLayoutParams();
                params.topMargin = 37;

                RelativeLayout.LayoutParams game_name_tv_params = (RelativeLayout.LayoutParams) game_name_tv.getLayoutParams();
                game_name_tv_params.topMargin = 36;
            }

            // This branch never swaps width and height, whatever isPlugin is.
            lp.height = ScreenUtils.getScreenHeight();
            lp.width = ScreenUtils.getScreenWidth();
            this.getWindow().setAttributes(lp);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }

        // Runs after setContentView in either branch; the adapter and list exist only from this
        // point on.
        initView();

        // gameQrCodeImg has already been assigned by the branch above, so the bitmap has a target.
        if (!TextUtils.isEmpty(shareQrUrl)) {//如果二维码地址为空的话，先不生成
            createQrCode(shareQrUrl);
        }
    }

    private void initView() {
        close = this.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudChangeDialog.this.dismiss();
            }
        });
        close_ll = (ViewGroup) this.findViewById(R.id.close_ll);
        adapter = new ResolutionInfoAdapter(this);
        resolution_info_rv = (RecyclerView) this.findViewById(R.id.resolution_info_rv);
        // Vertical scrolling is turned off, so the list itself never scrolls inside the dialog.
        LinearLayoutManager manager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        resolution_info_rv.setLayoutManager(manager);
        resolution_info_rv.setAdapter(adapter);
    }


    public void setPosition(String mPke) {

    }

    /**
     * Its two strings mirror the choiceId and defaultChoice that setResolutionInfos passes to the
     * adapter.
     */
    public interface ChangeCloudCallBack {
        void onCloudChanged(String choiceId, String defaultChoice);
    }

    public void setChangeCloudCallBack(ChangeCloudCallBack changeCloudCallBack) {
        // Before onCreate the adapter is null and the callback is silently dropped, so set it
        // after the dialog has been created.
        if (adapter != null) {
            adapter.setChangeCloudCallBack(changeCloudCallBack);
        }
    }

    /***
     * 设置分享二维码
     * @param url
     */
    private void createQrCode(String url) {
        // If encoding throws WriterException, the bitmap stays null and setImageBitmap(null)
        // leaves the image view empty.
        Bitmap qrCodeBitmap = null;
        try {
            // Draws a 200 by 200 pixel code in black.
            qrCodeBitmap = AppUtils.create2DCode(url, 200, 200, Color.BLACK);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if (gameQrCodeImg != null) {
            gameQrCodeImg.setImageBitmap(qrCodeBitmap);
        }
    }

}
