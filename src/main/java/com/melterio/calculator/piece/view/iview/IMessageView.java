/*
 * Extends IBaseView with a callback that receives a MsgCountBean and a failure callback that
 * receives a message.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.MsgCountBean;
import com.melterio.calculator.piece.view.base.IBaseView;

public interface IMessageView extends IBaseView {
    void getUnRead(MsgCountBean data);

    void getUnReadFail(String message);
}
