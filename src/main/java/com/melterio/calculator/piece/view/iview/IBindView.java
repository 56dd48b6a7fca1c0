/*
 * Extends ISmsView with bind callbacks, where success carries a LoginBean, and with
 * password-change success and failure callbacks.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.LoginBean;

public interface IBindView extends ISmsView {
    void bindSuccess(LoginBean data);

    void bindFail(String message);


    void changePsdSuccess();

    void changePsdFail(String message);
}
