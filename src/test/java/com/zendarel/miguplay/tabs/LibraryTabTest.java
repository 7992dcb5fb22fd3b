package com.zendarel.miguplay.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.ui.activity.detail.NewGameDetailActivity;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.fragment.NewHomeContentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The game library tab (2): the list from game/GameStore/v1.2/queryGameList (the stand-in sorts: 0 newest, 1 boys',
 * 2 girls' favourites), a tap to /app/gamefinal, the sort tabs, the label filter kept over a pull refresh, the SP cache.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTabTest {

    @Test
    public void listsTheGamesAndATapOpensTheDetail() throws Exception {
        RecyclerView list = games(openLibrary());
        assertEquals("花园物语", name(list, 0));
        list.getChildAt(0).findViewById(R.id.game_library_img).performClick();
        Intent[] next = new Intent[1];
        Device.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(NewGameDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1006", next[0].getStringExtra("id"));
        assertEquals(1, next[0].getParcelableArrayListExtra("allgameList").size());
    }

    @Test
    public void sortTabsAndTheLabelFilterKeptOverAPullRefresh() throws Exception {
        HomeActivity home = openLibrary();
        RecyclerView list = games(home);
        home.findViewById(R.id.tab_liner_2Id).performClick();
        Device.waitFor(() -> "星海远征".equals(name(list, 0)));
        RecyclerView labels = (RecyclerView) content(home).getView().findViewById(R.id.label_recyclerview);
        Device.waitFor(() -> labels.getChildCount() > 0);
        TextView label = (TextView) labels.getChildAt(0).findViewById(R.id.label_name);
        assertEquals("动作", label.getText().toString());
        label.performClick();
        assertEquals(2, list.getAdapter().getItemCount()); // 1001 and 2001 carry 动作
        SwipeToLoadLayout swipe = (SwipeToLoadLayout) content(home).getView().findViewById(R.id.swipeToLoadLayout);
        swipe.setRefreshing(true);
        Device.waitFor(() -> !swipe.isRefreshing());
        assertEquals(2, list.getAdapter().getItemCount());
        ((TextView) labels.getChildAt(0).findViewById(R.id.label_name)).performClick(); // the chosen label again: all
        assertEquals(8, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineTheLastNewestListComesFromTheCache() throws Exception {
        games(openLibrary());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabLayout.setCurrentTab(2);
        Device.waitFor(() -> content(home) != null);
        RecyclerView list = games(home);
        assertEquals("花园物语", name(list, 0));
    }

    @Test
    public void leavingTheScreenRightAfterALoadMoreDoesNotCrash() throws Exception {
        Device.setUp();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.tabLayout.setCurrentTab(2);
        Device.waitFor(() -> content(home) != null);
        games(home);
        ((SwipeToLoadLayout) content(home).getView().findViewById(R.id.swipeToLoadLayout)).setLoadingMore(true);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the footer's 500 ms
    }

    private static HomeActivity openLibrary() throws Exception {
        Device.setUp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabLayout.setCurrentTab(2);
        Device.waitFor(() -> content(home) != null);
        return home;
    }

    private static RecyclerView games(HomeActivity home) throws Exception {
        RecyclerView list = (RecyclerView) content(home).getView().findViewById(R.id.swipe_target);
        Device.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static String name(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        return row == null ? null : ((TextView) row.findViewById(R.id.game_library_name)).getText().toString();
    }

    static NewHomeContentFragment content(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewHomeContentFragment && f.getView() != null) {
                return (NewHomeContentFragment) f;
            }
        }
        return null;
    }
}
