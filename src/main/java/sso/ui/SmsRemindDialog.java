/*
 * Asks the user to confirm sending a login SMS, offers a never-remind checkbox, and reports the
 * answer through a BoolCallBack. The views come from the shared sso_dialog_union layout in
 * onCreate, which hooks four listeners to this dialog. The checkbox listener tracks remindChecked,
 * and the confirm button saves the preference and reports true. The close button and a back-key
 * cancel both report false. The preference is stored under the "smsremind" key through SpUtils and
 * read back with getSmsRemind.
 */
package sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.BoolCallBack;
import com.cmcc.migusso.ssoutil.SpUtils;
import com.cmcc.util.ResourceUtil;

public final class SmsRemindDialog extends Dialog {
    /**
     * 主选项
     */
    private TextView mainChoice;

    /**
     * 次选项
     */
    private TextView secondaryChoice;

    /**
     * 第一行内容
     */
    private TextView mainMessage;

    /**
     * 第二行内容
     */
    private TextView secondaryMessage;

    /**
     * 下次不再提醒
     */
    CheckBox checkBox;

    /**
     * Set by SmsRemindCheckListener; read by SmsRemindConfirmListener to decide whether to save
     * the preference.
     */
    boolean remindChecked;

    Context context;

    BoolCallBack callback;
    Drawable unCheckDrawable, checkedDrawable;

    public SmsRemindDialog(Context context, BoolCallBack callBack) {
        super(context);
        this.context = context;
        this.callback = callBack;
        remindChecked = false;
        // Both checkbox images are loaded once here and reused on every toggle.
        checkedDrawable = this.context.getResources().getDrawable(
                ResourceUtil.getDrawableId(this.context, "is_checked"));
        unCheckDrawable = this.context.getResources().getDrawable(
                ResourceUtil.getDrawableId(this.context, "bg_checkbox"));
    }

    /**
     * Returns "true" after a confirm with the box ticked; until then it returns the default ""
     * unless something else was stored under the key.
     */
    public static String getSmsRemind(Context context) {
        return SpUtils.get4Sp(context, "smsremind", "");
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 关键是该句的设置，决定了dialog框中内容的显示
        setContentView(ResourceUtil.getLayoutId(context, "sso_dialog_union"));
        getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        // 设置对话框的大小
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        mainMessage = (TextView) findViewById(ResourceUtil
                .getId(context, "tv_main_error_message"));
        secondaryMessage = (TextView) findViewById(ResourceUtil.getId(
                context, "tv_secondary_error_message"));

        checkBox = (CheckBox) findViewById(ResourceUtil
                .getId(context, "ckb_never_remind"));
        mainChoice = (TextView) findViewById(ResourceUtil
                .getId(context, "tv_main_choice"));
        secondaryChoice = (TextView) findViewById(ResourceUtil.getId(
                context, "tv_secondary_choice"));

        if (!TextUtils.isEmpty(null)) {
            // 第一行内容
            mainMessage.setText(null);
        } else {
            // The first line shows the str_login_send_sms_confirm text, the second line the
            // str_login_sms_hint text.
            mainMessage.setText(ResourceUtil.getStringId(context,
                    "str_login_send_sms_confirm"));
        }
        if (!TextUtils.isEmpty(null)) {
            // 第二行内容
            secondaryMessage.setText(null);
        } else {
            secondaryMessage.setText(ResourceUtil.getStringId(context,
                    "str_login_sms_hint"));
        }
        secondaryMessage.setVisibility(View.VISIBLE);
        // On API 16 and below the checkbox gets 15 dp more left padding, rounded to pixels; e.g.
        // density 2.0 adds 30 px, and density 1.5 adds 23 px because 22.5 rounds up.
        if (Build.VERSION.SDK_INT <= 16) {
            float density = context.getResources()
                    .getDisplayMetrics().density;
            checkBox.setPadding(checkBox.getPaddingLeft()
                            + Math.round(density * 15), checkBox.getPaddingTop(),
                    checkBox.getPaddingRight(), checkBox.getPaddingBottom());
        }

        checkBox.setVisibility(View.VISIBLE);
        checkBox.setOnCheckedChangeListener(new SmsRemindCheckListener(this));
        mainChoice.setOnClickListener(new SmsRemindConfirmListener(this));
        secondaryChoice.setOnClickListener(new SmsRemindCloseListener(this));
        // setCancelable(true) lets the back key cancel. dismiss from the buttons doesn't fire this
        // listener, so the callback runs once per close.
        setOnCancelListener(new SmsRemindCancelListener(this));
    }

}
