package com.cmcc.migusso.sdk.common;

/** A callback with a yes/no result. */
public interface BoolCallBack {
	void callback(boolean result);
}
