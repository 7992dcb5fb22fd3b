package com.zendarel.miguplay.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animations of the login screens' middle area: while a login runs, the input area (animZoomIn) narrows to a
 * circle around the loading spinner and its text field fades (animZoomIn2); animZoomOut/animZoomOut2 undo
 * that. animAlphaOut/animAlphaIn fade a view out of sight or into it.
 */
public class AnimLoginEdit {
    private static final long ZOOM_MS = 300;
    private static final long ALPHA_MS = 200;

    private AnimLoginEdit() {
    }

    /** Narrows the view to a circle as wide as it is high. */
    public static void animZoomIn(View view) {
        float scale = view.getWidth() > 0 ? Math.min(1f, (float) view.getHeight() / view.getWidth()) : 1f;
        view.animate().cancel();
        view.animate().scaleX(scale).setDuration(ZOOM_MS).setListener(null).start();
    }

    /** Fades the text field inside the narrowing area. */
    public static void animZoomIn2(View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(ZOOM_MS).setListener(null).start();
    }

    /** Widens the view back to its full width. */
    public static void animZoomOut(View view) {
        view.animate().cancel();
        view.animate().scaleX(1f).setDuration(ZOOM_MS).setListener(null).start();
    }

    /** Brings the text field back. */
    public static void animZoomOut2(View view) {
        view.animate().cancel();
        view.animate().alpha(1f).setDuration(ZOOM_MS).setListener(null).start();
    }

    /** Fades the view out, then hides it (INVISIBLE). */
    public static void animAlphaOut(final View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(ALPHA_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /** Shows the view and fades it in. */
    public static void animAlphaIn(View view) {
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(ALPHA_MS).setListener(null).start();
    }
}
