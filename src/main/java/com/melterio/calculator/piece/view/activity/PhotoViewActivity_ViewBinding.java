/*
 * Binds PhotoViewActivity's PhotoView field and routes back-button clicks to its onBack. unbind
 * clears the field and the listener, and it may run only once.
 */
package com.melterio.calculator.piece.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melterio.calculator.piece.R;
import com.github.chrisbanes.photoview.PhotoView;

public class PhotoViewActivity_ViewBinding implements Unbinder {
    private PhotoViewActivity target;

    /**
     * Kept so unbind can detach the click listener later.
     */
    private View ivBackView;

    public PhotoViewActivity_ViewBinding(PhotoViewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PhotoViewActivity_ViewBinding(final PhotoViewActivity target, View source) {
        this.target = target;

        target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.photoview, "field 'mPhotoView'", PhotoView.class);

        //返回
        ivBackView = Utils.findRequiredView(source, R.id.iv_back, "method 'onBack'");
        // DebouncingOnClickListener collapses rapid repeated taps into one call to onBack.
        ivBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBack();
            }
        });
    }

    @Override
    public void unbind() {
        PhotoViewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mPhotoView = null;
        // Removing the listener drops the view's reference to the activity through the anonymous
        // class.
        ivBackView.setOnClickListener(null);
        ivBackView = null;
    }
}
