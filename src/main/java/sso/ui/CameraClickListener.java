/*
 * Handles the camera row of ModifyAvatarDialog. It dismisses the dialog, then checks that the
 * dialog's Holder is set and that the holder's activity reports camera permission. If so, it
 * starts an image-capture intent with request code 1, writing to the URI from
 * UserManageActivity.getCaptureAvatarUri.
 */
package sso.ui;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.cmcc.migusso.sdk.activity.UserManageActivity;
import com.cmcc.util.LogUtil;

final class CameraClickListener implements View.OnClickListener {
    private ModifyAvatarDialog dialog;

    CameraClickListener(ModifyAvatarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if ((null != dialog) && (dialog.isShowing())) {
            dialog.dismiss();
        }

        if (null != dialog.listener) {
            ModifyAvatarDialog.Holder holder = dialog.listener;
            // When checkAndRequestPermission returns false, nothing is launched here.
            if (UserManageActivity.checkAndRequestPermission(holder.handler.activity,
                    holder.handler.activity.context, Manifest.permission.CAMERA)) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            UserManageActivity.getCaptureAvatarUri(holder.handler.activity));
                    holder.handler.activity.startActivityForResult
                            (intent, 1);
                } catch (Exception e) {
                    // Any exception from building or starting the capture intent is caught, logged
                    // and shown to the user as a toast, so the click does not crash.
                    LogUtil.debug("permission CAMERA not granted");
                    holder.handler.activity.showToast("请开启相机权限");
                }
            }
        }
    }
}
