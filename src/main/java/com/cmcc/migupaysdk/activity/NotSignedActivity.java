/*
 * Tells the user that a payment channel is not yet opened and routes them on once opening
 * succeeds, with the screen chosen by the bankCode extra. loadIntentData reads bankCode and
 * idValue and maps bankCode to bankType. hideSoftInput then binds the views and fills them either
 * for "YLXY" or for any other code, and onNewIntent repeats both steps when the instance is
 * reused. The submit button is handled by NotSignedSubmitListener. Results delivered to
 * onActivityResult open MiguCreditManageActivity or ThirdpartyAssetManageActivity on status "0",
 * and otherwise only show a failure toast.
 */
package com.cmcc.migupaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

import helper.NotSignedSubmitListener;

public class NotSignedActivity extends BaseActivity {

    private static final String TAG = NotSignedActivity.class.getSimpleName();

    /**
     * Set to this at construction; it is only a reference and is used for resources and intents
     * after onCreate.
     */
    private Context context = this;
    private String bankCode;
    private String idValue;
    private int bankType;
    private ImageView statusImage;
    private TextView topText, bottomText;
    private Button actionButton;

    /**
     * Static accessors expose the loaded intent values and context to code outside the class, such
     * as helpers built with this activity.
     */
    public static Context getContext(NotSignedActivity activity) {
        return activity.context;
    }

    public static String getIdValue(NotSignedActivity activity) {
        return activity.idValue;
    }

    public static int getBankType(NotSignedActivity activity) {
        return activity.bankType;
    }

    public static String getBankCode(NotSignedActivity activity) {
        return activity.bankCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_not_signed"));
        // Order matters here. bankCode must be loaded before hideSoftInput branches on it, and
        // actionButton is assigned only inside hideSoftInput, so setting its listener any earlier
        // would hit null.
        loadIntentData();
        hideSoftInput();
        actionButton.setOnClickListener(new NotSignedSubmitListener(this));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() still returns the old intent unless setIntent() is called, so the new intent
        // is stored first and its values are loaded.
        setIntent(intent);
        loadIntentData();
        hideSoftInput();
    }

    /**
     * 根据银行类型初始化界面
     */
    private void hideSoftInput() {
        // Views are looked up on every call, so the method also works when onNewIntent runs it
        // again.
        topText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_top"));
        bottomText = (TextView) findViewById(ResourceUtil.getId(context, "union_pay_tv_bottom"));
        statusImage = (ImageView) findViewById(ResourceUtil.getId(context, "union_pay_iv_credit_not_open"));
        actionButton = (Button) findViewById(ResourceUtil.getId(context, "union_pay_btn_submit"));
        // Only "YLXY" gets the credit texts and title; every other code, including "0A" and null,
        // gets the bank layout with the top text hidden.
        if ("YLXY".equals(bankCode)) {
            setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_migu_credit")));
            statusImage.setBackgroundResource(ResourceUtil.getDrawableId(context, "union_pay_credit_not_open"));
            topText.setText(ResourceUtil.getStringId(context, "union_pay_text_open_credit_reminder_top"));
            bottomText.setText(ResourceUtil.getStringId(context, "union_pay_text_open_credit_reminder_bottom"));
            actionButton.setText(ResourceUtil.getStringId(context, "union_pay_text_credit_open"));
        } else {
            setTitleText(context.getString(ResourceUtil.getStringId(context, "union_pay_title_bank")));
            statusImage.setBackgroundResource(ResourceUtil.getDrawableId(context, "union_pay_bank_not_open"));
            topText.setVisibility(View.GONE);
            bottomText.setText(ResourceUtil.getStringId(context, "union_pay_text_open_bank_reminder"));
            actionButton.setText(ResourceUtil.getStringId(context, "union_pay_text_bank_open"));
        }
    }

    /**
     * 读取传入的参数
     */
    private void loadIntentData() {
        bankCode = getIntent().getStringExtra("bankCode");
        // "0A" maps to bankType 10 and "YLXY" to 9. Any other code leaves bankType at its previous
        // value, which is 0 on the first load.
        if ("0A".equals(bankCode)) {
            bankType = 10;
        } else if ("YLXY".equals(bankCode)) {
            bankType = 9;
        }
        idValue = getIntent().getStringExtra("idValue");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked. Only a non-null data intent whose "status"
        // extra is "0" counts as success, and null data is ignored without any toast.
        if (data != null) {
            String status = data.getStringExtra("status");
            if ("0".equals(status)) {
                if ("YLXY".equals(bankCode)) {
                    showToast(context, context.getString(ResourceUtil.getStringId(context, "union_pay_toast_open_credit_success")));
                    Intent intent = new Intent(context, MiguCreditManageActivity.class);
                    intent.putExtra("idValue", idValue);
                    context.startActivity(intent);
                    finish();
                } else {
                    showToast(context, context.getString(ResourceUtil.getStringId(context, "union_pay_toast_open_bank_success")));
                    // contractNo and signDate come from the result data and are forwarded with
                    // bankCode and idValue; a missing extra is forwarded as null.
                    String contractNo = data.getStringExtra("contractNo");
                    String signDate = data.getStringExtra("signDate");
                    Intent intent = new Intent(context, ThirdpartyAssetManageActivity.class);
                    intent.putExtra("bankCode", bankCode);
                    intent.putExtra("contractNo", contractNo);
                    intent.putExtra("signDate", signDate);
                    intent.putExtra("idValue", idValue);
                    context.startActivity(intent);
                    finish();
                }
            } else {
                if ("YLXY".equals(bankCode)) {
                    showToast(context, context.getString(ResourceUtil.getStringId(context, "union_pay_toast_open_credit_fail")));
                } else {
                    showToast(context, context.getString(ResourceUtil.getStringId(context, "union_pay_toast_open_bank_fail")));
                }
            }
        }
    }

}
