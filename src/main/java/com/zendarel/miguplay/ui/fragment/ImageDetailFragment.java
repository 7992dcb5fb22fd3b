/*
 * Displays one image, sized to its orientation, with a QR code and share buttons. newInstance
 * packs an image URL, a QR URL and a game name into an Action, and onCreate unpacks them.
 * onCreateView inflates the layout, wires the buttons and draws the QR code, and onActivityCreated
 * fetches the bitmap off the main thread to decide which image view to fill. onClick picks a share
 * platform, then shares a bitmap snapshot of share_image_view_layout as a file. The lifecycle
 * order matters: the URLs must be set in onCreate before the views that use them are built.
 */
package com.zendarel.miguplay.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.model.bean.entity.Action;
import com.zendarel.miguplay.model.bean.share.Share;
import com.zendarel.miguplay.model.bean.share.ShareRespBean;
import com.zendarel.miguplay.model.bean.share.ShareSDKshare;
import com.zendarel.miguplay.util.AppUtils;
import com.zendarel.miguplay.util.AsyncWeakTask;
import com.zendarel.miguplay.util.FileUtils;
import com.squareup.picasso.Picasso;

/**
 * Shows a single image with share buttons that send a snapshot of share_image_view_layout (the
 * picture with the game's QR code). The name labels are never looked up from the inflated view.
 */
