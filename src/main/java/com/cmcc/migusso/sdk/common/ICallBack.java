package com.cmcc.migusso.sdk.common;

/** A callback with no result: the host or a screen is told that a step is done. */
public interface ICallBack {
	void callback();
}
