/*
 * When run, makes the activity's progress bar visible. Wrapping this in a Runnable lets it be
 * posted so the change runs on the UI thread.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbstractSsoBaseActivity;

public final class ShowViewRunnable implements Runnable {
    private AbstractSsoBaseActivity activity;

    public ShowViewRunnable(AbstractSsoBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }
}
