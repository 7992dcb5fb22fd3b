package com.zendarel.miguplay.widget.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.zendarel.miguplay.config.Flags;
import com.zendarel.miguplay.util.NetworkUtils;

/**
 * Auto-play of a video list: when the list comes to rest, the first row whose player (view id playId) has
 * its centre inside the band rangeTop..rangeBottom (screen pixels) starts playing, if auto-play is on
 * (Flags.isAutoPlay) and the network is not a mobile one. The playing video stops once its row has
 * scrolled out of sight.
 */
public class ScrollCalculatorHelper {
    private final int playId;
    private final int rangeTop;
    private final int rangeBottom;
    private int firstVisible;
    private int lastVisible;

    public ScrollCalculatorHelper(int playId, int rangeTop, int rangeBottom) {
        this.playId = playId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrollStateChanged(RecyclerView view, int scrollState) {
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            playVideo(view);
        }
    }

    /**
     * Stops the playing video when no row from firstVisibleItem to lastVisibleItem holds it any more.
     */
    public void onScroll(RecyclerView view, int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {
        if (firstVisible == firstVisibleItem && lastVisible == lastVisibleItem) {
            return;
        }
        firstVisible = firstVisibleItem;
        lastVisible = lastVisibleItem;
        StandardGSYVideoPlayer current = GSYVideoManager.instance().getCurrentPlayer();
        if (current == null || current.isIfCurrentIsFullscreen()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            StandardGSYVideoPlayer player = playerOf(layoutManager.getChildAt(i));
            if (player == current) {
                return;
            }
        }
        GSYVideoManager.releaseAllVideos();
    }

    private void playVideo(RecyclerView view) {
        RecyclerView.LayoutManager layoutManager = view == null ? null : view.getLayoutManager();
        if (layoutManager == null || !Flags.getInstance().isAutoPlay || NetworkUtils.isMobileNetwork()) {
            return;
        }
        int[] location = new int[2];
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            StandardGSYVideoPlayer player = playerOf(layoutManager.getChildAt(i));
            if (player == null) {
                continue;
            }
            player.getLocationOnScreen(location);
            int center = location[1] + player.getHeight() / 2;
            if (center >= rangeTop && center <= rangeBottom) {
                int state = player.getCurrentState();
                // A video the user paused, or one that plays already, is left as it is.
                if (state == StandardGSYVideoPlayer.CURRENT_STATE_NORMAL
                        || state == StandardGSYVideoPlayer.CURRENT_STATE_ERROR) {
                    player.startPlayLogic();
                }
                return;
            }
        }
    }

    private StandardGSYVideoPlayer playerOf(View item) {
        View player = item == null ? null : item.findViewById(playId);
        return player instanceof StandardGSYVideoPlayer ? (StandardGSYVideoPlayer) player : null;
    }
}
