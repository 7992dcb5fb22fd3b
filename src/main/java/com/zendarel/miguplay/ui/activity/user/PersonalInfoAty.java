/*
 * Lets the signed-in user see their phone number, change their nickname and replace their avatar.
 * The avatar path runs from the picker dialog through a camera and storage permission check, then
 * the camera or album, compression and a square UCrop crop into compressPath. Presenter calls then
 * answer as EventBus events on the main thread: first an upload token, then an upload on a worker
 * thread, then the profile update. mUploading spans that whole chain and stops the user leaving
 * the screen. Nickname edits are checked on the keyboard's Done action and are committed to
 * mCurrentNickName only when the update event reports success.
 */
package com.zendarel.miguplay.ui.activity.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.config.Globals;
import com.zendarel.miguplay.event.user.ModifyUserInfoEvent;
import com.zendarel.miguplay.event.user.PicUploadEvent;
import com.zendarel.miguplay.event.user.UploadGetTokenEvent;
import com.zendarel.miguplay.event.user.UserInfoEvent;
import com.zendarel.miguplay.model.bean.entity.login.UserInfoBean;
import com.zendarel.miguplay.presenter.user.PersonalInfoPresenter;
import com.zendarel.miguplay.util.BIUtil;
import com.zendarel.miguplay.util.ImagePicUtil;
import com.zendarel.miguplay.util.L;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.NetworkUtils;
import com.zendarel.miguplay.util.ObjectUtils;
import com.zendarel.miguplay.util.StringUtils;
import com.zendarel.miguplay.util.ToastUtils;
import com.zendarel.miguplay.util.permission.PermissionUtils;
import com.zendarel.miguplay.util.timer.ScheduledHandler;
import com.zendarel.miguplay.util.timer.ScheduledTimer;
import com.zendarel.miguplay.widget.PersonalCustomToast;
import com.zendarel.miguplay.widget.dialog.BaseDialog;
import com.zendarel.miguplay.widget.dialog.ConfirmDialog;
import com.zendarel.miguplay.widget.dialog.PicSelectDialog;
import com.zendarel.miguplay.widget.image.RoundImageView;
import com.yalantis.ucrop.UCrop;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:个人信息
 */
