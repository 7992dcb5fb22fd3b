/*
 * Shows a modal single-button dialog with two tip texts, using the shared sso_dialog_union layout
 * and finding every resource by name through ResourceUtil. onCreate sets up the window, inflates
 * the layout, looks up the views and wires the main button to DialogDismissListener. That listener
 * dismisses the dialog and then runs the public callBack, which the caller sets before the user
 * taps the button.
 */
package sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.util.ResourceUtil;

public final class UpgradeSuccessDialog extends Dialog
  {
    private Context context;
    private View dividerView;
    /**
     * This is optional and is read by DialogDismissListener after dismissal; when it is null,
     * nothing runs.
     */
    public ICallBack callBack;
    private TextView mainChoiceView;
    private TextView mainErrorView;
    private TextView secondaryChoiceView;
    private TextView secondaryErrorView;

    public UpgradeSuccessDialog(Context context)
    {
      super(context);

      this.context = context;
    }

    protected final void onCreate(Bundle savedInstanceBundle)
    {
      super.onCreate(savedInstanceBundle);

      // Window features must be requested before setContentView, so this call has to stay ahead of
      // it.
      requestWindowFeature(1);

      getWindow().setBackgroundDrawableResource(
        17170445);

      // Gravity and width are edited on the window's attributes and take effect through
      // setAttributes.
      Window window = getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      params.gravity = 17;
      params.width = -1;
      window.setAttributes(params);

      // Neither the back key nor a touch outside closes the dialog, so the main button is the
      // user's only way to close it.
      setCanceledOnTouchOutside(false);
      setCancelable(false);

      setContentView(ResourceUtil.getLayoutId(this.context, "sso_dialog_union"));

      // These lookups search the layout set just above, so they must come after setContentView.
      this.mainChoiceView = ((TextView)findViewById(ResourceUtil.getId(this.context, "tv_main_choice")));
      this.secondaryChoiceView = ((TextView)findViewById(ResourceUtil.getId(this.context, "tv_secondary_choice")));
      this.dividerView = findViewById(ResourceUtil.getId(this.context, "view_vertical_divider"));
      this.mainErrorView = ((TextView)findViewById(ResourceUtil.getId(this.context, "tv_main_error_message")));
      this.secondaryErrorView = ((TextView)findViewById(ResourceUtil.getId(this.context, "tv_secondary_error_message")));

      this.mainErrorView.setText(ResourceUtil.getStringId(this.context, 
        "sso_str_upgrade_success_tip1"));
      this.secondaryErrorView.setText(ResourceUtil.getStringId(this.context, 
        "sso_str_upgrade_success_tip2"));

      // The shared union layout is reused in a single-button form: the second tip is made visible
      // in the main text color, and the secondary button and its divider are hidden.
      this.secondaryErrorView.setVisibility(View.VISIBLE);
      this.secondaryErrorView.setTextColor(this.context.getResources().getColor(ResourceUtil.getColorId(this.context, "sso_color_dialog_text_main")));

      this.secondaryChoiceView.setVisibility(View.GONE);

      this.dividerView.setVisibility(View.GONE);

      // Only the main button gets a listener, because the secondary one is hidden above.
      this.mainChoiceView.setOnClickListener(new DialogDismissListener(this));
    }
  }
