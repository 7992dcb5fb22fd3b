package com.zendarel.miguplay.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The rating sources a game detail page can show: the source code the server sends with a score,
 * mapped to the index of the score slot on the page (codes "1" to "3").
 */
public class GameSource {

    public static final Map<String, Integer> SOURCE_MAP;

    static {
        Map<String, Integer> map = new HashMap<>();
        map.put("1", 0);
        map.put("2", 1);
        map.put("3", 2);
        SOURCE_MAP = Collections.unmodifiableMap(map);
    }
}
