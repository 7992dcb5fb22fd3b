/*
 * Tells the user that verification SMS to their number are blocked and, when a phone number is
 * given, offers a way to lift the block. The phone number decides the layout in onCreate. With a
 * number, two buttons appear and a second line tells the user to send "YC" to that number; without
 * one, a single confirm button remains. SmsLimitDismissListener closes the dialog, and
 * SmsLimitSendListener reads the package-private phone, hasPhone and context fields to open the
 * SMS composer.
 */
package sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

public final class SmsLimitDialog extends Dialog {
    String phone;

    Context context;

    boolean hasPhone;

    public SmsLimitDialog(Context context, String phoneNumber) {
        super(context);
        this.context = context;
        this.phone = phoneNumber;
        // Null and "" both count as no number, so hasPhone is false and the unblock option is
        // hidden.
        if (TextUtils.isEmpty(this.phone)) {
            hasPhone = false;
        } else {
            hasPhone = true;
        }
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

        messageView = (TextView) findViewById(ResourceUtil.getId(
                context, "tv_main_error_message"));
        secondaryMessage = (TextView) findViewById(ResourceUtil.getId(
                context, "tv_secondary_error_message"));
        secondaryChoice = (TextView) findViewById(ResourceUtil.getId(
                context, "tv_secondary_choice"));
        mainChoice = (TextView) findViewById(ResourceUtil.getId(
                context, "tv_main_choice"));
        divider = findViewById(ResourceUtil.getId(context,
                "view_vertical_divider"));

        messageView.setText("获取验证码失败！当前号码已被限制接收哪喵短信。");
        // The left button takes the main theme colour from the sso_color_maintheme resource.
        secondaryChoice.setTextColor(context.getResources().getColor(ResourceUtil.getColorId(context,
                "sso_color_maintheme")));
        // Example: phone "" gives one button labelled 确定 that just closes the dialog; a nonempty
        // phone gives 取消 and 解除限制 with the divider between them.
        if (!hasPhone) {
            mainChoice.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            secondaryChoice.setText("确定");
        } else {
            divider.setVisibility(View.VISIBLE);
            secondaryMessage.setVisibility(View.VISIBLE);
            secondaryChoice.setText("取消");
            mainChoice.setText("解除限制");
            // The number replaces %s in the hint, so the user sees where to send "YC".
            secondaryMessage.setText(String.format("您可编辑短信\"YC\"发送至%s解除限制。", phone));
        }

        secondaryChoice.setOnClickListener(new SmsLimitDismissListener(this));
        // Bound in both cases; with no phone the button is GONE and cannot be tapped.
        mainChoice.setOnClickListener(new SmsLimitSendListener(this));
    }

    /**
     * 获取验证码失败！当前号码已被限制接收哪喵短信。
     */
    private TextView messageView;

    /**
     * 您可编辑短信"YC"发送至指定号码解除限制。
     */
    private TextView secondaryMessage;

    private TextView secondaryChoice, mainChoice;

    private View divider;

}
