package com.zendarel.miguplay.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.ui.activity.user.FansActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Follow-us QR codes from the app server's WeChat and QQ accounts; copy to the clipboard. */
@RunWith(RobolectricTestRunner.class)
public class FansTest {

    @Test
    public void showsTheServersAccountsAsQrCodesAndCopiesTheNumber() throws Exception {
        Device.setUp();
        FansActivity fans = Robolectric.buildActivity(FansActivity.class,
                new Intent().putExtra(FansActivity.QQ_NO, "10001")).setup().get();
        TextView qq = fans.findViewById(R.id.fans_qq_tv);
        Device.waitFor(() -> "800012345".equals(qq.getText().toString()));
        assertEquals("cloudgame_club", ((TextView) fans.findViewById(R.id.fans_wechat_tv)).getText().toString());
        BitmapDrawable code = (BitmapDrawable) ((ImageView) fans.findViewById(R.id.fans_qq_iv)).getDrawable();
        assertEquals(142, code.getBitmap().getWidth());
        assertNotNull(((ImageView) fans.findViewById(R.id.fans_wechat_iv)).getDrawable());

        fans.findViewById(R.id.fans_qq_copy).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife's click guard is enabled again by a posted task
        ClipboardManager clipboard = (ClipboardManager) fans.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("800012345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
