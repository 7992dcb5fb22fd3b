package o;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.cmcc.migupaysdk.activity.BaseActivity;
import com.cmcc.migupaysdk.activity.MiguCreditManageActivity;

/** The pencil asks a part amount to repay, above 0 and at most the used credit. */
public class ModifyIconClickListener implements View.OnClickListener {
	private final MiguCreditManageActivity activity;

	public ModifyIconClickListener(MiguCreditManageActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		final EditText input = new EditText(activity);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		new AlertDialog.Builder(activity).setTitle("还款金额").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						double amount;
						try {
							amount = Double.parseDouble(input.getText().toString());
						} catch (NumberFormatException e) {
							amount = 0;
						}
						if (amount <= 0 || amount > MiguCreditManageActivity.getRemainingCredit(activity)) {
							BaseActivity.showToast(activity, "请输入正确的还款金额");
							return;
						}
						MiguCreditManageActivity.setRepayAmount(activity, amount);
						MiguCreditManageActivity.getRepayTotalText(activity).setText(
								MiguCreditManageActivity.getAmountFormat(activity).format(amount));
					}
				}).setNegativeButton("取消", null).show();
	}
}
