/*
 * Shows the outcome of a balance payment in a bottom-anchored window and decides where the user
 * goes next, driven by the returnCode extra read in onCreate. onCreate picks one of three layouts:
 * "0000" starts a one-second PayResultTimerTask and hides both action views, "S002" offers a retry
 * until the retry count reaches 3, and every other code offers only another payment method.
 * onClick and onBackPressed then branch on the same returnCode and on the canRetry flag set in
 * onCreate. The timer field, also exposed through static accessors, is cancelled in onPause and
 * onDestroy.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.util.Timer;
import java.util.TimerTask;

import internal.DialogUtil;
import helper.PayResultTimerTask;

public class MiguPayResultActivity extends BaseActivity implements
        android.view.View.OnClickListener {

    private static final String TAG = MiguPayResultActivity.class.getSimpleName();

    private Context context;
    private TextView resultText;
    private Button submitButton;
    private ImageView resultImage;
    /**
     * True only after an "S002" result below the retry limit; onClick uses it to choose between
     * relaunching MiguMoneyPayActivity and simply leaving.
     */
    private boolean canRetry = false;
    private String returnCode, returnMsg;
    private ImageView rightIconView;
    private Timer timer = null;
    private String miguCount;
    private int noDisCount;
    private String saveMoney;
    /**
     * Attempt count carried through the "times" extra; the "S002" branch adds one, and onClick
     * passes the new value back so the count survives each relaunch.
     */
    private int retryTimes = 0;
    private TextView otherMethodView;

    public static String getTag() {
        return TAG;
    }

    /**
     * Static accessors give code that holds only the activity reference access to its timer and
     * context.
     */
    public static Timer getTimer(MiguPayResultActivity activity) {
        return activity.timer;
    }

    public static Timer clearTimer(MiguPayResultActivity activity) {
        // clearTimer only drops the reference and always returns null; it does not cancel the
        // timer.
        activity.timer = null;
        return null;
    }

    public static Context getContext(MiguPayResultActivity activity) {
        return activity.context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_migu_money_pay"));
        setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_detail")));
        this.mBackImageView = (ImageView) this.findViewById(ResourceUtil.getId(mContext, "union_pay_title_back_iv"));
        this.mBackImageView.setVisibility(View.GONE);
        Display d = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window becomes 70% of the display height, full width and pinned to the bottom; on a
        // display 1920 pixels tall it is 1344 pixels high.
        p.height = (int) (d.getHeight() * 0.70);
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(p);
        otherMethodView = (TextView) this.findViewById(ResourceUtil.getId(context, "migu_pay_other_method_tv"));
        otherMethodView.setOnClickListener(this);

        resultText = (TextView)findViewById(ResourceUtil.getId(context, "migu_money_pay_result_tv"));
        submitButton = (Button)findViewById(ResourceUtil.getId(context,
                "union_pay_btn_submit"));
        submitButton.setOnClickListener(this);
        resultImage = (ImageView)findViewById(ResourceUtil.getId(context, "migu_money_pay_result_iv"));
        this.rightIconView = (ImageView) findViewById(ResourceUtil.getId(context, "union_pay_right_iv"));
        rightIconView.setOnClickListener(this);
        rightIconView.setVisibility(View.VISIBLE);

        this.returnCode = getIntent().getStringExtra("returnCode");
        this.returnMsg = getIntent().getStringExtra("returnMsg");
        this.miguCount = getIntent().getStringExtra("miguCount");
        // When the extras are absent, noDisCount defaults to 1 and retryTimes to 0.
        this.noDisCount = getIntent().getIntExtra("noDisCount", 1);
        this.saveMoney = getIntent().getStringExtra("saveMoney");
        this.retryTimes = getIntent().getIntExtra("times", 0);
        LogUtil.debug("mReturnCode is " + (this.returnCode));
        if ("0000".equals(returnCode)) {                                    //支付成功
            // java.util.Timer runs the task on its own background thread: first at once (delay 0),
            // then every 1000 ms until cancel is called in onPause or onDestroy.
            timer = new Timer();
            TimerTask task = new PayResultTimerTask(this);
            timer.schedule(task, 0, 1000);

            resultImage.setBackgroundResource(
                    ResourceUtil.getDrawableId(context, "union_pay_success"));
            resultText.setText(ResourceUtil.getStringId(context, "union_pay_success"));
            resultText.setTextColor(getResources().getColor(
                    ResourceUtil.getColorId(context, "union_pay_success")));
            submitButton.setVisibility(View.GONE);
            otherMethodView.setVisibility(View.GONE);
            canRetry = false;
        }else if("S002".equals(returnCode)){
        	// The incoming count is raised before the check. An intent with times=2 reaches 3 here
        	// and ends retrying, while times=0 becomes 1, a retry is offered and 1 is passed on.
        	retryTimes = retryTimes + 1;
        	resultImage.setBackgroundResource(
                    ResourceUtil.getDrawableId(context, "union_pay_failure"));
            resultText.setText(returnMsg);
            resultText.setTextColor(getResources().getColor(
                    ResourceUtil.getColorId(context, "union_pay_fail")));
            // Only an exact value of 3 ends retrying. Here the submit button keeps its layout
            // visibility and is relabeled for another method, and with canRetry false onClick just
            // finishes.
            if(retryTimes==3){
            	otherMethodView.setVisibility(View.GONE);
            	submitButton.setText(ResourceUtil.getStringId(context,
                        "union_pay_migu_other_method"));
            	canRetry = false;
            }else{
	            submitButton.setVisibility(View.VISIBLE);
	            submitButton.setText(ResourceUtil.getStringId(context,
	                    "union_pay_failure_pay_again"));
	            otherMethodView.setVisibility(View.VISIBLE);
	            canRetry = true;
            }
        }else {
            if ("0118".equals(returnCode)) {
                // For code "0118" whatever message arrived is replaced with a fixed
                // balance-insufficient text. onClick and onBackPressed also treat this code as the
                // one failure that returns to UnionPayCashierActivity.
                returnMsg = "咪咕币余额不足";
            }
            resultImage.setBackgroundResource(
                    ResourceUtil.getDrawableId(context, "union_pay_failure"));
            resultText.setText(returnMsg);
            resultText.setTextColor(getResources().getColor(
                    ResourceUtil.getColorId(context, "union_pay_fail")));
            submitButton.setVisibility(View.VISIBLE);
            submitButton.setText(ResourceUtil.getStringId(context,
                    "union_pay_migu_other_method"));
            otherMethodView.setVisibility(View.GONE);
            canRetry = false;
        }
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs, but each compares against a different view id, so a
        // click matches at most one.
        if (v.getId() == ResourceUtil.getId(context, "migu_pay_other_method_tv")) {
            finish();
        }
        if (v.getId() == ResourceUtil.getId(context, "union_pay_btn_submit")) {
            // A new MiguMoneyPayActivity gets the same miguCount, noDisCount and saveMoney extras
            // plus the raised retry count.
            if (canRetry) {
                Intent intent = new Intent(this, MiguMoneyPayActivity.class);
                intent.putExtra("miguCount", miguCount);
                intent.putExtra("noDisCount", noDisCount);
                intent.putExtra("saveMoney", saveMoney);
                intent.putExtra("times", retryTimes);
                startActivity(intent);
            } else if ("0118".equals(returnCode)) {
                Intent intent = new Intent(this, UnionPayCashierActivity.class);
                intent.putExtra("bankCode", "MGB");
                intent.putExtra("returnCode", "0118");
                // CLEAR_TOP with SINGLE_TOP removes the activities above an existing
                // UnionPayCashierActivity and hands it this intent through onNewIntent instead of
                // creating a new one. The intent carries bank code "MGB" and return code "0118".
                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                startActivity(intent);
            }
            // finish runs on every submit click, whether or not another activity was started, so
            // this screen is always removed.
            finish();
        }
        if (v.getId() == ResourceUtil.getId(context, "union_pay_right_iv")) {
            if ("0000".equals(returnCode)) {
                // On success the result is passed to DialogUtil.handlePayResult, and this branch
                // does not call finish itself.
                DialogUtil.handlePayResult(context, null, "0000", "支付成功","MGB","",TAG);
            } else {
                if ("0118".equals(returnCode)) {
                    Intent intent = new Intent(this, UnionPayCashierActivity.class);
                    intent.putExtra("bankCode", "MGB");
                    intent.putExtra("returnCode", "0118");
                    intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                    intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                    startActivity(intent);
                }
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then the same success and "0118" routing that the right
        // icon uses.
        super.onBackPressed();
        if ("0000".equals(returnCode)) {
            DialogUtil.handlePayResult(context, null, "0000","支付成功","MGB","",TAG);
        } else {
            if ("0118".equals(returnCode)) {
                Intent intent = new Intent(this, UnionPayCashierActivity.class);
                intent.putExtra("bankCode", "MGB");
                intent.putExtra("returnCode", "0118");
                intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
                intent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    protected void onPause(){
        super.onPause();
        // The timer is cancelled here and not recreated in onResume, so the periodic task stops
        // for good once the screen leaves the foreground.
        if (this.timer != null)
            this.timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy(){
        super.onDestroy();
        if (this.timer != null)
            this.timer.cancel();
    }
}
