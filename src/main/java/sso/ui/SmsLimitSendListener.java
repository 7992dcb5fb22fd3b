/*
 * Handles the 解除限制 button: closes the SmsLimitDialog, then, if it holds a phone number, opens an
 * SMS composer addressed to that number.
 */
package sso.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SmsLimitSendListener implements View.OnClickListener {
    private SmsLimitDialog dialog;

    SmsLimitSendListener(SmsLimitDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (this.dialog.hasPhone) {
            // An sms: URI with ACTION_VIEW opens a messaging app; the sms_body extra pre-fills the
            // text "YC".
            Uri uri = Uri.parse("sms:" + this.dialog.phone);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.putExtra("sms_body", "YC");
            this.dialog.context.startActivity(intent);
        }

    }
}
