/*
 * Forwards every click on the view it is attached to into AbcUserCheckActivity.checkPhone, passing
 * the activity given at construction.
 */
package sso.ui;

import android.view.View;

import com.cmcc.migusso.sdk.activity.AbcUserCheckActivity;

public final class AbcCheckClickListener implements View.OnClickListener {
    private AbcUserCheckActivity activity;
    public AbcCheckClickListener(AbcUserCheckActivity parent){
        this.activity = parent;
    }
    
    @Override
    public final void onClick(View v) {
        AbcUserCheckActivity.checkPhone(activity);
    }
}
