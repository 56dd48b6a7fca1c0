/*
 * Extends IBaseView with an int progress callback, an overloaded uploadSuccess that takes either
 * an UploadBean or a FastOrcUploadBean, and a failure callback with a message.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.FastOrcUploadBean;
import com.melterio.calculator.piece.dto.UploadBean;
import com.melterio.calculator.piece.view.base.IBaseView;

public interface IUploadView extends IBaseView {

    void uploadProcess(int percent);
    void uploadSuccess(UploadBean data);
    void uploadSuccess(FastOrcUploadBean data);


    void uploadFail(String message);
}
