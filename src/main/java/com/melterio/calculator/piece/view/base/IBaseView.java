package com.melterio.calculator.piece.view.base;

/**
 * Marker for the views the presenters report to. It declares nothing: loading dialogs go through
 * DialogHelper and toasts through ToastUtils, so each view interface only adds its own callbacks.
 */
public interface IBaseView {
}
