package com.zendarel.miguplay.base;

import com.zendarel.miguplay.stubs.StandIns;

/**
 * The app's Application as Robolectric creates it for every test and the start command (Robolectric
 * takes a class named Test + the manifest's Application from the test sources): the local servers
 * answer before the app starts, as the network does on a phone.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        try {
            StandIns.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