public class PersonalInfoAty extends BaseActivity implements PicSelectDialog.OnClickListener, TextView.OnEditorActionListener,
        TextWatcher, View.OnFocusChangeListener {

    private static final String TAG = "PersonalInfoAty";
    @BindView(R.id.logo_iv)
    RoundImageView logoIv;
    @BindView(R.id.logo_rl)
    RelativeLayout logoRl;
    @BindView(R.id.nickname_et)
    EditText nicknameEt;
    @BindView(R.id.personal_back)
    ImageView back;
    @BindView(R.id.delete_iv)
    ImageView delete;
    @BindView(R.id.phone_tv)
    TextView phoneNo;

    /**
     * Camera capture target for request code 2; onActivityResult reads the photo back from here
     * and passes it to compression.
     */
    String oriPath = Globals.IMG_PATH + "/headIcon.jpg";
    /**
     * UCrop writes the cropped square here, and doUpload later reads this same path, so the crop
     * must finish before the upload token is requested.
     */
    String compressPath = Globals.IMG_PATH + "/headIconCompress.jpg";
    private PersonalInfoPresenter personalInfoPresenter;

    /**
     * The camera path needs both of these; the album path checks only storage.
     */
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Rebuilt on every checkPermissions call from the entries of permissions that are not yet
     * granted.
     */
    private List<String> permissionList = new ArrayList<>();

    /**
     * Filled from the 1001 answer after a clear, and appended to by the 1002 answer; its size and
     * contents pick the settings dialog text in checkPermissions.
     */
    private List<String> deniedForever = new ArrayList<>(); //拒绝且不再询问
    private List<String> permittedList = new ArrayList<>();//已经授权

    private String mCurrentNickName; //用户名
    /**
     * Set just before a nickname update is sent, copied into mCurrentNickName only on a successful
     * ModifyUserInfoEvent, and reset to null after either outcome.
     */
    private String mPendingNickName; // 待确认的用户名
    /**
     * True while the field is not being edited; onTextChanged shows the delete icon only when it
     * is false, so text set by code (loading or reverting) leaves the icon hidden.
     */
    private boolean mNeedShow = true;
    private UserInfoBean userInfoBean; // 用户信息
    private InputMethodManager mInputMethodManager;
    /**
     * Set when a cropped image is sent for upload, and cleared by any failed step or by
     * ModifyUserInfoEvent; the back arrow and the back key refuse to finish while it is true.
     */
    private boolean mUploading;  // 用来标识上传中

    @Override
    public void initData() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_personal_info;
    }

    @Override
    public void initView() {
        logoIv.setRectAdius(100);
        personalInfoPresenter = new PersonalInfoPresenter(this);
        nicknameEt.setOnEditorActionListener(this);
        nicknameEt.addTextChangedListener(this);
        // Focus drives edit mode: gaining it shows the delete icon and the keyboard, and losing it
        // reverts the text.
        nicknameEt.setOnFocusChangeListener(this);
    }

    @Override
    public void getData() {
        // Uses the cached user when there is one; otherwise it asks for the user, and
        // getUserInfoEvent fills the views later.
        if (MiguSdkUtils.getInstance().getUserInfo() != null) {
            userInfoBean = MiguSdkUtils.getInstance().getUserInfo();
            GlideApp.with(this).load(userInfoBean.getHeadUrl()).placeholder(R.mipmap.default_head).into(logoIv);
            mCurrentNickName = StringUtils.changeDefaultUsername(userInfoBean.getNickname());
            nicknameEt.setText(mCurrentNickName);
            phoneNo.setText(userInfoBean.getPhone());
            // setText above fires onTextChanged, which keeps the icon hidden because mNeedShow is
            // still true; this line makes the starting state explicit.
            delete.setVisibility(View.GONE);
        } else {
            MiguSdkUtils.getInstance().queryUserInfo();
        }

    }


    @Override
    public void onCamera() {
        //相机
        checkPermissions();

    }

    /**
     * Chooses one of three outcomes: ask the system for permissions, point the user to app
     * settings, or open the camera directly.
     */
    private void checkPermissions() {
        permissionList.clear();

        for (int i = 0; i < permissions.length; i++) {
            if (!PermissionUtils.isGranted(permissions[i])) {
                permissionList.add(permissions[i]);
            } else {
                // A permission granted since it was marked denied-forever, for example through
                // system settings, is dropped so it no longer triggers the settings dialog.
                if (deniedForever.contains(permissions[i])) {
                    deniedForever.remove(permissions[i]);
                }
            }
        }

        if (permissionList.size() != 0) {
            // The system prompt is used only when nothing is marked denied-forever; otherwise a
            // dialog points to app settings. Example: camera marked and storage granted gives
            // permissionList [CAMERA] and deniedForever [CAMERA], so the camera-only text is
            // shown.
            if (deniedForever.size() == 0) {
                String[] pms = permissionList.toArray(new String[permissionList.size()]);
                ActivityCompat.requestPermissions(this, pms, 1001);
            } else if (deniedForever.size() == 2) {
                goSetConfirmDialog(R.string.goset_storage_camera);
            } else if (deniedForever.size() == 1) {
                if (Manifest.permission.CAMERA.equals(deniedForever.get(0))) {
                    goSetConfirmDialog(R.string.goset_camera);
                } else {
                    goSetConfirmDialog(R.string.goset_storage);
                }
            }
        } else {
            // Everything is granted: capture into oriPath, and the result arrives with request
            // code 2.
            ImagePicUtil.selectPictureFromCamera(PersonalInfoAty.this, oriPath, 2);
        }
    }

    /**
     * Album picking needs only storage; the picked image comes back with request code 1 and a
     * permission answer with 1002.
     */
    @Override
    public void onAlbum() {
        //相册
        if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ImagePicUtil.selectPictureFromAlbum(this, 1);
        } else {
            if (deniedForever.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                goSetConfirmDialog(R.string.goset_storage);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
            }
        }
    }

    @Override
    public void onCancel() {
        //无需处理
    }

    /**
     * onConfim opens the app's system settings page without dismissing the dialog; onCancel only
     * dismisses it.
     */
    private void goSetConfirmDialog(int id) {
        final ConfirmDialog dialog = new ConfirmDialog(this, getString(id), "好的", "去设置");
        dialog.setClickListener(new BaseDialog.OnClickListener() {
            @Override
            public void onConfim() {
                PermissionUtils.openAppSettings();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @OnClick({R.id.logo_iv, R.id.personal_back, R.id.delete_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.logo_iv:
                BIUtil.saveBIInfoPageName("mine_1", "点击 我的-头像区域", "我的");
                final PicSelectDialog dialog = new PicSelectDialog(view.getContext(), this);
                dialog.show();
                // clearFocus fires onFocusChange(false), which restores the confirmed name before
                // the picker takes over.
                if (nicknameEt.isFocused()) {
                    nicknameEt.clearFocus();
                    delete.setVisibility(View.GONE);
                }
                break;
            case R.id.personal_back:
                // Leaving is blocked while the upload chain runs; onBackPressed applies the same
                // rule.
                if (mUploading) {
                    PersonalCustomToast.showShort(R.string.personal_uploading);
                } else {
                    finish();
                }
                break;
            case R.id.delete_iv:
                //清除
                if (!TextUtils.isEmpty(nicknameEt.getText().toString())) {
                    nicknameEt.setText("");
                }
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the album: the content URI is resolved to a file path, then compressed and
        // cropped. Any exception along the way, including one from a path that cannot be resolved,
        // ends in the toast.
        if (requestCode == 1) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                try {
                    String path = ImagePicUtil.getPath(this, data.getData());
                    Uri uri = getUri(new File(path));
                    startCrop(uri);
                } catch (Exception e) {
                    ToastUtils.showShort("获取图片失败，请重试");
                    L.e(TAG, e.toString());
                }
            }
        } else if (requestCode == 2) {
            // Request 2 is the camera; the photo is already at oriPath, so the returned intent is
            // not read.
            if (resultCode == Activity.RESULT_OK) {
                File temp = new File(oriPath);
                try {
                    startCrop(getUri(temp));
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort("获取图片失败，请重试");
                }
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            // 上传图片
            if (!NetworkUtils.isConnected()) {
                PersonalCustomToast.showShort(R.string.net_disable);
            } else {
                // The crop succeeded and the image is at compressPath; the upload starts by
                // fetching a token, which getTokenEvent answers.
                if (personalInfoPresenter != null) {
                    mUploading = true;
                    PersonalCustomToast.showShort(R.string.personal_uploading);
                    personalInfoPresenter.getUploadToken();
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Checked for any request code not handled above.
            ToastUtils.showShortSafe("裁剪失败");
        }
    }

    /**
     * Compresses the image to at most 480x640 and returns a URI that UCrop can read. It gives a
     * file URI below API 24 and a FileProvider content URI from 24 on, where passing file URIs to
     * other apps is refused. Compression errors are thrown to the callers, which catch them.
     */
    private Uri getUri(File file) throws Exception {
        File compressPic = new Compressor(this)
                .setMaxHeight(640)
                .setMaxWidth(480)
                .setQuality(100)
                .compressToFile(file);
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(compressPic);
        } else {
            uri = FileProvider.getUriForFile(this, "com.zendarel.miguplay.fileProvider", compressPic);
        }
        return uri;
    }


    /**
     * Crops to a fixed 1:1 square under a circular dim layer with no bottom controls, and writes a
     * JPEG to compressPath; the result returns with UCrop.REQUEST_CROP.
     */
    private void startCrop(Uri sourceUri) {
        if (sourceUri == null) {
            ToastUtils.showShort("获取图片路径失败，请重试");
        } else {
            UCrop.Options options = new UCrop.Options();
            options.setShowCropGrid(false);
            options.setCircleDimmedLayer(true);
            options.setShowCropFrame(false);
            options.setFreeStyleCropEnabled(false);
            options.setHideBottomControls(true);
            options.setCompressionFormat(Bitmap.CompressFormat.JPEG);
            options.setCompressionQuality(100);
            UCrop.of(sourceUri, Uri.fromFile(new File(compressPath)))
                    .withAspectRatio(1, 1)
                    .withOptions(options)
                    .start(this);
        }
    }

    //上传图片
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void picUploadEvent(final PicUploadEvent event) {
        // A missing URL counts as a failure even when the event reports success.
        if (!event.isSucess() || ObjectUtils.isNull(event.getLogoUrl())) {
            //上传失败
            PersonalCustomToast.showShort(event.getFailMsg());
            mUploading = false;
        } else {
            //上传成功，更新用户信息
            String logoUrl = event.getLogoUrl().replace("\"", "");
            if (personalInfoPresenter != null) {
                personalInfoPresenter.modifyUserInfo(null, null, logoUrl);
            }
        }
    }

    /**
     * 获取用户信息事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getUserInfoEvent(UserInfoEvent event) {
        // Answers the queryUserInfo call made in getData; a failed event leaves the views as they
        // are.
        if (event.isSucess() && !ObjectUtils.isNull(event.getUserInfoBean())) {
            userInfoBean = event.getUserInfoBean();
            //赋值等信息
            GlideApp.with(this).load(event.getUserInfoBean().getHeadUrl()).placeholder(R.mipmap.default_head).into(logoIv);
            mCurrentNickName = StringUtils.changeDefaultUsername(userInfoBean.getNickname());
            nicknameEt.setText(mCurrentNickName);
        }
    }

    //获取token
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getTokenEvent(final UploadGetTokenEvent event) {
        if (event.isSucess()) {
            // A success without a presenter, uid or token is still treated as a failure and ends
            // the upload state.
            if (personalInfoPresenter == null || ObjectUtils.isNull(event.getUid()) || ObjectUtils.isNull(event.getAtoken())) {
                //token为空
                PersonalCustomToast.showShort("头像上传失败，请重试");
                mUploading = false;
            } else {
                //成功
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //此处开启子线程执行上传图片的操作
                        personalInfoPresenter.doUpload(compressPath, event.getUid(), event.getAtoken());
                    }
                }).start();
            }
        } else {
            //获取token失败
            mUploading = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getModifyUserInfoEvent(ModifyUserInfoEvent event) {
        // Avatar and nickname updates share this handler, so it ends the upload state in every
        // case.
        mUploading = false;
        // Views are not touched once the activity has been destroyed.
        if (!isActivityDestroyed) {
            if (!event.isSucess) {
                // mCurrentNickName is updated only on a successful rename, so losing focus keeps
                // the confirmed name in the field.
                nicknameEt.setText(mCurrentNickName);
            }else{
                // mPendingNickName is null for avatar updates, so those leave the nickname
                // unchanged.
                if (mPendingNickName != null) {
                    mCurrentNickName = mPendingNickName;
                }
                mNeedShow = true;
            }
            mPendingNickName = null;
            // clearFocus fires onFocusChange(false), which writes mCurrentNickName back into the
            // field; after a success that is already the new name.
            if (nicknameEt.isFocused()) {
                nicknameEt.clearFocus();
                mNeedShow = true;
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Done action submits, and returning true consumes it; any other action returns
        // false and gets the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //完成
            String strNickname = nicknameEt.getText().toString().trim();
            if (TextUtils.isEmpty(strNickname)) {
                PersonalCustomToast.showShort(R.string.personal_nickname_null);
            } else if (strNickname.length() < 2) {
                PersonalCustomToast.showShort(R.string.personal_nickname_tip);
            } else {
                if (personalInfoPresenter != null) {
                    // The pending name and the text sent are the same trimmed value.
                    mPendingNickName = strNickname;
                    personalInfoPresenter.modifyUserInfo(v.getText().toString().trim(), null, null);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This also runs for text set by code, not only for typing.
        if (s.length() == 0) {
            if (delete.getVisibility() == View.VISIBLE) {
                delete.setVisibility(View.GONE);
            }
        } else {
            // A one-character value shows the tip on every change that leaves it at length 1.
            if (s.length() < 2) {
                PersonalCustomToast.showShort(R.string.personal_nickname_tip);
            }
            // The mNeedShow check stops text set by code outside editing from revealing the icon.
            if (delete.getVisibility() == View.GONE && !mNeedShow) {
                delete.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.nickname_et) {
            // On gaining focus: mark the field as being edited, show the delete icon, restart the
            // timer that moves the cursor to the end, and open the keyboard.
            if (hasFocus) {
                mNeedShow = false;
                if (delete.getVisibility() == View.GONE) {
                    delete.setVisibility(View.VISIBLE);
                }
                mTimer.reStart();
                showSoftKey();
                BIUtil.saveBIInfoPageName("mine_2", "点击 我的-昵称区域", "我的");
            } else {
                //失去焦点，复原
                nicknameEt.setText(mCurrentNickName);
                delete.setVisibility(View.GONE);
                hideSoftKey();
            }
        }
    }

    private void showSoftKey() {
        // toggleSoftInput is used only when isActive() reports no active view.
        if (!mInputMethodManager.isActive()) {
            mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void hideSoftKey() {
        if (mInputMethodManager.isActive()) {
            mInputMethodManager.hideSoftInputFromWindow(nicknameEt.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * 申请权限结果返回
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1001: {
                // deniedForever is rebuilt from this answer alone.
                deniedForever.clear();
                permittedList.clear();
                for (int i = 0; i < grantResults.length; i++) { // Fill in the received results to corresponding collection
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        // A denial with no rationale to show is treated as denied-forever.
                        // Example: camera refused with "don't ask again" and storage granted
                        // leaves deniedForever as [CAMERA].
                        boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if (!showRequestPermission) {  //deniedForever
                            L.e(TAG, "deninedForever");
                            deniedForever.add(permissions[i]);
                        }
                    } else {   //permittedList
                        permittedList.add(permissions[i]);
                    }
                }
                // The camera opens only if both permissions hold right now, checked live rather
                // than read from grantResults.
                if (PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) && PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                    ImagePicUtil.selectPictureFromCamera(PersonalInfoAty.this, oriPath, 2);
                }
                break;
            }
            case 1002: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImagePicUtil.selectPictureFromAlbum(PersonalInfoAty.this, 1);
                } else {
                    // For a storage denial, only one without a rationale is recorded, and only
                    // once, so onAlbum and checkPermissions show the settings dialog next time.
                    boolean showRequestPermission = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    if (!showRequestPermission) {
                        L.e(TAG, "deninedForever");
                        if (!deniedForever.contains(permissions[0])) {
                            deniedForever.add(permissions[0]);
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mUploading) {
            PersonalCustomToast.showShort(R.string.personal_uploading);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * post places the cursor after the last character, and onFocusChange restarts the timer on
     * each focus gain. As a field initialiser it exists before initView runs.
     */
    private ScheduledTimer mTimer = new ScheduledTimer(new ScheduledHandler() {
        @Override
        public void post(int times) {
            nicknameEt.setSelection(nicknameEt.getText().toString().length());
        }

        @Override
        public void end() {

        }
    }, 50, 50, 1);

    @Override
    protected void onDestroy() {
        // Stopped here so its handler does not run after the activity is torn down.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }
}
