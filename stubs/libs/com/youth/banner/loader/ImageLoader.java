/*
 * Stands in for Banner 1.4.x's com.youth.banner.loader.ImageLoader (that library version is not
 * served by any registry here). Own code written from this app's callers; it holds only the
 * members this app calls.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loader whose pages are plain ImageViews; subclasses only load the image.
 */
public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
