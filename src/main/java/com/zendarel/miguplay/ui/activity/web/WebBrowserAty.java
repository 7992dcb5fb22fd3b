/*
 * Shows a web page in an embedded WebView with a title bar, configured entirely by intent extras.
 * onCreate copies the extras into fields, and the base activity's initView override then applies
 * them: it closes the screen when no URL was given, otherwise it sets the title, background and
 * share icon, loads the page and registers the WebView listeners. Tapping share either sends the
 * user to app settings when storage permission is missing, or opens a platform picker whose choice
 * builds a share request. Share results come back as event-bus events, and a success closes the
 * picker. The lifecycle overrides pause, resume and finally destroy the WebView, and the back key
 * steps through page history before leaving.
 */
package com.zendarel.miguplay.ui.activity.web;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.model.bean.share.Share;
import com.zendarel.miguplay.model.bean.share.ShareRespBean;
import com.zendarel.miguplay.model.bean.share.ShareSDKshare;
import com.zendarel.miguplay.model.bean.share.UrlBean;
import com.zendarel.miguplay.util.FileUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.Utils;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.ConfirmDialog;
import com.zendarel.miguplay.widget.dialog.WebShareDialog;
import com.zendarel.miguplay.widget.webview.BaseWebView;
import com.zendarel.miguplay.widget.webview.DefaultWebChromeClient;
import com.zendarel.miguplay.widget.webview.DefaultWebViewClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebBrowserAty extends BaseActivity {
    /**
     * Required input: when it stays null, initView finishes the activity instead of loading
     * anything.
     */
    private String mUrl;
    private String mTitle;
    /**
     * When true, mTitle is ignored and the bar shows whatever title the page reports through
     * onReceivedTitle.
     */
    private boolean mUseH5Title;//是否使用h5的标题
    /**
     * Starts true so a missing extra keeps the layout's background; only an explicit false makes
     * the background layout transparent.
     */
    private boolean mUseDefaultBg = true;//是否使用默认背景
    /**
     * Only true changes the share icon's visibility; false leaves it as the layout defines it.
     */
    private boolean mShareSwitch;
    private String mGameId;
    private String mGameName;
    /**
     * Intent extra keys read in onCreate; each key's value equals its constant name.
     */
    public static final String WEB_URL = "WEB_URL";
    public static final String WEB_TITLE = "WEB_TITLE";
    public static final String WEB_TITLE_SWITCH = "WEB_TITLE_SWITCH";
    public static final String WEB_BACKGROUND_SWITCH = "WEB_BACKGROUND_SWITCH";
    public static final String WEB_SHARE_SWITCH = "WEB_SHARE_SWITCH";
    public static final String WEB_GAMEID = "WEB_GAMEID";
    public static final String WEB_GAMENAME = "WEB_GAMENAME";
    @BindView(R.id.title)
    TextView tvTitle;
    @BindView(R.id.back)
    ImageView ivBack;
    @BindView(R.id.webView)
    protected BaseWebView mWebView;
    @BindView(R.id.web_bg_layout)
    LinearLayout bg;
    @BindView(R.id.iv_share)
    ImageView share;
    /**
     * Kept as a field so onShareEvent can close the picker once a share succeeds.
     */
    private WebShareDialog mWebShareDialog;
    /**
     * Replaced by a new instance on every platform tap, so it only refers to the most recent
     * share.
     */
    private Share mShare;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Each extra is guarded by hasExtra, so an absent key keeps the field's initial value; for
        // example, no WEB_BACKGROUND_SWITCH leaves mUseDefaultBg true.
        Intent intent = getIntent();
        if (intent.hasExtra(WEB_URL)) {
            mUrl = intent.getStringExtra(WEB_URL);
        }
        if (intent.hasExtra(WEB_TITLE)) {
            mTitle = intent.getStringExtra(WEB_TITLE);
        }
        if (intent.hasExtra(WEB_TITLE_SWITCH)) {
            mUseH5Title = intent.getBooleanExtra(WEB_TITLE_SWITCH,false);
        }
        if (intent.hasExtra(WEB_BACKGROUND_SWITCH)) {
            mUseDefaultBg = intent.getBooleanExtra(WEB_BACKGROUND_SWITCH,true);
        }
        if (intent.hasExtra(WEB_SHARE_SWITCH)) {
            mShareSwitch = intent.getBooleanExtra(WEB_SHARE_SWITCH,false);
        }
        if (intent.hasExtra(WEB_GAMEID)) {
            mGameId = intent.getStringExtra(WEB_GAMEID);
        }
        if (intent.hasExtra(WEB_GAMENAME)) {
            mGameName = intent.getStringExtra(WEB_GAMENAME);
        }
        // The extras are read before this call, so the fields already hold their values while the
        // superclass's onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
    }

    @Override
    public int getContentView() {
        return R.layout.activity_web_browser;
    }

    @Override
    public void initView() {
        // With no URL the activity closes itself, and none of the view setup below runs.
        if (ObjectUtils.isNull(mUrl)) {
            finish();
        } else {
            if (!mUseH5Title) {
                tvTitle.setText(mTitle);
            }
            if (!mUseDefaultBg) {
                bg.setBackgroundColor(Color.TRANSPARENT);
            }
            if (mShareSwitch) {
                share.setVisibility(View.VISIBLE);
            }
            loadUrl(mUrl);
            mWebView.setOnWebLoadingListener(new DefaultWebChromeClient.OnWebLoadingListener() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Every title the page reports overwrites the bar, so in-page navigation keeps
                    // the title current.
                    if (mUseH5Title) {
                        tvTitle.setText(title);
                    }
                }
            });
            mWebView.setOnWebFinishListener(new DefaultWebViewClient.OnWebFinishListener() {
                @Override
                public void onFinish(boolean firstload, int errorResult) {
                }
            });
            // A transparent WebView lets the background layout show through, whether it keeps its
            // default or was cleared above.
            mWebView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void loadUrl(String url) {
        // Skips loading when the WebView field has not been bound.
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void getData() {
    }

    @OnClick({R.id.back, R.id.iv_share})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_share:
                share();
                break;
        }
    }

    private void share() {
        //检查存储权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            showGoSetDialog();
        } else {
            //分享本地图片
            /* 封装要分享的内容 */
            final UrlBean urlBean = new UrlBean();
            urlBean.title = getString(R.string.share_title);
            urlBean.summary = getString(R.string.share_subTitle);
            urlBean.url = getString(R.string.share_url);
            // The storage check above runs before this step, which turns the launcher icon bitmap
            // into a file path for the share image.
            urlBean.imagePath = FileUtils.bitMap2File(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));

            mWebShareDialog = new WebShareDialog(this, new WebShareDialog.OnWebShareOnClickListener() {

                @Override
                public void onWechat() {
                    //微信分享
                    mShare = new ShareSDKshare(WebBrowserAty.this, ShareRespBean.SharePlatform.weixin);
                    mShare.share(urlBean, true);
                }

                @Override
                public void onWeibo() {
                    //新浪微博
                    mShare = new ShareSDKshare(WebBrowserAty.this, ShareRespBean.SharePlatform.weibo);
                    // This platform receives the image path and a composed text instead of the
                    // bean; title "A", summary "B" and url "u" give "#A|#Bu".
                    mShare.share(urlBean.imagePath, true, "#" + urlBean.title + "|#" + urlBean.summary + urlBean.url);
                }

                @Override
                public void onQQ() {
                    //QQ
                    mShare = new ShareSDKshare(WebBrowserAty.this, ShareRespBean.SharePlatform.qq);
                    mShare.share(urlBean, true);
                }

                @Override
                public void onQZone() {
                    //QQ空间
                    mShare = new ShareSDKshare(WebBrowserAty.this, ShareRespBean.SharePlatform.qzone);
                    mShare.share(urlBean, true);
                }

                @Override
                public void onFriend() {
                    //微信朋友圈
                    mShare = new ShareSDKshare(WebBrowserAty.this, ShareRespBean.SharePlatform.moments);
                    mShare.share(urlBean, true);
                }
            });
            mWebShareDialog.show();
        }
    }

    private void showGoSetDialog() {
        // Button labels are passed negative first, then positive, matching onCancel and onConfim
        // below.
        final ConfirmDialog dialog = new ConfirmDialog(this,
                getString(R.string.permission_write_external_dialog),
                getString(R.string.permission_negative), getString(R.string.permission_positive));
        dialog.setClickListener(new BaseDialog.OnClickListener() {
            //取消
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            //去设置
            @Override
            public void onConfim() {
                // Opens this app's details page in system settings, where the user can grant the
                // storage permission by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.parse("package:" + Utils.getContext().getPackageName()));
                // The activity is started from Utils.getContext() rather than this activity, so
                // NEW_TASK is added, which Android requires when the starting context is not an
                // activity.
                Utils.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        });
        dialog.show();
        // Set after show so back presses and outside touches are ignored and the user must pick
        // one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Delivered on the main thread, so the dialog can be touched directly. Only a Success result
     * closes the picker; other results leave it open, and the null check covers events arriving
     * before any picker exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareEvent(ShareRespBean respBean) {
        if (respBean.shareResult == ShareRespBean.Type.Success && mWebShareDialog != null && mWebShareDialog.isShowing()) {
            mWebShareDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WebView pauseTimers and resumeTimers act on all WebViews in the process, not only this
        // one, so each pause must be matched by a resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mWebView != null) {
                mWebView.onResume();
                mWebView.resumeTimers();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (mWebView != null) {
                mWebView.onPause();
                mWebView.pauseTimers();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page's own history; only when there is none left does the key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and its child views cleared before destroy, and
        // it must not be used after destroy.
        super.onDestroy();
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
        }
    }
}
