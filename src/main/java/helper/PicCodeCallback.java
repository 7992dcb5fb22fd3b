package helper;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.PhonePayActivity;
import com.cmcc.util.LogUtil;
import com.zendarel.sdk.api.CallBack;

/** Keeps the picture code's token and loads its picture off the main thread into the code image. */
public class PicCodeCallback implements CallBack.IPicCodeCallBack {
	private final PhonePayActivity activity;

	public PicCodeCallback(PhonePayActivity activity) {
		this.activity = activity;
	}

	public void onResult(int resultCode, String picToken, final String picUrl, String message) {
		if (resultCode != 0) {
			BaseActivity.showToast(activity, message);
			return;
		}
		PhonePayActivity.setPicToken(activity, picToken);
		final PhonePayActivity.ImageHandler handler =
				new PhonePayActivity.ImageHandler(PhonePayActivity.getGraphCodeImage(activity), (byte) 0);
		new Thread(new Runnable() {
			public void run() {
				try {
					Bitmap image = PhonePayActivity.downloadBitmap(picUrl);
					Message msg = handler.obtainMessage();
					Bundle data = new Bundle();
					data.putParcelable("image", image);
					msg.setData(data);
					handler.sendMessage(msg);
				} catch (Exception e) {
					LogUtil.error(PhonePayActivity.getTag(), e.getLocalizedMessage(), e);
				}
			}
		}).start();
	}
}
