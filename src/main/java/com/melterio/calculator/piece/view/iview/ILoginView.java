/*
 * Extends IBaseView; the success callback gets a visitor flag with the LoginBean, and the failure
 * callback gets a message.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.LoginBean;
import com.melterio.calculator.piece.view.base.IBaseView;

public interface ILoginView extends IBaseView {
    void loginSuccess(boolean isVisitor, LoginBean data);

    void loginFail(String message);
}
