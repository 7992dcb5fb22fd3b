package com.zendarel.miguplay.cloud;

import android.widget.TextView;

import com.zendarel.miguplay.R;
import com.zendarel.miguplay.run.Device;
import com.zendarel.miguplay.stubs.AppStandIn;
import com.zendarel.miguplay.util.MiguSdkUtils;
import com.zendarel.miguplay.widget.dialog.FullScreenShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** The floating control's right part opens FullScreenShareDialog with the user's time played in the game. */
@RunWith(RobolectricTestRunner.class)
public class PlayTimeShareTest {
    @Test
    public void theShareDialogShowsTheTimePlayed() throws Exception {
        CloudPlay play = CloudPlay.start("0", 0);
        play.waitPlaying();
        AppStandIn.recordPlay(MiguSdkUtils.getInstance().getLoginInfo().getUserId(), "1001",
                System.currentTimeMillis() - 3600000L, 25 * 60000L);
        play.tapFloat(2);
        FullScreenShareDialog dialog = (FullScreenShareDialog) ShadowDialog.getLatestDialog();
        TextView played = dialog.findViewById(R.id.tv_time_played);
        Device.waitFor(() -> played.getText().toString().startsWith("已玩 "));
        assertEquals("云游戏1001", ((TextView) dialog.findViewById(R.id.tv_game_name)).getText().toString());
    }
}
