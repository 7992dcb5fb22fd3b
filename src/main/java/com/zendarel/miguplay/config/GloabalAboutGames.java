package com.zendarel.miguplay.config;

import com.zendarel.miguplay.model.bean.gamedetailbean.ShareRespEntity;

import java.util.ArrayList;

/**
 * Game state shared by the screens: the game shown or asked for, the user's play time and VIP
 * state, and the client update download.
 */
public class GloabalAboutGames {

    private static GloabalAboutGames instance;

    /**
     * Id of the game the open detail screen shows.
     */
    public String CurrentGameID = "";

    /**
     * Id of the game a deep link asked for.
     */
    public String schemeGameID = "";

    /**
     * The user's remaining play time, formatted for display.
     */
    public String remainTime = "";

    /**
     * Ids of the games in the list the detail screen pages through.
     */
    public ArrayList<String> idList = new ArrayList<>();

    /**
     * A client update is downloading.
     */
    public boolean isDownLoadNow = false;

    /**
     * The detail screen has just opened (its first page is not a swipe).
     */
    public boolean isFirstEnter = false;

    /**
     * The detail screen pages through the games of a subject.
     */
    public boolean isSubject = false;

    public boolean isVip = false;

    /**
     * Share data of the game last played from the history list.
     */
    public ShareRespEntity shareRespEntity;

    public static GloabalAboutGames getInstance() {
        if (instance == null) {
            synchronized (GloabalAboutGames.class) {
                if (instance == null) {
                    instance = new GloabalAboutGames();
                }
            }
        }
        return instance;
    }
}
