/*
 * Base for units of work handed to TaskExecutor: subclasses implement execute(), and detach()
 * drops the optional context reference.
 */
package com.zendarel.uem.upload;

import android.content.Context;

public abstract class BaseTask
{
    protected Context context;
    public BaseTask() {} // 无参构造方法

    public BaseTask(Context context)
    {
        this.context = context;
    }

    public abstract void execute(); // 抽象执行逻辑

    protected final Context getContext() {
        return context;
    }

    public final void detach() {
        context = null;
    }
}
