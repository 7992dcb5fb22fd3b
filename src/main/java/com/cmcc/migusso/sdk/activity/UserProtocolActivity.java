/*
 * Shows the usage agreement page in a WebView built in code under a title bar. initData picks a
 * source id from the intent, or from SsoConfig's clientId when the extra is empty, and keeps at
 * most its first 6 characters. createContentView adds that id to the protocol URL and loads it.
 * The back button and the title bar's back action both close the page, without an exit animation
 * when "finish_anim" is true.
 */
package com.cmcc.migusso.sdk.activity;

import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.LogUtil;

import sso.ui.ProtocolWebViewClient;
import sso.ui.ProtocolClickListener;
import sso.ui.SsoConfig;

/**
 * 用户协议页面
 */
public class UserProtocolActivity extends AbstractBaseActivity {
    private TitleBar titleBar;
    private String sourceId;
    /**
     * Read from the "finish_anim" extra, defaulting to false. When true, finishWithAnimation
     * cancels the exit transition.
     */
    private boolean finishAnim;
    private String protocolUrl = HostConfig.getProtocolUrl();
    
    
    @Override
    protected final void initData() {
        sourceId = getIntent().getStringExtra("sourceid");
        if (TextUtils.isEmpty(sourceId)) {
            sourceId = SsoConfig.getInstance().clientId;
        }

        // For example, a 10-character client id keeps only its first 6 characters, which are
        // appended to protocolUrl.
        if (!TextUtils.isEmpty(sourceId) && sourceId.length() > 6) {
            sourceId = sourceId.substring(0, 6);
        }
        finishAnim = getIntent().getBooleanExtra("finish_anim", false);
    }

    @Override
    protected final View createContentView() {
        // 根布局
        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // 标题栏
        titleBar = new TitleBar(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleBar.setLayoutParams(layoutParams);
        titleBar.setTitle("使用协议");
        titleBar.setLeftVisible(true);

        // webView
        WebView webView = new WebView(this);
        rootLayout.addView(titleBar);
        rootLayout.addView(webView);
        
        String url = protocolUrl + sourceId;
        webView.requestFocus();
        webView.setVerticalScrollBarEnabled(false);
        
        // webSettings
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        
        //去除js接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        //关闭密码记录
        webSettings.setSavePassword(false);
        
        // Pages that don't declare a charset are decoded as gb2312.
        webSettings.setDefaultTextEncodingName("gb2312");
        
        // From API 19, pages are always fetched from the network and never from the cache.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
        
        if (Build.VERSION.SDK_INT >= 21){
            webSettings.setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE );
        }
        
        webSettings.setAppCacheEnabled(false);
        webView.setWebViewClient(new ProtocolWebViewClient());
        
        // 加载url
        webView.loadUrl(url);
        LogUtil.debug("UserProtocolActivity", "loadUrl.url = " + url);
        return rootLayout;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected final void initViews() {
        titleBar.setOnBackClickListener(new ProtocolClickListener(this));
    }

    @Override
    protected final String getPageName() {
        return "用户协议";
    }

    @Override
	public void onBackPressed() {
		finishWithAnimation();
	}

    public static void closeActivity(UserProtocolActivity activity) {
        activity.finishWithAnimation();
    }
    
    private void finishWithAnimation() {
        finish();
        if (finishAnim) {
            // Passing 0 for both animations right after finish() makes the page close without a
            // transition.
            overridePendingTransition(0, 0);
        }
    }
}
