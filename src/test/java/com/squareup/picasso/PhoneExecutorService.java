package com.squareup.picasso;

import android.content.Context;

/**
 * Picasso's pool as it runs on a phone: at each network change PicassoExecutorService sets the core
 * size, then the maximum; Android's ThreadPoolExecutor takes a core size above the maximum, JDK 17's
 * refuses it, so the maximum is raised first.
 */
public class PhoneExecutorService extends PicassoExecutorService {
    /** The app's Picasso gets this pool, unless the app has made its Picasso already. */
    public static void install(Context context) {
        if (Picasso.singleton == null) {
            Picasso.setSingletonInstance(new Picasso.Builder(context).executor(new PhoneExecutorService()).build());
        }
    }

    @Override
    public void setCorePoolSize(int corePoolSize) {
        if (corePoolSize > getMaximumPoolSize()) {
            setMaximumPoolSize(corePoolSize);
        }
        super.setCorePoolSize(corePoolSize);
    }
}
