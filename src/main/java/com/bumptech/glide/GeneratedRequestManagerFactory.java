/*
 * Supplies the RequestManager that Glide builds for each lifecycle, so every manager Glide.with()
 * returns is a GlideRequests; GlideApp.with() casts to that type and depends on this factory being
 * the one in use.
 */
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import soltanor.com.btslockscreen.util.GlideRequests;

/**
 * What Glide's annotation processor would write: makes Glide.with() hand out GlideRequests.
 */
final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    @NonNull
    @Override
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        return new GlideRequests(glide, lifecycle, treeNode, context);
    }
}
