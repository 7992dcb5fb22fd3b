package com.zendarel.miguplay.base;

/**
 * Holds a deep link route that waits for the home screen: handleDone lets it go on.
 */
public interface SaveSchemeListener {
    void handleDone();
}
