package soltanor.com.btslockscreen.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * What Glide's annotation processor would write from CustomGlideModule: Glide.with() typed as
 * GlideRequests.
 */
public final class GlideApp {
    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // The cast holds because GeneratedRequestManagerFactory builds every RequestManager as
        // GlideRequests.
        return (GlideRequests) Glide.with(context);
    }
}
