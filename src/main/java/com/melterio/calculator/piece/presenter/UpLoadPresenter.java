/*
 * Uploads an image identified by a unique key, either to the plain upload endpoint or to the OCR
 * endpoint, and drives the IUploadView through progress, success and failure. Each method opens a
 * loading dialog before the request; the success and error callbacks close it and then call
 * BitmapManager.del with the same key. Progress callbacks turn byte counts into a whole percentage
 * for the view. Both flows report through the same uploadSuccess and uploadFail methods and differ
 * only in the response bean type.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.FastOrcUploadBean;
import com.melterio.calculator.piece.dto.UploadBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.UploadCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IUploadView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;
import com.vachel.editor.util.BitmapManager;

public class UpLoadPresenter extends BasePresenter {
    private final IUploadView iView;

    public UpLoadPresenter(IUploadView iView) {
        this.iView = iView;
    }


    /**
     * The same key is passed both to the upload call and to BitmapManager.del in the callbacks.
     */
    public void uploadFile(final String unique) {
        // The dialog opened here is closed only by hideDialog in onSuccess or onError.
        DialogHelper.showLoadingDialog("上传中", 0L);
        NetworkMaster.getInstance().getCommonService().uploadFile(
                unique, new UploadCallback<BaseResp<UploadBean>>() {
                    @Override
                    public void onSuccess(BaseResp<UploadBean> response) {
                        DialogHelper.hideDialog();
                        if (response.getCode() == 1) {
                            iView.uploadSuccess(response.getData());
                        } else {
                            iView.uploadFail(response.getMsg());
                        }
                        // Runs after the view has been told, whatever the code, so the entry is
                        // removed for accepted and rejected uploads alike.
                        BitmapManager.getInstance().del(unique);
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iView.uploadFail(e.errorInfo.error);
                        BitmapManager.getInstance().del(unique);
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        // Casting totalBytes to double avoids integer division; e.g. 512 of 2048
                        // bytes gives 0.25, which is reported as 25. A totalBytes of 0 gives NaN
                        // or infinity, which the int cast below turns into 0 or Integer.MAX_VALUE.
                        double fraction = currentBytes / (double) totalBytes;
                        // The int cast truncates, so a fraction of 0.999 is shown as 99.
                        iView.uploadProcess((int) (fraction * 100));
                        BitmapManager.getInstance().del(unique);
                    }
                });
    }

    /**
     * Follows the same flow as uploadFile but calls the OCR endpoint; the view receives a
     * FastOrcUploadBean through the same uploadSuccess method, so it has to tell the bean types
     * apart itself.
     */
    public void uploadOcr(final String unique) {
        DialogHelper.showLoadingDialog("上传中", 0L);
        NetworkMaster.getInstance().getCommonService().uploadOcr(
                unique, new UploadCallback<BaseResp<FastOrcUploadBean>>() {
                    @Override
                    public void onSuccess(BaseResp<FastOrcUploadBean> response) {
                        DialogHelper.hideDialog();
                        if (response.getCode() == 1) {
                            iView.uploadSuccess(response.getData());
                        } else {
                            iView.uploadFail(response.getMsg());
                        }
                        BitmapManager.getInstance().del(unique);
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iView.uploadFail(e.errorInfo.error);
                        BitmapManager.getInstance().del(unique);
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes) {
                        double fraction = currentBytes / (double) totalBytes;
                        iView.uploadProcess((int) (fraction * 100));
                        BitmapManager.getInstance().del(unique);
                    }
                });
    }
}
