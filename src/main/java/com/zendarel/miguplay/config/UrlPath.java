package com.zendarel.miguplay.config;

import java.util.Locale;

/**
 * Request paths on the app server that carry their parameters in the path.
 */
public class UrlPath {

    private static final String GAME_LIST = "game/gameInfo/queryGameList?gameType=%1$s&offset=%2$d&limit=%3$d";

    /**
     * Path of the game list of one game type, from offset, at most limit games.
     */
    public static String getGameListUrl(String gameType, int offset, int limit) {
        return String.format(Locale.US, GAME_LIST, gameType, offset, limit);
    }
}
