/*
 * A bottom-anchored, full-width share-type dialog whose height is one eighth of the screen.
 * getInstance keeps one cached dialog and rebuilds it when asked for a different Context. onClick
 * reacts to the share_img_left_one id by opening ImagePagerActivity with three image URLs starting
 * at index 0.
 */
package com.zendarel.miguplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.ui.activity.detail.ImagePagerActivity;
import com.zendarel.miguplay.ui.adapter.OnItemNotifyListener;
import com.zendarel.miguplay.util.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义dialog，分享方式选择
 *
 */
public class SelectShareTypeDialog extends Dialog implements OnItemNotifyListener, View.OnClickListener {

    /**
     * Holds the last dialog created, which keeps the Context it was built with. A call to
     * getInstance with a different Context builds a new dialog for that Context.
     */
    private static SelectShareTypeDialog dialog;

    /**
     * When true, onCreate swaps the screen's width and height when sizing the window.
     */
    private boolean isPlugin = false;


    /**
     * Applies the dialogTheme style; the layout is inflated in onCreate.
     */
    public SelectShareTypeDialog(@NonNull Context context) {
        super(context, R.style.dialogTheme);

    }


    /**
     * Closes the dialog when asked through OnItemNotifyListener.
     */
    @Override
    public void notifyDismiss() {
        this.dismiss();
    }

    public static SelectShareTypeDialog getInstance(Context mContext) {
        // Dialog wraps the Context it is given, so the cast reads back the original through
        // getBaseContext and compares it by identity with mContext.
        if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != mContext) {
            dialog = new SelectShareTypeDialog(mContext);
        }
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_share_type, null);
        setContentView(view);

        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The window sits at the bottom edge of the screen.
        lp.gravity = Gravity.BOTTOM;

        if (isPlugin) {
            lp.height = ScreenUtils.getScreenWidth();
            lp.width = ScreenUtils.getScreenHeight();
        } else {
            // One eighth of the screen height: a 1920 px tall screen gives a 240 px window.
            lp.height = ScreenUtils.getScreenHeight()/8;
            lp.width = ScreenUtils.getScreenWidth();
        }

        getWindow().setAttributes(lp);

        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Does nothing yet; the view stays as inflated.
        initView();
    }

    private void initView() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.share_img_left_one:{

                // Three equal entries, each from the miguplay.share.img.url system property or its
                // default.
                List<String> mUrls = new ArrayList<String>();
                mUrls.add(System.getProperty("miguplay.share.img.url", "http://203.0.113.10:18080/data/picture/system/20180126/20180126103046760.png"));
                mUrls.add(System.getProperty("miguplay.share.img.url", "http://203.0.113.10:18080/data/picture/system/20180126/20180126103046760.png"));
                mUrls.add(System.getProperty("miguplay.share.img.url", "http://203.0.113.10:18080/data/picture/system/20180126/20180126103046760.png"));

                Intent intent = new Intent(this.getContext(), ImagePagerActivity.class);
                intent.putExtra("image_urls", (Serializable) mUrls);

                intent.putExtra("image_index", 0);

                this.getContext().startActivity(intent);
            }break;

            default:
                break;
        }
    }
}
