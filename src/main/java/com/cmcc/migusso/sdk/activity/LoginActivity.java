/*
 * Runs the sign-in screen, which offers password login, one-tap login, SMS and find-password
 * screens, and QQ, WeChat, Weibo and Alipay login. Each server request hands its result to a
 * TokenCallback. On success TokenCallback starts a TokenSyncThread to parse the token; on failure
 * it posts the result code to LoginMessageHandler, which shows dialogs or opens follow-up screens
 * on the main thread. Child screens use request codes 50 to 56, which onActivityResult turns into
 * a finish, a retry or another screen. The loginType, username, password, openId and bindRequestId
 * fields hold state across these hops, and static accessors expose private state to listener
 * classes in other packages.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.auth.TokenListener;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.common.ThirdEventListener;
import com.cmcc.migusso.sdk.common.TokenProcess;
import com.cmcc.migusso.sdk.view.CircleButton;
import com.cmcc.migusso.sdk.view.ClearEditText;
import com.cmcc.migusso.sdk.view.PasswordEditText;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;
import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.CommonUtils;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;
import com.mob.MobSDK;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sso.ui.LoginResultBuilder;
import sso.ui.LoginLayoutRunnable;
import sso.ui.LoginSmsPermissionCallback;
import sso.ui.LoginChangePasswordCallback;
import sso.ui.LoginSetPasswordCallback;
import sso.ui.ThirdLoginListener;
import sso.ui.AliAuthRunnable;
import sso.ui.LoginTokenListener;
import sso.ui.HideLoadingRunnable;
import sso.ui.LoginButtonLayoutListener;
import sso.ui.RegisterClickListener;
import sso.ui.CloseAndCallbackClickListener;
import sso.ui.AccountInputWatcher;
import sso.ui.LoginButtonWatcher;
import sso.ui.PopupDismissListener;
import sso.ui.DefaultLoginCallback;
import sso.ui.HistoryItemClickListener;
import sso.ui.HistoryRemoveClickListener;
import sso.ui.SmsLoginCallback;
import sso.ui.AlipayAuthHelper;
import sso.ui.SsoConfig;
import sso.ui.ListenerEntry;
import sso.ui.SmsRemindDialog;
import sso.ui.ChoiceDialog;
import sso.ui.TwoButtonDialog;
import sso.ui.MessageDialog;

import org.json.JSONObject;

// login activity - main entrance for user
public class LoginActivity extends AbsThirdLoginActivity implements View.OnLayoutChangeListener {
    private ClearEditText usernameEdit;
    private PasswordEditText passwordEdit;
    private TextView smsLoginText;
    private TextView forgetPasswordText;
    private CircleButton loginButton;
    private CircleButton autoLoginButton;
    private String username;
    private String password;
    /**
     * Reused for the ChoiceDialog prompts raised by the handler and by onClick; onDestroy
     * dismisses it if it is still showing.
     */
    private ChoiceDialog messageDialog = null;
    private ImageView logoImage;
    private View rootView;
    /**
     * Holds the MessageDialog used for password errors and retry prompts; onDestroy also dismisses
     * it.
     */
    private MessageDialog errorDialog = null;
    private ICallBack callback;
    private RelativeLayout usernameLayout;
    /**
     * Static, so the timestamps are shared by every instance; KeyboardStateHandler compares them
     * to ignore a "hidden" event that follows a "shown" event within 100 ms.
     */
    private static long lastKeyboardHiddenTime;
    private static long lastKeyboardShownTime;
    private KeyboardStateHandler keyboardHandler;
    private LoginMessageHandler mainHandler;
    private MiguAuthApi authApi;
    /**
     * Set to true in onCreate when the username box is prefilled from history; other classes read
     * and reset it through isUsernameFilled and setUsernameFilled.
     */
    private boolean usernameFilled = false;
    /**
     * Equal to 2 dp, set in onCreate and used as the vertical padding of both drop-down lists; it
     * is 0 before onCreate runs.
     */
    private int dividerPadding;
    private TokenProcess tokenProcess;
    /**
     * Platform tag sent with third-party requests ("QQ", "WECHAT", "WEIBO" or "ALIPAY"), set by
     * onThirdLoginClicked before authorisation begins.
     */
    private String thirdType;
    private String openId;
    private String thirdUsername;
    /**
     * resultMessage, thirdUsername and implicitType are filled from a successful TokenCallback
     * response; the handler reads all three to offer a change-password or set-password dialog
     * instead of finishing.
     */
    private String resultMessage;
    private String implicitType;
    private boolean cancelled = false;
    private String bindRequestId;
    /**
     * Broadcast code for the current attempt: "10" for one-tap, "11" for password, "13" QQ, "14"
     * WeChat, "15" Weibo, "16" Alipay. TokenSyncThread uses it to pick a third-party listener, and
     * TokenCallback puts it in the result broadcast.
     */
    private String loginType;
    private ListView historyListView;
    private PopupWindow historyPopup;
    private EmailSuffixAdapter emailAdapter;
    private ListView emailListView;
    private PopupWindow emailPopup;
    private ImageView historyArrow;
    private List<String> historyUsers = null;
    /**
     * Set in onResume and cleared by clearNeedAlarm before any planned navigation or finish; if it
     * is still set when onPause runs, the user sees a "left the login screen" toast.
     */
    private boolean needAlarm;
    /**
     * Set just before starting a follow-up screen from onActivityResult, so that the next onPause
     * shows no toast; onPause then clears it again.
     */
    private boolean returningFromActivity;
    private TwoButtonDialog loginDialog;
    private String bindMessage;
    private String iconName1;
    private String iconName2;
    private String iconName3;
    private String iconName4;
    /**
     * Event ids of the third-party entries, filled in ascending order by initData; a slot stays 0
     * when there are fewer entries.
     */
    private int eventId1;
    private int eventId2;
    private int eventId3;
    private int eventId4;
    private ImageView thirdIconView1;
    private ImageView thirdIconView2;
    private ImageView thirdIconView3;
    private ImageView thirdIconView4;
    private TitleBar titleBar;
    private TwoButtonDialog alertDialog = null;
    private EmailSuffixAdapter historyAdapter;
    private boolean historyShowing = false;
    /**
     * Taken from the "flowCode" of each token response and reset to -1 when it is absent; a value
     * of 103531 makes the success path open the optional email-binding screen.
     */
    private int flowCode;
    private boolean popupSuppressed = false;
    private ImageView loadingImage;
    private boolean titleBarVisible = true;
    /**
     * While loading, back may cancel only when this is true; TokenCallback copies it from the
     * config's dialogShown flag, and onCreate resets it to false.
     */
    private boolean cancelable = false;
    private ArrayList<Integer> eventIds = new ArrayList<Integer>();
    /**
     * True when stored login history exists; it decides whether the arrow is visible, and helper
     * classes clear it through clearHistoryAvailable.
     */
    private boolean historyAvailable = false;
    private FrameLayout autoLoginContainer;

    /**
     * Adapter for the two drop-down lists below the username box: in suffix mode it lists e-mail
     * domains to complete after '@', and in history mode it lists stored usernames with a remove
     * icon.
     */
    public final class EmailSuffixAdapter extends BaseAdapter {
        public final LoginActivity activity = LoginActivity.this;

        /**
         * Suffix-mode constructor: starts with every known domain in array order.
         */
        public EmailSuffixAdapter() {
            for (int i = 0; i < emailSuffixes.length; i++) {
                items.add(emailSuffixes[i]);
            }
        }

        /**
         * History-mode constructor: keeps the given list itself as its backing list, so removing
         * an item from items also changes that list.
         */
        public EmailSuffixAdapter(List<String> list) {
            historyMode = true;
            items = list;
        }

        /**
         * Refills items with every domain and redraws; used when the typed text ends in '@'.
         */
        public void showAllSuffixes() {
            items.clear();
            for (int i = 0; i < emailSuffixes.length; i++) {
                items.add(emailSuffixes[i]);
            }
            notifyDataSetChanged();
        }

        /**
         * Keeps only the domains that contain the keyword anywhere, not just as a prefix. For
         * example "s" keeps vip.sina.com, sina.com and sohu.com, and an empty keyword keeps them
         * all.
         */
        public void filterSuffixes(String suffix) {
            if (items != null) {
                items.clear();
            }

            for (String emailSuffix : emailSuffixes) {
                if (emailSuffix.contains(suffix)) {
                    items.add(emailSuffix);
                }
            }

            notifyDataSetChanged();
        }

        public boolean historyMode = false;
        public List<String> items = new ArrayList<String>();
        /**
         * Fixed domain list; its order is the display order in both showAllSuffixes and
         * filterSuffixes.
         */
        private String[] emailSuffixes = {"126.com", "139.com", "163.com", "hotmail.com", "qq.com", "vip.sina.com", "sina.com", "sohu.com", "gmail.com", "yahoo.cn"};

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "sso_listview_mail_item"), null);
                holder.label = (TextView) convertView.findViewById(ResourceUtil.getId(context, "sso_login_listviewTv"));
                holder.icon = (ImageView) convertView.findViewById(ResourceUtil.getId(context, "sso_login_listviewImg"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (historyMode) {
                holder.label.setText(items.get(position).toString().trim());
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                String trim = (getUsernameEdit(LoginActivity.this).getText().toString().trim().substring(0, getUsernameEdit(LoginActivity.this).getText().toString().trim().indexOf("@") + 1)) + items.get(position).toString();
                holder.label.setText(trim);
                holder.icon.setVisibility(View.GONE);
            }
            // New listeners are attached on every bind, so a recycled row always gets its current
            // position for removal.
            holder.label.setOnClickListener(new HistoryItemClickListener(this));
            holder.icon.setOnClickListener(new HistoryRemoveClickListener(this, position));
            return convertView;
        }

    }

    public static final class ViewHolder {
        public TextView label;
        public ImageView icon;
    }

    /**
     * Moves the layout when the keyboard opens or closes: it hides the logo and adds a 5 dp top
     * margin while the keyboard is shown, and undoes both when it is hidden.
     */
    public static final class KeyboardStateHandler extends Handler {
        private WeakReference<Context> activityRef;

        public KeyboardStateHandler(Context activity) {
            this.activityRef = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Holds only a weak reference, so a queued message cannot keep a destroyed activity
            // alive; messages for a finishing activity are dropped.
            LoginActivity activity = (LoginActivity) this.activityRef.get();
            if (activity == null || activity.isFinishing()) {
                LogUtil.error("LoginActivity", "is null or finish...");
                return;
            }
            // onLayoutChange sends 1 for "keyboard shown" and 2 for "keyboard hidden" in msg.obj,
            // not in msg.what.
            int what = Integer.parseInt(msg.obj.toString());
            if (what == 2) {
                lastKeyboardHiddenTime = System.currentTimeMillis();
                long delta = lastKeyboardHiddenTime - lastKeyboardShownTime;
                // A hide that comes less than 100 ms after a show is ignored, so a layout pass in
                // between does not bring the logo back while the keyboard is opening.
                if (delta >= 100) {
                    activity.logoImage.setVisibility(View.VISIBLE);
                    ((LinearLayout.LayoutParams) activity.usernameLayout.getLayoutParams()).topMargin = ResUtil.dp2px(activity, 0);
                }
            } else if (what == 1) {
                lastKeyboardShownTime = System.currentTimeMillis();
                activity.logoImage.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) activity.usernameLayout.getLayoutParams()).topMargin = ResUtil.dp2px(activity, 5);
            }

        }
    }

    /**
     * Main-thread dispatcher for login outcomes: 16 means success, 22 is an Alipay authorisation
     * result, 21 is a third-party binding query result, and any other what is a server result
     * code, 102010 or 0.
     */
    public static final class LoginMessageHandler extends Handler {
        private WeakReference<LoginActivity> activityRef;

        public LoginMessageHandler(LoginActivity activity) {
            this.activityRef = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity activity = this.activityRef.get();
            if (activity == null || activity.isFinishing()) {
                LogUtil.error("LoginActivity", "is null or finish...");
                return;
            }
            // Moves focus to the root view first, so the text fields lose focus before any dialog
            // or new screen appears.
            View rootView = getRootView(activity);
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            if (msg.what == 16) {
                // On success, flow code 103531 sends the user to optional email binding under
                // request 56; resultCallback is cleared before the screen starts.
                if (103531 == activity.flowCode) {
                    SsoConfig.getInstance().resultCallback = null;
                    Intent intent = new Intent(activity, EmailBindMobileActivity.class);
                    intent.putExtra("tips", activity.bindMessage);
                    intent.putExtra("username", activity.username);
                    intent.putExtra("password", activity.password);
                    intent.putExtra("bindType", "OPTIONAL");
                    intent.putExtra("needLogin", true);
                    activity.startActivityForResult(intent, 56);
                } else if (!TextUtils.isEmpty(activity.resultMessage) && !TextUtils.isEmpty(getThirdUsername(activity)) && !TextUtils.isEmpty(activity.implicitType)) {
                    // Implicit type "0" leads to the change-password callback and "1" to the
                    // set-password callback; any other value shows nothing and the screen stays
                    // open.
                    if ("0".equals(activity.implicitType)) {
                        activity.alertDialog = new TwoButtonDialog(activity, activity.resultMessage, "立即修改", new LoginChangePasswordCallback(activity));
                        activity.alertDialog.show();
                    } else if ("1".equals(activity.implicitType)) {
                        activity.alertDialog = new TwoButtonDialog(activity, activity.resultMessage, "立即修改", new LoginSetPasswordCallback(activity));
                        activity.alertDialog.show();
                    }
                } else {
                    activity.finish();
                }
            } else if (22 == msg.what) {
                // arg1 24 means the Alipay call returned data. If the
                // "alipay_system_oauth_token_response" key is missing, alipayObject is null, and
                // the exception that follows is caught here, so it takes the same failure path.
                if (24 == msg.arg1) {
                    if (msg.obj != null) {
                        try {
                            JSONObject alipayObject = new JSONObject(msg.obj.toString()).optJSONObject("alipay_system_oauth_token_response");
                            String aliToken = alipayObject.optString("access_token");
                            String userId = alipayObject.optString("user_id");
                            // The bind request id is stored before the query so that the later
                            // getThirdAccessToken calls (here and in onActivityResult 55) send the
                            // same id.
                            LoginActivity.setBindRequestId(activity, activity.getAppId(3));
                            LoginActivity.queryThirdBind(activity, userId, "ALIPAY", aliToken, LoginActivity.getBindRequestId(activity));
                        } catch (Exception jsone) {
                            activity.hideLoading();
                            activity.showToast("授权失败");
                            LoginResultBuilder.sendUnionAuthBroadcast(activity, LoginActivity.getLoginType(activity), null, 102303, "授权取消");
                        }
                    } else {
                        activity.hideLoading();
                        activity.showToast("授权失败");
                        LoginResultBuilder.sendUnionAuthBroadcast(activity, LoginActivity.getLoginType(activity), null, 102303, "授权取消");
                    }
                } else {
                    activity.hideLoading();
                    activity.showToast("授权取消");
                    LoginResultBuilder.sendUnionAuthBroadcast(activity, LoginActivity.getLoginType(activity), null, 102303, "授权取消");
                }
            } else if (21 == msg.what) {
                // For what 21, arg1 holds the result code of the binding query and obj holds an
                // optional tip text.
                int alipayRet = msg.arg1;
                if (102000 == alipayRet) {
                    // Already bound: the token is requested with mode "mannal", so TokenCallback
                    // reports under code "11" and stored loginType.
                    activity.authApi.getThirdAccessToken(activity.appId, activity.appKey, activity.openId, activity.thirdType, "", new TokenCallback(activity, "mannal"), LoginActivity.getBindRequestId(activity));
                } else if (103522 == alipayRet || 103521 == alipayRet) {
                    LoginActivity.clearNeedAlarm(activity);
                    activity.hideLoading();
                    String tipStr = null;
                    if (msg.obj != null) {
                        tipStr = msg.obj.toString();
                    }
                    if (TextUtils.isEmpty(tipStr)) {
                        tipStr = activity.getString(ResourceUtil.getStringId(activity.context, "sso_str_third_bind_tip"));
                    }
                    SsoConfig.getInstance().resultCallback = null;
                    Intent bindIntent = new Intent(activity, ThirdBindPhoneActivity.class);
                    bindIntent.putExtra("openID", activity.openId);
                    bindIntent.putExtra("openIDType", activity.thirdType);
                    bindIntent.putExtra("authntype", "MIGU");
                    bindIntent.putExtra("needLogin", true);
                    bindIntent.putExtra("tips", tipStr);
                    if (103522 == alipayRet) {
                        bindIntent.putExtra("bindType", "REQUIRED");
                    } else {
                        bindIntent.putExtra("bindType", "OPTIONAL");
                    }
                    activity.startActivityForResult(bindIntent, 55);
                } else {
                    activity.hideLoading();
                    // Any other binding result shows msg.obj as text, so obj must be non-null
                    // here.
                    activity.messageDialog = new ChoiceDialog(activity, msg.obj.toString());
                    activity.messageDialog.show();
                }
            } else {
                // Result-code dispatch; the try block makes a bad cast or a null obj log an error
                // instead of crashing the main thread.
                try {
                    // 102010 starts "datasms" login only if the stored SMS reminder value is
                    // "true" and SEND_SMS is already granted; if it is not granted,
                    // checkPermission asks for it and onRequestPermissionsResult continues.
                    // Without the stored value, the reminder dialog is shown first.
                    if (msg.what == 102010) {
                        String value = SmsRemindDialog.getSmsRemind(activity);
                        if (!EncUtil.isEmpty(value) && "true".equals(value)) {
                            if (activity.checkPermission(activity, "android.permission.SEND_SMS")) {
                                activity.startLogin("datasms");
                            }
                        } else {
                            new SmsRemindDialog(activity, new LoginSmsPermissionCallback(activity, activity)).show();
                        }
                    } else {
                        // Every remaining code first clears the loading dialog, the progress view
                        // and the one-tap spinner, so no indicator stays over the dialog that
                        // follows.
                        activity.hideLoading();
                        activity.hideProgress();
                        LoginActivity.stopLoadingAnimationFor(activity);
                        if (msg.what == 103507) {
                            activity.errorDialog = new MessageDialog(activity, activity.getString(ResourceUtil.getStringId(activity, "sso_str_up_pwd_err_limit")), "确定");
                            activity.errorDialog.show();
                        } else if (msg.what == 103607) {
                            // TokenCallback passes the whole response JSONObject for 103607, and
                            // the unlock SMS number is read from its smsCode field.
                            JSONObject json = (JSONObject) msg.obj;
                            if (json == null) {
                                LogUtil.error("LoginActivity", "json is null...");
                                return;
                            }
                            String smsCode = json.optString("smsCode");
                            activity.messageDialog = new ChoiceDialog(activity, String.format("登录失败，请发送短信JS至%s解锁", smsCode), (byte) 0);
                            activity.messageDialog.show();
                        } else if (msg.what == 103508) {
                            activity.errorDialog = new MessageDialog(activity, activity.getString(ResourceUtil.getStringId(activity, "sso_str_up_pwd_err1")), "再试一次");
                            activity.errorDialog.show();
                        } else if (msg.what == 103509) {
                            activity.errorDialog = new MessageDialog(activity, activity.getString(ResourceUtil.getStringId(activity, "sso_str_up_pwd_err2")), "再试一次");
                            activity.errorDialog.show();
                        } else if (msg.what == 103602) {
                            showDisabledAccountDialog(activity, msg.obj.toString());
                        } else if (msg.what == 102208) {
                            activity.messageDialog = new ChoiceDialog(activity, "登录失败：网络异常或未获取短信发送权限。您可尝试在手机设置中更改权限，或使用其它方式登录。", (byte) 0);
                            activity.messageDialog.show();
                        } else if (103204 == msg.what || 103111 == msg.what || 103132 == msg.what || 103134 == msg.what || 103136 == msg.what || 103211 == msg.what || 103101 == msg.what) {
                            // arg1 25 is set by TokenCallback only for one-tap login (code "10"),
                            // so those failures offer SMS login; password failures with the same
                            // codes show the plain text.
                            if (25 == msg.arg1) {
                                activity.alertDialog = new TwoButtonDialog(activity, String.format("一键登录失败，请尝试其他登录方式(%d)", msg.what), "短信登录", new SmsLoginCallback(activity));
                                activity.alertDialog.show();
                            } else {
                                activity.messageDialog = new ChoiceDialog(activity, msg.obj.toString(), (byte) 0);
                                activity.messageDialog.show();
                            }
                        } else if (103515 == msg.what || 103901 == msg.what) {
                            LoginActivity.clearNeedAlarm(activity);
                            Intent intent = new Intent(activity, SecurityVerifyActivity.class);
                            intent.putExtra("resultCode", msg.what);
                            intent.putExtra("username", activity.username);
                            intent.putExtra("resultString", ((JSONObject) msg.obj).toString());
                            activity.startActivityForResult(intent, 53);
                        } else if (103516 == msg.what) {
                            LoginActivity.clearNeedAlarm(activity);
                            Intent intent = new Intent(activity, SecurityVerifyActivity.class);
                            intent.putExtra("resultCode", 103516);
                            intent.putExtra("username", activity.username);
                            intent.putExtra("password", activity.password);
                            intent.putExtra("resultString", ((JSONObject) msg.obj).toString());
                            activity.startActivityForResult(intent, 53);
                        } else if (103902 == msg.what) {
                            LoginActivity.clearNeedAlarm(activity);
                            // This screen is given different extra keys from
                            // EmailBindMobileActivity: "userName", an int bindType of 1 and
                            // "FLAG_NEED_LOGIN".
                            Intent intent = new Intent(activity, EmailBindPhoneActivty.class);
                            intent.putExtra("userName", activity.username);
                            intent.putExtra("password", activity.password);
                            intent.putExtra("bindType", 1);
                            intent.putExtra("FLAG_NEED_LOGIN", true);
                            activity.startActivityForResult(intent, 53);
                        } else if (103903 == msg.what) {
                            String tips = msg.obj.toString();
                            // The left button offers one-tap login on a CMCC network and SMS login
                            // elsewhere; DefaultLoginCallback receives the same flag.
                            boolean cmccCheck = CommonUtils.isCmccNet(activity.context);
                            String leftStr = cmccCheck ? "一键登录" : "短信登录";
                            activity.loginDialog = new TwoButtonDialog(activity.context, tips, leftStr, "取消", new DefaultLoginCallback(activity, cmccCheck));
                            activity.loginDialog.show();
                        } else if (msg.what == 103530) {
                            LoginActivity.clearNeedAlarm(activity);
                            SsoConfig.getInstance().resultCallback = null;
                            Intent intent = new Intent(activity, EmailBindMobileActivity.class);
                            intent.putExtra("tips", activity.bindMessage);
                            intent.putExtra("username", activity.username);
                            intent.putExtra("password", activity.password);
                            intent.putExtra("bindType", "REQUIRED");
                            intent.putExtra("needLogin", true);
                            activity.startActivityForResult(intent, 56);
                        } else if (msg.obj != null) {
                            if (msg.obj.toString().equals("帐号或密码错误")) {
                                activity.errorDialog = new MessageDialog(activity, msg.obj.toString(), "再试一次");
                                activity.errorDialog.show();
                            } else {
                                activity.messageDialog = new ChoiceDialog(activity, msg.obj.toString());
                                activity.messageDialog.show();
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.error("LoginActivity", e.getLocalizedMessage(), e);
                }
            }

        }
    }

    /**
     * Parses an access token off the main thread and reports the outcome to LoginMessageHandler as
     * what 16 or 20.
     */
    static final class TokenSyncThread extends Thread {
        private String token;
        private WeakReference<Context> contextRef;

        public TokenSyncThread(Context activity, String _token) {
            this.contextRef = new WeakReference<Context>(activity);
            this.token = _token;
        }

        @Override
        public void run() {
            LoginActivity activity = (LoginActivity) this.contextRef.get();
            if (activity == null || activity.isFinishing()) {
                LogUtil.error("LoginActivity", "is null or finish");
                return;
            }

            // Without a TokenProcess nothing can be parsed, so the generic client-failure text is
            // posted as what 20.
            if (activity.tokenProcess == null) {
                LogUtil.error("LoginActivity", "mTokenProcess is null");
                Message message = Message.obtain();
                message.what = 20;
                message.obj = "由于客户端原因登录失败，请重试";
                if (LoginActivity.getMainHandler(activity) != null) {
                    LoginActivity.getMainHandler(activity).sendMessage(message);
                }
                return;
            }

            JSONObject resultObj = null;
            // When initialised, a registered third-party listener for the current loginType takes
            // over the parsing: "13" uses listener 1, "14" uses 2, "15" uses 4 and "16" uses 3.
            // Password and one-tap logins always use parseToken.
            if (SsoConfig.getInstance().initialized) {
                ThirdEventListener thirdEventListener = null;
                if ("13" == LoginActivity.getLoginType(activity)) {
                    thirdEventListener = activity.getListener(1);
                } else if ("15" == LoginActivity.getLoginType(activity)) {
                    thirdEventListener = activity.getListener(4);
                } else if ("16" == LoginActivity.getLoginType(activity)) {
                    thirdEventListener = activity.getListener(3);
                } else if ("14" == LoginActivity.getLoginType(activity)) {
                    thirdEventListener = activity.getListener(2);
                }

                if (thirdEventListener != null) {
                    resultObj = thirdEventListener.onThirdLoginComplete(token, activity.thirdType, null, null);
                } else {
                    resultObj = activity.tokenProcess.parseToken(token);
                }
            } else {
                resultObj = activity.tokenProcess.parseToken(token);
            }

            boolean loginResult = false;
            // Once onBackPressed has cancelled and set cacheEnabled, the parsed result is dropped:
            // no history write, no afterLogin and no message.
            if (resultObj != null && !SsoConfig.getInstance().cacheEnabled) {
                LogUtil.debug("LoginActivity handle SyncResult ", resultObj.toString());
                loginResult = resultObj.optBoolean("result");
                String alertStr = resultObj.optString("errorString");
                Message message = Message.obtain();
                if (loginResult) {
                    // Only password logins leave username non-empty (startLogin clears it), so
                    // only they are added to the history list.
                    if (!TextUtils.isEmpty(activity.username)) {
                        HistoryInfoUtils.insertUser(activity, activity.username);
                    }
                    LoginActivity.clearNeedAlarm(activity);
                    activity.hideLoading();
                    activity.hideProgress();
                    LoginActivity.stopLoadingAnimationFor(activity);
                    message.what = 16;
                } else {
                    message.what = 20;
                    if (!TextUtils.isEmpty(alertStr)) {
                        message.obj = alertStr;
                    } else {
                        message.obj = "由于客户端原因登录失败，请重试";
                    }
                }
                // afterLogin receives the parsed result on both success and failure, before the
                // message is posted.
                activity.tokenProcess.afterLogin(resultObj);

                if (LoginActivity.getMainHandler(activity) != null) {
                    LoginActivity.getMainHandler(activity).sendMessage(message);
                }
            }

        }
    }

    /**
     * Receives every token and third-party token response. An empty loginMode marks one-tap login
     * (code "10"), and any other mode, "mannal" or "default", gives "11".
     */
    static final class TokenCallback implements TokenListener {
        private WeakReference<LoginActivity> activityRef = null;
        private String loginMode;

        public TokenCallback(LoginActivity activity, String loginMode) {
            this.activityRef = new WeakReference<LoginActivity>(activity);
            this.loginMode = loginMode;
        }

        @Override
        public void onGetTokenComplete(JSONObject obj) {
            LoginActivity activity = this.activityRef.get();
            if (activity == null || activity.isFinishing()) {
                LogUtil.error("LoginActivity", "is null or finish...");
                return;
            }
            activity.cancelable = SsoConfig.getInstance().dialogShown;
            String code = "11";
            if (TextUtils.isEmpty(loginMode)) {
                code = "10";
            }
            // A null response is posted with what 0, which the handler's fallback branch shows as
            // a ChoiceDialog; it is also broadcast with result code 1.
            if (obj == null) {
                Message mes = Message.obtain();
                mes.obj = "服务器开小差了，请稍后再试";
                if (activity.mainHandler != null) {
                    activity.mainHandler.sendMessage(mes);
                }
                LoginResultBuilder.sendUnionAuthBroadcast(activity.context, code, activity.username, 1, "服务器开小差了，请稍后再试");
            } else {
                LogUtil.debug("LoginActivity", "resultCode : " + obj.optInt("resultCode", -1));
                int resultCode = obj.optInt("resultCode", -1);
                activity.flowCode = obj.optInt("flowCode", -1);
                activity.bindMessage = obj.optString("bindmsg", null);
                // Password login reports the typed username; other logins report the username the
                // server returned.
                String username = "11".equals(activity.loginType) ? activity.username : obj.optString("username");
                // Every non-null response is broadcast before it is branched on, whether it
                // succeeded or failed.
                LoginResultBuilder.sendUnionAuthBroadcast(activity.context, activity.loginType, username, resultCode, obj.optString("resultString"));
                if (102000 == resultCode) {
                    String accessToken = obj.optString("token", null);
                    // A 102000 response with no token is treated as a failure and shown through
                    // the fallback branch as what 0.
                    if (!TextUtils.isEmpty(accessToken)) {
                        activity.resultMessage = obj.optString("resultString", null);
                        activity.thirdUsername = obj.optString("username", null);
                        activity.implicitType = obj.optString("implicit", null);
                        new TokenSyncThread(activity, accessToken).start();
                    } else {
                        Message mes = Message.obtain();
                        mes.obj = "token为空";
                        if (activity.mainHandler != null) {
                            activity.mainHandler.sendMessage(mes);
                        }
                    }
                } else {
                    Message mes = Message.obtain();
                    mes.what = resultCode;
                    if ("10".equals(code)) {
                        mes.arg1 = 25;
                    }
                    // The handler casts obj to JSONObject for these codes, so the whole response
                    // is passed, not a string.
                    if (resultCode == 103507 || resultCode == 103515 || resultCode == 103516 || resultCode == 103607 || resultCode == 103901) {
                        mes.obj = obj;
                    } else if (resultCode == 103513 || resultCode == 103512) {
                        // For code "11" these two results are replaced by a fixed security-risk
                        // text; for one-tap the raw response object is passed on and shown through
                        // its toString.
                        if ("11".equals(code)) {
                            mes.obj = "当前登录方式存在安全风险，请尝试其它登录方式";
                        } else {
                            mes.obj = obj;
                        }
                    } else if (resultCode == 103530) {
                        // the handler opens the mobile binding page without a message text
                    } else if (resultCode == 103602) {
                        // For 103602 only the bound account string is passed, for
                        // showDisabledAccountDialog to mask.
                        mes.obj = obj.optString("bindAccount");
                    } else {
                        String strError = null;
                        // A few codes get fixed local text; all others show the server's
                        // resultString.
                        switch (resultCode) {
                            case 102201: {
                                strError = "自动登录失败";
                                break;
                            }
                            case 103415: {
                                strError = "第三方登录授权超时，请重新登录";
                                break;
                            }
                            case 103103: {
                                strError = "帐号或密码错误";
                                break;
                            }
                            case 103105: {
                                strError = "帐号或密码错误";
                                break;
                            }
                            case 103106: {
                                strError = "帐号或密码错误";
                                break;
                            }
                        }
                        if (TextUtils.isEmpty(strError)) {
                            mes.obj = obj.optString("resultString");
                        } else {
                            mes.obj = strError;
                        }
                    }
                    if (activity.mainHandler != null) {
                        activity.mainHandler.sendMessage(mes);
                    }
                }
            }
        }
    }

    /**
     * These static accessors and the set/clear helpers further down let listener and runnable
     * classes in other packages read and change this activity's private fields.
     */
    public static ClearEditText getUsernameEdit(LoginActivity activity) {
        return activity.usernameEdit;
    }

    public static PasswordEditText getPasswordEdit(LoginActivity activity) {
        return activity.passwordEdit;
    }

    public static EmailSuffixAdapter getHistoryAdapter(LoginActivity activity) {
        return activity.historyAdapter;
    }

    public static PopupWindow getHistoryPopup(LoginActivity activity) {
        return activity.historyPopup;
    }

    public static boolean isPopupSuppressed(LoginActivity activity) {
        return activity.popupSuppressed;
    }

    public static KeyboardStateHandler getKeyboardHandler(LoginActivity activity) {
        return activity.keyboardHandler;
    }

    public static LoginMessageHandler getMainHandler(LoginActivity activity) {
        return activity.mainHandler;
    }

    public static ICallBack getCallback(LoginActivity activity) {
        return activity.callback;
    }

    public static String getLoginType(LoginActivity activity) {
        return activity.loginType;
    }

    public static String getBindRequestId(LoginActivity activity) {
        return activity.bindRequestId;
    }

    public static boolean isCancelled(LoginActivity activity) {
        return activity.cancelled;
    }

    public static boolean isUsernameFilled(LoginActivity activity) {
        return activity.usernameFilled;
    }

    public static String getThirdUsername(LoginActivity activity) {
        return activity.thirdUsername;
    }

    public static CircleButton getLoginButton(LoginActivity activity) {
        return activity.loginButton;
    }

    public static ImageView getDropDownArrow(LoginActivity activity) {
        return activity.historyArrow;
    }

    public static ImageView getLoadingImage(LoginActivity activity) {
        return activity.loadingImage;
    }

    public static View getRootView(LoginActivity activity) {
        return activity.rootView;
    }

    public static boolean isHistoryAvailable(LoginActivity activity) {
        return activity.historyAvailable;
    }

    /**
     * While loading, back works only if the request is cancellable: it marks the cache flag so
     * TokenSyncThread drops a late result, tells TokenProcess about the cancel, runs the exit
     * callback and finishes. Back during a non-cancellable load does nothing.
     */
    @Override
    public void onBackPressed() {
        if (this.isLoading) {
            if (this.cancelable) {
                SsoConfig.getInstance().cacheEnabled = true;
                this.tokenProcess.loginCancel(true);
                this.hideProgress();
                stopLoadingAnimation();
                if (this.callback != null) {
                    this.callback.callback();
                }
                LoginActivity.this.finish();
            }
        } else {
            if (this.callback != null) {
                this.callback.callback();
            }
            LoginActivity.this.finish();
        }
    }

    /**
     * isLoading is cleared at once, but hiding the spinner is posted to the UI thread because
     * TokenSyncThread also calls this from a worker thread.
     */
    private void stopLoadingAnimation() {
        this.isLoading = false;
        if (this.loadingImage != null) {
            runOnUiThread(new HideLoadingRunnable(this));
        }
    }

    /**
     * Handles every clickable view by comparing its id with resource ids looked up by name; the
     * third-party icons map to event ids in sorted order.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtil.getId(this, "sso_login_btn")) {
            // button login
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            System.currentTimeMillis();

            // The username is trimmed but the password is kept as typed, so spaces inside the
            // password count.
            this.username = this.usernameEdit.getText().toString().trim();
            this.password = this.passwordEdit.getText().toString();

            // An empty username and an empty password show the same generic error toast.
            if (TextUtils.isEmpty(this.username)) {
                showToast("帐号或密码错误");
            } else if (TextUtils.isEmpty(this.password)) {
                showToast("帐号或密码错误");
            } else {
                // Mode 3 allows only phone numbers, so other input is rejected before any request
                // is made.
                if (SsoConfig.getInstance().mode == 3 && !EncUtil.isRightPhoneNum(this.username)) {
                    this.messageDialog = new ChoiceDialog(this.context, "请输入正确的手机号码");
                    this.messageDialog.show();
                } else {
                    if (this.authApi == null) {
                        LogUtil.error("LoginActivity", "authnHelper is null");
                    } else {
                        this.showProgress();
                        // loginType must be "11" before the request, because TokenCallback reads
                        // it for the broadcast and for the reported username.
                        this.loginType = "11";

                        this.authApi.getAccessTokenByCondition(this.appId, this.appKey, 2, this.username, this.password, new TokenCallback(LoginActivity.this, "mannal"));

                    }

                }
            }
        } else if (v.getId() == ResourceUtil.getId(this, "sso_login_autologin_btn")) {
            // button auto-login
            LogUtil.debug("loginActivity runs on thread " + Thread.currentThread().getName());
            System.currentTimeMillis();
            // One-tap login uses mode "default"; the SMS-permission path reuses startLogin with
            // "datasms".
            this.startLogin("default");
        } else if (v.getId() == ResourceUtil.getId(this, "sso_login_smslogin_tv")) {
            // sms login
            LoginActivity.clearNeedAlarm(this);
            Intent smsLoginIntent = new Intent(this, SmsLoginActivity.class);
            // A valid phone number already typed is handed to the SMS screen, which returns under
            // request 50.
            if (EncUtil.isRightPhoneNum(this.usernameEdit.getText().toString().trim())) {
                smsLoginIntent.putExtra("INPUT_PHONENUMBER", this.usernameEdit.getText().toString().trim());
            }
            smsLoginIntent.putExtra("FROM_DEFAULT_LOGINACTIVITY", true);
            this.startActivityForResult(smsLoginIntent, 50);
        } else if (v.getId() == ResourceUtil.getId(this, "sso_login_forgetpwd_tv")) {
            // find password
            LoginActivity.clearNeedAlarm(this);
            Intent changePswIntent = new Intent(this, FindPasswordActivity.class);
            if (EncUtil.isRightPhoneNum(this.usernameEdit.getText().toString().trim())) {
                changePswIntent.putExtra("INPUT_PHONENUMBER", this.usernameEdit.getText().toString().trim());
            }
            changePswIntent.putExtra("FROM_DEFAULT_LOGINACTIVITY", true);
            this.startActivityForResult(changePswIntent, 51);
        } else if (v.getId() == ResourceUtil.getId(this, "sso_login_thirdlogin_iv_1")) {
            // isFastClick drops repeated taps, so a double tap cannot start two authorisations.
            if (!CommonUtils.isFastClick()) {
                LoginActivity.clearNeedAlarm(this);
                onThirdLoginClicked(this.eventId1);
            }
        } else if (v.getId() == ResourceUtil.getId(this, "sso_login_thirdlogin_iv_2")) {
            if (!CommonUtils.isFastClick()) {
                LoginActivity.clearNeedAlarm(this);
                onThirdLoginClicked(this.eventId2);
            }
        } else if (v.getId() == ResourceUtil.getId(this, "sso_login_thirdlogin_iv_3")) {
            if (!CommonUtils.isFastClick()) {
                LoginActivity.clearNeedAlarm(this);
                onThirdLoginClicked(this.eventId3);
            }
        } else if (v.getId() == ResourceUtil.getId(this, "sso_login_thirdlogin_iv_4")) {
            if (!CommonUtils.isFastClick()) {
                LoginActivity.clearNeedAlarm(this);
                onThirdLoginClicked(this.eventId4);
            }
        } else if (v.getId() == ResourceUtil.getId(this, "sso_login_username_imgR")) {
            // user history
            historyShowing = !historyShowing;
            if (historyShowing) {
                if (!this.isFinishing()) {
                    historyArrow.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(context, "sso_up")));
                    // History is reloaded on each open, so entries removed elsewhere do not come
                    // back.
                    historyUsers = HistoryInfoUtils.getUsers(context);
                    if (historyUsers != null && historyUsers.size() != 0) {
                        LogUtil.debug("cmcc sso local mHistoryUserList " + historyUsers.toString());
                        historyAdapter = new EmailSuffixAdapter(historyUsers);
                        historyListView = new ListView(this.context);
                        historyListView.setVerticalScrollBarEnabled(false);
                        ColorDrawable dividerDrawable = new ColorDrawable(getResources().getColor(ResourceUtil.getColorId(context, "sso_color_dbdddf")));
                        historyListView.setDivider(dividerDrawable);
                        historyListView.setDividerHeight(ResUtil.dp2px(context, 0.35f));
                        historyListView.setAdapter(historyAdapter);
                        historyListView.setPadding(ResUtil.dp2px(context, 10), this.dividerPadding, this.dividerPadding, this.dividerPadding);
                        historyListView.setBackgroundResource(ResourceUtil.getDrawableId(this, "sso_shape_email_list_bg"));
                        historyListView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Up to three rows use their natural height; more rows are capped at 3 ×
                        // 32 dp and scroll.
                        if (historyAdapter.getCount() <= 3) {
                            historyPopup = new PopupWindow(historyListView, this.usernameEdit.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                        } else {
                            historyPopup = new PopupWindow(historyListView, this.usernameEdit.getWidth(), 3 * ResUtil.dp2px(context, 32));
                        }
                        historyPopup.setOutsideTouchable(true);
                        historyPopup.setFocusable(false);
                        historyPopup.setBackgroundDrawable(new ColorDrawable(0));
                        historyPopup.showAsDropDown(this.usernameEdit);
                        historyPopup.setOnDismissListener(new PopupDismissListener(this));
                    } else {
                        // With no stored history, historyAvailable is cleared and no popup is
                        // shown, even though historyShowing is now true.
                        historyAvailable = false;
                    }
                }
            } else {
                historyArrow.setImageDrawable(getResources().getDrawable(ResourceUtil.getDrawableId(context, "sso_down")));
                dismissHistoryPopup();
            }
        }
    }

    /**
     * Copies the client credentials, token processor, exit callback and third-party listener map
     * from the SsoConfig singleton and creates both handlers.
     */
    @Override
    protected final void initData() {
        this.appId = SsoConfig.getInstance().clientId;
        this.appKey = SsoConfig.getInstance().clientSecret;
        this.authApi = MiguAuthFactory.createMiguApi(this);
        this.tokenProcess = SsoConfig.getInstance().tokenProcess;
        this.mainHandler = new LoginMessageHandler(this);
        this.keyboardHandler = new KeyboardStateHandler(this);
        this.loginInfoMap = SsoConfig.getInstance().thirdPartyListeners;
        if (this.loginInfoMap != null) {
            for (Map.Entry<Integer, ListenerEntry> entry : this.loginInfoMap.entrySet()) {
                eventIds.add(entry.getKey());
            }
            // Sorting puts the slots in ascending id order. For keys {4, 1, 3}: eventId1 = 1,
            // eventId2 = 3, eventId3 = 4, and eventId4 stays 0, so iconName4 is null. With five or
            // more entries no slot is assigned and all four stay 0.
            Collections.sort(eventIds);
            LogUtil.debug("mEventIds " + eventIds.toString());
            if (eventIds.size() == 4) {
                eventId1 = eventIds.get(0);
                eventId2 = eventIds.get(1);
                eventId3 = eventIds.get(2);
                eventId4 = eventIds.get(3);
            } else if (eventIds.size() == 3) {
                eventId1 = eventIds.get(0);
                eventId2 = eventIds.get(1);
                eventId3 = eventIds.get(2);
            } else if (eventIds.size() == 2) {
                eventId1 = eventIds.get(0);
                eventId2 = eventIds.get(1);
            } else if (eventIds.size() == 1) {
                eventId1 = eventIds.get(0);
            }
            iconName1 = getThirdIconName(eventId1);
            iconName2 = getThirdIconName(eventId2);
            iconName3 = getThirdIconName(eventId3);
            iconName4 = getThirdIconName(eventId4);
        }
        SsoConfig.getInstance();
        this.callback = SsoConfig.getInstance().exitCallback;
        this.titleBarVisible = SsoConfig.getInstance().logEnabled;
    }

    /**
     * Maps an event id to its icon asset: 1 QQ, 2 WeChat, 3 Alipay, 4 Weibo; any other id,
     * including 0, gives null.
     */
    private static String getThirdIconName(int eventId) {
        String iconName;
        switch (eventId) {
            case 1:
                iconName = "icon_qq";
                break;
            case 2:
                iconName = "icon_wechat";
                break;
            case 3:
                iconName = "icon_zhifubao";
                break;
            case 4:
                iconName = "icon_weibo";
                break;
            default:
                iconName = null;
                break;
        }
        return iconName;
    }

    /**
     * Same handling as TokenSyncThread but on the caller's thread and with no cache check; a null
     * result is posted with what 0 and the "login error" text.
     */
    @Override
    protected final void onAsyncResult(JSONObject json) {
        if (json == null) {
            Message msg = Message.obtain();
            msg.obj = "登录出错";
            if (mainHandler != null) {
                mainHandler.sendMessage(msg);
            }
        } else {
            LogUtil.debug("LoginActivity handle AsyncResult ", json.toString());
            boolean loginResult = json.optBoolean("result");
            String alertStr = json.optString("errorString");
            Message msg = Message.obtain();
            if (loginResult) {
                if (!TextUtils.isEmpty(this.username)) {
                    HistoryInfoUtils.insertUser(this.context, this.username);
                }
                LoginActivity.clearNeedAlarm(this);
                this.hideLoading();
                this.hideProgress();
                stopLoadingAnimation();
                msg.what = 16;
            } else {
                msg.what = 20;
                if (!TextUtils.isEmpty(alertStr)) {
                    msg.obj = alertStr;
                } else {
                    msg.obj = "由于客户端原因登录失败，请重试";
                }
            }
            if (this.tokenProcess != null) {
                this.tokenProcess.afterLogin(json);
            }
            if (mainHandler != null) {
                mainHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Request codes: 50 SMS login, 51 find password, 52 register, 53 security verification or
     * email-phone binding, 54 change password, 55 third-party phone binding, 56 email-mobile
     * binding.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("LoginActivity", "onActivityResult  requestCode : " + requestCode + " resulCode : " + resultCode);
        switch (requestCode) {
            case 50:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.debug("LoginActivity", "BACK FROM SMSLOGINACTIVITY SUCCESS.");
                    LoginActivity.clearNeedAlarm(this);
                    LoginActivity.this.finish();
                }
                break;
            case 51:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.debug("LoginActivity", "BACK FROM FINDPASSWORDACTIVITY SUCCESS.");
                    LoginActivity.clearNeedAlarm(this);
                    LoginActivity.this.finish();
                } else if (resultCode == 38 && data != null) {
                    String phoneNumber = data.getStringExtra("INPUT_PHONENUMBER");
                    if (phoneNumber != null && EncUtil.isRightPhoneNum(phoneNumber)) {
                        this.returningFromActivity = true;
                        Intent intent = new Intent(this, RegisterActivity.class);
                        intent.putExtra("INPUT_PHONENUMBER", phoneNumber);
                        this.startActivityForResult(intent, 52);
                    }
                }
                break;
            case 52:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.debug("LoginActivity", "BACK FROM REGISTERACTIVITY SUCCESS.");
                    LoginActivity.clearNeedAlarm(this);
                    LoginActivity.this.finish();
                } else if (resultCode == 37 && data != null) {
                    String phoneNumber = data.getStringExtra("ALREADY_REGISTER_USER");
                    if (phoneNumber != null && EncUtil.isRightPhoneNum(phoneNumber)) {
                        this.usernameEdit.setText(phoneNumber);
                        this.passwordEdit.requestFocus();
                    }
                }
                break;
            case 53:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.debug("LoginActivity", "BACK FROM SECURITYVERIFYACTIVITY SUCCESS.");
                    if (!TextUtils.isEmpty(this.username)) {
                        HistoryInfoUtils.insertUser(this.context, this.username);
                    }
                    LoginActivity.clearNeedAlarm(this);
                    LoginActivity.this.finish();
                } else if (resultCode == 1 && data != null) {
                    int flowcode = data.getIntExtra("flowCode", -1);
                    String bindMsg = data.getStringExtra("bindmsg");
                    if (103531 == flowcode) {
                        this.returningFromActivity = true;
                        SsoConfig.getInstance().resultCallback = null;
                        Intent intent = new Intent(this, EmailBindMobileActivity.class);
                        intent.putExtra("tips", bindMsg);
                        intent.putExtra("username", this.username);
                        intent.putExtra("password", this.password);
                        intent.putExtra("bindType", "OPTIONAL");
                        intent.putExtra("needLogin", true);
                        this.startActivityForResult(intent, 56);
                    } else if (103530 == flowcode) {
                        this.returningFromActivity = true;
                        SsoConfig.getInstance().resultCallback = null;
                        Intent intent = new Intent(this, EmailBindMobileActivity.class);
                        intent.putExtra("tips", bindMsg);
                        intent.putExtra("username", this.username);
                        intent.putExtra("password", this.password);
                        intent.putExtra("bindType", "REQUIRED");
                        intent.putExtra("needLogin", true);
                        this.startActivityForResult(intent, 56);
                    }
                }
                break;
            // Change password always ends the login screen, whatever the result code.
            case 54:
                LogUtil.debug("LoginActivity", "BACK FROM CHANGEPASSWORDACTIVITY.");
                LoginActivity.clearNeedAlarm(this);
                LoginActivity.this.finish();
                break;
            case 55:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil.debug("LoginActivity", "BACK FROM THIRDBINDPHONE SUCCESS.");
                    LoginActivity.clearNeedAlarm(this);
                    LoginActivity.this.finish();
                } else if (resultCode == 1) {
                    this.showLoading("登录中");
                    this.setLoadingCancelable(false);
                    this.authApi.getThirdAccessToken(this.appId, this.appKey, this.openId, this.thirdType, "", new TokenCallback(LoginActivity.this, "mannal"), this.bindRequestId);
                }
                break;
            case 56:
                // After email binding, result 1 finishes. RESULT_OK with data logs in again with
                // the returned msisdn and password; mode "default" gives code "11", and loginType
                // is unchanged.
                if (resultCode == 1) {
                    LoginActivity.clearNeedAlarm(this);
                    LoginActivity.this.finish();
                } else if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String msisdn = data.getStringExtra("msisdn");
                        String pwd = data.getStringExtra("password");
                        this.showLoading("登录中");
                        this.setLoadingCancelable(false);
                        this.authApi.getAccessTokenByCondition(this.appId, this.appKey, 2, msisdn, pwd, new TokenCallback(LoginActivity.this, "default"));
                    } else {
                        LoginActivity.clearNeedAlarm(this);
                        LoginActivity.this.finish();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry and pans rather than resizes the window when it
        // opens, so the root height stays the same.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // requestWindowFeature must be called before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.setContentView(ResourceUtil.getLayoutId(this, "sso_activity_login"));
        this.rootView = (LinearLayout) findViewById(ResourceUtil.getId(this, "sso_login_root"));
        this.titleBar = (TitleBar) findViewById(ResourceUtil.getId(this, "sso_login_title_bar"));
        this.logoImage = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_logoImgvId"));
        this.usernameLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this, "sso_login_username_layout"));
        this.usernameEdit = (ClearEditText) findViewById(ResourceUtil.getId(this, "sso_login_username_edt"));
        this.historyArrow = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_username_imgR"));
        this.passwordEdit = (PasswordEditText) findViewById(ResourceUtil.getId(this, "sso_login_password_edt"));
        this.loginButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_login_btn"));
        this.autoLoginButton = (CircleButton) findViewById(ResourceUtil.getId(this, "sso_login_autologin_btn"));
        this.loadingImage = (ImageView) findViewById(ResourceUtil.getId(this, "sso_iv_autologin_pb"));
        this.autoLoginContainer = (FrameLayout) findViewById(ResourceUtil.getId(this, "sso_fl_autologin"));
        this.smsLoginText = (TextView) findViewById(ResourceUtil.getId(this, "sso_login_smslogin_tv"));
        this.forgetPasswordText = (TextView) findViewById(ResourceUtil.getId(this, "sso_login_forgetpwd_tv"));
        this.titleBar.setRightText(getResources().getString(ResourceUtil.getStringId(this, "sso_str_register")));

        // switch off the password toggle and refresh its state
        this.passwordEdit.toggleEnabled = false;
        this.passwordEdit.refreshToggle(this.passwordEdit.toggleDrawable, this.passwordEdit.toggleState);
        String logoStr;
        // The asset logo is chosen by which fixed number the appId contains, checked in this
        // order; with no match, or an empty appId, the config's status resource is shown at its
        // own size.
        if (TextUtils.isEmpty(this.appId)) {
            logoStr = null;
        } else if (this.appId.contains("206004")) {
            logoStr = "logo_game";
        } else if (this.appId.contains("205004")) {
            logoStr = "logo_anime";
        } else if (this.appId.contains("220006")) {
            logoStr = "logo_music";
        } else if (this.appId.contains("203005")) {
            logoStr = "logo_video";
        } else if (this.appId.contains("204001")) {
            logoStr = "logo_read";
        } else {
            logoStr = null;
        }
        LogUtil.error("logoStr", "appid:" + appId + ",logoStr:" + logoStr);
        int drawableDefault = SsoConfig.getInstance().status;
        if (!TextUtils.isEmpty(logoStr)) {
            this.logoImage.setImageDrawable(ResUtil.getDrawableFromAsserts(this.context, logoStr));
        } else {
            ViewGroup.LayoutParams para = this.logoImage.getLayoutParams();
            para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.logoImage.setLayoutParams(para);
            this.logoImage.setImageResource(drawableDefault);
        }

        this.thirdIconView1 = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_thirdlogin_iv_1"));
        this.thirdIconView2 = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_thirdlogin_iv_2"));
        this.thirdIconView3 = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_thirdlogin_iv_3"));
        this.thirdIconView4 = (ImageView) findViewById(ResourceUtil.getId(this, "sso_login_thirdlogin_iv_4"));

        // Each third-party icon is set to 30 dp square before it is placed.
        RelativeLayout.LayoutParams thirdIcon1Param = (RelativeLayout.LayoutParams) thirdIconView1.getLayoutParams();
        thirdIcon1Param.width = ResUtil.dp2px(context, 30);
        thirdIcon1Param.height = ResUtil.dp2px(context, 30);

        RelativeLayout.LayoutParams thirdIcon2Param = (RelativeLayout.LayoutParams) thirdIconView2.getLayoutParams();
        thirdIcon2Param.width = ResUtil.dp2px(context, 30);
        thirdIcon2Param.height = ResUtil.dp2px(context, 30);

        RelativeLayout.LayoutParams thirdIcon3Param = (RelativeLayout.LayoutParams) thirdIconView3.getLayoutParams();
        thirdIcon3Param.width = ResUtil.dp2px(context, 30);
        thirdIcon3Param.height = ResUtil.dp2px(context, 30);

        RelativeLayout.LayoutParams thirdIcon4Param = (RelativeLayout.LayoutParams) thirdIconView4.getLayoutParams();
        thirdIcon4Param.width = ResUtil.dp2px(context, 30);
        thirdIcon4Param.height = ResUtil.dp2px(context, 30);
        LogUtil.debug("mOneIconStr: " + iconName1 + " mTwoIconStr: " + iconName2 + " , mTthreeIconStr : " + iconName3 + " , mFourIconStr : " + iconName4);
        // Positions follow the number of listener entries. One is centered; two get margin (screen
        // width − 60 dp − 47 dp) / 2 each; three use 64 dp side margins with the middle one
        // centered.
        if (loginInfoMap != null) {
            if (loginInfoMap.size() == 1) {
                thirdIcon1Param.addRule(RelativeLayout.CENTER_IN_PARENT);
                thirdIconView1.setLayoutParams(thirdIcon1Param);
                thirdIconView1.setImageDrawable(ResUtil.getDrawableFromAsserts(context, iconName1));
            } else if (loginInfoMap.size() == 2) {
                int padding = (getResources().getDisplayMetrics().widthPixels - ResUtil.dp2px(context, 30) * 2 - ResUtil.dp2px(context, 47)) / 2;
                thirdIcon1Param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                thirdIcon1Param.leftMargin = padding;
                thirdIconView1.setLayoutParams(thirdIcon1Param);
                thirdIconView1.setImageDrawable(ResUtil.getDrawableFromAsserts(context, iconName1));
                thirdIcon2Param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                thirdIcon2Param.rightMargin = padding;
                thirdIconView2.setLayoutParams(thirdIcon2Param);
                thirdIconView2.setImageDrawable(ResUtil.getDrawableFromAsserts(context, iconName2));
            } else if (loginInfoMap.size() == 3) {
                int padding = ResUtil.dp2px(context, 64);
                thirdIcon1Param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                thirdIcon1Param.leftMargin = padding;
                thirdIconView1.setLayoutParams(thirdIcon1Param);
                thirdIconView1.setImageDrawable(ResUtil.getDrawableFromAsserts(context, iconName1));
                thirdIcon2Param.addRule(RelativeLayout.CENTER_IN_PARENT);
                thirdIconView2.setLayoutParams(thirdIcon2Param);
                thirdIconView2.setImageDrawable(ResUtil.getDrawableFromAsserts(context, iconName2));
                thirdIcon3Param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                thirdIcon3Param.rightMargin = padding;
                thirdIconView3.setLayoutParams(thirdIcon3Param);
                thirdIconView3.setImageDrawable(ResUtil.getDrawableFromAsserts(context, iconName3));
            } else if (loginInfoMap.size() == 4) {
                // Four icons leave five equal gaps: (width − 4 × 30 dp) / 5. At 1080 px and
                // density 3 that is (1080 − 360) / 5 = 144 px, with icons 1 and 4 pinned to the
                // edges and 2 and 3 placed next to them.
                int padding = (getResources().getDisplayMetrics().widthPixels - ResUtil.dp2px(context, 30) * 4) / 5;
                thirdIcon1Param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                thirdIcon1Param.leftMargin = padding;
                thirdIconView1.setLayoutParams(thirdIcon1Param);
                thirdIconView1.setImageDrawable(ResUtil.getDrawableFromAsserts(context, iconName1));
                thirdIcon4Param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                thirdIcon4Param.rightMargin = padding;
                thirdIconView4.setLayoutParams(thirdIcon4Param);
                thirdIconView4.setImageDrawable(ResUtil.getDrawableFromAsserts(context, iconName4));
                thirdIcon2Param.addRule(RelativeLayout.RIGHT_OF, thirdIconView1.getId());
                thirdIcon2Param.leftMargin = padding;
                thirdIconView2.setLayoutParams(thirdIcon2Param);
                thirdIconView2.setImageDrawable(ResUtil.getDrawableFromAsserts(context, iconName2));
                thirdIcon3Param.addRule(RelativeLayout.LEFT_OF, thirdIconView4.getId());
                thirdIcon3Param.rightMargin = padding;
                thirdIconView3.setLayoutParams(thirdIcon3Param);
                thirdIconView3.setImageDrawable(ResUtil.getDrawableFromAsserts(context, iconName3));
            }
        }
        // The first stored user fills the username box, and usernameFilled records that it was
        // prefilled.
        List<String> users = HistoryInfoUtils.getUsers(this.context);
        if (users != null && users.size() > 0) {
            this.usernameEdit.setText(users.get(0));
            this.usernameFilled = true;
        }
        historyUsers = HistoryInfoUtils.getUsers(context);
        // Without history the arrow is hidden, so the drop-down cannot be opened.
        if (historyUsers != null && historyUsers.size() != 0) {
            historyAvailable = true;
        } else {
            historyAvailable = false;
            historyArrow.setVisibility(View.GONE);
        }
        // The login button starts disabled; the text watchers added below are registered on both
        // fields.
        this.loginButton.setEnabled(false);
        // One-tap login is offered only on a CMCC network.
        if (!CommonUtils.isCmccNet(this.context)) {
            autoLoginContainer.setVisibility(View.GONE);
        }
        int mode = SsoConfig.getInstance().mode;
        int inputType = -1;
        String hint = null;
        InputFilter[] filters = null;
        // Mode sets the username keyboard, hint and length: 1 and unknown modes allow 40 text
        // characters, 2 allows 40 with a different hint, and 3 allows 11 digits.
        switch (mode) {
            case 1:
                inputType = InputType.TYPE_CLASS_TEXT;
                hint = context.getString(ResourceUtil.getStringId(context, "str_login_username_edit_hint"));
                filters = new InputFilter[]{new InputFilter.LengthFilter(40)};
                break;
            case 2:
                inputType = InputType.TYPE_CLASS_TEXT;
                hint = context.getString(ResourceUtil.getStringId(context, "str_login_username_edit_hint_no_username"));
                filters = new InputFilter[]{new InputFilter.LengthFilter(40)};
                break;
            case 3:
                inputType = InputType.TYPE_CLASS_NUMBER;
                hint = context.getString(ResourceUtil.getStringId(context, "str_login_username_edit_hint_only_phoneNum"));
                filters = new InputFilter[]{new InputFilter.LengthFilter(11)};
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
                hint = context.getString(ResourceUtil.getStringId(context, "str_login_username_edit_hint"));
                filters = new InputFilter[]{new InputFilter.LengthFilter(40)};
                break;
        }
        this.usernameEdit.setHint(hint);
        this.usernameEdit.setFilters(filters);
        this.usernameEdit.setInputType(inputType);
        if (!this.titleBarVisible) {
            this.titleBar.leftView.setVisibility(View.GONE);
        }
        this.cancelable = false;
        this.dividerPadding = ResUtil.dp2px(this, 2);
        // The layout listener on the login button, the title-bar clicks and the field watchers are
        // all registered after the views are fully set up.
        this.loginButton.getViewTreeObserver().addOnGlobalLayoutListener(new LoginButtonLayoutListener(this));
        this.titleBar.setOnRightClickListener(new RegisterClickListener(this));
        this.titleBar.setOnBackClickListener(new CloseAndCallbackClickListener(this));
        this.usernameEdit.addTextChangedListener(new AccountInputWatcher(this));
        this.passwordEdit.addTextChangedListener(new LoginButtonWatcher(this));
        this.usernameEdit.onClearListener = new LoginResultBuilder(this);
        this.loginButton.setOnClickListener(this);
        this.autoLoginButton.setOnClickListener(this);
        this.smsLoginText.setOnClickListener(this);
        this.forgetPasswordText.setOnClickListener(this);
        this.historyArrow.setOnClickListener(this);
        this.thirdIconView1.setOnClickListener(this);
        this.thirdIconView2.setOnClickListener(this);
        this.thirdIconView3.setOnClickListener(this);
        this.thirdIconView4.setOnClickListener(this);
        this.rootView.addOnLayoutChangeListener(this);
    }

    /**
     * Starts one-tap or data-SMS login. username is cleared so TokenSyncThread writes no history,
     * and loginType "10" with an empty mode makes TokenCallback mark failures with arg1 25.
     */
    private void startLogin(String loginMode) {
        this.username = "";
        if (this.authApi == null) {
            LogUtil.error("LoginActivity", "authnHelper is null");
        } else {
            LoginActivity.clearNeedAlarm(this);
            this.isLoading = true;
            Drawable drawable = ContextCompat.getDrawable(context, ResourceUtil.getDrawableId(context, "sso_loading"));
            // mutate gives this drawable its own state before tinting, so the shared loading
            // resource elsewhere keeps its colour.
            DrawableCompat.setTintList(DrawableCompat.wrap(drawable.mutate()), ColorStateList.valueOf(getResources().getColor(ResourceUtil.getColorId(context, "sso_color_maintheme"))));
            this.loadingImage.setImageDrawable(drawable);
            this.loadingImage.setVisibility(View.VISIBLE);
            // Spins the loading image around its centre once every 1.5 s with a steady speed,
            // repeating until stopLoadingAnimation hides it.
            Animation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1500);
            rotate.setRepeatCount(-1);
            rotate.setFillAfter(true);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatMode(-1);
            loadingImage.startAnimation(rotate);
            this.loginType = "10";
            this.authApi.getAccessToken(this.appId, this.appKey, null, loginMode, new TokenCallback(LoginActivity.this, ""));
        }

    }

    /**
     * Starts the third-party login for an event id after checking the network. Alipay runs
     * AliAuthRunnable on a new thread and reports back through what 22; the other platforms
     * authorise through ShareSDK.
     */
    private void onThirdLoginClicked(int id) {
        if (!CommonUtils.hasNetwork(this)) {
            showToast("网络不可用，请稍后重试~");
        } else {
            if (3 == id) {
                // alipay
                this.thirdType = "ALIPAY";
                this.loginType = "16";
                String authInfo = AlipayAuthHelper.buildAuthQuery();
                this.showLoading("登录中");
                LoginActivity.clearNeedAlarm(this);
                Runnable authRun = new AliAuthRunnable(this, authInfo);
                Thread authThread = new Thread(authRun);
                authThread.start();
                return;
            }

            ListenerEntry loginInfo = this.getLoginInfo(id);
            // A missing or disabled entry is handed to its ThirdEventListener, if there is one,
            // instead of the built-in authorisation.
            if (loginInfo == null || !loginInfo.enabled) {
                ThirdEventListener listener = this.getListener(id);
                if (listener != null) {
                    listener.onCallBack(id, this);
                }
                return;
            }
            String platformerStr = "";
            switch (id) {
                case 1: {
                    platformerStr = QQ.NAME;
                    this.thirdType = "QQ";
                    this.loginType = "13";
                    break;
                }
                case 2: {
                    platformerStr = Wechat.NAME;
                    this.thirdType = "WECHAT";
                    this.loginType = "14";
                    break;
                }
                case 3: {
                    LogUtil.debug("LoginActivity", "touch TAOBAO");
                    break;
                }
                case 4: {
                    platformerStr = SinaWeibo.NAME;
                    this.thirdType = "WEIBO";
                    this.loginType = "15";
                    break;
                }
                default:
                    break;
            }

            // MobSDK is initialised with the token and uid from config only when the config's
            // finished flag is set.
            if (SsoConfig.getInstance().finished) {
                MobSDK.init(this, SsoConfig.getInstance().token, SsoConfig.getInstance().uid);
            }
            System.currentTimeMillis();
            HashMap<String, Object> platformMap = null;
            // Each platform gets its own developer info map from config: Weibo from params, WeChat
            // from headers and QQ from cookies.
            if (4 == id) {
                platformMap = SsoConfig.getInstance().params;
            } else if (2 == id) {
                platformMap = SsoConfig.getInstance().headers;
            } else if (1 == id) {
                platformMap = SsoConfig.getInstance().cookies;
            }
            if (platformMap != null) {
                ShareSDK.setPlatformDevInfo(platformerStr, platformMap);
            }
            Platform plat = ShareSDK.getPlatform(platformerStr);

            //判断客户端是否安装
            if (!plat.isClientValid()) {
                if (this.thirdType.equals("WECHAT")) {
                    showToast(" 请先安装微信客户端");
                    return;
                }
                if (this.thirdType.equals("QQ")) {
                    showToast(" 请先安装QQ客户端");
                    return;
                }
            }
            this.showLoading("登录中");

            // Only the WeChat wait can be cancelled by the user.
            this.setLoadingCancelable(this.thirdType.equals("WECHAT"));
            // Any cached authorisation is removed so the user authorises again; showUser then
            // starts the flow, and ThirdLoginListener receives the result with the event id.
            if (plat.isAuthValid()) {
                plat.removeAccount(true);
            }
            plat.SSOSetting(false);
            plat.setPlatformActionListener(new ThirdLoginListener(this, id));
            plat.showUser(null);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing needAlarm on the first back or home press means leaving by key does not show
        // the toast.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
            LoginActivity.clearNeedAlarm(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on every root layout change: it sends keyboard state 1 or 2 to KeyboardStateHandler
        // and re-anchors any open popup under the username box.
        if (isKeyboardShown()) {
            Message keyboardMsg = Message.obtain();
            keyboardMsg.obj = 1;
            this.keyboardHandler.sendMessage(keyboardMsg);

        } else {
            Message keyboardMsg = Message.obtain();
            keyboardMsg.obj = 2;
            this.keyboardHandler.sendMessage(keyboardMsg);
        }
        if (!this.isFinishing()) {
            if (this.emailPopup != null) {
                // -1 for width and height keeps each popup's current size while it follows the
                // moved field.
                this.emailPopup.update(this.usernameEdit, -1, -1);
            }
            if (this.historyPopup != null) {
                this.historyPopup.update(this.usernameEdit, -1, -1);
            }
        }
    }

    /**
     * The keyboard counts as shown when the space it covers is more than 100 dp. At density 3, a
     * content bottom of 2200 px with a visible frame bottom of 1400 px gives 800 px, which is over
     * 300 px.
     */
    private boolean isKeyboardShown() {
        Window window = this.getWindow();
        View myContent = window.getDecorView().findViewById(android.R.id.content);
        Rect rect = new Rect();
        myContent.getWindowVisibleDisplayFrame(rect);
        DisplayMetrics dm = myContent.getResources().getDisplayMetrics();
        float density = dm.density;
        int keyboardHeight = myContent.getBottom() - rect.bottom;
        return keyboardHeight > 100.0F * density;
    }

    private void dismissEmailPopup() {
        if (this.emailPopup != null && this.emailPopup.isShowing() && !this.isFinishing()) {
            this.emailPopup.dismiss();
        }
    }

    /**
     * Clears historyShowing only when a popup was actually dismissed, so the next arrow tap opens
     * it again.
     */
    private void dismissHistoryPopup() {
        if (this.historyPopup != null && this.historyPopup.isShowing() && !this.isFinishing()) {
            this.historyPopup.dismiss();
            this.historyShowing = false;
        }
    }

    /**
     * Masks the replacement account in the message. A phone number has characters 3 to 6 starred:
     * "13812345678" gives "138****5678". If neither a phone number nor an e-mail matches, a
     * generic message is shown.
     */
    private static void showDisabledAccountDialog(LoginActivity activity, String resultString) {
        if (resultString == null || !EncUtil.isRightPhoneNum(resultString)) {
            if (resultString == null || !EncUtil.isRightEmail(resultString)) {
                activity.messageDialog = new ChoiceDialog(activity, "该业务帐号已失效，禁止登录。");
                activity.messageDialog.show();
            } else {
                int domainIndex = resultString.indexOf("@");
                if (domainIndex != 1) {
                    if (domainIndex > 1 && domainIndex < 5) {
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < domainIndex - 1; i++) {
                            sb.append("*");
                        }
                        resultString = (resultString.substring(0, 1) + sb.toString() + resultString.substring(domainIndex, resultString.length()));
                    } else {
                        resultString = (resultString.substring(0, domainIndex - 4) + "****" + resultString.substring(domainIndex, resultString.length()));
                    }
                }
                if (resultString != null) {
                    String email = String.format("该用户名已失效，请使用邮箱%s进行登录操作。", resultString);
                    activity.messageDialog = new ChoiceDialog(activity, email, (byte) 0);
                    activity.messageDialog.show();
                }
            }
        } else {
            String pNum = resultString.replace(resultString.substring(3, 7), "****");
            if (pNum != null) {
                String phoneNumber = String.format("该用户名已失效，请使用手机号码%s进行登录操作。", pNum);
                activity.messageDialog = new ChoiceDialog(activity, phoneNumber, (byte) 0);
                activity.messageDialog.show();
            }
        }
    }

    /**
     * Called on each username edit. It creates the adapter, list and popup on the first call and
     * reuses them after that, then refills the domain list and resizes or shows the popup under
     * the field.
     */
    public static void updateEmailSuggestions(LoginActivity activity, Editable s) {
        if (!activity.isFinishing()) {
            String usernameStr = s.toString();
            int atIndex = usernameStr.indexOf("@");
            if (activity.emailAdapter == null) {
                activity.emailAdapter = activity.new EmailSuffixAdapter();
            }
            if (activity.emailListView == null) {
                activity.emailListView = new ListView(activity.context);

                ColorDrawable dividerDrawable = new ColorDrawable(
                        activity.getResources().getColor(
                                ResourceUtil.getColorId(activity.context, "sso_color_dbdddf")));
                activity.emailListView.setDivider(dividerDrawable);
                activity.emailListView.setDividerHeight(ResUtil.dp2px(activity.context, 0.35f));
                activity.emailListView.setVerticalScrollBarEnabled(false);
                activity.emailListView.setAdapter(activity.emailAdapter);
                activity.emailListView.setPadding(
                        ResUtil.dp2px(activity.context, 10), activity.dividerPadding,
                        ResUtil.dp2px(activity.context, 10), activity.dividerPadding);
                activity.emailListView.setBackgroundResource(ResourceUtil.getDrawableId(activity, "sso_shape_email_list_bg"));
                activity.emailListView
                        .setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));

            }
            if (activity.emailPopup == null) {
                activity.emailPopup = new PopupWindow(activity.emailListView, activity.usernameEdit.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                activity.emailPopup.setOutsideTouchable(true);
                activity.emailPopup.setFocusable(false);
                activity.emailPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
                activity.emailPopup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            }
            // After the increment, atIndex equals the length only when '@' is the last character,
            // and then all domains are shown at 5 rows of 45 dp.
            atIndex++;
            if (atIndex == s.length()) {
                activity.emailAdapter.showAllSuffixes();
                activity.emailPopup.setHeight(5 * ResUtil.dp2px(activity.context, 45));
            } else {
                // Without '@', indexOf gives -1 and the whole text becomes the keyword; for "qq"
                // only qq.com matches.
                String keyword = s.toString().substring(s.toString().indexOf("@") + 1);
                activity.emailAdapter.filterSuffixes(keyword);
                // Height is 45 dp per match, capped at five rows; with no match the popup is
                // dismissed and the method returns before it is shown.
                if (activity.emailAdapter.getCount() < 5) {
                    activity.emailPopup.setHeight(activity.emailAdapter.getCount() * ResUtil.dp2px(activity.context, 45));
                } else {
                    activity.emailPopup.setHeight(5 * ResUtil.dp2px(activity.context, 45));
                }
                if (activity.emailAdapter.getCount() == 0) {
                    activity.dismissEmailPopup();
                    return;
                }
            }
            // Resizes an open popup to its new height, or drops it down under the field when it is
            // not showing yet.
            if (activity.emailPopup != null && !activity.isFinishing()) {
                if (activity.emailPopup.isShowing()) {
                    activity.emailPopup.update(activity.usernameEdit, -1,
                            activity.emailPopup.getHeight());
                } else {
                    activity.emailPopup.showAsDropDown(activity.usernameEdit);
                }
            }
        }
    }

    /**
     * These setters return the value they assign, so a caller can use the call as an expression.
     */
    public static boolean setCancelled(LoginActivity activity, boolean cancelled) {
        return activity.cancelled = cancelled;
    }

    public static String setOpenId(LoginActivity activity, String openId) {
        return activity.openId = openId;
    }

    public static boolean setUsernameFilled(LoginActivity activity, boolean usernameFilled) {
        return activity.usernameFilled = usernameFilled;
    }

    /**
     * Returns true when the permission is held or the platform is below API 23. Otherwise it asks
     * for the permission with request code 1 and returns false, and onRequestPermissionsResult
     * continues the login.
     */
    private boolean checkPermission(Context context, String permission) {
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                //如果app没有获取权限
                LogUtil.debug("check permission " + permission + " not granted");
                ActivityCompat.requestPermissions((Activity) this.context, new String[]{permission}, 1);
            } else {
                LogUtil.debug("check permission " + permission + " granted");
                ret = true;
            }
        } else {
            LogUtil.debug("check permission " + permission + " granted");
            ret = true;
        }
        return ret;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1 is SEND_SMS from checkPermission: a grant starts "datasms" login, and a denial
        // posts 102208 so the handler shows the permission-failure dialog.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtil.debug("request permission android.permission.SEND_SMS granted");
                startLogin("datasms");
            } else {
                LogUtil.debug("request permission android.permission.SEND_SMS not granted");
                if (mainHandler != null) {
                    Message message = mainHandler.obtainMessage(102208);
                    mainHandler.sendMessage(message);
                }
            }
        }

    }

    public static String setBindRequestId(LoginActivity activity, String bindRequestId) {
        return activity.bindRequestId = bindRequestId;
    }

    /**
     * Asks the server whether the third-party account is bound; LoginTokenListener receives the
     * result.
     */
    public static void queryThirdBind(LoginActivity activity, String openId, String idType, String accessToken, String bindRequestId) {
        activity.authApi.queryThirdBindMessage(activity.appId, activity.appKey, openId, accessToken, idType, bindRequestId, new LoginTokenListener(activity));
    }

    public static boolean isKeyboardShownFor(LoginActivity activity) {
        return activity.isKeyboardShown();
    }

    public static void dismissEmailPopupFor(LoginActivity activity) {
        activity.dismissEmailPopup();
    }

    public static void dismissHistoryPopupFor(LoginActivity activity) {
        activity.dismissHistoryPopup();
    }

    public static void startLoginFor(LoginActivity activity, String loginStr) {
        activity.startLogin(loginStr);
    }

    public static boolean setPopupSuppressed(LoginActivity activity, boolean popupSuppressed) {
        return activity.popupSuppressed = popupSuppressed;
    }

    public static void stopLoadingAnimationFor(LoginActivity activity) {
        activity.stopLoadingAnimation();
    }

    public static boolean checkPermissionFor(LoginActivity activity, Context context, String permission) {
        return activity.checkPermission(context, permission);
    }

    /**
     * These clear helpers reset a single field and return the cleared value, matching the setters
     * above.
     */
    public static boolean clearNeedAlarm(LoginActivity activity) {
        activity.needAlarm = false;
        return false;
    }

    public static boolean clearHistoryAvailable(LoginActivity activity) {
        activity.historyAvailable = false;
        return false;
    }

    public static EmailSuffixAdapter clearHistoryAdapter(LoginActivity activity) {
        activity.historyAdapter = null;
        return null;
    }

    public static boolean clearHistoryShowing(LoginActivity activity) {
        activity.historyShowing = false;
        return false;
    }

    public static ListView clearHistoryListView(LoginActivity activity) {
        activity.historyListView = null;
        return null;
    }

    public static PopupWindow clearHistoryPopup(LoginActivity activity) {
        activity.historyPopup = null;
        return null;
    }

    @Override
    protected void onResume() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
        }
        // The layout runnable is posted 200 ms after resume, once the keyboard is hidden, and
        // needAlarm is armed for the next onPause.
        this.mainHandler.postDelayed(new LoginLayoutRunnable(this), 200);
        this.needAlarm = true;
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Removes the layout listener and closes both popups, so they do not stay attached to a
        // stopped window.
        this.rootView.removeOnLayoutChangeListener(this);
        this.dismissEmailPopup();
        this.dismissHistoryPopup();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Clearing the queue and nulling mainHandler makes the null checks in TokenCallback and
        // TokenSyncThread skip their sends after destruction.
        this.authApi = null;
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
            this.mainHandler = null;
        }
        if (this.errorDialog != null && this.errorDialog.isShowing()) {
            this.errorDialog.dismiss();
        }
        if (this.messageDialog != null && this.messageDialog.isShowing()) {
            this.messageDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.debug("LoginActivity", "onPause, isNeedAlerm=" + this.needAlarm);
        // The toast appears only when the user leaves without a planned navigation;
        // returningFromActivity covers one pause after a follow-up screen is started and is reset
        // each time.
        if (this.needAlarm && !this.returningFromActivity) {
            Toast.makeText(getApplicationContext(), "您已离开登录界面", Toast.LENGTH_SHORT).show();
        }
        this.returningFromActivity = false;
    }

}
