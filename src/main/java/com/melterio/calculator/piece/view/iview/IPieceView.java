/*
 * Extends IBaseView with four success and failure pairs: a PieceBean list, a formatted result as
 * rows of strings, and data-less successes for adding and deleting a piece. Each failure receives
 * a message string.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.PieceBean;
import com.melterio.calculator.piece.view.base.IBaseView;

import java.util.List;

public interface IPieceView extends IBaseView {

    void getPieceListSuccess(List<PieceBean> data);
    void getPieceListFail(String message);

    void formatPieceSuccess(List<List<String>> resultList);
    void formatPieceFail(String message);

    void addPieceSuccess();
    void addPieceFail(String message);

    void delPieceSuccess();
    void delPieceFail(String message);
}
