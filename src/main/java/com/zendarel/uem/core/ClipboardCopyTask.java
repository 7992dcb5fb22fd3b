/*
 * A Runnable that wraps text and its label with UuidMatcher.buildWrappedData and sets the result
 * as the primary plain-text clip. NetRequest.copyToClipboard posts it to the main looper, and any
 * failure, such as a missing clipboard service, is swallowed.
 */
package com.zendarel.uem.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.zendarel.uem.upload2.UuidMatcher;

final class ClipboardCopyTask implements Runnable {
    private Context context;
    private String text;
    private String label;

    ClipboardCopyTask(Context context, String text, String label) {
        this.context = context;
        this.text = text;
        this.label = label;
    }

    @Override
    public final void run() {
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip itself gets a null label; the label argument lives only inside the wrapped
            // text.
            ClipData clip = ClipData.newPlainText(null, UuidMatcher.buildWrappedData(text, label));
            clipboard.setPrimaryClip(clip);
        } catch (Exception e) {
        }
    }
}
