package com.zendarel.miguplay.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.model.bean.gamedetailbean.GameDetailBean;
import com.zendarel.miguplay.model.bean.homecontentbeen.SubjectListBean;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.ui.activity.detail.NewGameDetailActivity;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.web.WebBrowserAty;
import com.zendarel.miguplay.ui.adapter.home.RecommendContentAdapter;
import com.zendarel.miguplay.ui.fragment.RecommendFragment;
import com.zendarel.miguplay.widget.dialog.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The recommend tab (1): subjects from game/subjectinfo/v1.2/querySubjectInfo, a cloud game's picture to
 * /app/gamefinal, an "unGame" subject's picture to WebBrowserAty; offline the cached subjects and the no-network dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTabTest {

    @Test
    public void showsTheSubjectsAndATapOpensTheDetailOrThePage() throws Exception {
        Application app = Device.setUp();
        RecyclerView list = subjects(open());
        assertEquals("本周推荐", title(list, 0));
        list.getChildAt(0).findViewById(R.id.recommend_click_view).performClick();
        Intent[] next = new Intent[1];
        Device.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(NewGameDetailActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1001", next[0].getStringExtra("id"));
        assertEquals(999, next[0].getIntExtra("hashId", 0));

        list.scrollToPosition(3);
        Device.waitFor(() -> "活动专区".equals(title(list, list.getChildCount() - 1)));
        list.getChildAt(list.getChildCount() - 1).findViewById(R.id.recommend_item_second).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebBrowserAty.class.getName(), web.getComponent().getClassName());
        assertEquals(AppStandIn.url() + "/h5/subject/4-1.html", web.getStringExtra("WEB_URL"));
    }

    @Test
    public void offlineTheCachedSubjectsShowWithTheNoNetworkDialog() throws Exception {
        Application app = Device.setUp();
        subjects(open());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        RecyclerView list = subjects(open());
        assertEquals("本周推荐", title(list, 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog && dialog.isShowing());
        assertEquals(app.getString(R.string.net_disconnect_check), ((TextView) dialog.findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void topicsWithoutGameInfoOrWithMouldTypeZeroShowAndAPageStillOpens() throws Exception {
        Application app = Device.setUp();
        RecyclerView list = subjects(open());
        ArrayList<SubjectListBean> topics = new ArrayList<>();
        topics.add(topic("cloudGame", 1, null));
        topics.add(topic("unGame", 0, new ArrayList<>()));
        topics.add(topic("unGame", 1, new ArrayList<>(Collections.singletonList(new GameDetailBean()))));
        ((RecommendContentAdapter) list.getAdapter()).setSubjectListBeans(topics);
        list.scrollToPosition(2);
        View[] row = new View[1];
        Device.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null
                && "专题".equals(title(list, list.indexOfChild(row[0] = list.findViewHolderForAdapterPosition(2).itemView))));
        row[0].findViewById(R.id.recommend_click_view).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebBrowserAty.class.getName(), web.getComponent().getClassName());
        assertEquals("http://link.example/0", web.getStringExtra("WEB_URL"));
    }

    private static SubjectListBean topic(String ddvalue, int mouldType, ArrayList<GameDetailBean> games) {
        SubjectListBean topic = new SubjectListBean();
        topic.subjectName = "专题";
        topic.ddvalue = ddvalue;
        topic.mouldType = mouldType;
        topic.gameList = games;
        topic.subjectPicUrls = new ArrayList<>(Collections.singletonList("http://pic.example/0.png"));
        topic.subjectLinkUrls = new ArrayList<>(Collections.singletonList("http://link.example/0"));
        return topic;
    }

    private static HomeActivity open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabLayout.setCurrentTab(1);
        return home;
    }

    private static RecyclerView subjects(HomeActivity home) throws Exception {
        Device.waitFor(() -> fragment(home) != null);
        RecyclerView list = (RecyclerView) fragment(home).getView().findViewById(R.id.swipe_target);
        Device.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static String title(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        return row == null ? null : ((TextView) row.findViewById(R.id.recommend_item_title)).getText().toString();
    }

    private static RecommendFragment fragment(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecommendFragment && f.getView() != null) {
                return (RecommendFragment) f;
            }
        }
        return null;
    }
}
