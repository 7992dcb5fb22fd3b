/*
 * A full-screen, centered dialog showing four share images, each paired with a flag view that the
 * user taps to select it. The four flags share one map keyed by the four state constants, and
 * onClick keeps at most one of them true: selecting a flag clears the other three, and tapping a
 * selected flag clears it. Tapping share_img_left_one opens ImagePagerActivity with four image
 * URLs and the current selection map. Views are bound in onCreate, so click handling only works
 * once the dialog has been shown. notifyDismiss lets an OnItemNotifyListener caller close it.
 */
package com.zendarel.miguplay.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.ui.activity.detail.ImagePagerActivity;
import com.zendarel.miguplay.ui.adapter.OnItemNotifyListener;
import com.zendarel.miguplay.util.ScreenUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 自定义dialog，游戏详情里的，图片选择
 *
 */
public class SelectShareImgDialog extends Dialog implements OnItemNotifyListener, View.OnClickListener {


    /**
     * Key for the first image's selection in map; the four constants are the only keys onClick
     * writes.
     */
    public static final String ONE_IMG_SELECT_STATE = "one_img_select_state";

    public static final String TWO_IMG_SELECT_STATE = "two_img_select_state";

    public static final String THREE_IMG_SELECT_STATE = "three_img_select_state";

    public static final String FOUR_IMG_SELECT_STATE = "four_img_select_state";

    /**
     * When true, onCreate swaps the screen's width and height when sizing the window.
     */
    private boolean isPlugin = false;

    /**
     * Image views bound in initView; of these, only share_img_left_one gets a click listener.
     */
    private ImageView share_img_left_one;
    private ImageView share_img_right_one;
    private ImageView share_img_left_bottom;
    private ImageView share_img_right_bottom;

    /**
     * Selection flags; all four use this dialog as their click listener, and onClick toggles each
     * one by view id.
     */
    private ImageView share_img_left_one_select_flag;
    private ImageView share_img_right_one_select_flag;
    private ImageView share_img_left_bottom_select_flag;
    private ImageView share_img_right_bottom_select_flag;

    ViewGroup close_ll;

    /**
     * Bound in initView; its listener dismisses the dialog.
     */
    View close;


    /**
     * Selection state keyed by the four constants; a key that has never been put reads as null and
     * counts as not selected.
     */
    HashMap<String,Boolean> map = new HashMap<String,Boolean>();


    /**
     * Applies the dialogTheme style; no views exist until onCreate runs.
     */
    public SelectShareImgDialog(@NonNull Context context) {
        super(context, R.style.dialogTheme);

    }


    /**
     * Closes the dialog when asked through OnItemNotifyListener.
     */
    @Override
    public void notifyDismiss() {
        this.dismiss();
    }

    /**
     * Inflates dialog_detail_share, dims what is behind, centers the window and sizes it to the
     * full screen, then binds views; the content view must be set before initView so findViewById
     * can find the children.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_detail_share, null);
        setContentView(view);

        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;

        // With isPlugin the sizes swap, so a 1080 x 1920 screen gives a window 1920 wide and 1080
        // high.
        if (isPlugin) {
            lp.height = ScreenUtils.getScreenWidth();
            lp.width = ScreenUtils.getScreenHeight();
        } else {
            lp.height = ScreenUtils.getScreenHeight();
            lp.width = ScreenUtils.getScreenWidth();
        }

        // The edited attributes only take effect once they are written back to the window.
        getWindow().setAttributes(lp);

        setCancelable(true);
        // Both the back key and a tap outside the window close the dialog.
        setCanceledOnTouchOutside(true);
        initView();
    }

    /**
     * Must run after setContentView; before that findViewById returns null and the
     * setOnClickListener calls would throw.
     */
    private void initView() {

        share_img_left_one = (ImageView) findViewById(R.id.share_img_left_one);
        share_img_right_one = (ImageView) findViewById(R.id.share_img_right_one);
        share_img_left_bottom = (ImageView) findViewById(R.id.share_img_left_bottom);
        share_img_right_bottom = (ImageView) findViewById(R.id.share_img_right_bottom);

        share_img_left_one_select_flag = (ImageView) findViewById(R.id.share_img_left_one_select_flag);
        share_img_right_one_select_flag = (ImageView) findViewById(R.id.share_img_right_one_select_flag);
        share_img_left_bottom_select_flag = (ImageView) findViewById(R.id.share_img_left_bottom_select_flag);
        share_img_right_bottom_select_flag = (ImageView)findViewById(R.id.share_img_right_bottom_select_flag);

        share_img_left_one_select_flag.setOnClickListener(this);
        share_img_right_one_select_flag.setOnClickListener(this);
        share_img_left_bottom_select_flag.setOnClickListener(this);
        share_img_right_bottom_select_flag.setOnClickListener(this);

        share_img_left_one.setOnClickListener(this);

        close = (View) this.findViewById(R.id.close);

        /*退出*/
        close.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
    }

