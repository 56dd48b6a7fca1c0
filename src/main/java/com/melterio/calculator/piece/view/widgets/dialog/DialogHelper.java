/*
 * Static holder for a single loading dialog. showLoadingDialog first hides any current dialog,
 * then builds a new one on the current activity and, if asked, posts hideDialog on the main-thread
 * handler. hideDialog cancels that post, dismisses the dialog and clears mLoadingDialog. Because
 * both methods share mLoadingDialog and mHandler, a timed hide left over from an earlier call
 * can't close a later dialog.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melterio.calculator.piece.MyApplication;
import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.utils.DensityUtils;

/**
 * 加载中弹窗
 * <p>
 * One loading dialog at a time, shown over the activity in front (MyApplication.getCurrentActivity()).
 * Callers run on the UI thread. hideDialog() may be called when nothing is shown.
 */
public class DialogHelper {

    /**
     * The dialog showing now, or null. It is set only in showLoadingDialog and cleared only in
     * hideDialog.
     */
    private static Dialog mLoadingDialog;

    /**
     * Tied to the main looper, so a timed hideDialog runs on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showLoadingDialog() {
        // Default text, with no timeout.
        showLoadingDialog("加载中", 0L);
    }

    /**
     * @param msg  the text under the spinner; it may hold several lines
     * @param ms   closes the dialog by itself after that many milliseconds; 0 keeps it until
     *             hideDialog()
     */
    public static void showLoadingDialog(String msg, long ms) {
        // A new call replaces the dialog that is still open.
        hideDialog();

        Activity activity = MyApplication.getCurrentActivity();
        // With no activity, or one that is finishing, nothing is shown and mLoadingDialog stays
        // null from the hideDialog above.
        if (activity == null || activity.isFinishing()) return;

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
        TextView tvMsg = view.findViewById(R.id.tv_msg);
        tvMsg.setText(msg);

        // The dialog belongs to this activity's window, so it closes along with that activity.
        mLoadingDialog = new Dialog(activity, R.style.MyDialog);
        mLoadingDialog.setContentView(view);
        // The back key closes it, a touch outside does not.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        Window window = mLoadingDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // The window covers the screen, and the layout centres the spinner and text inside it.
        params.width = DensityUtils.getScreenWidth(activity);
        params.height = DensityUtils.getScreenHeight(activity);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        mLoadingDialog.show();

        if (ms > 0) {
            // For example, ms = 1500 closes the dialog after 1.5 seconds, unless a later show or
            // hide removes the post first.
            mHandler.postDelayed(DialogHelper::hideDialog, ms);
        }
    }

    public static void hideDialog() {
        // Removes every pending callback on this handler. The handler carries only the timed hide,
        // so any timed hide that is still pending is cancelled.
        mHandler.removeCallbacksAndMessages(null);
        if (mLoadingDialog == null) return;
        try {
            // The activity may already be gone, and then dismiss throws.
            if (mLoadingDialog.isShowing()) mLoadingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when dismiss failed, so the next call never reuses a broken dialog.
        mLoadingDialog = null;
    }
}
