/*
 * Extends ISmsView with a register success callback that carries a LoginBean and a failure
 * callback with a message.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.LoginBean;

public interface IRegisterView extends ISmsView {
    void registerSuccess(LoginBean data);

    void registerFail(String message);
}
