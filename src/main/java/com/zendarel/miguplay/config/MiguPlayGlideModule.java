package com.zendarel.miguplay.config;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates {@code GlideApp} (and its
 * request classes) in this package from it.
 */
@GlideModule
public final class MiguPlayGlideModule extends AppGlideModule {
}
