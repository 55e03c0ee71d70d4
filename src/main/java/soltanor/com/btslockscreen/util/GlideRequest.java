/*
 * Lets the app chain load, disk cache and transform calls while keeping the GlideRequest type.
 * Each method calls RequestBuilder's method and casts the result back to GlideRequest; the cast
 * holds because Glide's RequestBuilder returns the builder itself from load and apply. The option
 * methods build a fresh GlideOptions holding one setting and merge it in with apply, so options
 * set earlier on the request are kept.
 */
package soltanor.com.btslockscreen.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * What Glide's annotation processor would write: a RequestBuilder whose option methods chain on as
 * GlideRequest. Only the members that the app calls are here.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private, so requests are only created from inside this package.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        // apply merges the single-setting GlideOptions into this request's existing options.
        return (GlideRequest<TranscodeType>) apply(new GlideOptions().diskCacheStrategy(strategy));
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) apply(new GlideOptions().transform(transformation));
    }
}
