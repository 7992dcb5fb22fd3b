/*
 * RequestManager subclass. Both constructors initialise the 7z library with the inherited
 * initCallback right after super, and the onBeforeRequest hook is overridden to start a
 * ModuleStarter with the shared context.
 */
package com.privilin.hmcp.manager;

import android.content.Context;

import com.privilin.hmcp.listeners.OnInitCallBackListener;
import com.privilin.hmcp.utils.ModuleStarter;
import com.hzy.lib7z.Un7Zip;

public class LibraryLoader extends RequestManager {

    public LibraryLoader(Context context, Listener listener, CloudCallback callback) {
        super(context, listener, callback);
        quitVolleyManager();
    }

    public LibraryLoader(Context context, Listener listener, OnInitCallBackListener initCallBackListener) {
        super(context, listener, initCallBackListener);
        quitVolleyManager();
    }

    @Override
    protected void onBeforeRequest() {
        new ModuleStarter(context).start();
    }

    public void quitVolleyManager() {
        Un7Zip.initLib(context, initCallback);
    }
}
