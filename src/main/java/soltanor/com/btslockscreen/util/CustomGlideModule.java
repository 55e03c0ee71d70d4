/*
 * Empty subclass of Glide's AppGlideModule that adds no registrations or option overrides.
 */
package soltanor.com.btslockscreen.util;

import com.bumptech.glide.module.AppGlideModule;

public class CustomGlideModule extends AppGlideModule {
}
