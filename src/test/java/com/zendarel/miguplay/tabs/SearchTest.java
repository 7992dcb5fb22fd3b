package com.zendarel.miguplay.tabs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.ui.activity.detail.NewGameSingleDetailAty;
import com.zendarel.miguplay.ui.activity.home.HomeActivity;
import com.zendarel.miguplay.ui.activity.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Search from the game library's search icon: game/gameInfo/v1.2/searchGameInfoList, the result list, a tap to
 * /app/singleGameDetail; a search that finds nothing shows the empty view (the presenter's searchFailure).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Test
    public void findsAGameAndATapOpensItsDetail_nothingFoundShowsTheEmptyView() throws Exception {
        Application app = Device.setUp();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabLayout.setCurrentTab(2);
        Device.waitFor(() -> home.findViewById(R.id.frag_search_Img) != null);
        home.findViewById(R.id.frag_search_Img).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class, intent).setup();
        SearchActivity search = controller.get();
        RecyclerView list = (RecyclerView) search.findViewById(R.id.search_result_rv);
        View empty = search.findViewById(R.id.search_empty);

        ((EditText) search.findViewById(R.id.search_edit)).setText("星海");
        search.findViewById(R.id.search_btn).performClick();
        Device.waitFor(() -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("星海远征", ((TextView) row.findViewById(R.id.search_item_gamename)).getText().toString());
        assertEquals("动作", ((TextView) row.findViewById(R.id.search_item_text1)).getText().toString());
        row.performClick();
        Intent[] next = new Intent[1];
        Device.waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(NewGameSingleDetailAty.class.getName(), next[0].getComponent().getClassName());
        assertEquals("1001", next[0].getStringExtra("gameid"));

        ((EditText) search.findViewById(R.id.search_edit)).setText("没有这个游戏");
        search.findViewById(R.id.search_btn).performClick();
        Device.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
        controller.destroy();
    }
}
