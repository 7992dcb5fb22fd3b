/*
 * Builds a "QRC_VC" request to the function-manager path for a QR image and turns the reply
 * headers into a callback result. The constructor keeps the pixel, type and owner values and sets
 * the static QR_FILE_PATH under the app's files directory. prepare copies those values into
 * params, onSuccess reads resultCode and hands back sessionid together with that path, and
 * onResponse fills reportData. makeKs returns false.
 */
package com.cmcc.migusso.auth.http;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import authcommon.BaseSso;

import com.cmcc.migusso.auth.common.HostConfig;
import com.cmcc.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class GetQrImageHttp extends BaseSso {

	private String pixel;
	private String qrcType;
	private String licenseOwner;

	public GetQrImageHttp(Context context, String appId, String pixel, String qrcType, String licenseOwner) {
		super(context, "QRC_VC", HostConfig.getFuncManagerPath(), "funcManager", appId);
		this.pixel = pixel;
		this.qrcType = qrcType;
		this.licenseOwner = licenseOwner; 
		// The path is static, so building any instance overwrites it for every caller of
		// getQRFilePath.
		QR_FILE_PATH = context.getFilesDir().getPath() + "/qrimgqr.jpg";
	}
	
	/**
	 * Stays null until the first instance is constructed.
	 */
	public static String QR_FILE_PATH;
	public static String getQRFilePath() {
		return QR_FILE_PATH;
	}

	@Override
	protected final Boolean makeKs(String passid, String nonce, long lifetime,
			String btid, long sqn, String header, String mac) {
		return false;
	}
	
	@Override
	protected final void prepare() {
		// An empty or null pixel is sent as "default", so the pixel key is always present; qrcType
		// and licenseOwner are left out when empty.
		if(!TextUtils.isEmpty(pixel)){
			params.put("pixel", pixel);
		}else {
			params.put("pixel", "default");
		}
		if(!TextUtils.isEmpty(qrcType)){
			params.put("qrcType", qrcType);
		}
		if(!TextUtils.isEmpty(licenseOwner)) {
			params.put("licenseOwner", licenseOwner);
		}
	}
	
	@Override
	protected final void onSuccess(Map<String, String> headers) {
		if (headers != null && headers.containsKey("resultCode")) {
			// parseInt throws NumberFormatException on a non-numeric value, and nothing in this
			// method catches it.
			int resultCode = Integer.parseInt(headers.get("resultCode"));
			LogUtil.info("resultCode=" + resultCode);
			// Any code other than 103000 goes to sendResult with the WWW-Authenticate header; only
			// 103000 builds the success Bundle.
			if(resultCode != 103000) {
				sendResult(resultCode, headers.get("WWW-Authenticate"));
			} else {
				String sessionid = headers.get("sessionid");
				LogUtil.info("sessindid=" + resultCode);
				// With no callback set, a success result is dropped without notice.
				if (callback != null) {
					Bundle result = new Bundle();
					result.putInt("resultCode", resultCode);
					result.putString("sessionid", sessionid);
					result.putString("path", getQRFilePath());
					callback.onResult(result);
				}
			}
		} else {
			// A null header map or a missing resultCode key is reported as 102222 with no message.
			sendResult(102222, null);
		}
	}

	@Override
	protected final void onResponse(String appId, Map<String, String> params,
			Map<String, String> response) {
		try {
			reportData.put("appid", appId);
			// Throws if appId is shorter than six characters; the catch below only logs it, so
			// report fields put before that point stay filled and later ones are skipped.
			reportData.put("sourceid", appId.substring(0, 6));
			reportData.put("request", params.toString());
			Map<String,String> respMap = new HashMap<String,String>();
			// Only resultCode and Query-Result are copied into the report, not the whole response
			// map.
			respMap.put("resultCode", response.get("resultCode"));
			respMap.put("Query-Result", response.get("Query-Result"));
			reportData.put("response", respMap.toString());
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
	}

}
