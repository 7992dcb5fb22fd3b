// Stand-in (stubs/): GSYVideoPlayer's manager (com.shuyu.gsyvideoplayer), which Maven Central does not serve. It
// holds the one player that plays at a time: a player that starts releases the one before it; onPause and
// releaseAllVideos act on it.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
	private static GSYVideoManager instance;

	private List<VideoOptionModel> optionModelList = new ArrayList<VideoOptionModel>();
	private StandardGSYVideoPlayer current;

	public static synchronized GSYVideoManager instance() {
		if (instance == null) {
			instance = new GSYVideoManager();
		}
		return instance;
	}

	/** Options the player gets when it starts (the stand-in player keeps them and decodes nothing). */
	public void setOptionModelList(List<VideoOptionModel> list) {
		optionModelList = list == null ? new ArrayList<VideoOptionModel>() : list;
	}

	/** The player that starts now; the one that played before is released. */
	public void setCurrentPlayer(StandardGSYVideoPlayer player) {
		if (current != null && current != player) {
			current.release();
		}
		current = player;
	}

	public StandardGSYVideoPlayer getCurrentPlayer() {
		return current;
	}

	public static void onPause() {
		StandardGSYVideoPlayer player = instance().current;
		if (player != null) {
			player.onVideoPause();
		}
	}

	public static void releaseAllVideos() {
		GSYVideoManager manager = instance();
		if (manager.current != null) {
			StandardGSYVideoPlayer player = manager.current;
			manager.current = null;
			player.release();
		}
	}
}
