package com.mivorio.dev626560.app609539;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Glide module whose builder hook changes only the decode format; every other builder setting
 * keeps its default.
 */
public class GlideConfiguration implements GlideModule {
    @Override
    public final void a(GlideBuilder builder) {
        // Always use ARGB_8888.
        builder.decodeFormat = DecodeFormat.PREFER_ARGB_8888;
    }
}
