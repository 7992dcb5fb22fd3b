package sso.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sso.ui.SignInRig.APP_ID;
import static sso.ui.SignInRig.APP_KEY;
import static sso.ui.SignInRig.call;
import static sso.ui.SignInRig.code;

import android.content.Context;
import android.net.ConnectivityManager;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules every job rests on: input, one request at a time, network. */
@RunWith(RobolectricTestRunner.class)
public class ClientRulesTest {

	@Test
	public void missingInputAndASecondRequestAreRefused() throws Exception {
		SignInRig rig = new SignInRig();
		assertEquals(102203, code(call(l -> rig.client.queryUserInfo(APP_ID, APP_KEY, "", l))));

		AtomicReference<JSONObject> first = new AtomicReference<JSONObject>();
		rig.client.queryUserInfo(APP_ID, APP_KEY, "13800000071", first::set);
		assertEquals(102204, code(call(l -> rig.client.changeNickName(APP_ID, APP_KEY, "13800000071", "nick", l))));
	}

	@Test
	public void aRefusedSecondRequestLeavesTheFirstItsResult() throws Exception {
		SignInRig rig = new SignInRig();
		rig.server.addAccount("13800000073", null, "secret88");
		rig.login("13800000073", "secret88");
		AtomicReference<JSONObject> second = new AtomicReference<JSONObject>();
		JSONObject first = call(l -> {
			rig.client.queryUserInfo(APP_ID, APP_KEY, "13800000073", l);
			rig.client.changeNickName(APP_ID, APP_KEY, "13800000073", "nick", second::set);
		});
		assertEquals(102204, code(second.get()));
		assertEquals(first.toString(), 102000, code(first));
	}

	@Test
	public void withoutANetworkNothingIsSent() throws Exception {
		SignInRig rig = new SignInRig();
		ConnectivityManager cm = (ConnectivityManager) rig.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(102101, code(call(l -> rig.client.getSmsCode(APP_ID, APP_KEY, "13800000072", "1", l))));
	}
}
