package sso.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sso.ui.SignInRig.APP_ID;
import static sso.ui.SignInRig.APP_KEY;
import static sso.ui.SignInRig.call;
import static sso.ui.SignInRig.code;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The profile: query, nickname, avatar upload, query with third-party accounts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Test
	public void profileIsReadAndChanged() throws Exception {
		SignInRig rig = new SignInRig();
		String phone = "13800000021";
		rig.server.addAccount(phone, "user21@mail.example", "secret88");
		assertEquals(102302, code(call(l -> rig.client.queryUserInfo(APP_ID, APP_KEY, phone, l))));
		rig.login(phone, "secret88");

		assertEquals(102000, code(call(l -> rig.client.changeNickName(APP_ID, APP_KEY, phone, "小明 21", l))));
		JSONObject info = call(l -> rig.client.queryUserInfo(APP_ID, APP_KEY, phone, l));
		assertEquals(info.toString(), "小明 21", info.optString("nickname"));
		assertEquals(phone, info.optString("msisdn"));
		assertEquals("user21@mail.example", info.optString("email"));

		File image = new File(rig.app.getCacheDir(), "avatar.png");
		byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
		Files.write(image.toPath(), bytes);
		JSONObject avatar = call(l -> rig.client.upLoadAvatar(APP_ID, APP_KEY, phone, image.getPath(), l));
		assertEquals(avatar.toString(), 102000, code(avatar));
		ByteArrayOutputStream served = new ByteArrayOutputStream();
		try (InputStream in = new URL(avatar.optString("avatar")).openStream()) {
			for (int b; (b = in.read()) != -1; ) {
				served.write(b);
			}
		}
		assertArrayEquals(bytes, served.toByteArray());

		rig.server.find(phone).thirdParty.put("QQ", "qq-21");
		JSONObject all = call(l -> rig.client.queryAllUserInfo(APP_ID, APP_KEY, phone, "QQ", l));
		assertEquals(all.toString(), 102000, code(all));
		assertTrue(all.toString(), all.toString().contains("qq-21"));
	}
}
