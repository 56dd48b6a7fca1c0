/*
 * Uses the MyDialog style. setDialogView sets the content first and only then the window's
 * gravity, offsets and screen size, so the window attributes are applied once the view is in
 * place.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.utils.DensityUtils;

/**
 * Dialog whose content view covers the whole screen, centred, as CommonDialog sets its window up.
 * Subclasses inflate their layout and hand it to setDialogView.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.MyDialog);
    }

    public void setDialogView(View view) {
        setContentView(view);
        // The window is read after setContentView, so the attributes below apply to the window
        // that holds the content.
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Zero offsets keep the centred window from being shifted by any x or y coming from the
        // style.
        params.x = 0;
        params.y = 0;
        params.width = DensityUtils.getScreenWidth(getContext());
        params.height = DensityUtils.getScreenHeight(getContext());
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
