/*
 * Runnable that hides the activity's progress bar with GONE, so the bar also gives up its layout
 * space. Because it touches a view, it must run on the UI thread.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbstractSsoBaseActivity;

public final class HideViewTask
    implements Runnable
{
    private AbstractSsoBaseActivity activity;

    public HideViewTask(AbstractSsoBaseActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        activity.progressBar.setVisibility(View.GONE);
    }
}
