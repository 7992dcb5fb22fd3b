package com.zendarel.miguplay.event;

/**
 * A detail page has come back to the front (after playing outside of it).
 */
public class OuterPlayEvent {
}
