package com.privilin.hmcp.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/** Plays the intro video file on the dialog's surface. */
public class VideoPlayer {
    public boolean isPlayFile;
    private final Context context;
    private final MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;

    public VideoPlayer(Context context, MediaPlayer.OnCompletionListener completionListener) {
        this.context = context;
        this.completionListener = completionListener;
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void play(String path) {
        play(path, 0);
    }

    public void play(String path, int position) {
        stop();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.prepare();
            if (position > 0) {
                mediaPlayer.seekTo(position);
            }
            mediaPlayer.start();
            isPlayFile = true;
        } catch (Exception e) {
            Logger.error("VideoPlayer", "play " + e);
            isPlayFile = false;
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
