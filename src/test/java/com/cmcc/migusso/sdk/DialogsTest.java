package com.cmcc.migusso.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cmcc.migusso.sdk.activity.AbcUserCheckActivity;
import com.cmcc.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import sso.ui.ChoiceDialog;
import sso.ui.LoadingDialog;
import sso.ui.SmsLimitDialog;
import sso.ui.SmsRemindDialog;
import sso.ui.TwoButtonDialog;
import sso.ui.UpgradeRemindDialog;

/** The sign-in dialogs show and answer. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

	private void tap(Dialog dialog, String id) {
		dialog.findViewById(ResourceUtil.getId(host, id)).performClick();
	}

	@Test
	public void choiceAndTwoButtonDialogsAnswerTheirCallers() {
		List<Object> answers = new ArrayList<Object>();
		ChoiceDialog choice = new ChoiceDialog(host, "连接失败", () -> answers.add("ok"));
		choice.show();
		assertEquals("连接失败", ((TextView) choice.findViewById(ResourceUtil.getId(host, "tv_main_error_message"))).getText().toString());
		tap(choice, "tv_main_choice");
		TwoButtonDialog twoButtons = new TwoButtonDialog(host, "您确定要解绑该QQ吗？", "解绑", answers::add);
		twoButtons.show();
		tap(twoButtons, "tv_main_choice");
		twoButtons.show();
		tap(twoButtons, "tv_secondary_choice");
		assertEquals("[ok, true, false]", answers.toString());
		assertFalse(twoButtons.isShowing());
	}

	@Test
	public void smsLimitDialogOpensTheMessagesAppWithTheUnlockWord() {
		SmsLimitDialog dialog = new SmsLimitDialog(host, "10658888");
		dialog.show();
		tap(dialog, "tv_main_choice");
		Intent sms = shadowOf(host).getNextStartedActivity();
		assertEquals("sms:10658888", sms.getDataString());
		assertEquals("YC", sms.getStringExtra("sms_body"));
	}

	@Test
	public void smsRemindDialogRemembersNeverRemind() {
		List<Boolean> answers = new ArrayList<Boolean>();
		SmsRemindDialog dialog = new SmsRemindDialog(host, answers::add);
		dialog.show();
		((CheckBox) dialog.findViewById(ResourceUtil.getId(host, "ckb_never_remind"))).setChecked(true);
		tap(dialog, "tv_main_choice");
		assertEquals("[true]", answers.toString());
		assertEquals("true", SmsRemindDialog.getSmsRemind(host));
	}

	@Test
	public void upgradeRemindDialogOpensTheAccountCheck() {
		UpgradeRemindDialog dialog = new UpgradeRemindDialog(host, "abc71@mail.example", "小明", "1");
		dialog.show();
		tap(dialog, "tv_main_choice");
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(AbcUserCheckActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("abc71@mail.example", next.getStringExtra("userName"));
	}

	@Test
	public void loadingDialogClosesItselfAndRunsItsCallback() throws Exception {
		List<String> answers = new ArrayList<String>();
		LoadingDialog dialog = new LoadingDialog(host, "绑定成功");
		dialog.callback = () -> answers.add("closed");
		dialog.show();
		ScreenRig.waitFor("the dialog to close", () -> !dialog.isShowing());
		ShadowLooper.idleMainLooper();
		assertEquals("[closed]", answers.toString());
	}
}
