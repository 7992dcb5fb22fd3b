// Stand-in (stubs/): the SDK's renamed ijkplayer (tv.privilin.ijk, a native stream player). It
// decodes and plays nothing: prepareAsync opens the stream URL (an HTTP GET); a stream that answers
// 2xx is "prepared" and, once started, shows its "first frame" (MEDIA_INFO_VIDEO_RENDERING_START);
// one it cannot reach reports an error (what 1, extra -1004). Listeners run on the main looper.
package tv.privilin.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.net.HttpURLConnection;
import java.net.URL;

import tv.privilin.ijk.media.player.listeners.OnErrorListener;

public class IjkMediaPlayer implements IMediaPlayer {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The statistics periods last set (fps, bandwidth period, bandwidth peak, decode time); all 0 = off. */
    private static final int[] statistics = new int[4];

    private String url;
    private volatile boolean released;
    private boolean prepared;
    private boolean started;
    private float volume = 1f;
    private OnPreparedListener preparedListener;
    private OnInfoListener infoListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;

    public static void native_startStastics(int fpsPeriod, int bandWidthPeriod, int bandWidthPeak, int decodeTimePeriod) {
        synchronized (statistics) {
            statistics[0] = fpsPeriod;
            statistics[1] = bandWidthPeriod;
            statistics[2] = bandWidthPeak;
            statistics[3] = decodeTimePeriod;
        }
    }

    public void setDataSource(String path) {
        url = path;
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setVolume(float left, float right) {
        volume = Math.max(left, right);
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    @Override
    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void prepareAsync() {
        final String target = url;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    ok = code >= 200 && code < 300;
                } catch (Exception e) {
                    ok = false;
                }
                final boolean reachable = ok;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) return;
                        if (reachable) {
                            prepared = true;
                            if (preparedListener != null) preparedListener.onPrepared(IjkMediaPlayer.this);
                        } else if (errorListener != null) {
                            errorListener.onError(IjkMediaPlayer.this, 1, -1004);
                        }
                    }
                });
            }
        }, "ijk-prepare").start();
    }

    @Override
    public void start() {
        if (!prepared || started || released) return;
        started = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!released && infoListener != null) {
                    infoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            }
        });
    }

    @Override
    public void release() {
        released = true;
    }
}
