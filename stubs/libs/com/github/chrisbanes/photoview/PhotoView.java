/*
 * Stands in for PhotoView's com.github.chrisbanes.photoview.PhotoView (not served by any registry
 * here). Own code written from this app's callers; it holds only the members this app calls: the
 * app uses it as an image view that layouts inflate and Glide loads into, so it adds no zooming.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The layout's scale type is kept here, unlike PhotoView, which sets MATRIX so it can zoom.
 */
public class PhotoView extends AppCompatImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
