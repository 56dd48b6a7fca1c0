/*
 * Extends IBaseView with a single callback that receives a list of task-name strings.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.view.base.IBaseView;

import java.util.List;

public interface IPieceUtilView extends IBaseView {

    void getTaskNamesSuccess(List<String> data);
}
