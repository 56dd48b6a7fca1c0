/*
 * Extends ISmsView with a no-argument success callback and a failure callback that carries a
 * message.
 */
package com.melterio.calculator.piece.view.iview;

public interface IChangePhoneView extends ISmsView {
    void changePhoneSuccess();

    void changePhoneFail(String message);
}
