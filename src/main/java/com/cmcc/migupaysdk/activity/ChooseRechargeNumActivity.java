/*
 * Screen where the user picks or types a recharge amount and sees how many units it buys before
 * submitting. onCreate binds the views and fills a six-cell grid from fixed fee and count strings.
 * It also reads the id, entrance type, transaction code and key from the intent, defaults the fee
 * to 10, and gives each view a listener that receives this activity. The static get and set
 * methods expose the private fields to code outside the class. refreshRechargeNum redraws the
 * button and count from rechargeFee and displayNum, startRechargeOrPay forwards the collected
 * values, and leaving goes through closeActivity.
 */
package com.cmcc.migupaysdk.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcc.migupaysdk.interfaces.PayCallback;
import com.cmcc.util.ResourceUtil;

import internal.AppConfig;
import support.CardClickListener;
import support.EditorActionListener;
import support.EntityTouchListener;
import support.FeeItemClickListener;
import support.FeeTextWatcher;
import support.FeeTouchListener;
import support.SubmitClickListener4;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择充值咪币个数界面
 */
@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class ChooseRechargeNumActivity extends BaseActivity {

    private String logTag = "ChooseRechargeNumActivity";
    /**
     * 上下文对象
     */
    private Context context = this;
    /**
     * 展示可充值咪币的布局,点击软键盘可以将软键盘收回
     */
    private LinearLayout entityLayout;
    /**
     * 展示可充值咪币个数的文字
     */
    private TextView numText;
    /**
     * 输入充值金额的输入框
     */
    private EditText feeInput;
    /**
     * 确定充值的提交按钮
     */
    private Button submitButton;
    private TextView cardRechargeText;
    /**
     * 布局中包含输入框的相对布局
     */
    private RelativeLayout feeRow;
    private GridView feeGrid;
    private FeeAdapter feeAdapter;
    // Not assigned in this class; it is set from outside through setRechargeNumLayout.
    private LinearLayout rechargeNumLayout;
    // Layout of the grid cell at position 2, captured and marked selected by FeeAdapter.getView;
    // null until that cell has been drawn.
    private LinearLayout selectedItemLayout;
    /**
     * 本次充值的金额
     */
    private int rechargeFee;
    private String idValue;
    private int entranceType;
    // Count shown in numText when rechargeFee is not 0; written only through setDisplayNum, so it
    // stays 0 until that is called.
    private int displayNum;
    private String transactionCode;
    private String privateKey;
    /**
     * 输入框是否合规
     */
    private Boolean feeValid = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, or the platform rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 屏蔽软键盘的弹出
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(ResourceUtil.getLayoutId(context, "union_pay_activity_choose_recharge_num"));
        entityLayout = findViewById(ResourceUtil.getId(context, "union_pay_ll_entity"));
        numText = findViewById(ResourceUtil.getId(context, "union_pay_tv_recharge_num"));
        feeInput = findViewById(ResourceUtil.getId(context, "union_pay_et_recharge_fee"));
        submitButton = findViewById(ResourceUtil.getId(context, "union_pay_btn_submit"));
        cardRechargeText = findViewById(ResourceUtil.getId(context, "union_pay_tv_recharge_by_card"));
        feeRow = findViewById(ResourceUtil.getId(context, "union_pay_ryt_recharge_fee"));
        feeInput.setCursorVisible(false);//设置光标不可见并且不可移动
        feeInput.getPaint().setFakeBoldText(false);//设置文字不加粗显示
        submitButton.setText(context.getString(ResourceUtil.getStringId(context, "union_pay_text_confirm_recharge")));
        feeGrid = findViewById(ResourceUtil.getId(context, "union_pay_my_gridview"));
        // fees and nums are parallel arrays: index i of each fills the same grid cell, so both
        // must keep the same order and length.
        String[] fees = new String[]{
                context.getString(ResourceUtil.getStringId(context, "union_pay_one_yuan")),
                context.getString(ResourceUtil.getStringId(context, "union_pay_five_yuan")),
                context.getString(ResourceUtil.getStringId(context, "union_pay_ten_yuan")),
                context.getString(ResourceUtil.getStringId(context, "union_pay_twenty_yuan")),
                context.getString(ResourceUtil.getStringId(context, "union_pay_fifty_yuan")),
                context.getString(ResourceUtil.getStringId(context, "union_pay_hundred_yuan"))
        };
        String[] nums = new String[]{
                context.getString(ResourceUtil.getStringId(context, "union_pay_recharge_one")),
                context.getString(ResourceUtil.getStringId(context, "union_pay_recharge_five")),
                context.getString(ResourceUtil.getStringId(context, "union_pay_recharge_ten")),
                context.getString(ResourceUtil.getStringId(context, "union_pay_recharge_twenty")),
                context.getString(ResourceUtil.getStringId(context, "union_pay_recharge_fifty")),
                context.getString(ResourceUtil.getStringId(context, "union_pay_recharge_hundred"))
        };
        feeAdapter = new FeeAdapter(context, fees, nums);
        feeGrid.setAdapter(feeAdapter);
        feeInput.setCursorVisible(false);//设置光标不可见并且不可移动
        feeInput.getPaint().setFakeBoldText(false);//设置文字不加粗显示
        // The input row starts unselected, while FeeAdapter marks the cell at position 2 selected
        // when it is drawn.
        feeRow.setSelected(false);
        setTitleText(getString(ResourceUtil.getStringId(context, "union_pay_title_recharge_migu_money")));//设置显示的标题文字
        idValue = this.getIntent().getStringExtra("idValue");
        entranceType = this.getIntent().getIntExtra("entrance_type", 0);//获得入口类型
        transactionCode = this.getIntent().getStringExtra("transactionCode");//获得计费编码
        privateKey = this.getIntent().getStringExtra("privateKey");
        // The adapter highlights position 2, the cell filled from union_pay_ten_yuan, so this
        // default and that index must change together.
        rechargeFee = 10;//默认充10元
        // editorActionListener is declared at the end of the class, but field initializers run
        // when the activity is constructed, so it is already set here.
        feeInput.setOnEditorActionListener(editorActionListener);//处理输入
        entityLayout.setOnTouchListener(new EntityTouchListener(this));
        feeInput.setOnTouchListener(new FeeTouchListener(this));
        submitButton.setOnClickListener(new SubmitClickListener4(this));
        cardRechargeText.setOnClickListener(new CardClickListener(this));
        feeInput.addTextChangedListener(new FeeTextWatcher(this));
        feeGrid.setOnItemClickListener(new FeeItemClickListener(this));
    }

    // Like the other static setters here, it stores the value on the given activity and returns it
    // unchanged, so a caller can assign and use it in one expression.
    public static int setDisplayNum(ChooseRechargeNumActivity activity, int num) {
        activity.displayNum = num;
        return num;
    }

    public static LinearLayout setRechargeNumLayout(ChooseRechargeNumActivity activity, LinearLayout rechargeNumLayout) {
        activity.rechargeNumLayout = rechargeNumLayout;
        return rechargeNumLayout;
    }

    public static RelativeLayout getFeeRow(ChooseRechargeNumActivity activity) {
        return activity.feeRow;
    }

    public static Boolean setFeeValid(ChooseRechargeNumActivity activity, Boolean fleeValid) {
        activity.feeValid = fleeValid;
        return fleeValid;
    }

    // Hides the soft keyboard for the window that holds the given view; any view attached to that
    // window will do.
    public static void hideKeyboard(ChooseRechargeNumActivity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int setRechargeFee(ChooseRechargeNumActivity activity, int rechargeFee) {
        activity.rechargeFee = rechargeFee;
        return rechargeFee;
    }

    public static EditText getFeeInput(ChooseRechargeNumActivity activity) {
        return activity.feeInput;
    }

    public static LinearLayout getSelectedItemLayout(ChooseRechargeNumActivity activity) {
        return activity.selectedItemLayout;
    }

    public static LinearLayout getRechargeNumLayout(ChooseRechargeNumActivity activity) {
        return activity.rechargeNumLayout;
    }

    public static int getRechargeFee(ChooseRechargeNumActivity activity) {
        return activity.rechargeFee;
    }

    public static Button getSubmitButton(ChooseRechargeNumActivity activity) {
        return activity.submitButton;
    }

    // payItemType is fixed to 19, and rechargeFee is sent as stored, for example 10 if nothing
    // changed it. The CLEAR_TOP and SINGLE_TOP pair reuses a RechargeOrPayBackActivity already in
    // the task.
    public static void startRechargeOrPay(ChooseRechargeNumActivity activity) {
        Intent intent = new Intent(activity.context, RechargeOrPayBackActivity.class);
        intent.putExtra("idValue", activity.idValue);
        intent.putExtra("entrance", activity.entranceType);
        intent.putExtra("payItemType", "19");
        intent.putExtra("rechargeFee", activity.rechargeFee);
        intent.putExtra("transactionCode", activity.transactionCode);
        intent.putExtra("privateKey", activity.privateKey);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static Context getContext(ChooseRechargeNumActivity activity) {
        return activity.context;
    }

    public static String getIdValue(ChooseRechargeNumActivity activity) {
        return activity.idValue;
    }

    public static int getEntranceType(ChooseRechargeNumActivity activity) {
        return activity.entranceType;
    }

    public static String getTransactionCode(ChooseRechargeNumActivity activity) {
        return activity.transactionCode;
    }

    public static String getPrivateKey(ChooseRechargeNumActivity activity) {
        return activity.privateKey;
    }

    public static Boolean getFeeValid(ChooseRechargeNumActivity activity) {
        return activity.feeValid;
    }

    // rechargeFee 0 disables submit and shows 0, whatever displayNum holds. Any other fee enables
    // submit and shows displayNum as last set, for example 0 if setDisplayNum was never called, so
    // setDisplayNum must run before this.
    public static void refreshRechargeNum(ChooseRechargeNumActivity activity) {
        if (activity.rechargeFee == 0) {
            activity.submitButton.setEnabled(false);
            activity.numText.setText("0" + activity.context.getString(ResourceUtil.getStringId(activity.context, "union_pay_migu_msg")));
        } else {
            activity.submitButton.setEnabled(true);
            activity.numText.setText(String.valueOf(activity.displayNum) + activity.context.getString(ResourceUtil.getStringId(activity.context, "union_pay_migu_msg")));
        }
    }

    public static TextView getNumText(ChooseRechargeNumActivity activity) {
        return activity.numText;
    }

    public static LinearLayout getEntityLayout(ChooseRechargeNumActivity activity) {
        return activity.entityLayout;
    }

    public static String getTag(ChooseRechargeNumActivity activity) {
        return activity.logTag;
    }

    @Override
    public void onBackPressed() {
        // Back goes through closeActivity, so the recharge callback below can run before the
        // screen closes.
        closeActivity();
    }

    @Override
    public final void closeActivity() {
        // Only for entrance type 4 is the recharge callback told the screen closed, with
        // returnCode S015 and an empty message; other entrance types close without a callback.
        if (4 == entranceType) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("returnCode", "S015");
                jsonObject.put("returnMsg", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PayCallback callBack = AppConfig.getInstance().rechargeCallback;
            // With no callback registered, the screen still closes and nothing is reported.
            if (callBack != null) {
                callBack.payCallback(jsonObject);
            }
        }
        super.closeActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Grid adapter over the fee and count arrays. It copies both, so later changes to the caller's
    // arrays do not reach the grid.
    public final class FeeAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private String[] feesArr;
        private String[] numsArr;

        public FeeAdapter(Context context, String[] fees, String[] nums) {
            this.feesArr = fees.clone();
            this.numsArr = nums.clone();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return feesArr.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns only the fee string; the matching count is not part of the item.
            return feesArr[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cell views are reused, but no holder is kept, so the two text views are looked up
            // again on every call.
            if (convertView == null) {
                convertView = inflater.inflate(ResourceUtil.getLayoutId(getContext(ChooseRechargeNumActivity.this), "union_pay_item_recharge_num"), null);
            }
            TextView fee = convertView.findViewById(ResourceUtil.getId(getContext(ChooseRechargeNumActivity.this), "union_pay_tv_fee"));
            TextView num = convertView.findViewById(ResourceUtil.getId(getContext(ChooseRechargeNumActivity.this), "union_pay_tv_num"));
            fee.setText(feesArr[position]);
            num.setText(numsArr[position]);
            // Position 2 is marked selected every time that cell is drawn, so selectedItemLayout
            // always points at the view last bound to position 2.
            if (position == 2) {
                selectedItemLayout = convertView.findViewById(ResourceUtil.getId(getContext(ChooseRechargeNumActivity.this), "union_pay_ll_recharge_num_item"));
                getSelectedItemLayout(ChooseRechargeNumActivity.this).setSelected(true);
            }
            return convertView;
        }
    }

    // Created once per activity and attached to feeInput in onCreate.
    private TextView.OnEditorActionListener editorActionListener = new EditorActionListener(this);
}
