/*
 * Sets app-wide Glide options: images are decoded preferring ARGB_8888, full 32-bit colour with
 * alpha, and registerComponents leaves Glide's components unchanged.
 */
package com.mivorio.dev626560.app609539;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration implements GlideModule {
    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // Always use ARGB_8888.
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // Glide's own components are kept.
    }
}
