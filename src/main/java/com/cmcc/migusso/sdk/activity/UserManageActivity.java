/*
 * Shows and edits the signed-in user's profile: avatar, nickname, bound phone and whether a
 * password is set. onCreate asks authApi for the user's info, and every asynchronous result comes
 * back through UserManageHandler. The handler runs on the UI thread and renders the private fields
 * that the static setters have filled in. Avatar changes go from a gallery pick or a camera shot,
 * through a system crop, to an upload, and each step is tied together by an activity request code
 * and the two URIs kept in saved state. Other rows start editor screens whose results come back in
 * onActivityResult.
 */
package com.cmcc.migusso.sdk.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.migusso.sdk.auth.MiguAuthApi;
import com.cmcc.migusso.sdk.auth.MiguAuthFactory;
import com.cmcc.migusso.sdk.common.ICallBack;
import com.cmcc.migusso.sdk.view.CircleImageView;
import com.cmcc.migusso.sdk.view.TitleBar;
import com.cmcc.migusso.ssoutil.EncUtil;
import com.cmcc.migusso.ssoutil.HistoryInfoUtils;
import com.cmcc.migusso.ssoutil.ResUtil;
import com.cmcc.util.LogUtil;
import com.cmcc.util.ResourceUtil;

import java.io.File;
import java.lang.ref.WeakReference;

import sso.ui.UserManageBackgroundCallback;
import sso.ui.UserInfoListener;
import sso.ui.ProfileTokenListener;
import sso.ui.FinishClickListener2;
import sso.ui.ShowDialogClickListener;
import sso.ui.NickNameClickListener;
import sso.ui.BindPhoneClickListener;
import sso.ui.PasswordClickListener;
import sso.ui.FinishCallback;
import sso.ui.AvatarLoadTask;
import sso.ui.SsoConfig;
import sso.ui.ModifyAvatarDialog;
import sso.ui.UnionDialog;
import sso.ui.ChoiceDialog;

import org.json.JSONObject;

/**
 * profile
 */
public class UserManageActivity extends AbstractSsoBaseActivity {
    private MiguAuthApi authApi;
    private TitleBar titleBar;
    /**
     * Created in initData. Upload results and other callbacks post numbered messages here, which
     * are then handled on the main thread.
     */
    private UserManageHandler handler = null;
    public RelativeLayout avatarLayout;
    private CircleImageView portraitView;// 头像
    private RelativeLayout nickNameLayout;
    private TextView nickNameStateView;// 昵称
    private RelativeLayout phoneLayout;
    private TextView phoneStateView;// 手机号
    private RelativeLayout passwordLayout;
    private TextView passwordStateView;// 是否设置密码
    private ModifyAvatarDialog progressDialog;
    private UnionDialog errorDialog = null;

    private String loginId;
    private String avatarUrl;
    private String nickName;
    private String newBindPhone;
    /**
     * Holds "1" when no password is set. Any other value, including null, is shown as set.
     */
    private String passwordSetFlag;
    private File cacheDir;// 缓存目录
    /**
     * Absolute path of the camera output file, registered in MediaStore by prepareAvatarFiles.
     */
    private String avatarImagePath;
    /**
     * captureAvatarUri is the MediaStore content URI the camera writes into. cropAvatarUri is a
     * file URI in cacheDir that the crop writes into and the upload reads from. Both are kept
     * across recreation by onSaveInstanceState and onRestoreInstanceState.
     */
    private Uri captureAvatarUri, cropAvatarUri;
    /**
     * Taken from SsoConfig's cancelCallback. It is invoked just before a phone rebind forces the
     * user back to the login screen.
     */
    private ICallBack sdkCallback;
    /**
     * Passed to every AvatarLoadTask, which loads the avatar image into portraitView.
     */
    private ICallBack avatarCallback;

    /**
     * Rows do not go through this method. Each one gets its own listener object in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        default:
            break;
        }
    }

    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * destroyed activity alive. If the activity has been collected or is finishing, the message is
     * dropped.
     */
    public static final class UserManageHandler extends Handler {
        private WeakReference<Context> contextRef = null;

