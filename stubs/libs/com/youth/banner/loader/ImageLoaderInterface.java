/*
 * Stands in for Banner 1.4.x's com.youth.banner.loader.ImageLoaderInterface (that library version
 * is not served by any registry here). Own code written from this app's callers; it holds only the
 * members this app calls.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

/**
 * Makes the view of one banner page and shows one image (an entry of setImages) in it.
 */
public interface ImageLoaderInterface<T extends View> {

    void displayImage(Context context, Object path, T imageView);

    T createImageView(Context context);
}
