/*
 * Static helpers for an SDK, grouped by concern: money amounts kept exact by routing Double
 * arithmetic through BigDecimal and formatting it to two places, unit conversion from screen
 * density, SIM subscriber-ID checks, network and installed-package probes, and a login button size
 * kept as a JSON string through SsoUtils encrypted config. The only shared state is lastClickTime,
 * which isFastClick reads and updates; the SIM methods need READ_PHONE_STATE and handle its
 * absence themselves.
 */
package com.cmcc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;

import authcommon.SsoUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CommonUtils {
	/**
	 * Time of the last click accepted by isFastClick; starts at 0, so the first call is always
	 * accepted.
	 */
	private static long lastClickTime;

	/**
	 * Strips trailing zeros after a decimal point by recursion, one character per call, then a
	 * dangling point: "12.500" becomes "12.5" and "3.00" becomes "3". Values with no point, such
	 * as "100", come back unchanged, so integer zeros survive.
	 */
	public static String clearPaySum(String mPaySum){
		if(mPaySum.indexOf(".")!=-1){
			if("0".equals(mPaySum.substring(mPaySum.length()-1))){
				mPaySum=clearPaySum(mPaySum.substring(0, mPaySum.length()-1));
			}
			if (".".equals(mPaySum.substring(mPaySum.length()-1))) {
				mPaySum=mPaySum.substring(0, mPaySum.length()-1);
			}
		}
		return mPaySum;
	}

	/**
	 * Returns 2 when d1 is smaller, 0 when equal and 1 when larger; the -1 start value is always
	 * replaced.
	 */
	public static int compare(Double d1, Double d2) {
		int result = -1;
		if (d1.compareTo(d2) < 0) {
			result = 2;
		}
		if (d1.compareTo(d2) == 0) {
			result = 0;
		}
		if (d1.compareTo(d2) > 0) {
			result = 1;
		}
		return result;
	}

	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 10dp at density 1.5 gives 15.5, cast
		// to 15.
		return (int) (dp * density + 0.5);
	}

	public static String getCurrentTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * Divides at scale len with ROUND_HALF_UP (mode 4), so div(1.0, 3.0, 2) gives 0.33. Building
	 * each BigDecimal from toString keeps the short decimal form rather than the binary expansion.
	 * A zero divisor makes BigDecimal throw ArithmeticException.
	 */
	public static Double div(Double d1, Double d2, int len) {
		if (len < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(d1.toString());
		BigDecimal b2 = new BigDecimal(d2.toString());
		return Double.valueOf(b1.divide(b2, len, 4).doubleValue());
	}

	/**
	 * Clamps negatives to 0, then rounds with ROUND_UP (mode 0), away from zero, so 2.1 gives 3.
	 */
	public static int getDoubleToInt(double a) {
		if (a < 0.0D) {
			a = 0.0D;
		}
		BigDecimal b = BigDecimal.valueOf(a);
		return b.setScale(0, 0).intValue();
	}

	public static Double getDoublesub(Double d1, Double d2) {
		BigDecimal bd1 = new BigDecimal(d1.toString());
		BigDecimal bd2 = new BigDecimal(d2.toString());
		return Double.valueOf(bd1.subtract(bd2).doubleValue());
	}

	/**
	 * Returns null when no subscriber ID exists or it is all zeros, but "" when the lookup throws,
	 * so callers must test both.
	 */
	public static String getIMsi(Context mContext) {
		String imsi = null;
		try {
			TelephonyManager telManager = (TelephonyManager) mContext.getSystemService("phone");
			imsi = telManager.getSubscriberId();
			if ((imsi == null) || (imsi.equals("000000000000000"))) {
				imsi = null;
			}
		} catch (Exception e) {

			LogUtil.warn("Exception " + e.getClass().getName() + "throwed.Permission READ_PHONE_STATE maybe not Granted");
			imsi = "";
		}
		return imsi;
	}

	/**
	 * Returns -1 for empty input; any decimal part adds one to the integer part, so "12.3" gives
	 * 13. Non-numeric text throws NumberFormatException.
	 */
	public static int getInt(String a) {
		int b = -1;
		if (!StringUtils.isEmpty(a)) {
			if (a.indexOf(".") >= 0) {
				b = Integer.parseInt(a.substring(0, a.indexOf("."))) + 1;
			} else {
				b = Integer.parseInt(a);
			}
		}
		return b;
	}

	public static String getLoginButtonSize(Context mContext) {
		// Reads back the raw JSON string stored by setLoginButtonSize, or "" when none is stored.
		return SsoUtils.getEncryptedConfig(mContext, "button_size", "");
	}

	/**
	 * Mode 4 is ROUND_HALF_UP and mode 1 ROUND_DOWN: 2.345 gives 2.35 or 2.34. Negatives become
	 * 0.00.
	 */
	public static double getTwoDouble(double a, boolean isRoundUp) {
		if (a < 0.0D) {
			a = 0.0D;
		}
		BigDecimal b = BigDecimal.valueOf(a);
		if (isRoundUp) {
			return b.setScale(2, 4).doubleValue();
		}
		return b.setScale(2, 1).doubleValue();
	}

	public static String getTwoDouble(double a) {
		return getTwoDoubleToString(a, true);
	}

	/**
	 * Always prints two decimals, so 0.5 becomes "0.50"; 2.346 gives "2.35" with HALF_UP and
	 * "2.34" with DOWN.
	 */
	public static String getTwoDoubleToString(double a, boolean isRoundUp) {
		if (a < 0.0D) {
			a = 0.0D;
		}
		DecimalFormat df = new DecimalFormat("#####0.00");
		if (isRoundUp) {
			df.setRoundingMode(RoundingMode.HALF_UP);
		} else {
			df.setRoundingMode(RoundingMode.DOWN);
		}
		return df.format(a);
	}

	public static boolean hasNetwork(Context mContext) {
		boolean networkStatus = false;
		ConnectivityManager netManager = (ConnectivityManager) mContext.getSystemService("connectivity");
		NetworkInfo info = netManager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no default network exists, so both cases count as
		// offline.
		if ((info == null) || (!info.isAvailable())) {
			LogUtil.info("network is inavailabe");
			networkStatus = false;
		} else {
			networkStatus = true;
		}
		return networkStatus;
	}

	/**
	 * True only when the package with this fixed name resolves; NameNotFoundException leaves
	 * packageInfo null.
	 */
	public static boolean isAliInstalled(Context context) {

		PackageInfo packageInfo = null;

		try {
			PackageManager pm = context.getPackageManager();
			packageInfo = pm.getPackageInfo("com.eg.android.AlipayGphone", 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
		return packageInfo != null;
	}

	/**
	 * Only SecurityException is caught, unlike getIMsi, which catches every exception.
	 */
	public static boolean isCmcc(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
			String iMsi = tm.getSubscriberId();
			LogUtil.info("imsi : " + iMsi);
			if ((TextUtils.isEmpty(iMsi)) || (!isCmccIMSI(iMsi))) {
				return false;
			}
			return true;
		} catch (SecurityException e) {
			LogUtil.warn("Permission READ_PHONE_STATE is not Granted");
		}
		return false;
	}

	public static boolean isCmccIMSI(String iMsi) {
		return (iMsi.startsWith("46000")) || (iMsi.startsWith("46002")) || (iMsi.startsWith("46007"));
	}

	/**
	 * Accepts a subscriber ID that passes either isCmccIMSI or isUniComIMSI.
	 */
	public static boolean isCmccNet(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
			String iMsi = tm.getSubscriberId();
			LogUtil.info("imsi : " + iMsi);
			if ((TextUtils.isEmpty(iMsi)) || ((!isCmccIMSI(iMsi)) && (!isUniComIMSI(iMsi)))) {
				return false;
			}
			return true;
		} catch (SecurityException e) {
			LogUtil.warn("Permission READ_PHONE_STATE is not Granted");
		}
		return false;
	}

	public static boolean isFastClick() {
		boolean isFastClick = false;
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A gap under one second counts as a fast click and keeps the old timestamp, so repeated
		// rapid taps all measure from the last accepted one. A zero or negative gap, from a clock
		// change, is accepted and resets the timestamp.
		if ((0L < timeD) && (timeD < 1000L)) {
			isFastClick = true;
		} else {
			lastClickTime = time;
			isFastClick = false;
		}
		return isFastClick;
	}

	public static boolean isUniComIMSI(String iMsi) {
		return (iMsi.startsWith("46001")) || (iMsi.startsWith("46006")) || (iMsi.startsWith("46009"));
	}

	public static boolean isWechatInstalled(Context context) {
		PackageInfo packageInfo = null;

		try {
			PackageManager pm = context.getPackageManager();
			packageInfo = pm.getPackageInfo("com.tencent.mm", 0);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.error(e.getLocalizedMessage(), e);
		}
		return packageInfo != null;

	}

	public static Double mul(Double d1, Double d2) {
		BigDecimal bd1 = new BigDecimal(d1.toString());
		BigDecimal bd2 = new BigDecimal(d2.toString());
		return Double.valueOf(bd1.multiply(bd2).doubleValue());
	}

	public static int px2sp(Context context, float pxValue) {
		float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5F);
	}

	/**
	 * Stores width and height as JSON under "button_size". If JSONObject.put throws, nothing is
	 * written.
	 */
	public static void setLoginButtonSize(Context mContext, int width, int height) {
		JSONObject json = new JSONObject();
		try {
			json.put("buttonHeight", height);
			json.put("buttonWidth", width);
		} catch (Exception e) {
			LogUtil.error(e.getLocalizedMessage(), e);
			return;
		}
		SsoUtils.putEncryptedConfig(mContext, "button_size", json.toString());
	}

	/**
	 * Euclidean distance between the first two pointers; the event needs at least two pointers.
	 */
	public static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

}
