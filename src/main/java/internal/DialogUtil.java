package internal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.security.SecureRandom;

import core.PayResultReporter;

import org.json.JSONException;
import org.json.JSONObject;

/** Request ids, the SDK's common dialogs and the hand-over of a pay result to the host. */
public class DialogUtil {
	private static final String SEQ_CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";
	private static final SecureRandom RANDOM = new SecureRandom();

	/** Pressed button of a common dialog; the dialog is still showing. */
	public interface OnButtonClickListener {
		void onClick(Dialog dialog);
	}

	public static String generateSeq(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(SEQ_CHARS.charAt(RANDOM.nextInt(SEQ_CHARS.length())));
		}
		return sb.toString();
	}

	public static String createRequestId() {
		return generateSeq(30);
	}

	/**
	 * Closes the SDK screens and hands the result to the host: to AppConfig.payCallback, or through
	 * PayResultReporter when none is set.
	 */
	public static void handlePayResult(Context context, JSONObject extra, String returnCode, String returnMsg,
			String bankCode, String statusCode, String tag) {
		LogUtil.debug(tag, "pay result " + returnCode + " " + returnMsg);
		JSONObject result = extra != null ? extra : new JSONObject();
		try {
			result.put("returnCode", returnCode);
			result.put("returnMsg", returnMsg);
			result.put("bankCode", bankCode);
			result.put("statusCode", statusCode == null ? "" : statusCode);
			result.put("totalPrice", AppConfig.getInstance().totalPrice);
			result.put("transactionCode", AppConfig.getInstance().transactionCode);
			result.put("originId", AppConfig.getInstance().originId);
		} catch (JSONException e) {
			LogUtil.error(tag, e.getLocalizedMessage(), e);
		}
		PayCallback callback = AppConfig.getInstance().payCallback;
		if (callback != null) {
			BaseActivity.finishAll();
			callback.payCallback(result);
		} else {
			PayResultReporter.sendResult(context, result);
		}
	}

	public static void showDialog(Context context, JSONObject extra, String returnCode, String returnMsg,
			String bankCode, String statusCode, String tag) {
		handlePayResult(context, extra, returnCode, returnMsg, bankCode, statusCode, tag);
	}

	public static void reportError(Context context, JSONObject extra, String returnCode, String returnMsg,
			String bankCode, String statusCode, String tag) {
		handlePayResult(context, extra, returnCode, returnMsg, bankCode, statusCode, tag);
	}

	/**
	 * A one-button dialog from the given layout; title, subtitle and message show by their flags.
	 */
	public static Dialog showCommonDialog(Context context, int layoutId, String title, String subTitle, String message,
			boolean showTitle, boolean showSubTitle, boolean showMessage, boolean cancelable,
			boolean cancelOnTouchOutside, String buttonText, OnButtonClickListener listener) {
		Dialog dialog = createDialog(context, layoutId, cancelable, cancelOnTouchOutside);
		setText(dialog, "union_pay_dialog_title_tv", showTitle ? title : null);
		setText(dialog, "union_pay_dialog_subtitle_tv", showSubTitle ? subTitle : null);
		setText(dialog, "union_pay_dialog_message_tv", showMessage ? message : null);
		setButton(dialog, buttonText, listener);
		dialog.show();
		return dialog;
	}

	/** A dialog with a message and a link that opens in the browser. */
	public static Dialog showLinkDialog(final Context context, int layoutId, final String link, String message,
			OnButtonClickListener listener) {
		Dialog dialog = createDialog(context, layoutId, true, false);
		setText(dialog, "union_pay_dialog_message_tv", message);
		TextView linkView = setText(dialog, "union_pay_dialog_link_tv", link);
		if (linkView != null) {
			linkView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
				}
			});
		}
		setButton(dialog, null, listener);
		dialog.show();
		return dialog;
	}

	public static void showSoftInput(View view) {
		if (view == null) {
			return;
		}
		view.requestFocus();
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	static Dialog createDialog(Context context, int layoutId, boolean cancelable, boolean cancelOnTouchOutside) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutId);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		return dialog;
	}

	/** Shows the text in the view of that id, or hides the view when there is none. */
	static TextView setText(Dialog dialog, String idName, String text) {
		TextView view = (TextView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), idName));
		if (view != null) {
			view.setText(text);
			view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
		}
		return view;
	}

	static void setButton(final Dialog dialog, String text, final OnButtonClickListener listener) {
		TextView button = (TextView) dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "union_pay_dialog_btn"));
		if (button == null) {
			return;
		}
		if (text != null) {
			button.setText(text);
		}
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(dialog);
				} else {
					dialog.dismiss();
				}
			}
		});
	}
}
