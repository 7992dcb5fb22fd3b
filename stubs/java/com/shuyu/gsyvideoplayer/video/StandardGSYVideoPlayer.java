// Stand-in (stubs/): GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), which Maven
// Central does not serve (and whose ijkplayer needs native code). It decodes nothing: it shows the cover, a
// start button, a full-screen button and (in full screen) a back button, runs the player's states
// (normal 0, preparing 1, playing 2, paused 5, error 7) and a play clock, and keeps the settings it is given.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

public class StandardGSYVideoPlayer extends FrameLayout {
	public static final int CURRENT_STATE_NORMAL = 0;
	public static final int CURRENT_STATE_PREPAREING = 1;
	public static final int CURRENT_STATE_PLAYING = 2;
	public static final int CURRENT_STATE_PAUSE = 5;
	public static final int CURRENT_STATE_ERROR = 7;

	protected String mUrl;
	protected String mTitle;
	protected String mPlayTag = "";
	protected int mCurrentState = CURRENT_STATE_NORMAL;
	protected long mSeekOnStart;
	protected boolean mIfCurrentIsFullscreen;
	protected boolean mNeedShowWifiTip = true;
	protected boolean mIsTouchWiget = true;
	protected boolean mIsTouchWigetFull = true;
	protected boolean mRotateViewAuto = true;
	protected boolean mShowFullAnimation = true;
	protected boolean mLockLand;
	protected int mShrinkImageRes;
	protected int mEnlargeImageRes;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected final FrameLayout mThumbImageViewLayout;
	protected final ImageView mStartButton;
	protected final ImageView mFullscreenButton;
	protected final ImageView mBackButton;
	protected View.OnClickListener mBackFromFullScreenListener;

	/** Play clock: position when the clock last stopped, and when it started running again. */
	private long mPositionMs;
	private long mRunningSince;

	public StandardGSYVideoPlayer(Context context) {
		this(context, null);
	}

