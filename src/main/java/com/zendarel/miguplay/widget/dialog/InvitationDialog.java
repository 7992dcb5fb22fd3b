/*
 * Shows a centred dialog where the user types an invitation code and then confirms or cancels
 * through OnInvitationClickListener. The constructor reads the maximum length from resources,
 * onCreate sizes the window and binds the views, and an InputFilter plus a final cleanup in
 * checkSpaceAndLength keep spaces out and the code within that length. Clicks and text changes are
 * also recorded through BIUtil.
 */
package com.zendarel.miguplay.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.StringUtils;
import com.zendarel.miguplay.util.ToastUtils;

/**
 * 输入邀请码对话框
 */
public class InvitationDialog extends BaseDialog implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher {

    private TextView mCancel;
    private TextView mConfirm;
    private EditText mInvitationEt;
    private OnInvitationClickListener mOnInvitationClickListener;
    /**
     * Read in the constructor so it is set before onCreate installs the filter and before
     * checkSpaceAndLength uses it.
     */
    private int mMaxLength;

    public InvitationDialog(Context context) {
        super(context);
        mMaxLength = context.getResources().getInteger(R.integer.invitation_max_length);
    }


    public void setOnInvitationClickListener(OnInvitationClickListener listener) {
        mOnInvitationClickListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invitation);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCancelable(true);
        // Back press cancels the dialog but outside taps do not.
        setCanceledOnTouchOutside(false);

        initView();
    }


    private void initView() {
        mCancel = (TextView) findViewById(R.id.btn_negative);
        mConfirm = (TextView) findViewById(R.id.btn_positive);
        mInvitationEt = (EditText) findViewById(R.id.setting_invitation_et);
        mCancel.setOnClickListener(this);
        mConfirm.setOnClickListener(this);

        //不允许输入空格，且限制最大长度
        InputFilter filter= new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                // A single typed space is dropped, insertions at or past position mMaxLength are
                // rejected, and a source longer than mMaxLength is cut to its first mMaxLength
                // characters; null accepts the input as is. E.g. with a limit of 6, pasting
                // "ABCDEFGH" into an empty field keeps "ABCDEF".
                if(" ".equals(source))
                {
                    return "";
                }
                if(dend >= mMaxLength)
                {
                   return "";
                }
                if(end > mMaxLength)
                {
                    return source.subSequence(0,mMaxLength);
                }
                return null;
            }
        };
        mInvitationEt.setFilters(new InputFilter[]{filter});
        mInvitationEt.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimmed once and used both for the BI log and for the empty check.
        String content = mInvitationEt.getText().toString().trim();

        switch (v.getId()) {
            case R.id.btn_negative:
                BIUtil.saveBIInfoKeyword("invitation_2",
                        "点击 输入邀请码弹窗-取消按钮", "输入邀请码弹窗", StringUtils.checkEmpty(content));
                dismiss();
                if (mOnInvitationClickListener != null) {
                    mOnInvitationClickListener.cancel();
                }
                break;
            case R.id.btn_positive:
                BIUtil.saveBIInfoKeyword("invitation_0",
                        "点击 输入邀请码弹窗-确定按钮", "输入邀请码弹窗", StringUtils.checkEmpty(content));
                // An empty code shows a toast and keeps the dialog open; the listener is not
                // called.
                if(TextUtils.isEmpty(content)) {
                    ToastUtils.showShortSafe(R.string.setting_invitation_empty);
                    return;
                }
                // The dialog is dismissed before the listener runs, in both branches.
                dismiss();
                if (mOnInvitationClickListener != null) {
                    mOnInvitationClickListener.confirm(checkSpaceAndLength(content, mMaxLength));
                }
                break;
        }
    }

    /**
     * Cuts to maxLength first and only then removes whitespace, so the result can be shorter than
     * maxLength. E.g. with maxLength 6, "AB CDEFG" becomes "AB CDE" and then "ABCDE". The \s*
     * alternative also matches empty spans, which are replaced with nothing.
     */
    private String checkSpaceAndLength(String content, int maxLength) {
        if(content == null) return "";
        if(content.length() > maxLength) {
            content = content.substring(0, maxLength);
        }
        return content.replaceAll("\\s*|\t|\r|\n", "");
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Logs the whole current text on every change, so each keystroke produces one event.
        BIUtil.saveBIInfoKeyword("invitation_1",
                "输入框输入“xxx”邀请码", "输入邀请码弹窗", s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * confirm receives the trimmed, cut and whitespace-free code; cancel is called only from the
     * cancel button, not on a back press.
     */
    public interface OnInvitationClickListener {
        void confirm(String invitationCode);
        void cancel();
    }
}
