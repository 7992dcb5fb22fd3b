/*
 * Shows one plan picture: getInstance stores the picture and plan name, and initView loads the
 * picture into the bound ImageView through GlideApp.
 */
package com.zendarel.miguplay.ui.fragment;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.config.GlideApp;

/**
 * 展示计划图片的fragment
 */

public class PlanMediaFragment extends BaseFragment {
    @BindView(R.id.imageview)
    ImageView imageView;
    String picture;
    String planName;

    /**
     * Values are set on the instance and also kept in arguments, so they survive if the system
     * recreates the fragment.
     */
    public static PlanMediaFragment getInstance(String picture,String planName){
        PlanMediaFragment fragment=new PlanMediaFragment();
        fragment.picture=picture;
        fragment.planName=planName;
        Bundle args=new Bundle();
        args.putString("picture",picture);
        args.putString("planName",planName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Nothing to prepare, because all state arrives through getInstance.
     */
    @Override
    public void initData() {

    }

    @Override
    public int getContentView() {
        return R.layout.fragment_plan_media;
    }

    @Override
    public void initView() {
        // Values from the arguments override the fields, so a fragment created without getInstance
        // still gets them.
        Bundle args=getArguments();
        if(args!=null){
            picture=args.getString("picture");
            planName=args.getString("planName");
        }
        GlideApp.with(getBaseActivity()).load(picture).into(imageView);

    }

    @Override
    public void getData() {

    }

}
