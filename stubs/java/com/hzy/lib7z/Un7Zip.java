// Stand-in (stubs/): the lib7z 7-Zip library (com.hzy.lib7z), whose initLib loads its native
// library. There is nothing to load here: initLib only records that the library is ready.
package com.hzy.lib7z;

import android.content.Context;

public class Un7Zip {
    private static boolean ready;

    public static synchronized void initLib(Context context, Object listener) {
        ready = true;
    }
}
