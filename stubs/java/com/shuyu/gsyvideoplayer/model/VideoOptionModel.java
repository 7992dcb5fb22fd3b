// Stand-in (stubs/): GSYVideoPlayer's player option (com.shuyu.gsyvideoplayer.model): a category, a name and a
// value that the manager hands to the player it starts.
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {
	private final int category;
	private final String name;
	private final int value;

	public VideoOptionModel(int category, String name, int value) {
		this.category = category;
		this.name = name;
		this.value = value;
	}

}
