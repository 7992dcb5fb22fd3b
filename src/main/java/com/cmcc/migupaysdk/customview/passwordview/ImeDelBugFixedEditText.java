/*
 * Makes a soft-keyboard backspace delete from a GridPasswordView. The input connection is wrapped
 * so that a one-character backward deleteSurroundingText becomes a DEL key press. When a
 * DelKeyListener is set, the DEL key-down then clears the last filled password slot.
 */
package com.cmcc.migupaysdk.customview.passwordview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

public class ImeDelBugFixedEditText extends EditText {

	private DelKeyListener delKeyEventListener;

	public final static class DelKeyListener {

		GridPasswordView passwordView;

		DelKeyListener(GridPasswordView passwordView) {
			this.passwordView = passwordView;
		}
	}

	public ImeDelBugFixedEditText(Context context) {
		super(context);
	}

	public ImeDelBugFixedEditText(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImeDelBugFixedEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return new DelKeyInputConnection(super.onCreateInputConnection(outAttrs));

	}

	final class DelKeyInputConnection extends InputConnectionWrapper {

		public DelKeyInputConnection(InputConnection target) {
			// The true flag marks the wrapped connection as mutable.
			super(target, true);
		}

		@Override
		public final boolean deleteSurroundingText(int beforeLength,
				int afterLength) {

			boolean commintSuccess = true;

			if (beforeLength == 1 && afterLength == 0) {
				// A single backward delete is resent as a DEL down and then up; && skips the up if
				// the down returns false.
				commintSuccess = sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

			} else {
				commintSuccess = super.deleteSurroundingText(beforeLength, afterLength);
			}

			return commintSuccess;
		}

		@Override
		public final boolean sendKeyEvent(KeyEvent event) {

			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL) {

				if (delKeyEventListener != null) {

					DelKeyListener delKeyListener = delKeyEventListener;
					// Scans from the last slot back. With slots a, b, empty, empty, views 3 and 2
					// are cleared, then slot 1 is emptied, its view cleared and listeners
					// notified, leaving only a. If every slot is empty, every view is cleared and
					// nothing is notified.
					int i = delKeyListener.passwordView.passwordArr.length - 1;
					for (; i >= 0; i--) {
						if (delKeyListener.passwordView.passwordArr[i] != null) {
							delKeyListener.passwordView.passwordArr[i] = null;
							delKeyListener.passwordView.viewArr[i].setText(null);
							delKeyListener.passwordView.notifyTextChanged();
							break;
						} else {
							delKeyListener.passwordView.viewArr[i].setText(null);
						}
					}
					// The key-down is consumed here; key-up and other keys go to the wrapped
					// connection.
					return true;
				}
			}

			return super.sendKeyEvent(event);
		}

	}
	
	public void setDelKeyEventListener (DelKeyListener delKeyEventListener) {
		this.delKeyEventListener = delKeyEventListener;
	}

}
