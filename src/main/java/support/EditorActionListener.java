package support;

import android.view.KeyEvent;
import android.widget.TextView;

import com.cmcc.migupaysdk.activity.ChooseRechargeNumActivity;

/** The keyboard's action key closes the keyboard. */
public class EditorActionListener implements TextView.OnEditorActionListener {
	private final ChooseRechargeNumActivity activity;

	public EditorActionListener(ChooseRechargeNumActivity activity) {
		this.activity = activity;
	}

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		ChooseRechargeNumActivity.hideKeyboard(activity, v);
		return true;
	}
}
