package com.zendarel.miguplay.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.event.cloudGamePlay.FinishCloudGameEvent;
import com.zendarel.miguplay.model.bean.GameDetail;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.NewHomeContentBeen;
import com.zendarel.miguplay.model.bean.homecontentbeen.SubjectListBean;
import com.zendarel.miguplay.model.bean.saas.PlayIntentBean;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.animation.CloudGameAnimActivity;
import com.zendarel.miguplay.ui.activity.detail.GameDetailFullActvity;
import com.zendarel.miguplay.ui.activity.detail.NewGameDetailActivity;
import com.zendarel.miguplay.ui.activity.detail.NewGameSingleDetailAty;
import com.zendarel.miguplay.ui.activity.login.LoginActivity;
import com.zendarel.miguplay.util.eventBus.BaseEvent;
import com.zendarel.miguplay.widget.video.SimpleVideo;
import com.zendarel.miguplay.widget.dialog.NetworkWarnDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog;
import com.zendarel.miguplay.widget.dialog.RemainTimeDialog2;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The detail screens: the pages load the server's game, the play flow, the media viewer. */
@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    private static NewGameSingleDetailAty single(String gameId) throws Exception {
        Intent intent = new Intent().putExtra("gameid", gameId);
        NewGameSingleDetailAty aty = Detail.open(NewGameSingleDetailAty.class, intent);
        Device.waitFor(() -> text(aty, R.id.description_tv).length() > 0);
        return aty;
    }

    private static String text(android.app.Activity aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    /** Taps play and waits for the button's animation, after which the flow runs. */
    private static void play(NewGameSingleDetailAty aty) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the button's double-tap guard
        aty.findViewById(R.id.game_middle_play_tv).performClick();
        Device.waitFor(() -> aty.findViewById(R.id.game_middle_play_tv).getAnimation() == null
                || aty.findViewById(R.id.game_middle_play_tv).getAnimation().hasEnded());
    }

    @After
    public void tearDown() {
        Detail.closeAll();
    }

    @Test
    public void multiGameDetailShowsEachGameFromTheServerAndFollowsTheIconStrip() throws Exception {
        Detail.setUp();
        SubjectListBean subject = new SubjectListBean();
        subject.id = 7;
        subject.subjectName = "周末推荐";
        subject.gameList = new ArrayList<>();
        for (String id : new String[] {"1001", "1002", "1003"}) {
            GameDetailBean bean = new GameDetailBean();
            bean.gameInfoResp = new GameDetail();
            bean.gameInfoResp.gameId = id;
            subject.gameList.add(bean);
        }
        NewHomeContentBeen block = new NewHomeContentBeen();
        block.setSubject(true);
        block.setSubjectList(new ArrayList<>(Collections.singletonList(subject)));
        Intent intent = new Intent().putExtra("id", "1002").putExtra("subjectId", 7)
                .putParcelableArrayListExtra("allgameList", new ArrayList<>(Collections.singletonList(block)));
        NewGameDetailActivity aty = Detail.open(NewGameDetailActivity.class, intent);
        ViewPager pager = aty.findViewById(R.id.middle_viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("周末推荐", text(aty, R.id.game_title_tv));
        Device.waitFor(() -> Detail.shown(pager).getView() != null && ((TextView) Detail.shown(pager).getView()
                .findViewById(R.id.description_tv)).getText().toString().contains("赛道"));
        assertEquals("2", text(aty, R.id.game_current_position_tv));

        ViewPager top = aty.findViewById(R.id.game_top_viewpager);
        RecyclerView strip = Detail.shown(top).getView().findViewById(R.id.game_top_recyclerview);
        Device.waitFor(() -> strip.getChildCount() == 3);
        strip.getChildAt(0).findViewById(R.id.imageview).performClick();
        Device.waitFor(() -> pager.getCurrentItem() == 0);
        assertEquals("1", text(aty, R.id.game_current_position_tv));
    }

    @Test
    public void answersAfterThePageIsGoneChangeNothing() throws Exception {
        Detail.setUp();
        // the page is left as soon as it has asked for its game
        ActivityController<NewGameSingleDetailAty> page = Robolectric.buildActivity(NewGameSingleDetailAty.class,
                new Intent().putExtra("gameid", "1001")).create().start();
        page.stop().destroy();
        Device.waitFor(() -> AppStandIn.answered("game/gameinfo/getGameDetail") == 1);
        long end = System.currentTimeMillis() + 1000;
        Device.waitFor(() -> System.currentTimeMillis() > end); // the answer reaches the main thread

        // a page left between the play tap and the remaining-time answer
        Device.logIn(Detail.PHONE);
        View playTv = single("1001").findViewById(R.id.game_middle_play_tv);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the button's double-tap guard
        playTv.performClick();
        while (playTv.getAnimation() != null && !playTv.getAnimation().hasEnded()) { // the question goes at its end
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS); // a frame at a time: the answer comes later
        }
        Detail.closeAll();
        Device.waitFor(() -> AppStandIn.answered("user/userTask/queryLeftTime") == 1);
        long end2 = System.currentTimeMillis() + 1000;
        Device.waitFor(() -> System.currentTimeMillis() > end2);
    }

    @Test
    public void playWithTimeLeftStartsTheCloudGame() throws Exception {
        Detail.setUp();
        Device.logIn(Detail.PHONE);
        NewGameSingleDetailAty aty = single("1001");
        play(aty);
        Device.waitFor(() -> shadowOf(aty).peekNextStartedActivity() != null);
        Intent started = shadowOf(aty).getNextStartedActivity();
        assertEquals(CloudGameAnimActivity.class.getName(), started.getComponent().getClassName());
        PlayIntentBean bean = started.getParcelableExtra("playIntentBean");
        assertEquals("1001", bean.gameId);
        assertEquals(AppStandIn.FREE_TIME, bean.remainTime);
        assertFalse(aty.findViewById(R.id.game_middle_play_tv).isClickable());
    }

    @Test
    public void playWithNoTimeLeftOffersTheTaskThatAddsTime() throws Exception {
        Detail.setUp();
        String userId = Device.logIn(Detail.PHONE);
        AppStandIn.setRemainTime(userId, 0);
        NewGameSingleDetailAty aty = single("1001");
        play(aty);
        Device.waitFor(() -> Detail.showing(RemainTimeDialog.class) != null);
        Detail.showing(RemainTimeDialog.class).findViewById(R.id.close_rl).performClick();
        Device.waitFor(() -> Detail.showing(RemainTimeDialog2.class) != null);
        assertEquals(AppStandIn.FREE_TIME, AppStandIn.user(userId).remainTime);
        assertTrue(shadowOf(aty).peekNextStartedActivity() == null);
    }

    @Test
    public void playAsksForLoginAndGoesOnAfterItThenWarnsOnSlowMobileData() throws Exception {
        Detail.setUp();
        NewGameSingleDetailAty aty = single("1001");
        play(aty);
        Device.waitFor(() -> shadowOf(aty).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
        Device.logIn(Detail.PHONE);
        Device.waitFor(() -> shadowOf(aty).peekNextStartedActivity() != null);
        // the login carries the play on
        assertEquals(CloudGameAnimActivity.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
        Device.network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        play(aty);
        Device.waitFor(() -> Detail.showing(NetworkWarnDialog.class) != null);
        assertTrue(shadowOf(aty).peekNextStartedActivity() == null);
    }

    @Test
    public void aFinishedCloudGameLocksPlayForFiveSeconds() throws Exception {
        Detail.setUp();
        NewGameSingleDetailAty aty = single("1002");
        TextView playTv = aty.findViewById(R.id.game_middle_play_tv);
        EventBus.getDefault().post(new FinishCloudGameEvent("极速赛道"));
        assertEquals("5s", playTv.getText().toString());
        assertFalse(playTv.isClickable());
        Device.waitFor(playTv::isClickable);
        assertEquals("", playTv.getText().toString());
    }

    @Test
    public void aTapOnTheMediaIconOpensTheViewerWhosePagesAnnounceThemselves() throws Exception {
        Detail.setUp();
        NewGameSingleDetailAty aty = single("1003");
        View icon = aty.findViewById(R.id.game_middle_play_iv);
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 12, 0));
        Device.waitFor(() -> shadowOf(aty).peekNextStartedActivity() != null);
        Intent started = shadowOf(aty).getNextStartedActivity();
        assertEquals(GameDetailFullActvity.class.getName(), started.getComponent().getClassName());
        assertEquals(3, started.getParcelableArrayListExtra("mediaInfoList").size());

        Pages pages = new Pages();
        EventBus.getDefault().register(pages);
        GameDetailFullActvity viewer = Detail.open(GameDetailFullActvity.class, started);
        assertEquals("1/3", text(viewer, R.id.pic_count_tv));
        assertTrue(GameDetailFullActvity.isPlay);
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(1);
        EventBus.getDefault().unregister(pages);
        assertEquals("2/3", text(viewer, R.id.pic_count_tv));
        assertEquals(1, pages.shown.size());
        assertEquals(1, pages.shown.get(0).arg0);
    }

    /** The media viewer of the game, opened on wifi by a tap on the detail page's media icon; its first page is the video. */
    private static GameDetailFullActvity viewer(String gameId) throws Exception {
        NewGameSingleDetailAty aty = single(gameId);
        View icon = aty.findViewById(R.id.game_middle_play_iv);
        long t = SystemClock.uptimeMillis();
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 12, 12, 0));
        Device.waitFor(() -> shadowOf(aty).peekNextStartedActivity() != null);
        return Detail.open(GameDetailFullActvity.class, shadowOf(aty).getNextStartedActivity());
    }

    private static SimpleVideo firstVideo(GameDetailFullActvity viewer) {
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        return ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.simplevideo);
    }

    @Test
    public void theFirstVideoDoesNotStartAfterTheViewerIsLeftWithinASecond() throws Exception {
        Detail.setUp();
        SimpleVideo video = firstVideo(viewer("1003"));
        Detail.closeAll();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, video.getCurrentState());
    }

    @Test
    public void theFirstVideoDoesNotStartAfterItsPageIsSwipedAwayWithinASecond() throws Exception {
        Detail.setUp();
        GameDetailFullActvity viewer = viewer("1003");
        SimpleVideo video = firstVideo(viewer);
        ((ViewPager) viewer.findViewById(R.id.viewpager)).setCurrentItem(1); // a picture
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, video.getCurrentState());
    }

    public static class Pages {
        final List<BaseEvent> shown = new ArrayList<>();

        @Subscribe
        public void on(BaseEvent event) {
            if (event.what == 1001) shown.add(event);
        }
    }
}