        public UserManageHandler(final Context context) {
            this.contextRef = new WeakReference<Context>(context);
        }

        /**
         * Hides the loading indicator for every message before it switches on msg.what. Any
         * exception thrown while rendering is logged and does not propagate.
         */
        public final void handleMessage(final Message msg) {
            UserManageActivity activity = (UserManageActivity) this.contextRef
                    .get();
            if (activity == null || activity.isFinishing()) {
                LogUtil.error("UserManageActivity", "is null or finish");
                return;
            }
            try {
                activity.hideLoading();
                switch (msg.what) {
                // Message 17 renders the fields already set on the activity. An empty nickname or
                // phone shows a "not set" label in the not-set color instead.
                case 17:
                    // 获取用户信息
                    if (!TextUtils.isEmpty(activity.nickName)) {
                        activity.nickNameStateView.setText(activity.nickName);
                    } else {
                        activity.nickNameStateView.setText("未设置");
                        activity.nickNameStateView.setTextColor(activity
                                .getResources().getColor(
                                        ResourceUtil
                                                .getColorId(
                                                        activity.context,
                                                        "union_color_state_not_set")));
                    }

                    if (!TextUtils.isEmpty(activity.newBindPhone)) {
                        activity.phoneStateView.setText(activity.newBindPhone);
                    } else {
                        activity.phoneStateView.setText("未绑定");
                        activity.phoneStateView.setTextColor(activity
                                .getResources().getColor(
                                        ResourceUtil
                                                .getColorId(
                                                        activity.context,
                                                        "union_color_state_not_set")));
                    }
                    // For example, a flag of "1" shows 未设置 in the not-set color, while "0" or null
                    // shows 已设置.
                    if (null != activity.passwordSetFlag
                            && activity.passwordSetFlag.equals("1")) {
                        // 1 未设置、0 已设置
                        activity.passwordStateView.setText("未设置");
                        activity.passwordStateView.setTextColor(activity
                                .getResources().getColor(
                                        ResourceUtil
                                                .getColorId(
                                                        activity.context,
                                                        "union_color_state_not_set")));
                    } else {
                        activity.passwordStateView.setText("已设置");
                    }
                    // The avatar is fetched only when the server returned a URL. Otherwise the
                    // default asset set in onCreate stays in place.
                    if (!TextUtils.isEmpty(activity.avatarUrl)) {
                        AvatarLoadTask task = new AvatarLoadTask(
                                activity.context, activity.portraitView,
                                activity.avatarUrl, activity.avatarCallback);
                        // This path loads with false, while the avatar-changed path in message 20
                        // passes true.
                        task.execute(new Boolean[] { false });
                    }

                    break;
                case 18:
                    // 获取用户信息失败，弹窗提示错误信息
                    if (null != msg.obj) {
                        LogUtil.debug("Query UserInfo Error ",
                                "resultCode : " + msg.arg1 + " resultString ："
                                        + msg.obj.toString());
                    }
                    // If the error string is empty, no dialog is shown and the activity stays
                    // open. A non-empty string opens a ChoiceDialog whose FinishCallback is built
                    // around the activity.
                    final String errorInfoString = (String) msg.obj;
                    if (!TextUtils.isEmpty(errorInfoString)) {
                        ChoiceDialog exitdialog = new ChoiceDialog(activity,
                                errorInfoString, new FinishCallback(activity));
                        exitdialog.show();
                    }
                    break;
                // Message 20 follows a successful upload. It stores the new URL first, because the
                // AvatarLoadTask built next reads activity.avatarUrl.
                case 20:
                    activity.showToast("头像修改成功");
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        UserManageActivity.setAvatarUrl(activity, msg.obj.toString());
                        AvatarLoadTask task = new AvatarLoadTask(activity,
                                activity.portraitView, activity.avatarUrl,
                                activity.avatarCallback);
                        task.execute(new Boolean[] { true });
                    }
                    break;
                // Messages 21 and 22 share the same handling: a UnionDialog showing msg.obj's
                // text. The dialog is kept in errorDialog so onDestroy can dismiss it.
                case 21:
                    // 头像上传
                case 22:
                    activity.errorDialog = new UnionDialog(activity, msg.obj
                            .toString(), (byte) 0);
                    activity.errorDialog.show();
                    break;
                default:
                    break;
                }
            } catch (Exception e) {
                LogUtil.error("UserManageActivity", e.getLocalizedMessage(), e);
            }
        }
    }

    @Override
    protected final void initData() {
        // appId, appKey and loginId must be set here before onCreate uses them for queryUserInfo.
        appId = SsoConfig.getInstance().clientId;
        appKey = SsoConfig.getInstance().clientSecret;

        authApi = MiguAuthFactory.createMiguApi(this);
        handler = new UserManageHandler(this);
        Intent intent = getIntent();
        loginId = intent.getStringExtra("LoginId");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        sdkCallback = SsoConfig.getInstance().cancelCallback;
        avatarCallback = new UserManageBackgroundCallback(this);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutId(this.context,
				"sso_activity_user_manage"));
		titleBar = (TitleBar) findViewById(ResourceUtil.getId(this,
				"sso_user_manage_title"));
		avatarLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this,
				"sso_user_manage_avatar_RL"));
		portraitView = (CircleImageView) findViewById(ResourceUtil.getId(this,
				"sso_user_manage_portrait_iv"));
		nickNameLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this,
				"sso_user_manage_nickName_RL"));
		nickNameStateView = (TextView) findViewById(ResourceUtil.getId(this,
				"sso_user_manage_nickName_state_Tv"));
		phoneLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this,
				"sso_manage_phone_RL"));
		phoneStateView = (TextView) findViewById(ResourceUtil.getId(this,
				"sso_user_manage_phone_state_Tv"));
		passwordLayout = (RelativeLayout) findViewById(ResourceUtil.getId(this,
				"sso_user_manage_password_RL"));
		passwordStateView = (TextView) findViewById(ResourceUtil.getId(this,
				"sso_manage_password_stare_Tv"));
		// Each row gets its own drawable instance from a separate call, so one row's pressed state
		// does not show on the others.
		avatarLayout.setBackgroundDrawable(createButtonBackground());
		nickNameLayout.setBackgroundDrawable(createButtonBackground());
		phoneLayout.setBackgroundDrawable(createButtonBackground());
		passwordLayout.setBackgroundDrawable(createButtonBackground());
		portraitView.setImageDrawable(ResUtil.getDrawableFromAsserts(
				this.context, "avatar"));
		// The loading indicator is shown only when a request is actually sent. It is hidden again
		// when the handler receives the result message.
		if (null != authApi) {
			showLoading();
			authApi.queryUserInfo(appId, appKey, loginId,
					new UserInfoListener(this));
		}
		titleBar.setOnBackClickListener(new FinishClickListener2(this));
		avatarLayout.setOnClickListener(new ShowDialogClickListener(this));
		nickNameLayout.setOnClickListener(new NickNameClickListener(this));
		phoneLayout.setOnClickListener(new BindPhoneClickListener(this));
		passwordLayout.setOnClickListener(new PasswordClickListener(this));
	}

    /**
     * Builds a white row background that turns light gray (0xffe5e5e5) when focused or pressed.
     * StateListDrawable uses the first state set that matches, so the empty set must stay last: it
     * matches every state and works as the white fallback.
     */
    public static StateListDrawable createButtonBackground() {
        StateListDrawable background = new StateListDrawable();
        RectShape rect = new RectShape();
        ShapeDrawable normalDrawable = new ShapeDrawable(rect);
        normalDrawable.getPaint().setColor(Color.WHITE);
        ShapeDrawable pressDrawable = new ShapeDrawable(rect);
        pressDrawable.getPaint().setColor(0xffe5e5e5);
        background.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, pressDrawable);
        background.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressDrawable);
        background.addState(new int[]{android.R.attr.state_focused}, pressDrawable);
        background.addState(new int[]{android.R.attr.state_pressed}, pressDrawable);
        background.addState(new int[0], normalDrawable);
        return background;
    }

    @Override
    protected void onDestroy() {
        // Clearing queued messages stops handleMessage from touching views after destruction.
        // Dismissing showing dialogs keeps their windows from outliving the activity.
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (null != errorDialog && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    /**
     * 创建头像存储文件
     */
    public static void prepareAvatarFiles(UserManageActivity activity) {
        // The "no SD card" branch is taken when the external storage state equals MEDIA_REMOVED,
        // or when getExternalCacheDir returns null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED);
        LogUtil.debug("SD CARD STARTE : "
                + Environment.getExternalStorageState().toString());
        String sdCardDir = null;
        if (activity.context.getExternalCacheDir() != null) {
            sdCardDir = activity.context.getExternalCacheDir().getPath()
                    + File.separator + "com.cmcc.migusso";
        }
        LogUtil.debug("sdCardPath" + sdCardDir);
        if (sdCardExist || sdCardDir == null) {

            activity.showToast("未检测到SD卡");
            return;
        } else {
            // mkdir creates only the last directory. Its parent is the external cache dir, which
            // was just returned non-null.
            activity.cacheDir = new File(sdCardDir);
            if (!activity.cacheDir.exists()) {
                activity.cacheDir.mkdir();
            }
        }
        ContentValues values = new ContentValues(1);
        activity.avatarImagePath = activity.cacheDir.getAbsolutePath()
                + "/miguAvatarImage.jpg";
        values.put(MediaStore.MediaColumns.DATA, activity.avatarImagePath);
        // Any existing MediaStore row for the same DATA path is deleted before inserting a new
        // one, so repeated avatar changes reuse one path without piling up entries.
        activity.context.getContentResolver().delete(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.MediaColumns.DATA + "=?",
                new String[] { activity.avatarImagePath });
        activity.captureAvatarUri = activity.context
                .getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        activity.cropAvatarUri = Uri.fromFile(new File(activity.cacheDir,
                "cropAvatarImage.jpg"));
    }

    /**
     * Returns null for a null object. For an object without "resultString", optString gives ""
     * rather than null.
     */
    private static String getResultString(JSONObject json) {
        String resultString = null;
        if (null != json) {
            resultString = json.optString("resultString");
        }
        return resultString;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode,
            final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 2 matches the request made by checkAndRequestPermission. When the permission is
        // granted, the camera is launched here, writing into captureAvatarUri, with activity
        // request code 1.
        switch (requestCode) {
        case 2:
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, captureAvatarUri);
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(context, "请开启相机权限", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Returns true when the API level is below 23 or the permission is already held. Otherwise it
     * asks for it with request code 2 and returns false, and the follow-up happens later in
     * onRequestPermissionsResult.
     */
    public static boolean checkAndRequestPermission(final UserManageActivity activity,
            final Context context, final String permission) {
        boolean permitted = true;
        if (Build.VERSION.SDK_INT >= 23
                && ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.debug("check permission " + permission + " not granted");
            ActivityCompat.requestPermissions(
                    (Activity) activity.context,
                    new String[] { permission }, 2);
            permitted = false;
        } else {
            LogUtil.debug("check permission " + permission + " granted");
        }
        return permitted;
    }

    /**
     * Turns an upload response into a handler message. A null result gives message 22 with no
     * text. Code 102000 gives message 20 carrying the "avatar" URL. The five listed codes give
     * message 22 with resultString. Any other code gives message 21 with the code in arg1; a
     * missing resultCode reads as -1 and lands there.
     */
    public static void handleAvatarUploadResult(UserManageActivity activity,
            JSONObject result) {
        if (null == result) {
            Message msg = Message.obtain();
            msg.what = 22;
            if (null != activity.handler) {
                activity.handler.sendMessage(msg);
            }
            return;
        }
        final int resultCode = result.optInt("resultCode", -1);
        switch (resultCode) {
        case 102101:
        case 102102:
        case 102220:
        case 102221:
        case 102222:
            Message msg = Message.obtain();
            msg.what = 22;
            msg.obj = getResultString(result);
            if (null != activity.handler) {
                activity.handler.sendMessage(msg);
            }
            break;
        case 102000:
            String avatarUrl = result.optString("avatar");
            msg = Message.obtain();
            msg.what = 20;
            msg.obj = avatarUrl;
            if (null != activity.handler) {
                activity.handler.sendMessage(msg);
            }
            break;
        default:
            msg = Message.obtain();
            msg.what = 21;
            msg.arg1 = resultCode;
            msg.obj = getResultString(result);
            if (null != activity.handler) {
                activity.handler.sendMessage(msg);
            }
            break;
        }
    }

    /**
     * Shared by request codes 98 and 99. After showing the new phone, a loginId that EncUtil
     * accepts as a phone number is removed from history and sdkCallback fires. Login is then
     * restarted in a new task and this screen is finished.
     */
    private void handlePhoneBindResult(Intent data) {
        if (data != null) {
            newBindPhone = data.getStringExtra("newbindphone");
            if (!TextUtils.isEmpty(newBindPhone)) {
                phoneStateView.setText(newBindPhone);
                phoneStateView.setTextColor(getResources().getColor(
                        ResourceUtil.getColorId(context, "sso_color_95989C")));
            }
            if (EncUtil.isRightPhoneNum(loginId)) {
                HistoryInfoUtils.removeUser(this, loginId);
                if (null != sdkCallback) {
                    sdkCallback.callback();
                }
                Intent intent = new Intent(context,
                        LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * Asks a system crop activity for a 1:1 JPEG scaled to 256x256 pixels. The crop is written to
     * cropAvatarUri instead of coming back as intent data, and the result arrives as request code
     * 2.
     */
    private void startCrop(Uri uri) {
        Intent intent2 = new Intent("com.android.camera.action.CROP");
        intent2.setDataAndType(uri, "image/*");
        intent2.putExtra("crop", "true");
        intent2.putExtra("aspectX", 1);
        intent2.putExtra("aspectY", 1);
        intent2.putExtra("outputX", 256);
        intent2.putExtra("outputY", 256);
        intent2.putExtra("scale", true);
        intent2.putExtra("scaleUpIfNeeded", true);
        intent2.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent2.putExtra(MediaStore.EXTRA_OUTPUT, cropAvatarUri);
        intent2.putExtra("return-data", false);
        startActivityForResult(intent2, 2);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent data) {

        // Results other than RESULT_OK are ignored, but super.onActivityResult is still called for
        // every result.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
            case 0:
                // 相册选取头像
                Uri uri = data.getData();
                startCrop(uri);
                break;
            case 1:
                // 相机获取头像
                startCrop(captureAvatarUri);
                break;
            case 2:
                // 裁剪头像
                if (cropAvatarUri == null) {
                    LogUtil.error(" captureAvatarUri in empty");
                    break;
                }
                // The camera's MediaStore entry is deleted once cropping has finished, and only
                // the cropped file is uploaded.
                context.getContentResolver().delete(captureAvatarUri, null,
                        null);
                if (!TextUtils.isEmpty(cropAvatarUri.getPath())) {
                    String filePath = cropAvatarUri.getPath();
                    LogUtil.debug("avatar filePath ", "userNmae:+" + loginId
                            + ",path:" + filePath.toString());
                    showLoading();
                    if (null != authApi) {
                        authApi.uploadAvatar(appId, appKey, loginId, filePath,
                                new ProfileTokenListener(this));
                    }

                }
                break;
            case 102:
                // 设置密码
                if (null != data) {
                    // The returned boolean decides the flag. true stores "0" and shows set; false
                    // or a missing extra stores "1" and shows not set.
                    boolean settedPwd = data
                            .getBooleanExtra("settedPwd", false);
                    if (settedPwd) {
                        passwordSetFlag = "0";
                        passwordStateView.setText("已设置");
                        passwordStateView.setTextColor(getResources()
                                .getColor(
                                        ResourceUtil.getColorId(context,
                                                "sso_color_95989C")));
                    } else {
                        passwordSetFlag = "1";
                        passwordStateView.setText("未设置");
                        passwordStateView.setTextColor(getResources()
                                .getColor(
                                        ResourceUtil
                                                .getColorId(
                                                        context,
                                                        "union_color_state_not_set")));
                    }
                }
                break;
            case 99:
                handlePhoneBindResult(data);
                break;
            case 97:
                // 修改昵称回调
                if (null != data) {
                    nickName = data.getStringExtra("nickName");
                    if (!TextUtils.isEmpty(nickName)) {
                        nickNameStateView.setText(nickName);
                        nickNameStateView.setTextColor(getResources().getColor(
                                ResourceUtil.getColorId(context,
                                        "sso_color_95989C")));
                    }
                }
                break;
            case 98:
                handlePhoneBindResult(data);
                break;
            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored values are applied only while the fields are still null. This lets a
            // recreated activity still find the camera and crop targets when their results arrive.
            if (captureAvatarUri == null) {
                captureAvatarUri = savedInstanceState
                        .getParcelable("captureAvatarUri");
            }
            if (cropAvatarUri == null) {
                cropAvatarUri = savedInstanceState.getParcelable("cropAvatarUri");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only non-null URIs are saved, so a later restore reads null for whichever was never set.
        if (captureAvatarUri != null) {
            outState.putParcelable("captureAvatarUri", captureAvatarUri);
        }
        if (cropAvatarUri != null) {
            outState.putParcelable("cropAvatarUri", cropAvatarUri);
        }
    }

	/**
	 * These static accessors read and write private state for code that holds a UserManageActivity
	 * reference. Each setter returns the value it stored.
	 */
	public static ModifyAvatarDialog getProgressDialog(
			UserManageActivity userManageActivity) {
		return userManageActivity.progressDialog;
	}

	public static String getLoginId(UserManageActivity userManageActivity) {
		return userManageActivity.loginId;
	}

	public static String getNickName(UserManageActivity userManageActivity) {
		return userManageActivity.nickName;
	}

	public static String getNewBindPhone(UserManageActivity userManageActivity) {
		return userManageActivity.newBindPhone;
	}

	public static String getPasswordSetFlag(UserManageActivity userManageActivity) {
		return userManageActivity.passwordSetFlag;
	}

	public static UserManageHandler getHandler(UserManageActivity userManageActivity) {
		return userManageActivity.handler;
	}

	public static Uri getCaptureAvatarUri(UserManageActivity userManageActivity) {
		return userManageActivity.captureAvatarUri;
	}

	public static String setNickName(UserManageActivity userManageActivity,
			String nickName) {
		userManageActivity.nickName = nickName;
		return nickName;
	}

	public static String setPasswordSetFlag(UserManageActivity userManageActivity,
			String passwordSetFlag) {
		userManageActivity.passwordSetFlag = passwordSetFlag;
		return passwordSetFlag;
	}

	public static String setNewBindPhone(UserManageActivity userManageActivity,
			String newBindPhone) {
		userManageActivity.newBindPhone = newBindPhone;
		return newBindPhone;
	}

	/**
	 * Call this before starting an AvatarLoadTask, which reads the avatarUrl field.
	 */
	public static String setAvatarUrl(UserManageActivity userManageActivity,
			String avatarUrl) {
		userManageActivity.avatarUrl = avatarUrl;
		return avatarUrl;
	}

	public static ModifyAvatarDialog setProgressDialog(
			UserManageActivity userManageActivity,
			ModifyAvatarDialog progressDialog) {
		userManageActivity.progressDialog = progressDialog;
		return progressDialog;
	}
}
