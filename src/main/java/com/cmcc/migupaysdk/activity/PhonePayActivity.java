/*
 * Runs a payment dialog for the phone number in the launching CommonInfo, where the policy extra
 * decides which of the SMS-code and picture-code rows appear. onCreate binds the views, reads the
 * PhonePayBean, shows the price and requests a picture code when the policy needs one. The static
 * helpers read and change its fields for code outside the class, such as the listeners and
 * callbacks built with this activity. queryPicCode and querySmsCode store a sequence pair in
 * sdkSeq and feeRequestSeq, which pay later sends in a VerifyInfo together with the tokens and
 * codes stored through the setters. A 60-second SMS button countdown is kept in countdown and
 * advanced through countdownHandler.
 */
package com.cmcc.migupaysdk.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.bean.PhonePayBean;
import com.cmcc.migupaysdk.customview.view.ClearEditText;
import com.cmcc.migupaysdk.payutil.PhonePayUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.zendarel.sdk.api.CallBack;
import com.zendarel.sdk.api.CommonInfo;
import com.zendarel.sdk.api.MiguSdk;
import com.zendarel.sdk.api.VerifyInfo;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;

import helper.CancelClickListener;
import helper.CountdownHandler;
import internal.DialogUtil;
import helper.GoToPayClickListener;
import helper.PhonePayCallback;
import helper.PicCodeCallback;
import helper.PicCodeRefreshListener;
import helper.SmsCodeClickListener;

public class PhonePayActivity extends BaseActivity {

    private static final String TAG = PhonePayActivity.class.getSimpleName();

    private Context context;

    private ProgressDialog progressDialog;

    private TextView tipText, phoneText, castMoneyText, verificationCodeButton, goToPayButton, cancelButton;

    private ClearEditText verificationCodeEdit, graphCodeEdit;

    private RelativeLayout verificationCodeLayout, graphCodeLayout, redBillLayout;

    private ImageView graphCodeImage, graphCodeRefresh;

    /**
     * Read from the launching intent's extras; it must be present, because onCreate dereferences
     * it and its CommonInfo directly.
     */
    private PhonePayBean phonePayBean;

    /**
     * 验证方式
     * 1 不验证
     * 2 图片验证码
     * 8 短信验证码
     * 10 图片验证码+短信验证码
     */
    private String policy = "";

    /**
     * Tokens and codes start empty and are filled through the static setters; pay copies all four
     * into VerifyInfo as they stand.
     */
    private String smsToken = "";
    private String picToken = "";
    private String phoneNum = "";
    private String smsCode = "";
    private String picCode = "";
    /**
     * For policy "10", defaultSdkSeq and defaultFeeSeq are created once in onCreate, so the
     * picture query, the SMS query and the final pay share one pair. Every other policy gets a
     * fresh pair on each query.
     */
    private String sdkSeq, feeRequestSeq, defaultSdkSeq, defaultFeeSeq;

    /**
     * Starts false and is never changed in this class; querySmsCode passes it to
     * MiguSdk.querySmsCode.
     */
    private Boolean redBillFlag = false;

    private CheckBox redBillCheck;

    /**
     * Seconds left before another SMS code can be requested; 0 means the button is restored and
     * enabled.
     */
    private int countdown = 0;

    //参数
    private int entrance;

    private CommonInfo commonInfo = null;

    private boolean redBillChecked = false;

    public CallBack.IPayCallback payCallback = new PhonePayCallback(this);

