package com.zendarel.miguplay.ui.activity.plan;

import android.content.pm.ActivityInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.ui.fragment.PlanMediaFragment;

import java.util.ArrayList;

/**
 * 计划图片: a plan's pictures full screen, one PlanMediaFragment a page, from the tapped one on.
 */
@Route(path = "/app/planMediaDetail")
public class PlanMediaDetailActivity extends BaseActivity {

    private ArrayList<String> pictures;
    private String planName;

    @Override
    public int getContentView() {
        return R.layout.activity_plan_media_detail;
    }

    @Override
    public void initData() {
        pictures = getIntent().getStringArrayListExtra("planPictureInfos");
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        planName = getIntent().getStringExtra("planName");
        // portrait 0: the plan's game is played in landscape, and so are its pictures
        if (getIntent().getIntExtra("portrait", 1) == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void initView() {
        ViewPager pager = (ViewPager) findViewById(R.id.plan_media_pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return PlanMediaFragment.getInstance(pictures.get(position), planName);
            }

            @Override
            public int getCount() {
                return pictures.size();
            }
        });
        pager.setCurrentItem(getIntent().getIntExtra("currentPosition", 0));
    }

    @Override
    public void getData() {
    }
}
