package com.zendarel.uem.statistics.aplist;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zendarel.uem.core.PrefsStore;
import com.zendarel.uem.receiver.PackageChangeReceiver;
import com.zendarel.uem.statistics.aplist.bean.AppInfo;
import com.zendarel.uem.statistics.deeplink.DataCleaner;
import com.zendarel.uem.upload.TaskExecutor;
import com.zendarel.uem.upload2.UuidMatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AppListCollector {

	private static AppListCollector instance;
	private PackageChangeReceiver packageReceiver;
	private List appList = null;

	private AppListCollector() {
	}

	public static AppListCollector getInstance() {
		if (instance == null) {
			synchronized (AppListCollector.class) {
				if (instance == null) {
					instance = new AppListCollector();
				}
			}
		}
		return instance;
	}

	final void collectIfDue(Context ctx) {
		try {
			long lastCollectTime = PrefsStore.getInstance(ctx).getLong("app_install_lsetime");
			if (System.currentTimeMillis() - lastCollectTime >= 60000L) {
				appList = queryInstalledApps(ctx);
				PrefsStore.getInstance(ctx).putLong("app_install_lsetime", System.currentTimeMillis());
				if (PrefsStore.getInstance(ctx).getInt("data_upload_control", 1) == 1) {
					if (appList == null || appList.size() <= 0) {
						DataCleaner.getInstance(ctx.getApplicationContext()).deleteByType(606);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	final void uploadAppList(Context ctx) {
		if (appList != null) {
			synchronized (appList) {
				try {
					JSONArray jsonArr = new JSONArray();
					for (int i = 0; i < appList.size(); i++) {
						AppInfo app = (AppInfo) appList.get(i);
						try {
							String appInfoJson = app.toJson();
							if (!TextUtils.isEmpty(appInfoJson)) {
								JSONObject jsonObject = new JSONObject(appInfoJson);
								jsonArr.put(jsonObject);
							}
						} catch (Exception ex) {
						}
					}

					if (1 == PrefsStore.getInstance(ctx).getInt("data_upload_control", 1)) {
						DataCleaner.getInstance(ctx.getApplicationContext()).deleteByType(606);
						DataCleaner.getInstance(ctx.getApplicationContext()).insertRecord(606, jsonArr.toString());
					}

				} catch (Exception e) {
				}
			}
			appList = null;
		}
	}

	private static List queryInstalledApps(Context ctx) {
		UuidMatcher.logError("收集APP列表信息");
		PackageManager packageManager = ctx.getPackageManager();
		List apps = new ArrayList();
		try {
			List packages = packageManager.getInstalledPackages(0);
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = (PackageInfo) packages.get(i);
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					AppInfo app = new AppInfo();

					app.appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
					app.appVersionName = packageInfo.versionName;
					app.appVersionCode = packageInfo.versionCode;
					app.appPackage = packageInfo.packageName;
					apps.add(app);
				}
			}
		} catch (Exception e) {
		}
		return apps;
	}

	public final void registerPackageReceiver(Context ctx) {
		if (packageReceiver == null) {
			try {
				packageReceiver = new PackageChangeReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_PACKAGE_ADDED);
				filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
				filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
				ctx.registerReceiver(packageReceiver, filter);
			} catch (Exception e) {
			}
		}
	}

	public final void collectAppList(Context context, boolean useDebounce) {
		if (useDebounce) {
			TaskExecutor.getInstance().submit(new AppListTask(this, context));
		} else {
			try {
				collectIfDue(context);
				uploadAppList(context);
			} catch (Exception e) {
			}
		}
	}

	public final void unregisterPackageReceiver(Context context) {
		if (packageReceiver != null) {
			try {
				context.unregisterReceiver(packageReceiver);
			} catch (Exception e) {
			}
			packageReceiver = null;
		}
	}
}
