package com.zendarel.miguplay.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.widget.scrollview.ObservableScrollView;

/**
 * Butter Knife binding for MineFragment: looks up the views of mine_history_record in source, stores them
 * on the target and wires the click handlers; unbind clears them again.
 */
public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  private View mineReportView;

  private View mineReportDCbView;

  private View mineReportDLayoutView;

  private View mineReportFCbView;

  private View mineReportFLayoutView;

  private View mineReportNCbView;

  private View mineReportNLayoutView;

  private View mineReportVdCbView;

  private View mineReportVdLayoutView;

  private View mineReportVfCbView;

  private View mineReportVfLayoutView;

  private View reportSubmitView;

  private View reportCancelView;

  private View mineSettingView;

  private View topBtnLayoutView;

  private View userHeadImgView;

  private View userNameView;

  @UiThread
  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.user_head_img, "field 'user_iv' and method 'onViewClicked'");
    target.user_iv = Utils.castView(view, R.id.user_head_img, "field 'user_iv'", ImageView.class);
    userHeadImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.user_name, "field 'user_name' and method 'onViewClicked'");
    target.user_name = Utils.castView(view, R.id.user_name, "field 'user_name'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.userinfoRl = Utils.findRequiredViewAsType(source, R.id.userinfo_rl, "field 'userinfoRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.top_btn_layout, "field 'top_btn_layout' and method 'onViewClicked'");
    target.top_btn_layout = Utils.castView(view, R.id.top_btn_layout, "field 'top_btn_layout'", RelativeLayout.class);
    topBtnLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.history_layout = Utils.findRequiredViewAsType(source, R.id.history_layout, "field 'history_layout'", RelativeLayout.class);
    target.no_history_layout = Utils.findRequiredViewAsType(source, R.id.no_history_layout, "field 'no_history_layout'", RelativeLayout.class);
    target.scollview = Utils.findRequiredViewAsType(source, R.id.scollview, "field 'scollview'", ObservableScrollView.class);
    target.no_more_txt = Utils.findRequiredViewAsType(source, R.id.no_more_txt, "field 'no_more_txt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.mine_report, "field 'report' and method 'onViewClicked'");
    target.report = Utils.castView(view, R.id.mine_report, "field 'report'", TextView.class);
    mineReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_report_f_cb, "field 'mMineReportFCb' and method 'onViewClicked'");
    target.mMineReportFCb = Utils.castView(view, R.id.mine_report_f_cb, "field 'mMineReportFCb'", CheckBox.class);
    mineReportFCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_report_n_cb, "field 'mMineReportNCb' and method 'onViewClicked'");
    target.mMineReportNCb = Utils.castView(view, R.id.mine_report_n_cb, "field 'mMineReportNCb'", CheckBox.class);
    mineReportNCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_report_d_cb, "field 'mMineReportDCb' and method 'onViewClicked'");
    target.mMineReportDCb = Utils.castView(view, R.id.mine_report_d_cb, "field 'mMineReportDCb'", CheckBox.class);
    mineReportDCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_report_vd_cb, "field 'mMineReportVdCb' and method 'onViewClicked'");
    target.mMineReportVdCb = Utils.castView(view, R.id.mine_report_vd_cb, "field 'mMineReportVdCb'", CheckBox.class);
    mineReportVdCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_report_vf_cb, "field 'mMineReportVfCb' and method 'onViewClicked'");
    target.mMineReportVfCb = Utils.castView(view, R.id.mine_report_vf_cb, "field 'mMineReportVfCb'", CheckBox.class);
    mineReportVfCbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_cancel, "field 'mReportCancel' and method 'onViewClicked'");
    target.mReportCancel = Utils.castView(view, R.id.report_cancel, "field 'mReportCancel'", ImageView.class);
    reportCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.report_submit, "field 'mReportSubmit' and method 'onViewClicked'");
    target.mReportSubmit = Utils.castView(view, R.id.report_submit, "field 'mReportSubmit'", ImageView.class);
    reportSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mine_report_layout = Utils.findRequiredViewAsType(source, R.id.mine_report_protrait_layout, "field 'mine_report_layout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.mine_report_vf_layout, "field 'mMineReportVfLayout' and method 'onViewClicked'");
    target.mMineReportVfLayout = Utils.castView(view, R.id.mine_report_vf_layout, "field 'mMineReportVfLayout'", LinearLayout.class);
    mineReportVfLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_report_f_layout, "field 'mMineReportFLayout' and method 'onViewClicked'");
    target.mMineReportFLayout = Utils.castView(view, R.id.mine_report_f_layout, "field 'mMineReportFLayout'", LinearLayout.class);
    mineReportFLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_report_n_layout, "field 'mMineReportNLayout' and method 'onViewClicked'");
    target.mMineReportNLayout = Utils.castView(view, R.id.mine_report_n_layout, "field 'mMineReportNLayout'", LinearLayout.class);
    mineReportNLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_report_d_layout, "field 'mMineReportDLayout' and method 'onViewClicked'");
    target.mMineReportDLayout = Utils.castView(view, R.id.mine_report_d_layout, "field 'mMineReportDLayout'", LinearLayout.class);
    mineReportDLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_report_vd_layout, "field 'mMineReportVdLayout' and method 'onViewClicked'");
    target.mMineReportVdLayout = Utils.castView(view, R.id.mine_report_vd_layout, "field 'mMineReportVdLayout'", LinearLayout.class);
    mineReportVdLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivUpdate = Utils.findRequiredViewAsType(source, R.id.iv_update, "field 'ivUpdate'", ImageView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", RelativeLayout.class);
    target.mVipImg = Utils.findRequiredViewAsType(source, R.id.mine_vip_icon, "field 'mVipImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.mine_setting, "field 'mine_setting' and method 'onViewClicked'");
    target.mine_setting = Utils.castView(view, R.id.mine_setting, "field 'mine_setting'", ImageView.class);
    mineSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MineFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.user_iv = null;
    target.recyclerView = null;
    target.user_name = null;
    target.userinfoRl = null;
    target.top_btn_layout = null;
    target.history_layout = null;
    target.no_history_layout = null;
    target.scollview = null;
    target.no_more_txt = null;
    target.report = null;
    target.mMineReportFCb = null;
    target.mMineReportNCb = null;
    target.mMineReportDCb = null;
    target.mMineReportVdCb = null;
    target.mMineReportVfCb = null;
    target.mReportCancel = null;
    target.mReportSubmit = null;
    target.mine_report_layout = null;
    target.mMineReportVfLayout = null;
    target.mMineReportFLayout = null;
    target.mMineReportNLayout = null;
    target.mMineReportDLayout = null;
    target.mMineReportVdLayout = null;
    target.ivUpdate = null;
    target.refreshlayout = null;
    target.mVipImg = null;
    target.mine_setting = null;

    mineReportView.setOnClickListener(null);
    mineReportView = null;
    mineReportDCbView.setOnClickListener(null);
    mineReportDCbView = null;
    mineReportDLayoutView.setOnClickListener(null);
    mineReportDLayoutView = null;
    mineReportFCbView.setOnClickListener(null);
    mineReportFCbView = null;
    mineReportFLayoutView.setOnClickListener(null);
    mineReportFLayoutView = null;
    mineReportNCbView.setOnClickListener(null);
    mineReportNCbView = null;
    mineReportNLayoutView.setOnClickListener(null);
    mineReportNLayoutView = null;
    mineReportVdCbView.setOnClickListener(null);
    mineReportVdCbView = null;
    mineReportVdLayoutView.setOnClickListener(null);
    mineReportVdLayoutView = null;
    mineReportVfCbView.setOnClickListener(null);
    mineReportVfCbView = null;
    mineReportVfLayoutView.setOnClickListener(null);
    mineReportVfLayoutView = null;
    reportSubmitView.setOnClickListener(null);
    reportSubmitView = null;
    reportCancelView.setOnClickListener(null);
    reportCancelView = null;
    mineSettingView.setOnClickListener(null);
    mineSettingView = null;
    topBtnLayoutView.setOnClickListener(null);
    topBtnLayoutView = null;
    userHeadImgView.setOnClickListener(null);
    userHeadImgView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
  }
}
