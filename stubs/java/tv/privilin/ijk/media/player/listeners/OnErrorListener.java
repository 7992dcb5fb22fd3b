// Stand-in (stubs/): the error listener of the SDK's renamed ijkplayer (tv.privilin.ijk).
package tv.privilin.ijk.media.player.listeners;

import tv.privilin.ijk.media.player.IMediaPlayer;

public interface OnErrorListener {
    boolean onError(IMediaPlayer mp, int what, int extra);
}