public class ImageDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stays null unless a non-empty image URL was passed, and a null value skips the image load
     * entirely.
     */
    private String mImageUrl;
    private ImageView imageView;
    private ImageView image_view_landscape;
    private LinearLayout share_QQ_friend_circle_layout, share_QQ_friend_layout, share_weixin_friend_circle,
            share_weixin_friend_layout,share_weibo_friend_layout;
    private RelativeLayout share_game_icon,share_game_icon_landscape,share_image_view_layout;
    private static final int SHOW_DIALOG_MSG = 1000;
    /**
     * Passed unchanged to each share call.
     */
    private boolean isNeedToast = true;
    private ImageView close, gameQrCodeImg;
    private String gameName, mImageQrUrl;
    private TextView game_name ,user_name;
    /**
     * The three values ride in Action.arg3, arg4 and arg5 and are read back by index in onCreate,
     * so these positions must match there.
     */
    public static ImageDetailFragment newInstance(String imageUrl, String imageQrUrl, String gameName) {
        final ImageDetailFragment f = new ImageDetailFragment();

        Action action = new Action();
        action.setArg3(imageUrl);
        action.setArg4(imageQrUrl);
        action.setArg5(gameName);
        f.setSerializable(action);

        return f;
    }

    @Override
    public void initData() {

    }

    @Override
    public int getContentView() {
        return 0;
    }

    @Override
    public void initView() {
    }

    @Override
    public void getData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Action action = (Action) getSerializable();
        // Each field is copied only when non-empty, so an empty string behaves like a missing
        // value and leaves the field null.
        if (action != null && !TextUtils.isEmpty(action.getArg3())) {
            mImageUrl = action.getArg3();
        }
        if (action != null && !TextUtils.isEmpty(action.getArg4())) {
            mImageQrUrl = action.getArg4();
        }
        if (action != null && !TextUtils.isEmpty(action.getArg5())) {
            gameName = action.getArg5();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // The fragment inflates its own layout here instead of relying on getContentView, which
         // returns 0.
         View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        imageView = (ImageView) v.findViewById(R.id.image_view);
        image_view_landscape = (ImageView) v.findViewById(R.id.image_view_landscape);
        share_image_view_layout = (RelativeLayout) v.findViewById(R.id.share_image_view_layout);
        share_game_icon = (RelativeLayout) v.findViewById(R.id.share_game_icon);
        share_game_icon_landscape = (RelativeLayout) v.findViewById(R.id.share_game_icon_landscape);
        gameQrCodeImg = (ImageView) v.findViewById(R.id.game_qr_code_img);
        // These views share this fragment as listener, and onClick tells them apart by id.
        for (int id : new int[]{R.id.close, R.id.share_QQ_friend_circle_layout, R.id.share_QQ_friend_layout,
                R.id.share_weixin_friend_circle, R.id.share_weixin_friend_layout}) {
            v.findViewById(id).setOnClickListener(this);
        }
        // This runs after gameQrCodeImg is assigned above, since createQrCode only draws into a
        // non-null view.
        if (!TextUtils.isEmpty(mImageQrUrl)) {
            createQrCode(mImageQrUrl);
        }
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        if (!TextUtils.isEmpty(mImageUrl)) {
            // The bitmap is downloaded only to compare its width and height; Picasso then loads
            // the same URL again into the chosen view. The "" argument passed to execute is not
            // read by doInBackgroundImpl.
            new AsyncWeakTask<Object, Object, Bitmap>(){
                @Override
                protected Bitmap doInBackgroundImpl(Object... objects) throws Exception {
                    Bitmap bitmap = AppUtils.getBitMBitmap(mImageUrl);
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Object[] objs, Bitmap bitmap) {
                    super.onPostExecute(objs, bitmap);
                    if (bitmap != null) {
                        // Portrait images go into the upright view, others into the landscape one
                        if (bitmap.getWidth() < bitmap.getHeight()) {
                            if(share_game_icon != null){
                                share_game_icon.setVisibility(View.VISIBLE);
                            }
                            if(share_image_view_layout != null){
                                share_game_icon_landscape.setVisibility(View.GONE);
                            }
                            // Only the image view for the chosen orientation is loaded; the other
                            // stays empty and its container is hidden.
                            Picasso.with(getActivity()).load(mImageUrl).noFade().into(imageView);
                        } else {
                            if(share_image_view_layout != null){
                                share_game_icon_landscape.setVisibility(View.VISIBLE);
                            }
                            if(share_game_icon != null){
                                share_game_icon.setVisibility(View.GONE);
                            }
                            Picasso.with(getActivity()).load(mImageUrl).noFade().into(image_view_landscape);
                        }
                    }
                }
            }.execute("");

        }
    }

    private void createQrCode(String url) {
        Bitmap bitmap = null;
        try {
            // The QR code is 200x200 in black. On WriterException the bitmap stays null, and
            // setImageBitmap(null) leaves the QR view blank.
            bitmap = AppUtils.create2DCode(url, 200, 200, Color.BLACK);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        if(gameQrCodeImg != null) {
            gameQrCodeImg.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        Share share = null;
        // The close button ends the activity and leaves share null, so the snapshot step below is
        // skipped.
        switch (v.getId()) {
            case R.id.close:
                getActivity().finish();
                break;
            case R.id.share_QQ_friend_circle_layout:
                share = new ShareSDKshare(getActivity(), ShareRespBean.SharePlatform.qzone);
                break;
            case R.id.share_QQ_friend_layout:
                share = new ShareSDKshare(getActivity(), ShareRespBean.SharePlatform.qq);
                break;
            case R.id.share_weixin_friend_circle:
                share = new ShareSDKshare(getActivity(), ShareRespBean.SharePlatform.moments);
                break;
            case R.id.share_weixin_friend_layout:
                share = new ShareSDKshare(getActivity(), ShareRespBean.SharePlatform.weixin);
                break;
            default:
                break;
        }
        // The snapshot is taken at click time, so it holds whichever image, orientation container
        // and QR code are visible at that moment.
        if (share != null && share_image_view_layout != null) {
            Bitmap viewBitmap = getViewBitmap(share_image_view_layout);
            share.share(FileUtils.bitMap2File(viewBitmap), isNeedToast);
        }
    }

    /**
     * Renders the view through its drawing cache and returns a copy of that image.
     */
    public Bitmap getViewBitmap(View view){
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // A copy is needed because turning the drawing cache off on the next line releases the
        // cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
