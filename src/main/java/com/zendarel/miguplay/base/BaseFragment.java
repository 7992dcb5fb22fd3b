package com.zendarel.miguplay.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zendarel.miguplay.event.NetChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.Serializable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the app's fragments. onCreateView inflates getContentView, binds the views (ButterKnife)
 * and calls initData, initView and getData in that order; fragments that build their view
 * themselves override onCreateView. Every fragment is registered with EventBus from onCreate to
 * onDestroy, where the views are also unbound; when the network comes back (NetChangeEvent)
 * noNetRetryLoad is called.
 */
public abstract class BaseFragment extends Fragment {

    private static final String KEY_SERIALIZABLE = "serializable";

    /**
     * Set once onDestroy has run; late callbacks check it before touching the views.
     */
    public boolean isActivityDestroyed = false;

    private Unbinder unbinder;

    /**
     * Layout id of the fragment.
     */
    public abstract int getContentView();

    /**
     * Reads what the fragment needs (its arguments and fields) before its views are set up.
     */
    public abstract void initData();

    /**
     * Sets up the bound views.
     */
    public abstract void initView();

    /**
     * Loads the fragment's data.
     */
    public abstract void getData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isActivityDestroyed = false;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initData();
        initView();
        getData();
        return view;
    }

    @Override
    public void onDestroy() {
        isActivityDestroyed = true;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * The network is back (NetChangeEvent is posted when a wifi or mobile network becomes the
     * active one): the fragment loads again what it could not load without it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetChange(NetChangeEvent event) {
        if (!isActivityDestroyed && isAdded() && getView() != null) {
            noNetRetryLoad();
        }
    }

    /**
     * Loads again after a time without network; fragments that need it override this.
     */
    public void noNetRetryLoad() {
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void jumpActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Keeps value in the fragment's arguments, so it survives the fragment being recreated.
     */
    public void setSerializable(Serializable value) {
        Bundle args = getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putSerializable(KEY_SERIALIZABLE, value);
        setArguments(args);
    }

    public Serializable getSerializable() {
        Bundle args = getArguments();
        return args == null ? null : args.getSerializable(KEY_SERIALIZABLE);
    }
}
