package o;

import android.app.Activity;
import android.view.View;

/** The title's back arrow acts as the back key. */
public class BackClickListener implements View.OnClickListener {
	private final Activity activity;

	public BackClickListener(Activity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.onBackPressed();
	}
}
