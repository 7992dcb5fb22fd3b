/*
 * Dialog key listener that swallows every key.
 */
package sso.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

final public class ConsumeKeyListener implements DialogInterface.OnKeyListener {
	@Override
	final public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Returning true consumes every key event, so the dialog never sees the back key or any
		// other key.
		return true;
	}
}
