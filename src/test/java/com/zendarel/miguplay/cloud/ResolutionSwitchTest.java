package com.zendarel.miguplay.cloud;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.HmcpStandIn;
import com.zendarel.miguplay.util.SPUtils;
import com.zendarel.miguplay.widget.CloudChangeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The floating control's left part opens CloudChangeDialog; a pick is stored and switched through 201. */
@RunWith(RobolectricTestRunner.class)
public class ResolutionSwitchTest {
    @Test
    public void aPickedResolutionIsStoredAndTheStreamSwitches() throws Exception {
        CloudPlay play = CloudPlay.start("0", 0);
        play.waitPlaying();
        play.tapFloat(1);
        CloudChangeDialog dialog = (CloudChangeDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.resolution_info_rv);
        Device.waitFor(() -> list.getChildCount() == 3);
        TextView name = list.getChildAt(2).findViewById(R.id.tv_resolution_name);
        String id = ((com.zendarel.miguplay.ui.adapter.ResolutionInfoAdapter) list.getAdapter()).getResolutionInfos().get(2).id;

        list.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(id, SPUtils.getShareString("choiceId"));
        Device.waitFor(() -> {
            for (JSONObject r : HmcpStandIn.requests()) {
                if (r.getIntValue("actionId") == 201 && id.equals(r.getJSONObject("data").getString("resolution"))) return true;
            }
            return false;
        });
        play.waitPlaying();
        assertEquals(name.getText().toString().isEmpty(), false);
    }
}
