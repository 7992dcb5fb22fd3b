/*
 * Generic event payload carrying an int code in what, plus optional int, string, object and map
 * values; each constructor fills only the fields it takes and leaves the rest at their defaults.
 */
package com.zendarel.miguplay.util.eventBus;

import java.util.Map;

public class BaseEvent {
    public int what;
    public int arg0;
    public String content;
    public Object object;
    public Map map;

    public BaseEvent() {

    }

    public BaseEvent(int w) {
        what = w;
    }

    public BaseEvent(int w, int data) {
        what = w;
        arg0 = data;
    }

    public BaseEvent(int w, String data, Object data2) {
        what = w;
        content = data;
        object = data2;
    }


}
