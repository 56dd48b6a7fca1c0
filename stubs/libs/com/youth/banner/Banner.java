/*
 * Stands in for Banner 1.4.x's com.youth.banner.Banner (that library version is not served by any
 * registry here). Own code written from this app's callers; it holds only the members this app
 * calls.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the images one at a time, each in a page made by the image loader. With auto play on and
 * more than one image, the next page shows every few seconds, wrapping to the first after the
 * last. A click on a page reaches the listener with that image's index.
 */
public class Banner extends FrameLayout {

    /**
     * Fixed at three seconds here, unlike Banner 1.4.x, whose default is two seconds and which
     * setDelayTime can change.
     */
    private static final long DELAY_MS = 3000;

    private boolean autoPlay = true;
    @SuppressWarnings("rawtypes")
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private List<Object> images = new ArrayList<>();

    private final List<View> pages = new ArrayList<>();
    private int current;

    // Posted on this view, so it only runs while the view is attached and stops with it.
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            show((current + 1) % pages.size());
            postDelayed(this, DELAY_MS);
        }
    };

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        this.autoPlay = isAutoPlay;
        return this;
    }

    @SuppressWarnings("rawtypes")
    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Takes a copy of the list; start() builds the pages from it.
     */
    public Banner setImages(List<?> imageUrls) {
        this.images = new ArrayList<>(imageUrls);
        return this;
    }

    /**
     * Drops the pages of an earlier start, makes one page per image and shows the first.
     */
    @SuppressWarnings("unchecked")
    public Banner start() {
        removeCallbacks(advance);
        removeAllViews();
        pages.clear();
        for (int i = 0; i < images.size(); i++) {
            View page = imageLoader.createImageView(getContext());
            addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), images.get(i), page);
            final int position = i;
            page.setOnClickListener(v -> {
                if (listener != null) {
                    listener.OnBannerClick(position);
                }
            });
            pages.add(page);
        }
        if (!pages.isEmpty()) {
            show(0);
        }
        if (autoPlay && pages.size() > 1) {
            postDelayed(advance, DELAY_MS);
        }
        return this;
    }

    /**
     * Pages change at once by visibility, with no swipe, slide or indicator, unlike Banner, which
     * pages through a ViewPager the user can drag.
     */
    private void show(int index) {
        current = index;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == index ? VISIBLE : GONE);
        }
    }
}
