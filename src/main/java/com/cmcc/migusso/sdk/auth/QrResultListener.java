package com.cmcc.migusso.sdk.auth;

/** Given a scanned QR text the SDK does not handle itself; returns true when the host handled it. */
public interface QrResultListener {
	boolean handleQrResult(String result);
}
