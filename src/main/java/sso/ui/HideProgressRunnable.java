/*
 * Hides the given activity's progress bar when run; it touches a view, so it belongs on the main
 * thread, for example via a post.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbstractSsoBaseActivity;

public final class HideProgressRunnable implements Runnable {
    private AbstractSsoBaseActivity activity;
    public HideProgressRunnable(AbstractSsoBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.progressBar.setVisibility(View.GONE);
    }
}
