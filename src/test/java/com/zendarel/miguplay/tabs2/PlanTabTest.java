package com.zendarel.miguplay.tabs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.model.plan.PlanMode;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.ui.activity.plan.PlanDetailActivity;
import com.zendarel.miguplay.ui.activity.plan.PlanMediaDetailActivity;
import com.zendarel.miguplay.ui.fragment.PlanFragment;
import com.zendarel.miguplay.widget.video.ListVideo;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zendarel.miguplay.ui.activity.animation.CloudGameAnimActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The plan tab's lists, its two detail routes, inline video, play, support and the red dot. */
@RunWith(RobolectricTestRunner.class)
public class PlanTabTest {
    @Test
    public void aPlannedPlanOpensItsDetailAndAPictureItsMediaPages() throws Exception {
                HomeActivity home = Tabs.home(0);
        View plan = Tabs.tab(home, PlanFragment.class);
        RecyclerView list = plan.findViewById(R.id.swipe_target);
        Device.waitFor(() -> list.getAdapter().getItemCount() == 3); // plans 3, 4, 5 are not realized
        Tabs.click(list, 0, R.id.content);
        Intent detail = Tabs.started(home, PlanDetailActivity.class);

        PlanDetailActivity page = Robolectric.buildActivity(PlanDetailActivity.class, detail).setup().get();
        assertEquals("雪山救援", ((TextView) page.findViewById(R.id.plan_detail_name)).getText().toString());
        RecyclerView pictures = page.findViewById(R.id.plan_detail_pictures);
        Tabs.click(pictures, 1, 0);
        Intent media = Tabs.started(page, PlanMediaDetailActivity.class);

        PlanMediaDetailActivity pages = Robolectric.buildActivity(PlanMediaDetailActivity.class, media).setup().get();
        ViewPager pager = pages.findViewById(R.id.plan_media_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aPlanPictureStillShowsAfterTheMediaPageIsRecreated() throws Exception {
        HomeActivity home = Tabs.home(0);
        View plan = Tabs.tab(home, PlanFragment.class);
        RecyclerView list = plan.findViewById(R.id.swipe_target);
        Device.waitFor(() -> list.getAdapter().getItemCount() == 3);
        Tabs.click(list, 0, R.id.content);
        PlanDetailActivity page = Robolectric.buildActivity(PlanDetailActivity.class, Tabs.started(home, PlanDetailActivity.class)).setup().get();
        Tabs.click(page.findViewById(R.id.plan_detail_pictures), 1, 0);
        ActivityController<PlanMediaDetailActivity> media = Robolectric.buildActivity(PlanMediaDetailActivity.class,
                Tabs.started(page, PlanMediaDetailActivity.class)).setup();
        media.recreate(); // the landscape plan's pages turn the screen
        ViewPager pager = media.get().findViewById(R.id.plan_media_pager);
        Fragment shown = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        ImageView picture = shown.getView().findViewById(R.id.imageview);
        Device.waitFor(() -> picture.getDrawable() != null // the stand-in's picture, not the layout's
                && shadowOf(picture.getDrawable()).getCreatedFromResId() != R.mipmap.blankdetailbig);
    }

    @Test
    public void leavingTheScreenRightAfterALoadMoreDoesNotCrash() throws Exception {
        Device.setUp();
        Device.network(android.net.ConnectivityManager.TYPE_WIFI, 0);
        AppStandIn.reset();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().tabLayout.setCurrentTab(0);
        ShadowLooper.idleMainLooper();
        View plan = Tabs.tab(controller.get(), PlanFragment.class);
        RecyclerView list = plan.findViewById(R.id.swipe_target);
        Device.waitFor(() -> list.getAdapter().getItemCount() == 3);
        SwipeToLoadLayout swipe = plan.findViewById(R.id.swipeToLoadLayout);
        swipe.setLoadMoreEnabled(true); // as the collapsed top bar turns it on
        swipe.setLoadingMore(true);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the footer's 500 ms
    }

    @Test
    public void playOnARealizedPlanChecksTheTimeLeftAndStartsCloudPlay() throws Exception {
        HomeActivity home = Tabs.home(0);
        View plan = Tabs.tab(home, PlanFragment.class);
        Device.logIn(Tabs.PHONE);
        RecyclerView list = plan.findViewById(R.id.swipe_target);
        Device.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        ListVideo video = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video);
        Tabs.tap(video.getStartButton()); // the planned plan's inline video
        Device.waitFor(() -> video.getCurrentState() == StandardGSYVideoPlayer.CURRENT_STATE_PLAYING);

        Tabs.tap(plan.findViewById(R.id.type_ll1));
        Device.waitFor(() -> list.getAdapter().getItemCount() == 2);
        Tabs.click(list, 0, R.id.play_tv);
        PlayIntentBean bean = (PlayIntentBean) Tabs.started(home, CloudGameAnimActivity.class).getParcelableExtra("playIntentBean");
        assertEquals("1001", bean.gameId);
        assertEquals(AppStandIn.FREE_TIME, bean.remainTime);
    }

    @Test
    public void aSupportFromThePlanDetailAsksForLoginFirstThenReloadsTheTabAndIsListedUnderSupport() throws Exception {
        HomeActivity home = Tabs.home(0);
        View plan = Tabs.tab(home, PlanFragment.class);
        RecyclerView list = plan.findViewById(R.id.swipe_target);
        Device.waitFor(() -> list.getAdapter().getItemCount() == 3);
        Tabs.click(list, 0, R.id.content);
        PlanDetailActivity page = Robolectric.buildActivity(PlanDetailActivity.class, Tabs.started(home, PlanDetailActivity.class)).setup().get();
        Tabs.tap(page.findViewById(R.id.plan_detail_support));
        assertNotNull(Tabs.started(page, LoginActivity.class));

        Device.logIn(Tabs.PHONE);
        Tabs.click(page.findViewById(R.id.plan_detail_expects), 0, R.id.name_tv); // 希望尽快上线
        Tabs.tap(page.findViewById(R.id.plan_detail_support));
        Device.waitFor(() -> supported(home, list)); // Plan_GameSupportRefreshEvent reloads the planning tab
        Tabs.tap(plan.findViewById(R.id.type_ll3));
        Device.waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    /** Whether the plan of the first row, as a tap hands it to its detail page, is supported. */
    private static boolean supported(HomeActivity home, RecyclerView list) {
        try {
            Tabs.click(list, 0, R.id.content);
            return Tabs.started(home, PlanDetailActivity.class).<PlanMode>getParcelableExtra("planName").planInfo.getIsSupport() == 1;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theSupportTabAsksForLoginFirst() throws Exception {
        HomeActivity home = Tabs.home(0);
        View plan = Tabs.tab(home, PlanFragment.class);
        Tabs.tap(plan.findViewById(R.id.type_ll3));
        assertNotNull(Tabs.started(home, LoginActivity.class));
    }

    @Test
    public void aChangeToASupportedPlanShowsTheRedDotUntilTheSupportTabIsOpened() throws Exception {
        HomeActivity home = Tabs.home(0);
        View plan = Tabs.tab(home, PlanFragment.class);
        Device.logIn(Tabs.PHONE);
        AppStandIn.support(Tabs.userId(), 3);
        AppStandIn.setPlanStatus(3, 5, "版权未谈妥");
        home.tabLayout.setCurrentTab(1);
        home.tabLayout.setCurrentTab(0); // coming back to the tab asks for the red dot
        View dot = plan.findViewById(R.id.red_point_view);
        Device.waitFor(() -> dot.getVisibility() == View.VISIBLE);

        Tabs.tap(plan.findViewById(R.id.type_ll3));
        RecyclerView list = plan.findViewById(R.id.swipe_target);
        Device.waitFor(() -> dot.getVisibility() == View.INVISIBLE && list.getAdapter().getItemCount() == 1);
    }
}
