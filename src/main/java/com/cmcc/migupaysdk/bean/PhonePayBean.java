package com.cmcc.migupaysdk.bean;

import com.zendarel.sdk.api.CommonInfo;

import java.io.Serializable;

/** The order of a phone-bill payment as the host hands it to the cashier. */
public class PhonePayBean implements Serializable {
	private CommonInfo commonInfo;
	private String tel;
	private String picturePixel;
	private String cpparam;
	private String reservedParam;

	public PhonePayBean(CommonInfo commonInfo, String tel, String picturePixel, String cpparam, String reservedParam) {
		this.commonInfo = commonInfo;
		this.tel = tel;
		this.picturePixel = picturePixel;
		this.cpparam = cpparam;
		this.reservedParam = reservedParam;
	}

	public CommonInfo getCommonInfo() {
		return commonInfo;
	}

	public String getTel() {
		return tel;
	}

	public String getPicturePixel() {
		return picturePixel;
	}

	public String getCpparam() {
		return cpparam;
	}

	public String getReservedParam() {
		return reservedParam;
	}
}
