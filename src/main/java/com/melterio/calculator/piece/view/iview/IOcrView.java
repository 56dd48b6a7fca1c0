/*
 * Extends IBaseView; onOcrSuccess is overloaded to take either rows of strings as nested lists or
 * a FastRecognizeBean, and onOcrFail takes a message.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.FastRecognizeBean;
import com.melterio.calculator.piece.view.base.IBaseView;

import java.util.List;

public interface IOcrView extends IBaseView {

    void onOcrSuccess(List<List<String>> data);
    void onOcrSuccess(FastRecognizeBean data);

    void onOcrFail(String message);
}
