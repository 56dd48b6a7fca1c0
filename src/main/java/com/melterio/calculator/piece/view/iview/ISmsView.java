/*
 * Extends IBaseView; the success callback is handed a TextView, and the failure callback gets a
 * message string.
 */
package com.melterio.calculator.piece.view.iview;

import android.widget.TextView;

import com.melterio.calculator.piece.view.base.IBaseView;

public interface ISmsView extends IBaseView {
    void sendSmsSuccess(TextView textView);

    void sendSmsFail(String message);
}
