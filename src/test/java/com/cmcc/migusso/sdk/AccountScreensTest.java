package com.cmcc.migusso.sdk;

import static com.cmcc.migusso.sdk.ScreenRig.click;
import static com.cmcc.migusso.sdk.ScreenRig.type;
import static com.cmcc.migusso.sdk.ScreenRig.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.cmcc.migusso.sdk.activity.BindAccountActivity;
import com.cmcc.migusso.sdk.activity.ChangeNickNameActivity;
import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.util.ResourceUtil;
import com.zendarel.miguplay.stubs.SsoStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;

/** The account page, the avatar, the nickname and the bound accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	/** The device's media store, as far as the account page uses it: a row for the camera's picture. */
	public static final class MediaStore extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	@Test
	public void accountPageShowsTheProfileAndUploadsAPictureFromTheGallery() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount("13900000031", null, "secret88");
		account.nickname = "小明";
		rig.login("13900000031", "secret88");
		Bundle extras = new Bundle();
		extras.putString("LoginId", "13900000031");
		UserManageActivity screen = rig.open(UserManageActivity.class, extras);
		TextView nickname = (TextView) screen.findViewById(ResourceUtil.getId(screen, "sso_user_manage_nickName_state_Tv"));
		waitFor("the profile", () -> "小明".contentEquals(nickname.getText()));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStore.class, "media");
		click(screen, "sso_user_manage_avatar_RL");
		ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId(screen, "ll_sso_avatar_from_album")).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked/1")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		// the cropper writes the picture where the screen asked for it
		Uri output = crop.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		Files.write(new File(output.getPath()).toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 1, 2, 3});
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor("the uploaded picture", () -> !account.avatarUrl.isEmpty());
		waitFor("the note", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void largeAvatarIsShownAtHalfItsSize() throws Exception {
		ScreenRig rig = new ScreenRig();
		rig.server.addAccount("13900000034", null, "secret88");
		rig.login("13900000034", "secret88");
		File image = new File(rig.app.getCacheDir(), "avatar34.png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AtomicReference<JSONObject> upload = new AtomicReference<JSONObject>();
		rig.client.upLoadAvatar(ScreenRig.APP_ID, ScreenRig.APP_KEY, "13900000034", image.getPath(), upload::set);
		waitFor("the upload", () -> upload.get() != null);
		assertEquals(upload.get().toString(), 102000, upload.get().optInt("resultCode"));
		Bundle extras = new Bundle();
		extras.putString("LoginId", "13900000034");
		UserManageActivity screen = rig.open(UserManageActivity.class, extras);
		ImageView portrait = (ImageView) screen.findViewById(ResourceUtil.getId(screen, "sso_user_manage_portrait_iv"));
		// the placeholder is 96 pixels wide
		waitFor("the avatar", () -> portrait.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() > 96);
		// a 1024 pixel picture is sampled once, to 512
		assertEquals(512, ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void nicknameIsSaved() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount("13900000032", null, "secret88");
		rig.login("13900000032", "secret88");
		Bundle extras = new Bundle();
		extras.putString("userName", "13900000032");
		ChangeNickNameActivity screen = rig.open(ChangeNickNameActivity.class, extras);
		type(screen, "sso_change_nick_nameEt", "小红32");
		ViewGroup titleBar = (ViewGroup) screen.findViewById(ResourceUtil.getId(screen, "sso_change_nick_title_bar"));
		// the title bar's right button: 保存
		titleBar.getChildAt(titleBar.getChildCount() - 1).performClick();
		waitFor("the screen to close", screen::isFinishing);
		assertEquals("小红32", account.nickname);
		assertEquals("小红32", shadowOf(screen).getResultIntent().getStringExtra("nickName"));
	}

	@Test
	public void qqAccountIsBound() throws Exception {
		ScreenRig rig = new ScreenRig();
		SsoStandIn.Account account = rig.server.addAccount("13900000033", null, "secret88");
		rig.login("13900000033", "secret88");
		ShareSDK.signIn(QQ.NAME, "qq-33", "qq-token-33");
		Bundle extras = new Bundle();
		extras.putString("LoginId", "13900000033");
		BindAccountActivity screen = rig.open(BindAccountActivity.class, extras);
		// the page queries the bound accounts as it opens; the client takes one request at a time
		waitFor("the bound accounts", () -> !ShadowDialog.getLatestDialog().isShowing());
		click(screen, "btn_bind_qq");
		waitFor("the QQ binding", () -> "qq-33".equals(account.thirdParty.get("QQ")));
		waitFor("the note", () -> "QQ绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(account.thirdParty.size() == 1);
	}
}
