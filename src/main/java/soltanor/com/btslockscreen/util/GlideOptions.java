package soltanor.com.btslockscreen.util;

import com.bumptech.glide.request.RequestOptions;

/**
 * What Glide's annotation processor would write: the app's RequestOptions type. CustomGlideModule
 * adds no options of its own.
 */
public final class GlideOptions extends RequestOptions {
}
