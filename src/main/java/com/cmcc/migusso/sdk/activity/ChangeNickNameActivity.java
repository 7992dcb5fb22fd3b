/*
 * Lets the user edit a nickname and returns the new value to the caller. onCreate fills the field
 * from the intent, limits input with NickNameInputFilter and a 32-character cap, and attaches
 * listener objects to the title bar's back and save actions and to the text field.
 * handleNickNameResult turns the server's JSON reply into message 17, 18 or 19. NickNameHandler
 * then either finishes with the nickname or shows a ChoiceDialog.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.lang.ref.WeakReference;

import sso.ui.ChangeNickNameCloseListener;
import sso.ui.ChangeNickNameSubmitListener;
import sso.ui.ChangeNickNameTextWatcher;
import sso.ui.NickNameInputFilter;
import sso.ui.SsoConfig;
import sso.ui.ChoiceDialog;

import org.json.JSONObject;

/**
 * 修改昵称界面
 */
public class ChangeNickNameActivity extends AbstractSsoBaseActivity {
    private static final String TAG = "ChangeNickNameActivity";
    /**
     * A single static filter instance is shared by every instance of this screen.
     */
    private static InputFilter nickNameFilter = new NickNameInputFilter();
    private TitleBar titleBar;
    private ClearEditText nickNameEt;

    private String userName;
    private String nickName;
    private MiguAuthApi authApi;

    private NickNameHandler handler;

    private ChoiceDialog errorDialog = null;

    /**
     * 昵称修改消息Handler
     */
    static final class NickNameHandler extends Handler {

        /**
         * Holds the activity weakly, so pending messages do not keep a destroyed screen alive.
         */
        private WeakReference<Context> contextRef = null;

        public NickNameHandler(Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        @Override
        public final void handleMessage(Message msg) {
            ChangeNickNameActivity activity = (ChangeNickNameActivity) contextRef.get();
            if (activity == null) {
                LogUtil.debug(TAG, "is null or finish.");
                return;
            }
            try {
                // Called for every message, so any loading indicator goes away whatever the
                // outcome.
                activity.hideLoading();
                if (null != msg) {
                    switch (msg.what) {
                    case 19: // 请求失败
                        // A null reply sends 19 without obj, so no dialog appears and the result
                        // is not set to RESULT_CANCELED.
                        if (msg.obj != null) {
                            activity.errorDialog = new ChoiceDialog(activity,
                                    msg.obj.toString());
                            activity.errorDialog.show();
                            activity.setResult(Activity.RESULT_CANCELED);
                        }
                        break;
                    case 17: // 修改成功
                        Intent intent = new Intent();
                        // Returns the nickName field, which starts as the intent extra and changes
                        // only through setNickName. The screen then finishes unless it is already
                        // finishing.
                        intent.putExtra("nickName",
                                getNickName(activity));
                        activity.setResult(Activity.RESULT_OK, intent);
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        break;
                    case 18: // 修改失败
                        // Shows the error and logs it, but leaves the activity result and the
                        // screen as they are.
                        if (msg.obj != null) {
                            activity.errorDialog = new ChoiceDialog(activity,
                                    msg.obj.toString());
                            activity.errorDialog.show();
                            LogUtil.debug(TAG, msg.obj.toString());
                        }
                        break;
                    default:
                        break;
                    }
                } else {
                    LogUtil.error(TAG, "msg is null or finish");
                }
            } catch (final Exception e) {
                LogUtil.error(TAG, e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * 昵称修改回调处理
     * @param activity
     * @param object
     */
    public static void handleNickNameResult(ChangeNickNameActivity activity, JSONObject object) {
        // The checks run in order. 102220, 102221, 102222, 102102 and 102101 post 19 with the
        // server's resultString. Any other code except 102000 posts 18, and 102000 posts 17. A
        // reply with no resultCode reads as -1 and posts 18.
        if (null == object) {
            Message message = Message.obtain();
            message.what = 19;
            if (activity.handler != null) {
                activity.handler.sendMessage(message);
            }
        } 
        else if (102220 == object.optInt("resultCode", -1)
                || 102221 == object.optInt("resultCode", -1)
                || 102222 == object.optInt("resultCode", -1) 
                || 102102 == object.optInt("resultCode", -1)
                || 102101 == object.optInt("resultCode", -1)) {
            Message message = Message.obtain();
            message.what = 19;
            message.obj = object.optString("resultString");
            if (activity.handler != null) {
                activity.handler.sendMessage(message);
            }
        } else if (102000 != object.optInt("resultCode", -1)) {
            Message message = Message.obtain();
            message.what = 18;
            message.arg1 = object.optInt("resultCode", -1);
            String str = null;

            // 103140 and 103143 get fixed texts. Other codes use resultString, which is empty when
            // the field is absent.
            switch (object.optInt("resultCode", -1)) {
            case 103140:
                str = "  昵称设置失败";
                break;
            case 103143:
                str = "昵称格式非法";
                break;
            default:
                if (null != object) {
                    str = object.optString("resultString");
                }
                break;
            }
            message.obj = str;
            if (activity.handler != null) {
                activity.handler.sendMessage(message);
            }
        } else {
            Message message = Message.obtain();
            message.what = 17;
            if (activity.handler != null) {
                activity.handler.sendMessage(message);
            }
        }
    }

    public static String getNickName(ChangeNickNameActivity activity) {
        return activity.nickName;
    }

    public static String getUserName(ChangeNickNameActivity activity) {
        return activity.userName;
    }

    public static MiguAuthApi getAuthApi(ChangeNickNameActivity activity) {
        return activity.authApi;
    }

    public static TitleBar getTitleBar(ChangeNickNameActivity activity) {
        return activity.titleBar;
    }

    /**
     * Returns the value it stored, so callers can assign and use it in one expression.
     */
    public static String setNickName(ChangeNickNameActivity activity, String str) {
        activity.nickName = str;
        return str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(context, "sso_activity_change_nick_name"));
        initData();
        titleBar = (TitleBar) findViewById(ResourceUtil.getId(context, "sso_change_nick_title_bar"));
        nickNameEt = (ClearEditText) findViewById(ResourceUtil.getId(context, "sso_change_nick_nameEt"));

        titleBar.setRightText(getResources().getString(ResourceUtil.getStringId(this, "sso_str_change_nick_save")));

        // The initial text is set before the filters, so a too-long or filtered nickname from the
        // intent is shown as given. The filters apply only to later edits.
        if (!TextUtils.isEmpty(nickName)) {
            nickNameEt.setText(nickName);
            titleBar.setFocusable(true);
            titleBar.setFocusableInTouchMode(true);
        }
        // Filters run in array order: nickNameFilter first, then the cap of 32 characters.
        InputFilter[] filters = { nickNameFilter, new InputFilter.LengthFilter(32) };
        nickNameEt.setFilters(filters);
        titleBar.setOnBackClickListener(new ChangeNickNameCloseListener(this));
        titleBar.setOnRightClickListener(new ChangeNickNameSubmitListener(this));
        nickNameEt.addTextChangedListener(new ChangeNickNameTextWatcher(this));
    }

    @Override
    protected final void initData() {
        // Client id and secret come from the SsoConfig singleton. The account name and current
        // nickname come from the launching intent.
        this.appId = SsoConfig.getInstance().clientId;
        this.appKey = SsoConfig.getInstance().clientSecret;
        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new NickNameHandler(this);
        userName = getIntent().getStringExtra("userName");
        nickName = getIntent().getStringExtra("nickName");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued messages keeps the handler from acting on a destroyed screen. The dialog
        // is dismissed so its window is not leaked.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        
    }
}
