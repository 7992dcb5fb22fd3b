package com.zendarel.miguplay.ui.activity.detail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.ui.fragment.ImageDetailFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享图片: the game's share pictures, one ImageDetailFragment (picture, QR code and share
 * buttons) a page, from image_index on. Extras image_urls, image_index, image_Qr_url, game_name.
 */
public class ImagePagerActivity extends BaseActivity {

    @BindView(R.id.image_view_hide)
    ImageView image_view_hide;
    @BindView(R.id.share_game_icon_hide)
    RelativeLayout share_game_icon_hide;
    @BindView(R.id.image_view_landscape_hide)
    ImageView image_view_landscape_hide;
    @BindView(R.id.share_game_icon_landscape_hide)
    RelativeLayout share_game_icon_landscape_hide;
    @BindView(R.id.share_image_view)
    RelativeLayout share_image_view;
    @BindView(R.id.iv_share_bg_hide)
    ImageView share_bg_hide;
    @BindView(R.id.iv_share_land_bg_hide)
    ImageView share_land_bg_hide;
    @BindView(R.id.close)
    ImageView back;
    @BindView(R.id.share_type)
    View share_type;
    @BindView(R.id.share_image_view_tip)
    RelativeLayout share_image_view_tip;
    @BindView(R.id.share_tip_layout_image)
    ImageView share_tip_layout_image;
    @BindView(R.id.share_tip_layout)
    RelativeLayout share_tip_layout;
    @BindView(R.id.share_tip_close)
    ImageView share_tip_close;

    private List<String> mImageUrls;
    private int mImageIndex;
    private String mImageQrUrl;
    private String mGameName;

    @Override
    public int getContentView() {
        return R.layout.activity_image_pager;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        mImageUrls = (List<String>) getIntent().getSerializableExtra("image_urls");
        if (mImageUrls == null) {
            mImageUrls = new ArrayList<>();
        }
        mImageIndex = getIntent().getIntExtra("image_index", 0);
        mImageQrUrl = getIntent().getStringExtra("image_Qr_url");
        mGameName = getIntent().getStringExtra("game_name");
    }

    @Override
    public void initView() {
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(mImageUrls.get(position), mImageQrUrl, mGameName);
            }

            @Override
            public int getCount() {
                return mImageUrls.size();
            }
        });
        pager.setCurrentItem(mImageIndex);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        share_tip_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share_tip_layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void getData() {
    }
}
