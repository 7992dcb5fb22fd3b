package com.zendarel.miguplay.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds the objects given to its constructor (an activity, a view) only weakly.
 * doInBackgroundImpl does the work; onPostExecute(objs, result) gets those objects back on the
 * main thread, and is skipped when one of them has been collected in the meantime. A failed
 * doInBackgroundImpl is logged and delivers a null result.
 */
public abstract class AsyncWeakTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private final WeakReference<Object>[] references;

    @SuppressWarnings("unchecked")
    public AsyncWeakTask(Object... objs) {
        references = new WeakReference[objs.length];
        for (int i = 0; i < objs.length; i++) {
            references[i] = new WeakReference<>(objs[i]);
        }
    }

    protected abstract Result doInBackgroundImpl(Params... params) throws Exception;

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doInBackgroundImpl(params);
        } catch (Exception e) {
            L.e("AsyncWeakTask", e.toString());
            return null;
        }
    }

    @Override
    protected final void onPostExecute(Result result) {
        Object[] objs = new Object[references.length];
        for (int i = 0; i < references.length; i++) {
            objs[i] = references[i].get();
            if (objs[i] == null) {
                return;
            }
        }
        onPostExecute(objs, result);
    }

    protected void onPostExecute(Object[] objs, Result result) {
    }
}
