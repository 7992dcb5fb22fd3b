package com.cmcc.util;

import android.widget.Toast;

/** Keeps one toast at a time: a toast shown while another is up replaces it. */
public class SimpleToast {
	private static Toast current;

	public static Toast getToast(Toast toast) {
		if (current != null && current != toast) {
			current.cancel();
		}
		current = toast;
		return toast;
	}
}