    private Handler countdownHandler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because Android rejects feature
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "pay_activity_phone_pay"));
        // A touch outside the window does not close it, and onBackPressed below does not close it
        // either.
        setFinishOnTouchOutside(false);

        tipText = (TextView) findViewById(ResourceUtil.getId(context, "phone_pay_tv_tip"));
        phoneText = (TextView) findViewById(ResourceUtil.getId(context, "phone_pay_iv_phone"));
        castMoneyText = (TextView) findViewById(ResourceUtil.getId(context, "phone_pay_tv_cast_money"));
        verificationCodeLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "phone_pay_lyt_verification_code"));
        verificationCodeEdit = (ClearEditText) findViewById(ResourceUtil.getId(context, "phone_pay_edt_verification_code"));
        verificationCodeButton = (TextView) findViewById(ResourceUtil.getId(context, "phone_pay_tv_verification_code"));
        graphCodeLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "phone_pay_lyt_graph_code"));
        graphCodeEdit = (ClearEditText) findViewById(ResourceUtil.getId(context, "phone_pay_edt_graph_code"));
        graphCodeImage = (ImageView) findViewById(ResourceUtil.getId(context, "phone_pay_iv_graph_code"));
        graphCodeRefresh = (ImageView) findViewById(ResourceUtil.getId(context, "phone_pay_iv_graph_code_refresh"));
        goToPayButton = (TextView) findViewById(ResourceUtil.getId(context, "phone_pay_tv_go_to_Pay"));
        cancelButton = (TextView) findViewById(ResourceUtil.getId(context, "phone_pay_cancel"));
        redBillCheck = (CheckBox) findViewById(ResourceUtil.getId(context, "red_bill_btn"));
        redBillLayout = (RelativeLayout) findViewById(ResourceUtil.getId(context, "red_bill_lyt"));
        new PhonePayUtil(context);
        //赋值
        entrance = getIntent().getIntExtra("entrance", 1);
        phonePayBean = (PhonePayBean) getIntent().getExtras().get("phonePayBean");
        policy = getIntent().getStringExtra("policy");
        //是否红包开通
        boolean isRedFlagOpen = getIntent().getBooleanExtra("isRedFlagOpen",false);

        //添加监听
        verificationCodeButton.setOnClickListener(new SmsCodeClickListener(this));
        graphCodeRefresh.setOnClickListener(new PicCodeRefreshListener(this));
        goToPayButton.setOnClickListener(new GoToPayClickListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));

        commonInfo = phonePayBean.getCommonInfo();
        phoneText.setText(commonInfo.getTel());
        // The price is divided by 100 for display, so a price of 150 shows as "¥ 1.5".
        castMoneyText.setText("¥ " + (Double.valueOf(commonInfo.getPrice()) / 100));

        // With an empty or null policy no row visibility is changed here, and the layout defaults
        // stay.
        if (!TextUtils.isEmpty(policy)) {
            tipText.setVisibility(View.VISIBLE);

            redBillLayout.setVisibility(View.GONE);
            // After being hidden above, the red bill row reappears only when CommonInfo has a red
            // user id, isRedFlagOpen is true and the policy is not "1".
            if (TextUtils.isEmpty(commonInfo.getRedUsrId()) || !isRedFlagOpen) {
                redBillChecked = false;
            }else{

                if(!"1".equals(policy)){
                    redBillLayout.setVisibility(View.VISIBLE);
                }                  
            }

            if ("1".equals(policy)) {
                tipText.setVisibility(View.GONE);
                verificationCodeLayout.setVisibility(View.GONE);
                graphCodeLayout.setVisibility(View.GONE);
            } else if ("2".equals(policy)) {
                verificationCodeLayout.setVisibility(View.GONE);
                graphCodeLayout.setVisibility(View.VISIBLE);

                // Policy "2" requests a picture code at once, while policy "8" waits for the SMS
                // button.
                queryPicCode();
            } else if ("8".equals(policy)) {
                verificationCodeLayout.setVisibility(View.VISIBLE);
                graphCodeLayout.setVisibility(View.GONE);
            } else if ("10".equals(policy)) {
                verificationCodeLayout.setVisibility(View.VISIBLE);
                graphCodeLayout.setVisibility(View.VISIBLE);
                // The pair is generated before queryPicCode because that method copies these
                // defaults into sdkSeq and feeRequestSeq for policy "10".
                defaultSdkSeq = DialogUtil.generateSeq(Integer.valueOf(30));
                defaultFeeSeq = DialogUtil.generateSeq(Integer.valueOf(30));
                queryPicCode();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgress();
    }

    @Override
    public void onBackPressed() {
        // 重写回调按键
        dismissProgress();
    }

    private void dismissProgress() {
        // After the first call the field is null, so a second call does nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    private void queryPicCode() {

        // 获取图片验证码
        PicCodeCallback callBack = new PicCodeCallback(this);
        try {
            String picturePixel = phonePayBean.getPicturePixel();
            /**
             * 处理验证码的序列号
             */
            if ("10".equals(policy)) {
                sdkSeq = defaultSdkSeq;
                feeRequestSeq = defaultFeeSeq;
            } else {
                sdkSeq = DialogUtil.generateSeq(Integer.valueOf(30));
                feeRequestSeq = DialogUtil.generateSeq(Integer.valueOf(30));
            }
            // Any exception from choosing the sequence pair or from the query is logged and
            // swallowed, and the caller gets no failure signal; results go to the PicCodeCallback
            // passed here.
            MiguSdk.queryPicCode(PhonePayActivity.this, picturePixel, sdkSeq, feeRequestSeq, callBack);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }

    }

    /**
     * Sets its ImageView to the Bitmap stored under "image" in a message's data Bundle and
     * invalidates the view so it redraws; as a Handler, it does this on the thread of its Looper.
     */
    public static final class ImageHandler extends Handler {

        private ImageView imageView;

        private ImageHandler(ImageView view) {

            this.imageView = view;
        }

        /**
         * The public constructor ignores its byte argument and delegates to the private one.
         */
        public ImageHandler(ImageView view, byte unused) {
            this(view);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bitmap image = (Bitmap) msg.getData().getParcelable("image");

            imageView.setImageBitmap(image);
            imageView.invalidate();
        }

    }

    public static Bitmap downloadBitmap(String url) {

        try {
            // Network I/O blocks here, so this must run off the main thread, where Android throws
            // NetworkOnMainThreadException. BitmapFactory.decodeStream returns null for data it
            // cannot decode.
            InputStream is = new URL(url).openConnection().getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            Bitmap bmp = BitmapFactory.decodeStream(bis);
            bis.close();
            return bmp;
        } catch (Throwable ex) {
            // Any Throwable, checked or not, is rethrown unchanged rather than wrapped.
            throw sneakyThrow(ex);
        }

    }

    // 将受检异常原样抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so the cast does nothing at run time and the original exception, even a
        // checked one, propagates without being declared. The RuntimeException return type exists
        // only so callers can write throw sneakyThrow(ex).
        throw (T) thrown;
    }

    public static void hideProgress(PhonePayActivity phonePayActivity) {
        phonePayActivity.dismissProgress();
    }

    public static void refreshPicCode(PhonePayActivity phonePayActivity) {
        phonePayActivity.queryPicCode();
    }


    public static TextView getVerificationCodeButton(PhonePayActivity phonePayActivity) {
        return phonePayActivity.verificationCodeButton;
    }

    public static void showProgress(PhonePayActivity phonePayActivity) {
        // Each call builds a new spinner dialog that replaces the stored one. It can be cancelled
        // with back but not by touching outside, and dismissProgress later cancels whichever
        // dialog is stored.
        phonePayActivity.progressDialog = new ProgressDialog(phonePayActivity);
        phonePayActivity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        phonePayActivity.progressDialog.setMessage(
                phonePayActivity.getString(ResourceUtil.getStringId(phonePayActivity.context, "common_progress_content")));
        phonePayActivity.progressDialog.setCancelable(true);
        phonePayActivity.progressDialog.setCanceledOnTouchOutside(false);
        phonePayActivity.progressDialog.setIndeterminate(false);
        phonePayActivity.progressDialog.show();
    }

    public static TextView getPhoneText(PhonePayActivity phonePayActivity) {
        return phonePayActivity.phoneText;
    }

    public static Handler getCountdownHandler(PhonePayActivity phonePayActivity) {
        return phonePayActivity.countdownHandler;
    }

    public static ImageView getGraphCodeImage(PhonePayActivity phonePayActivity) {
        return phonePayActivity.graphCodeImage;
    }


    public static Context getContext(PhonePayActivity phonePayActivity) {
        return phonePayActivity.context;
    }

    public static void querySmsCode(final PhonePayActivity activity, Context context, final CallBack.ISmsCallBack callBack) {

        try {
            // 获取短信验证码
            String policy = PhonePayActivity.getPolicy(activity);
            // Uses the same sequence choice as queryPicCode, so under policy "10" the SMS code is
            // tied to the same pair as the picture code.
            if ("10".equals(policy)) {
                activity.sdkSeq = activity.defaultSdkSeq;
                activity.feeRequestSeq = activity.defaultFeeSeq;
            } else {
                activity.sdkSeq = DialogUtil.generateSeq(Integer.valueOf(30));
                activity.feeRequestSeq = DialogUtil.generateSeq(Integer.valueOf(30));
            }
            String phoneNum = PhonePayActivity.getPhoneNum(activity);
            // Exceptions are logged and swallowed; results reach the given callBack.
            MiguSdk.querySmsCode(context, activity.redBillFlag, phoneNum, activity.sdkSeq, activity.feeRequestSeq, callBack);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }

    }

    public static void pay(final PhonePayActivity activity, Context context, final CallBack.IPayCallback callback) {

        try {
            String cpParam = activity.phonePayBean.getCpparam();
            String reservedParam = activity.phonePayBean.getReservedParam();
            // redBillChecked is only ever set to true, never back to false, in this class.
            if (activity.redBillCheck.isChecked()) {
                activity.redBillChecked = true;
            }
            VerifyInfo info = null;
            // Policy "1" sends a null VerifyInfo. Every other policy, including an empty one,
            // sends the stored sequence pair, tokens and codes.
            if(!"1".equals(PhonePayActivity.getPolicy(activity))){
                info = new VerifyInfo();
                info.setSdkSeq(activity.sdkSeq);
                info.setFeeRequestSeq(activity.feeRequestSeq);
                info.setPicToken(activity.picToken);
                info.setSmsToken(activity.smsToken);
                info.setSmsCode(activity.smsCode);
                info.setPicCode(activity.picCode);
            }
            // The number sent is commonInfo.getTel(), not the phoneNum used for the SMS query.
            MiguSdk.pay(context, activity.redBillChecked, activity.commonInfo.getTel(), PhonePayActivity.getPolicy(activity), info, cpParam, reservedParam, callback);
        } catch (Exception e) {
            LogUtil.error(e.getLocalizedMessage(), e);
        }

    }

    public static void updateCountdown(PhonePayActivity activity, Handler countdownHandler) {
        // Each call renders one tick. At 0 the SMS button is restored and enabled; otherwise it
        // shows the seconds left, queues message 1 one second later and decrements. After
        // resetCountdown sets 60, the first call shows "60s …" and leaves 59, and the 61st call
        // re-enables the button.
        if (activity.countdown == 0) {
            activity.verificationCodeButton.setTextColor(activity.getResources().getColor(
                    ResourceUtil.getColorId(activity.context, "main_theme_color")));
            activity.verificationCodeButton.setText(ResourceUtil.getStringId(activity.context, "pay_phone_eme_code_tontent"));
            activity.verificationCodeButton.setEnabled(true);
            activity.verificationCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(activity.context, "common_button_bg"));
        } else {
            activity.verificationCodeButton.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity.context, "grey_other")));
            activity.verificationCodeButton.setBackgroundResource(ResourceUtil.getDrawableId(activity.context, "common_button_bg_press"));
            activity.verificationCodeButton.setText(
                    activity.countdown + "s " + activity.getString(ResourceUtil.getStringId(activity.context, "pay_phone_eme_60")));
            // Removing any pending message 1 first keeps a single tick queued, so repeated calls
            // do not speed up the countdown.
            countdownHandler.removeMessages(1);
            countdownHandler.sendMessageDelayed(countdownHandler.obtainMessage(1), 1000);
            activity.countdown--;
        }
    }

    public static int resetCountdown(PhonePayActivity activity) {
        activity.countdown = 60;
        return 60;
    }

    public static ClearEditText getVerificationCodeEdit(PhonePayActivity phonePayActivity) {
        return phonePayActivity.verificationCodeEdit;
    }

    public static ClearEditText getGraphCodeEdit(PhonePayActivity phonePayActivity) {
        return phonePayActivity.graphCodeEdit;
    }

    public static int getEntrance(PhonePayActivity phonePayActivity) {
        return phonePayActivity.entrance;
    }

    public static String getPhoneNum(PhonePayActivity phonePayActivity) {
        return phonePayActivity.phoneNum;
    }

    public static String setPhoneNum(PhonePayActivity phonePayActivity, String phoneNum) {
        phonePayActivity.phoneNum = phoneNum;
        return phoneNum;
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The setters store the value and return it, so they can be used inline.
     */
    public static String setSmsToken(PhonePayActivity phonePayActivity, String smsToken) {
        phonePayActivity.smsToken = smsToken;
        return phonePayActivity.smsToken;
    }

    public static String setPicToken(PhonePayActivity phonePayActivity, String picToken) {
        phonePayActivity.picToken = picToken;
        return phonePayActivity.picToken;
    }

    public static String getPolicy(PhonePayActivity phonePayActivity) {
        return phonePayActivity.policy;
    }


    /**
     * Always returns true and changes no state.
     */
    public static boolean hideSoftInput() {
        return true;
    }

    public static String setSmsCode(PhonePayActivity phonePayActivity, String smsCode) {
        phonePayActivity.smsCode = smsCode;
        return phonePayActivity.smsCode;
    }

    public static String setPicCode(PhonePayActivity phonePayActivity, String picCode) {
        phonePayActivity.picCode = picCode;
        return phonePayActivity.picCode;
    }

    public static String getPicCode(PhonePayActivity phonePayActivity) {
        return phonePayActivity.picCode;
    }

    public static String getSmsCode(PhonePayActivity phonePayActivity) {
        return phonePayActivity.smsCode;
    }
}
