package com.zendarel.miguplay.router;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 外部链接入口: a link with the app's scheme goes to ARouter (PathReplaceServiceImpl rewrites it,
 * the interceptors hand it over to the home screen or the game's page); the activity itself shows
 * nothing and ends once the route has been handed on.
 */
public class SchemeFilterActivity extends Activity {

    private static SchemeFilterActivity instance;

    public static SchemeFilterActivity getThis() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        Uri uri = getIntent().getData();
        ARouter.getInstance().build(uri).navigation(this, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                finish();
            }

            @Override
            public void onLost(Postcard postcard) {
                finish();
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
