package com.zendarel.miguplay.tabs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.animation.CloudGameAnimActivity;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.user.PersonalInfoAty;
import com.zendarel.miguplay.ui.activity.user.SettingActivity;
import com.zendarel.miguplay.ui.fragment.MineFragment;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.widget.dialog.VipDiaLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mine tab's play history and replay, the experience report, the VIP dialog and its links. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Test
    public void aPlayedGameIsInTheHistoryAndReplaysWithTheTimeLeft() throws Exception {
        HomeActivity home = Tabs.home(3);
        Device.logIn(Tabs.PHONE);
        AppStandIn.recordPlay(Tabs.userId(), "1002", System.currentTimeMillis() - 3600_000L, 20 * 60_000L);
        home.tabLayout.setCurrentTab(0);
        home.tabLayout.setCurrentTab(3); // showing the tab again reloads the history
        RecyclerView groups = Tabs.tab(home, MineFragment.class).findViewById(R.id.recyclerview);
        Device.waitFor(() -> groups.getAdapter().getItemCount() > 0);
        Device.waitFor(() -> groups.findViewHolderForAdapterPosition(0) != null);
        RecyclerView games = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerview);
        Tabs.click(games, 0, R.id.play_icon);
        PlayIntentBean bean = Tabs.started(home, CloudGameAnimActivity.class).getParcelableExtra("playIntentBean");
        assertEquals("1002", bean.gameId);
        assertEquals(AppStandIn.FREE_TIME - 20 * 60_000L, bean.remainTime);
    }

    @Test
    public void afterLogoutFromSettingsTheTabShowsNoUserAndNoHistory() throws Exception {
        HomeActivity home = Tabs.home(3);
        Device.logIn(Tabs.PHONE);
        AppStandIn.setVip(Tabs.userId(), true);
        AppStandIn.recordPlay(Tabs.userId(), "1002", System.currentTimeMillis() - 3600_000L, 20 * 60_000L);
        MiguSdkUtils.getInstance().queryUserInfo(); // the header and the history load again
        View mine = Tabs.tab(home, MineFragment.class);
        View vip = mine.findViewById(R.id.mine_vip_icon);
        RecyclerView history = mine.findViewById(R.id.recyclerview);
        Device.waitFor(() -> vip.getVisibility() == View.VISIBLE && history.getAdapter().getItemCount() > 0);

        Tabs.tap(mine.findViewById(R.id.mine_setting));
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, Tabs.started(home, SettingActivity.class)).setup().get();
        Tabs.tap(setting.findViewById(R.id.setting_logout));
        home.tabLayout.setCurrentTab(0);
        home.tabLayout.setCurrentTab(3);
        assertEquals(View.GONE, vip.getVisibility());
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.no_history_layout).getVisibility());
    }

    @Test
    public void theExperienceReportSendsTheChosenOptionAndNoneIsRefused() throws Exception {
        HomeActivity home = Tabs.home(3);
        Device.logIn(Tabs.PHONE);
        View mine = Tabs.tab(home, MineFragment.class);
        Tabs.tap(mine.findViewById(R.id.mine_report));
        Tabs.tap(mine.findViewById(R.id.report_submit));
        assertEquals(home.getString(R.string.report_submit_deny), ShadowToast.getTextOfLatestToast());

        Tabs.tap(mine.findViewById(R.id.mine_report_n_layout));
        Tabs.tap(mine.findViewById(R.id.report_submit));
        Device.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", AppStandIn.lastFeedback().get("reportInfo"));
        assertEquals(Tabs.userId(), AppStandIn.lastFeedback().get("userId"));
    }

    @Test
    public void theHeaderLinksToProfileAndSettingsAndTheBadgeToTheVipDialog() throws Exception {
        HomeActivity home = Tabs.home(3);
        View mine = Tabs.tab(home, MineFragment.class);
        Tabs.tap(mine.findViewById(R.id.user_head_img));
        assertNotNull(Tabs.started(home, PersonalInfoAty.class));
        Tabs.tap(mine.findViewById(R.id.mine_setting));
        assertNotNull(Tabs.started(home, SettingActivity.class));
        Tabs.tap(mine.findViewById(R.id.mine_vip_icon));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipDiaLog);
    }
}
