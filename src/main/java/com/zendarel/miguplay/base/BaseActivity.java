package com.zendarel.miguplay.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. onCreate sets the layout from getContentView, binds the views
 * (ButterKnife), registers the screen with EventBus when it has @Subscribe methods, and then calls
 * initData, initView and getData in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set once onDestroy has run; late callbacks check it before touching the views.
     */
    public boolean isActivityDestroyed = false;

    /**
     * Layout id of the screen.
     */
    public abstract int getContentView();

    /**
     * Reads what the screen needs (extras, saved settings) before its views are set up.
     */
    public abstract void initData();

    /**
     * Sets up the bound views.
     */
    public abstract void initView();

    /**
     * Loads the screen's data.
     */
    public abstract void getData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActivityDestroyed = false;
        setContentView(getContentView());
        ButterKnife.bind(this);
        if (hasSubscribers() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData();
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        isActivityDestroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * EventBus refuses to register an object without public @Subscribe methods.
     */
    private boolean hasSubscribers() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    public void jumpActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * Starts cls with the extras of intent.
     */
    public void jumpActivity(Class<?> cls, Intent intent) {
        intent.setClass(this, cls);
        startActivity(intent);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Height of the display without the navigation bar (virtual keys), in pixels.
     */
    @SuppressWarnings("deprecation")
    public int getNoHasVirtualKey() {
        return getWindowManager().getDefaultDisplay().getHeight();
    }
}
