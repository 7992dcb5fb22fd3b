/*
 * Keeps the never-remind checkbox and its image in step. Each change records the state in
 * remindChecked, which SmsRemindConfirmListener reads, and swaps in the checked or unchecked
 * drawable that the dialog's constructor loaded once.
 */
package sso.ui;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.CompoundButton;

final class SmsRemindCheckListener implements CompoundButton.OnCheckedChangeListener {
    private SmsRemindDialog dialog;

    SmsRemindCheckListener(SmsRemindDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Drawable tmp;
        if (isChecked) {
            this.dialog.remindChecked = true;
            tmp = this.dialog.checkedDrawable;
            // The checked image passes through DrawableCompat.wrap before use; the unchecked one
            // is set as loaded.
            tmp = DrawableCompat.wrap(tmp);

            this.dialog.checkBox.setButtonDrawable(tmp);
        } else {
            this.dialog.remindChecked = false;
            tmp = this.dialog.unCheckDrawable;
            this.dialog.checkBox.setButtonDrawable(tmp);
        }

    }
}
