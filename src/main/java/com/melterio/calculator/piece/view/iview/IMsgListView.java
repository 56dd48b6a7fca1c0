/*
 * Extends IBaseView with two success and failure pairs: one delivers a list of MsgBean, the other
 * a single MsgBean, and each failure carries a message string.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.MsgBean;
import com.melterio.calculator.piece.view.base.IBaseView;

import java.util.List;

public interface IMsgListView extends IBaseView {
    void getMsgSuccess(List<MsgBean> data);
    void getMsgFail(String message);

    void getMsgInfoSuccess(MsgBean msgBean);
    void getMsgInfoFail(String message);
}