	public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		int button = (int) (48 * context.getResources().getDisplayMetrics().density);
		mThumbImageViewLayout = new FrameLayout(context);
		addView(mThumbImageViewLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mStartButton = new ImageView(context);
		addView(mStartButton, new LayoutParams(button, button, Gravity.CENTER));
		mFullscreenButton = new ImageView(context);
		addView(mFullscreenButton, new LayoutParams(button, button, Gravity.BOTTOM | Gravity.END));
		mBackButton = new ImageView(context);
		mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
		mBackButton.setVisibility(GONE);
		addView(mBackButton, new LayoutParams(button, button, Gravity.TOP | Gravity.START));
		mStartButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clickStartIcon();
			}
		});
		mFullscreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIfCurrentIsFullscreen) {
					clearFullscreenLayout();
				} else {
					startWindowFullscreen(getContext(), true, true);
				}
			}
		});
		mBackButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mBackFromFullScreenListener != null) {
					mBackFromFullScreenListener.onClick(v);
				} else {
					clearFullscreenLayout();
				}
			}
		});
		setStateAndUi(CURRENT_STATE_NORMAL);
	}

	public boolean setUp(String url, boolean cacheWithPlay, String title) {
		mUrl = url;
		mTitle = title;
		mPositionMs = 0;
		setStateAndUi(CURRENT_STATE_NORMAL);
		return true;
	}

	/** Starts from the seek position: preparing now, playing once the main thread comes round. */
	public void startPlayLogic() {
		if (TextUtils.isEmpty(mUrl)) {
			setStateAndUi(CURRENT_STATE_ERROR);
			return;
		}
		GSYVideoManager.instance().setCurrentPlayer(this);
		mPositionMs = mSeekOnStart;
		setStateAndUi(CURRENT_STATE_PREPAREING);
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (mCurrentState == CURRENT_STATE_PREPAREING) {
					mRunningSince = SystemClock.uptimeMillis();
					setStateAndUi(CURRENT_STATE_PLAYING);
				}
			}
		});
	}

	/** The start button: starts (asking first on a mobile network when the wifi tip is on), pauses or resumes. */
	protected void clickStartIcon() {
		if (mCurrentState == CURRENT_STATE_PLAYING) {
			onVideoPause();
		} else if (mCurrentState == CURRENT_STATE_PAUSE) {
			onVideoResume();
		} else if (mCurrentState != CURRENT_STATE_PREPAREING) {
			if (mNeedShowWifiTip && !isWifiConnected()) {
				showWifiDialog();
			} else {
				startPlayLogic();
			}
		}
	}

	/** Off wifi with the tip on. The stand-in asks nobody and starts; subclasses tell the user their way. */
	protected void showWifiDialog() {
		startPlayLogic();
	}

	protected boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public void onVideoPause() {
		if (mCurrentState == CURRENT_STATE_PLAYING) {
			mPositionMs += SystemClock.uptimeMillis() - mRunningSince;
			setStateAndUi(CURRENT_STATE_PAUSE);
		} else if (mCurrentState == CURRENT_STATE_PREPAREING) {
			setStateAndUi(CURRENT_STATE_PAUSE);
		}
	}

	public void onVideoResume() {
		if (mCurrentState == CURRENT_STATE_PAUSE) {
			GSYVideoManager.instance().setCurrentPlayer(this);
			mRunningSince = SystemClock.uptimeMillis();
			setStateAndUi(CURRENT_STATE_PLAYING);
		}
	}

	/** Back to the cover, position 0. */
	public void release() {
		mPositionMs = 0;
		setStateAndUi(CURRENT_STATE_NORMAL);
	}

	public int getCurrentState() {
		return mCurrentState;
	}

	/** Milliseconds played, while playing or paused; 0 otherwise. */
	public int getCurrentPositionWhenPlaying() {
		if (mCurrentState == CURRENT_STATE_PLAYING) {
			return (int) (mPositionMs + SystemClock.uptimeMillis() - mRunningSince);
		}
		return mCurrentState == CURRENT_STATE_PAUSE ? (int) mPositionMs : 0;
	}

	protected void setStateAndUi(int state) {
		mCurrentState = state;
		boolean playing = state == CURRENT_STATE_PLAYING;
		mStartButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
		mThumbImageViewLayout.setVisibility(playing || state == CURRENT_STATE_PAUSE ? INVISIBLE : VISIBLE);
	}

	/** Shows the player in full screen (the stand-in keeps it in place) and returns the full-screen player. */
	public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
		mIfCurrentIsFullscreen = true;
		mBackButton.setVisibility(VISIBLE);
		if (mShrinkImageRes != 0) {
			mFullscreenButton.setImageResource(mShrinkImageRes);
		}
		return this;
	}

	/** Leaves full screen. */
	protected void clearFullscreenLayout() {
		mIfCurrentIsFullscreen = false;
		mBackButton.setVisibility(GONE);
		if (mEnlargeImageRes != 0) {
			mFullscreenButton.setImageResource(mEnlargeImageRes);
		}
	}

	public boolean isIfCurrentIsFullscreen() {
		return mIfCurrentIsFullscreen;
	}

	public void setThumbImageView(View view) {
		mThumbImageViewLayout.removeAllViews();
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		mThumbImageViewLayout.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getStartButton() {
		return mStartButton;
	}

	public ImageView getFullscreenButton() {
		return mFullscreenButton;
	}

	public void setSeekOnStart(long seekOnStart) {
		mSeekOnStart = seekOnStart;
	}

	public void setPlayTag(String playTag) {
		mPlayTag = playTag;
	}

	public void setShrinkImageRes(int shrinkImageRes) {
		mShrinkImageRes = shrinkImageRes;
	}

	public void setEnlargeImageRes(int enlargeImageRes) {
		mEnlargeImageRes = enlargeImageRes;
		if (!mIfCurrentIsFullscreen) {
			mFullscreenButton.setImageResource(enlargeImageRes);
		}
	}

	public void setBackFromFullScreenListener(View.OnClickListener listener) {
		mBackFromFullScreenListener = listener;
	}

	public void setNeedShowWifiTip(boolean needShowWifiTip) {
		mNeedShowWifiTip = needShowWifiTip;
	}

	public void setIsTouchWiget(boolean isTouchWiget) {
		mIsTouchWiget = isTouchWiget;
	}

	public void setIsTouchWigetFull(boolean isTouchWigetFull) {
		mIsTouchWigetFull = isTouchWigetFull;
	}

	public void setRotateViewAuto(boolean rotateViewAuto) {
		mRotateViewAuto = rotateViewAuto;
	}

	public void setShowFullAnimation(boolean showFullAnimation) {
		mShowFullAnimation = showFullAnimation;
	}

	public void setLockLand(boolean lockLand) {
		mLockLand = lockLand;
	}
}
