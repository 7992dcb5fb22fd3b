/*
 * Inflates special_terminal_layout through BaseFragment's getContentView and binds four views from
 * it. initData, initView and getData have empty bodies, and onCreate only calls the superclass, so
 * the screen shows what the layout resource defines.
 */
package com.zendarel.miguplay.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseFragment;
import com.zendarel.miguplay.widget.image.RoundImageView;

public class TerminalDetailFragment extends BaseFragment {
    @BindView(R.id.teminal_tip_layout)
    RelativeLayout teminal_tip_layout;
    @BindView(R.id.terminal_close)
    TextView terminal_close;
    @BindView(R.id.game_icon)
    RoundImageView game_icon;
    @BindView(R.id.game_name)
    TextView game_name;

    @Override
    public void initData() {

    }

    @Override
    public int getContentView() {
        return R.layout.special_terminal_layout;
    }

    @Override
    public void initView() {

    }

    @Override
    public void getData() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }
}
