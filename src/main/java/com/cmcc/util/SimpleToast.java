package com.cmcc.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.migusso.ssoutil.ResUtil;

/**
 * A short message of the SDKs' screens, optionally with an icon (layout {@code sso_toast}). Keeps one toast at a
 * time: a toast shown while another is up replaces it.
 */
public class SimpleToast {
	private static Toast current;

	private final Context context;
	private String text;
	private Drawable icon;
	private Toast shown;

	public SimpleToast(Context context, String text) {
		this.context = context.getApplicationContext();
		this.text = text;
	}

	public static Toast getToast(Toast toast) {
		if (current != null && current != toast) {
			current.cancel();
		}
		current = toast;
		return toast;
	}

	/** The toast to show next; showing it replaces the one that is up. */
	public static SimpleToast getToast(SimpleToast toast) {
		return toast;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The icon shown beside the text: the picture assets/{name}.png. */
	public void setToastIcon(String name) {
		icon = ResUtil.getDrawableFromAsserts(context, name);
	}

	public void show() {
		show(2000L);
	}

	/** Shows the toast, long when asked for more than two seconds. */
	public void show(long millis) {
		Toast toast = Toast.makeText(context, text, millis > 2000L ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		int layout = ResourceUtil.getLayoutId(context, "sso_toast");
		if (icon != null && layout != 0) {
			View view = LayoutInflater.from(context).inflate(layout, null);
			TextView message = (TextView) view.findViewById(ResourceUtil.getId(context, "sso_toast_msg_tv"));
			ImageView image = (ImageView) view.findViewById(ResourceUtil.getId(context, "sso_toast_iv"));
			if (message != null) {
				message.setText(text);
			}
			if (image != null) {
				image.setImageDrawable(icon);
			}
			toast.setView(view);
		}
		shown = getToast(toast);
		shown.show();
	}

	/** Takes this toast down if it is up. */
	public void cancel() {
		if (shown != null) {
			shown.cancel();
		}
	}

	/** Shows the plain text, without an icon. */
	public void showDefault() {
		icon = null;
		show();
	}
}
