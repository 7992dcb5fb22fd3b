package com.zendarel.miguplay.login;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.stubs.SsoStandIn;
import com.zendarel.miguplay.ui.activity.login.RegisterActivity;
import com.zendarel.miguplay.ui.activity.login.ResetPasswordActivity;
import com.zendarel.miguplay.ui.activity.login.SelectGenderActivity;
import com.zendarel.miguplay.util.MiguSdkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Register and reset password, each by SMS code, then the password login, the token trade and the gender choice. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Test
    public void registerByCodeLogsTheNewAccountIn() throws Exception {
        Device.setUp();
        String phone = "13912340011";
        Activity screen = open(RegisterActivity.class, phone);
        submit(screen, SsoStandIn.shared().lastCode(phone), "secret123");
        Device.waitFor(() -> MiguSdkUtils.getInstance().isLogin());
        assertEquals("secret123", SsoStandIn.shared().find(phone).password);
        assertEquals(phone, AppStandIn.user(MiguSdkUtils.getInstance().getLoginInfo().getUserId()).phone);
        assertEquals(SelectGenderActivity.class.getName(), LoginTest.next(screen).getComponent().getClassName());
    }

    @Test
    public void resetPasswordChecksItsLengthThenSetsItAndLogsIn() throws Exception {
        Device.setUp();
        String phone = "13912340012";
        SsoStandIn.shared().addAccount(phone, null, "oldpass1");
        Activity screen = open(ResetPasswordActivity.class, phone);
        String code = SsoStandIn.shared().lastCode(phone);
        submit(screen, code, "abc");
        assertEquals(screen.getString(R.string.login_illegle_password), ((TextView) screen.findViewById(R.id.message)).getText().toString());
        submit(screen, code, "newpass22");
        Device.waitFor(() -> MiguSdkUtils.getInstance().isLogin());
        assertEquals("newpass22", SsoStandIn.shared().find(phone).password);
        assertEquals(SelectGenderActivity.class.getName(), LoginTest.next(screen).getComponent().getClassName());
    }

    private static Activity open(Class<? extends Activity> cls, String phone) throws InterruptedException {
        Activity screen = Robolectric.buildActivity(cls, new Intent().putExtra("phoneNo", phone)).setup().get();
        TextView timer = screen.findViewById(R.id.timer);
        Device.waitFor(() -> timer.getText().toString().equals("59s"));
        return screen;
    }

    private static void submit(Activity screen, String code, String password) {
        ((EditText) screen.findViewById(R.id.idcode)).setText(code);
        EditText field = screen.findViewById(R.id.password);
        field.setText(password);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}
