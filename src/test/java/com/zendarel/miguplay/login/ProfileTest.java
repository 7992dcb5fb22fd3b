package com.zendarel.miguplay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.yalantis.ucrop.UCropActivity;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.user.PersonalInfoAty;
import com.zendarel.miguplay.util.MiguSdkUtils;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Profile edit, the nickname and an avatar from the camera through compress, crop and upload. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Test
    public void nicknameAndCameraAvatarReachTheServer() throws Exception {
        Device.setUp();
        String userId = Device.logIn("13912340021");
        PersonalInfoAty aty = Robolectric.buildActivity(PersonalInfoAty.class).setup().get();
        EditText nickname = aty.findViewById(R.id.nickname_et);
        nickname.setText("x");
        assertEquals(aty.getString(R.string.personal_nickname_tip), LoginTest.toast());
        nickname.setText("云游侠");
        nickname.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Device.waitFor(() -> "云游侠".equals(AppStandIn.user(userId).nickname));

        aty.findViewById(R.id.logo_iv).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(aty).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the device's camera writes its photo where the app asked
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = aty.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(aty).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult crop = shadowOf(aty).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(aty).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Device.waitFor(() -> AppStandIn.user(userId).headUrl.contains("/avatar/" + userId));
        assertNotNull(AppStandIn.avatar(userId));
        Device.waitFor(() -> MiguSdkUtils.getInstance().getUserInfo().getHeadUrl().contains("/avatar/"));
    }
}
