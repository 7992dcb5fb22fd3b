package sso.ui;

import static org.junit.Assert.assertEquals;
import static sso.ui.SignInRig.APP_ID;
import static sso.ui.SignInRig.APP_KEY;
import static sso.ui.SignInRig.call;
import static sso.ui.SignInRig.code;

import com.cmcc.migusso.auth.common.HostConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app check before each command, and the commands the service answers itself. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	@Test
	public void appCheckRefusesAnotherSignatureOrAnUnknownApp() throws Exception {
		SignInRig rig = new SignInRig("another signing certificate".getBytes());
		assertEquals(102202, code(call(l -> rig.client.getSmsCode(APP_ID, APP_KEY, "13800000061", "1", l))));
		assertEquals(102202, code(call(l -> rig.client.getSmsCode(APP_ID, "not-the-app-key1", "13800000061", "1", l))));
		assertEquals(103119, code(call(l -> rig.client.getSmsCode("300099990001", APP_KEY, "13800000061", "1", l))));
	}

	@Test
	public void serviceAnswersDirectCommands() throws Exception {
		SignInRig rig = new SignInRig();
		rig.server.addAccount("13800000062", null, "secret88");
		assertEquals(102203, code(call(l -> rig.client.isMiguAccount("13800000062", l))));
		rig.login("13800000062", "secret88");
		assertEquals(102000, code(call(l -> rig.client.isMiguAccount("13800000062", l))));

		rig.client.setLogLevel(2);
		String moved = rig.server.url() + "/client/authMoved";
		rig.client.setConnectUrl(moved, "8091");
		long end = System.currentTimeMillis() + 10000;
		while (!moved.equals(HostConfig.getAuthPath()) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertEquals(moved, HostConfig.getAuthPath());
		assertEquals(8091, HostConfig.getDataSmsPort());
		HostConfig.setAuthPath(System.getProperty("sso.host.url") + "/client/authRequest", "8090");
	}
}
