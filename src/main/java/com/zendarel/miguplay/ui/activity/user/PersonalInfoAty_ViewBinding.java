/*
 * Connects PersonalInfoAty's annotated fields to views in its layout and sends clicks on the
 * avatar, back arrow and delete icon to onViewClicked. The constructor fills each field and keeps
 * the three clickable views. unbind clears the fields and the click listeners, and it works only
 * once per binding.
 */
package com.zendarel.miguplay.ui.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.image.RoundImageView;

public class PersonalInfoAty_ViewBinding implements Unbinder {
    private PersonalInfoAty target;

    private View view2131296650;
    private View view2131296714;
    private View view2131296401;

    @UiThread
    public PersonalInfoAty_ViewBinding(PersonalInfoAty target) {
        // Binds against the activity's decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PersonalInfoAty_ViewBinding(final PersonalInfoAty target, View source) {
        this.target = target;

        View view;
        // findRequiredView and castView fail at once if a view is missing or has the wrong type;
        // the description strings name the field in that error.
        view = Utils.findRequiredView(source, R.id.logo_iv, "field 'logoIv' and method 'onViewClicked'");
        target.logoIv = Utils.castView(view, R.id.logo_iv, "field 'logoIv'", RoundImageView.class);
        view2131296650 = view;
        // DebouncingOnClickListener drops a click that comes right after another, so a double tap
        // does not open two picker dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.logoRl = Utils.findRequiredViewAsType(source, R.id.logo_rl, "field 'logoRl'", RelativeLayout.class);
        target.nicknameEt = Utils.findRequiredViewAsType(source, R.id.nickname_et, "field 'nicknameEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.personal_back, "field 'back' and method 'onViewClicked'");
        target.back = Utils.castView(view, R.id.personal_back, "field 'back'", ImageView.class);
        view2131296714 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_iv, "field 'delete' and method 'onViewClicked'");
        target.delete = Utils.castView(view, R.id.delete_iv, "field 'delete'", ImageView.class);
        view2131296401 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.phoneNo = Utils.findRequiredViewAsType(source, R.id.phone_tv, "field 'phoneNo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PersonalInfoAty target = this.target;
        // A second call throws, because target was cleared by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.logoIv = null;
        target.logoRl = null;
        target.nicknameEt = null;
        target.back = null;
        target.delete = null;
        target.phoneNo = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // back into the activity.
        view2131296650.setOnClickListener(null);
        view2131296650 = null;
        view2131296714.setOnClickListener(null);
        view2131296714 = null;
        view2131296401.setOnClickListener(null);
        view2131296401 = null;
    }
}
