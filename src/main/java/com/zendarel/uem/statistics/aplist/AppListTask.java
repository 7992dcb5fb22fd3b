package com.zendarel.uem.statistics.aplist;

import android.content.Context;

import com.zendarel.uem.upload.BaseTask;

final class AppListTask extends BaseTask {
    private AppListCollector manager;
    private Context context;

    AppListTask(AppListCollector manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void execute() {
        manager.collectIfDue(context);
        manager.uploadAppList(context);
    }
}
