/*
 * Stands in for Banner 1.4.x's com.youth.banner.listener.OnBannerListener (that library version
 * is not served by any registry here). Own code written from this app's callers; it holds only the
 * members this app calls.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    /**
     * Called with the index, in the list given to setImages, of the image that was clicked.
     */
    void OnBannerClick(int position);
}
