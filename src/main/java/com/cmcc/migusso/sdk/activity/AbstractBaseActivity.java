/*
 * Base activity for screens that build their own content view. It pins resources to the default
 * configuration, and it is registered with ActivityStack from creation until destruction. It
 * reports pause and resume to PageAgent under the subclass's page name, and it carries an
 * appId/appKey pair across state saves. Subclasses supply data setup, the content view and view
 * setup, which onCreate calls in that order.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.zendarel.uem.statistics.page.PageAgent;

import sso.ui.ActivityStack;

public abstract class AbstractBaseActivity extends Activity implements android.view.View.OnClickListener {
	
	private String appId;
	private String appKey;
	protected Context mContext;
	private View contentView;

	public AbstractBaseActivity() {
		AbstractBaseActivity.class.getSimpleName();
	}
	
	/**
	 * Every call resets the shared Resources to a default Configuration before returning them, so
	 * device settings such as a larger user font scale are replaced by the defaults (font scale
	 * 1.0) for all lookups.
	 */
	@Override
    public Resources getResources() {
		final Resources resources = super.getResources();
		Configuration c = new Configuration();
		c.setToDefaults();
        resources.updateConfiguration(c, resources.getDisplayMetrics());
        return resources;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Theme and FEATURE_NO_TITLE are applied before setContentView below, because the
		// framework rejects requestWindowFeature once content has been added.
		this.setTheme(android.R.style.Theme_Light);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityStack.getInstance().push(this);
		// initData runs before mContext is assigned, so subclass data setup must not read
		// mContext.
		initData();
		mContext = this;
		contentView = createContentView();
		setContentView(contentView);
		initViews();
        // The pair is restored only when at least one current value is empty and both saved values
        // are non-empty, so an empty saved value never overwrites the fields.
        if (savedInstanceState != null && (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))) {
        	String recAppId = savedInstanceState.getString("appid");
        	String recAppKey = savedInstanceState.getString("appkey");
        	if (!TextUtils.isEmpty(recAppId) && !TextUtils.isEmpty(recAppKey)) {
        		this.appId = recAppId;
        		this.appKey = recAppKey;
        	}
        }
	}

	/**
	 * 初始化数据
	 */
	protected abstract void initData();
	
	protected abstract View createContentView();

	/**
	 * 初始化控件
	 */
	protected abstract void initViews();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageAgent.onPause(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Same restore rule as in onCreate, applied before the framework restores view state.
		if (savedInstanceState != null && (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey))) {
        	String recAppId = savedInstanceState.getString("appid");
        	String recAppKey = savedInstanceState.getString("appkey");
        	if (!TextUtils.isEmpty(recAppId) && !TextUtils.isEmpty(recAppKey)) {
        		this.appId = recAppId;
        		this.appKey = recAppKey;
        	}
        }
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageAgent.onResume(this,getPageName());
	}

	protected abstract String getPageName();
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Written only as a complete pair; if either value is empty nothing is saved and a later
		// restore leaves the fields untouched.
		if (outState != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey)) {
			outState.putString("appid", appId);
			outState.putString("appkey", appKey);
		}
		super.onSaveInstanceState(outState);
	}
	
	
}
