package com.zendarel.miguplay.config;

/**
 * Process-wide switches shared by the screens. The one-shot tips (mobile data while playing or
 * watching video) start armed and are cleared by the screen that shows them.
 */
public class Flags {

    private static Flags instance;

    /**
     * The isMember value with which the server marks a VIP user.
     */
    public String vipUser = "0";

    /**
     * Shared preferences key of the cached game library list (sort type 0).
     */
    public String gameLibraryGameCatch = "gameLibraryGameCatch";

    /**
     * Plan videos start by themselves (the "autoplay" setting).
     */
    public boolean isAutoPlay = true;

    /**
     * The mobile data tip for videos has not been shown yet.
     */
    public boolean isFirstToast = true;

    /**
     * The mobile data tip before playing a game has not been shown yet.
     */
    public boolean isFirstToastPlay = true;

    /**
     * Mobile data tips are wanted; cleared when the user confirms playing on mobile data.
     */
    public boolean isNotWifiTip = true;

    /**
     * The login was started from the share button of a detail page.
     */
    public boolean isJumpToShare = false;

    /**
     * The login was started from the shake button.
     */
    public boolean isShakeClick = false;

    /**
     * The splash screen is showing (a deep link must replace it with the home screen).
     */
    public boolean isSplashActivityExist = false;

    public boolean isTabPlan_Click = false;

    public boolean isTabPlan_Realized_Click = false;

    /**
     * The login was started from the play button of a realized plan.
     */
    public boolean isTabPlan_Realized_play_Click = false;

    /**
     * A plan video is paused.
     */
    public boolean isVideoPauseState = false;

    /**
     * The network has just changed from wifi to mobile data.
     */
    public boolean isWifiToMobileNet = false;

    public static Flags getInstance() {
        if (instance == null) {
            synchronized (Flags.class) {
                if (instance == null) {
                    instance = new Flags();
                }
            }
        }
        return instance;
    }
}
