/*
 * Shows an upload panel with an image, a progress bar and a notice line, with only one of progress
 * and notice visible at a time. Tapping the image resets the panel and opens a bottom sheet
 * offering camera or album, and the choice goes to the ClickCallback. Tapping the rest of the
 * panel dismisses it.
 */
package com.melterio.calculator.piece.view.widgets.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterio.calculator.piece.R;
import com.melterio.calculator.piece.view.widgets.DownLoadProgressbar;

public class UploadImgDialog extends BaseDialog {

    private Context mContext;

    private ImageView uploadIv;
    private TextView noticeTv;
    private DownLoadProgressbar progressBar;

    private ClickCallback callback;

    public UploadImgDialog(Context context) {
        super(context);
        this.mContext = context;

        View customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_upload_img, null);
        uploadIv = customView.findViewById(R.id.iv_upload);
        noticeTv = customView.findViewById(R.id.tv_notice);
        progressBar = customView.findViewById(R.id.progressBar);

        customView.setOnClickListener(v -> dismiss());


        setDialogView(customView);


        uploadIv.setOnClickListener(v -> {
            reset();
            showDialog();
        });

    }


    /**
     * Passes the value straight to the bar; DownLoadProgressbar decides which range it accepts.
     */
    public void setProgress(int progress) {

        progressBar.setProgressCurrent(progress);
    }

    /**
     * Returns the panel to its start state: progress 0, bar shown, notice hidden.
     */
    public void reset() {
        progressBar.setProgressCurrent(0);
        progressBar.setVisibility(View.VISIBLE);
        noticeTv.setVisibility(View.GONE);
    }

    /**
     * A non-empty notice takes the bar's place. Null or "" hides the notice and brings the bar
     * back, because TextUtils.isEmpty treats both as empty.
     */
    public void setNotice(String notice) {

        noticeTv.setText(notice);
        noticeTv.setVisibility(TextUtils.isEmpty(notice) ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(TextUtils.isEmpty(notice) ? View.VISIBLE : View.GONE);

    }

    public void setClickCallback(ClickCallback clickCallback) {

        this.callback = clickCallback;
    }


    private void showDialog() {
        String[] strings = new String[]{"拍照", "从相册选择"
        };

        BottomDialog bottomDialog = new BottomDialog(mContext);
        // Position 0 is the camera entry and 1 the album entry, in the order of strings. Without a
        // callback the choice is ignored, and the sheet closes in every case.
        bottomDialog.initDialog(null, null, strings, (view, position, id) -> {

            if (position == 0) {

                if (callback != null) {

                    callback.onCamera();
                }

            } else if (position == 1) {

                if (callback != null) {
                    callback.onPhoto();
                }

            }

            bottomDialog.dismissDialog();
        });
        bottomDialog.showDialog();
    }

    public interface ClickCallback {

        void onCamera();

        void onPhoto();
    }


}
