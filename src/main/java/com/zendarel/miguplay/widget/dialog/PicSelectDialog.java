/*
 * Shows a picker pinned near the bottom of the screen with camera, album and cancel entries,
 * dimming what is behind it. The listener is given at construction and stored in this class's own
 * clickListener field, which all three handlers read. Each entry dismisses the dialog first and
 * then calls the matching listener method if the listener is not null.
 */
package com.zendarel.miguplay.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.util.ConvertUtils;
import com.zendarel.miguplay.util.ScreenUtils;

public class PicSelectDialog extends BaseDialog {

    private TextView tvAlbum;

    private TextView tvCamera;

    private TextView tvCancel;

    public PicSelectDialog(Context context, OnClickListener listener) {

        super(context);

        this.clickListener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Window win = getWindow();

        setContentView(R.layout.dialog_select_logo);

        win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams params = win.getAttributes();

        params.gravity = Gravity.BOTTOM;

        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Leaves a 22 dp margin on each side. With BOTTOM gravity, y lifts the window 22 dp off
        // the bottom edge, so the bottom gap matches the side gaps.
        params.width = ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(22f)*2;

        params.y = ConvertUtils.dp2px(22f);

        getWindow().setAttributes(params);

        setCancelable(true);

        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView()
    {
        tvCamera = findViewById(R.id.tv_camera);

        tvAlbum = findViewById(R.id.tv_album);

        tvCancel = findViewById(R.id.tv_cancel);

        // Back press and outside touch close the dialog without calling onCancel; only the cancel
        // entry reports a cancel.
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

                if (null != clickListener) {

                    clickListener.onCamera();
                }
            }
        });

        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

                if (null != clickListener) {

                    clickListener.onAlbum();
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();

                if (null != clickListener) {

                    clickListener.onCancel();
                }
            }
        });
    }

    /**
     * One method is called for each tap on an entry, and always after dismiss.
     */
    public interface OnClickListener {

        void onCancel();

        void onCamera();

        void onAlbum();
    }

    /**
     * The handlers use this field because the name resolves to the nearest declaration, which is
     * this class's own field.
     */
    protected OnClickListener clickListener;
}
