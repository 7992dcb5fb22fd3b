package core;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.cmcc.migupaysdk.widget.PassView;

/** Watches the last password box: once it holds a digit, the six digits become the password. */
public class PayPasswordWatcher implements TextWatcher {
	private final PassView passView;
	private final PayPasswordListener listener;

	public PayPasswordWatcher(PassView passView, PayPasswordListener listener) {
		this.passView = passView;
		this.listener = listener;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		if (s.length() == 0) {
			return;
		}
		StringBuilder password = new StringBuilder();
		for (TextView box : PassView.getBoxes(passView)) {
			password.append(box.getText());
		}
		PassView.setPassword(passView, password.toString());
		listener.hideSoftInput();
	}
}
