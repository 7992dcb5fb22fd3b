/*
 * Shows a single-button message dialog: centered, full width, with a transparent background, and
 * not cancelable by back or an outside touch. onCreate hides the secondary button and its divider,
 * puts the message in the text view and gives the main button a DismissClickListener. That
 * listener dismisses the dialog and finishes the Activity the dialog was built with, unless the
 * three-argument constructor was used. The context must therefore be an Activity.
 */
package sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.util.ResourceUtil;

public final class UnionDialog extends Dialog {
    /**
     * True by default and cleared only by the byte overload; DismissClickListener checks it before
     * finishing the activity.
     */
    boolean finishOnConfirm = true;
    /**
     * Package-visible because DismissClickListener casts it to an Activity.
     */
    Context context;
    private String message;
    private TextView confirmButton;
    private View dividerView;
    private TextView cancelButton;
    private TextView errorView;

    public UnionDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    // Variant that keeps the activity open when confirmed
    public UnionDialog(Context context, String message, byte keepActivity) {
        super(context);
        this.finishOnConfirm = false;
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "sso_dialog_union"));
        final Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        setCancelable(false);


        cancelButton = (TextView) findViewById(ResourceUtil.getId(context,
                "tv_secondary_choice"));      //次要选项button
        errorView = (TextView) findViewById(ResourceUtil.getId(context,
                "tv_main_error_message"));       //dialog内部文字消息
        confirmButton = (TextView) findViewById(ResourceUtil.getId(context,
                "tv_main_choice"));     //确认button
        dividerView = findViewById(ResourceUtil.getId(context,
                "view_vertical_divider"));     //竖向分隔线

        // Hiding the secondary choice and its divider leaves the confirm button as the only
        // action.
        cancelButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        errorView.setText(message);

        confirmButton.setOnClickListener(new DismissClickListener(this));
    }


}
