/*
 * Handles the album row of ModifyAvatarDialog. It closes the dialog if it is showing. Then, when
 * the dialog's Holder is set, it asks the holder's activity to pick an image from external media
 * storage.
 */
package sso.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

final class AlbumClickListener implements View.OnClickListener {
    private ModifyAvatarDialog dialog;

    AlbumClickListener(ModifyAvatarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if ((null != dialog) && (dialog.isShowing())) {
            dialog.dismiss();
        }

        if (null != dialog.listener) {
            ModifyAvatarDialog.Holder holder = dialog.listener;
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 0 separates this gallery result from the camera capture, which
            // CameraClickListener starts with request code 1.
            holder.handler.activity.startActivityForResult
                    (intent, 0);
        }
    }
}
