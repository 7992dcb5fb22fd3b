package com.zendarel.miguplay.ui.activity.plan;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.base.BaseActivity;
import com.zendarel.miguplay.config.GlideApp;
import com.zendarel.miguplay.event.plan.Plan_GameSupportRefreshEvent;
import com.zendarel.miguplay.model.bean.req.plan.PlanSubmitReq;
import com.zendarel.miguplay.model.bean.rsp.BaseRspBean;
import com.zendarel.miguplay.model.plan.PlanExpect;
import com.zendarel.miguplay.model.plan.PlanMode;
import com.zendarel.miguplay.net.HttpCallBack;
import com.zendarel.miguplay.net.HttpUtil;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.ui.adapter.plan.PlanDetailAdvantageAdapter;
import com.zendarel.miguplay.ui.adapter.plan.PlanDetailExpectAdapter;
import com.zendarel.miguplay.ui.adapter.plan.PlanDetailPictureListAdapter;
import com.zendarel.miguplay.ui.adapter.plan.RealizePlanChangeListAdapter;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 计划详情: one plan (extra "planName", a PlanMode) with its pictures, advantages (for a realized plan
 * what changed) and what its supporters expect; 为它应援 submits the picked expectation.
 */
@Route(path = "/app/planDetail")
public class PlanDetailActivity extends BaseActivity {

    /** planStatus of a plan that came true (PlaningBean: 4 成功). */
    private static final int PLAN_REALIZED = 4;
    private PlanMode planMode;

    @Override
    public int getContentView() {
        return R.layout.activity_plan_detail;
    }

    @Override
    public void initData() {
        planMode = getIntent().getParcelableExtra("planName");
    }

    @Override
    public void initView() {
        findViewById(R.id.plan_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (planMode == null || planMode.planInfo == null) {
            return;
        }
        ((TextView) findViewById(R.id.plan_detail_name)).setText(planMode.planInfo.getName());
        ((TextView) findViewById(R.id.plan_detail_brief)).setText(planMode.planInfo.getBrief());
        GlideApp.with(this).load(planMode.planInfo.getIcon()).into((ImageView) findViewById(R.id.plan_detail_icon));

        PlanDetailPictureListAdapter pictures = new PlanDetailPictureListAdapter(this);
        pictures.setPlanName(planMode.planInfo.getName());
        pictures.setPortrait(planMode.planInfo.getPortrait());
        pictures.setPlanPictureInfos(planMode.planPicInfos);
        list(R.id.plan_detail_pictures, LinearLayoutManager.HORIZONTAL).setAdapter(pictures);

        if (planMode.planInfo.getPlanStatus() == PLAN_REALIZED) {
            RealizePlanChangeListAdapter changes = new RealizePlanChangeListAdapter(this);
            changes.setPlanChangeList(planMode.advantageInfos);
            list(R.id.plan_detail_advantages, LinearLayoutManager.VERTICAL).setAdapter(changes);
        } else {
            PlanDetailAdvantageAdapter advantages = new PlanDetailAdvantageAdapter(this);
            advantages.setPlanAdvantageInfos(planMode.advantageInfos);
            list(R.id.plan_detail_advantages, LinearLayoutManager.VERTICAL).setAdapter(advantages);
        }

        final PlanDetailExpectAdapter expects = new PlanDetailExpectAdapter(this);
        expects.setPlanExpects(planMode.expectInfos);
        list(R.id.plan_detail_expects, LinearLayoutManager.VERTICAL).setAdapter(expects);
        findViewById(R.id.plan_detail_support).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                support(expects.getSelectExcept());
            }
        });
    }

    /**
     * Logged out: the login. Logged in with an expectation picked: PlanSubmitReq, whose expectOption is
     * the expectation's place in the plan's list ("0" 希望尽快上线, "1" 希望放弃).
     */
    private void support(PlanExpect expect) {
        if (!MiguSdkUtils.getInstance().isLogin()) {
            jumpActivity(LoginActivity.class);
            return;
        }
        if (expect == null) {
            return;
        }
        PlanSubmitReq req = new PlanSubmitReq();
        req.planId = planMode.planInfo.getId();
        for (int i = 0; i < planMode.expectInfos.size(); i++) {
            if (planMode.expectInfos.get(i).id == expect.id) req.expectOption = String.valueOf(i);
        }
        HttpUtil.getInstance().postHandler("game/plan/v1.2/submitPlan", req, BaseRspBean.class, new HttpCallBack() {
            @Override
            public void success(Object object) {
                EventBus.getDefault().post(new Plan_GameSupportRefreshEvent());
                ToastUtils.showShort(R.string.plan_support_sucess);
            }

            @Override
            public void connectFail(String error) {
                ToastUtils.showShort(R.string.net_disable);
            }

            @Override
            public void fail(String returnMsg, String returnCode) {
                ToastUtils.showShort(getString(R.string.plan_support_fail) + returnMsg);
            }
        });
    }

    private RecyclerView list(int id, int orientation) {
        RecyclerView recyclerView = (RecyclerView) findViewById(id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, orientation, false));
        return recyclerView;
    }

    @Override
    public void getData() {
    }
}
