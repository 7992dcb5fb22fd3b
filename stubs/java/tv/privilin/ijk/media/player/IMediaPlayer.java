// Stand-in (stubs/): the interface of the SDK's renamed ijkplayer (tv.privilin.ijk), with the
// members the SDK calls.
package tv.privilin.ijk.media.player;

import tv.privilin.ijk.media.player.listeners.OnErrorListener;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    void start();

    void release();

    void setOnErrorListener(OnErrorListener listener);

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