    /**
     * Dispatches on the clicked view's id: the four flag ids toggle selection and
     * share_img_left_one opens the pager; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_img_left_bottom_select_flag:{
                if (map != null) {
                    // The null check comes first because unboxing a missing key's null Boolean
                    // would throw a NullPointerException.
                    if (map.get(THREE_IMG_SELECT_STATE) != null && map.get(THREE_IMG_SELECT_STATE)) {
                        map.put(THREE_IMG_SELECT_STATE, false);
                        share_img_left_bottom_select_flag.setImageResource(R.mipmap.ic_launcher);
                    } else {
                        map.put(ONE_IMG_SELECT_STATE, false);
                        share_img_left_one_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(TWO_IMG_SELECT_STATE, false);
                        share_img_right_one_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(THREE_IMG_SELECT_STATE, true);
                        share_img_left_bottom_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(FOUR_IMG_SELECT_STATE, false);
                        share_img_right_bottom_select_flag.setImageResource(R.mipmap.ic_launcher);
                    }
                }
            }break;

            case R.id.share_img_left_one:{

                // Each entry reads the miguplay.share.img.url system property, or its default when
                // the property is unset, so all four entries are equal.
                List<String> mUrls = new ArrayList<String>();
                mUrls.add(System.getProperty("miguplay.share.img.url", "http://203.0.113.10:18080/data/picture/system/20180126/20180126103046760.png"));
                mUrls.add(System.getProperty("miguplay.share.img.url", "http://203.0.113.10:18080/data/picture/system/20180126/20180126103046760.png"));
                mUrls.add(System.getProperty("miguplay.share.img.url", "http://203.0.113.10:18080/data/picture/system/20180126/20180126103046760.png"));
                mUrls.add(System.getProperty("miguplay.share.img.url", "http://203.0.113.10:18080/data/picture/system/20180126/20180126103046760.png"));

                Intent intent = new Intent(this.getContext(), ImagePagerActivity.class);
                intent.putExtra("image_urls", (Serializable) mUrls);

                // The pager opens on the first URL.
                intent.putExtra("image_index", 0);

                // The selection map goes to the pager as a Serializable extra under
                // image_select_state.
                intent.putExtra("image_select_state", map);

                this.getContext().startActivity(intent);

            }break;

            case R.id.share_img_left_one_select_flag:{

                if (map != null) {
                    // A second tap on a selected first flag only clears it and leaves the others
                    // as they are.
                    if (map.get(ONE_IMG_SELECT_STATE) != null && map.get(ONE_IMG_SELECT_STATE)) {
                        map.put(ONE_IMG_SELECT_STATE, false);
                        share_img_left_one_select_flag.setImageResource(R.mipmap.ic_launcher);
                    } else {
                        // Selecting the first image clears the other three keys.
                        map.put(ONE_IMG_SELECT_STATE, true);
                        share_img_left_one_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(TWO_IMG_SELECT_STATE, false);
                        share_img_right_one_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(THREE_IMG_SELECT_STATE, false);
                        share_img_left_bottom_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(FOUR_IMG_SELECT_STATE, false);
                        share_img_right_bottom_select_flag.setImageResource(R.mipmap.ic_launcher);
                    }
                }
            }break;

            case R.id.share_img_right_bottom_select_flag:{
                if (map != null) {
                    // A selected fourth flag is cleared; otherwise the fourth image becomes the
                    // only selected one.
                    if (map.get(FOUR_IMG_SELECT_STATE) != null && map.get(FOUR_IMG_SELECT_STATE)) {
                        map.put(FOUR_IMG_SELECT_STATE, false);
                        share_img_right_bottom_select_flag.setImageResource(R.mipmap.ic_launcher);
                    } else {
                        map.put(ONE_IMG_SELECT_STATE, false);
                        share_img_left_one_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(TWO_IMG_SELECT_STATE, false);
                        share_img_right_one_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(THREE_IMG_SELECT_STATE, false);
                        share_img_left_bottom_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(FOUR_IMG_SELECT_STATE, true);
                        share_img_right_bottom_select_flag.setImageResource(R.mipmap.ic_launcher);
                    }
                }
            }break;

            case R.id.share_img_right_one_select_flag:{
                if (map != null) {
                    // Same toggle for the second image: clear it if it is selected, otherwise make
                    // it the only one selected.
                    if (map.get(TWO_IMG_SELECT_STATE) != null && map.get(TWO_IMG_SELECT_STATE)) {
                        map.put(TWO_IMG_SELECT_STATE, false);
                        share_img_right_one_select_flag.setImageResource(R.mipmap.ic_launcher);
                    } else {
                        map.put(ONE_IMG_SELECT_STATE, false);
                        share_img_left_one_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(TWO_IMG_SELECT_STATE, true);
                        share_img_right_one_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(THREE_IMG_SELECT_STATE, false);
                        share_img_left_bottom_select_flag.setImageResource(R.mipmap.ic_launcher);

                        map.put(FOUR_IMG_SELECT_STATE, false);
                        share_img_right_bottom_select_flag.setImageResource(R.mipmap.ic_launcher);
                    }
                }
            }break;

            default:
                break;
        }
    }
}
