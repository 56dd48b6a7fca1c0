/*
 * Extends IBaseView with a string-valued isOpenPay callback and success and failure callbacks for
 * clearing the user.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.view.base.IBaseView;

public interface IUserView extends IBaseView {
    void isOpenPay(String data);

    void clearUserSuccess();
    void clearUserFail(String message);
}
