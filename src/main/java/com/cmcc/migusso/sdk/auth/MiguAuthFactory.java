package com.cmcc.migusso.sdk.auth;

import android.content.Context;

import sso.ui.MiguAuthClient;

/** Creates the sign-in client that every caller uses. */
public final class MiguAuthFactory {
	private MiguAuthFactory() {
	}

	public static MiguAuthApi createMiguApi(Context context) {
		return new MiguAuthClient(context);
	}
}
