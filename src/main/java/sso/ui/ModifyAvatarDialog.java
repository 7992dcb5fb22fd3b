/*
 * Bottom-anchored, full-width dialog offering two avatar sources. onCreate inflates its layout by
 * resource name and wires the camera row to CameraClickListener and the album row to
 * AlbumClickListener. Both listeners dismiss the dialog and then use the public Holder, whose
 * ShowDialogClickListener's activity starts the capture or pick intent. The Holder must be
 * assigned before a row is clicked for anything to launch. Unlike the other dialogs here, it can
 * be cancelled by back or by an outside touch.
 */
package sso.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.cmcc.util.ResourceUtil;

/**
 * 修改头像Dialog
 */
public final class ModifyAvatarDialog extends Dialog {
    /**
     * Read by both click listeners at click time; if it is null, a click only dismisses the
     * dialog.
     */
    public Holder listener;
    private LinearLayout cameraButton;
    private LinearLayout albumButton;
    private Context context;

    public ModifyAvatarDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(context, "sso_dialog_modify_avatar"));
        final Window window = this.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        cameraButton = (LinearLayout) findViewById(ResourceUtil.getId(context,
                "ll_sso_avatar_from_camera"));
        albumButton = (LinearLayout) findViewById(ResourceUtil.getId(context,
                "ll_sso_avatar_from_album"));
        cameraButton.setOnClickListener(new CameraClickListener(this));
        albumButton.setOnClickListener(new AlbumClickListener(this));
    }

    /**
     * Wraps the ShowDialogClickListener whose activity is used to start the camera and album
     * intents.
     */
    public static final class Holder {
        public ShowDialogClickListener handler;

        public Holder(ShowDialogClickListener handler)  {
            this.handler = handler;
        }
    }

}
