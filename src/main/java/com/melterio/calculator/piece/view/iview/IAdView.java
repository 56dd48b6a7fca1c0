/*
 * Callback contract extending IBaseView: one method takes an AdBean, one takes a ShareAdBean, and
 * one takes a failure message string.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.AdBean;
import com.melterio.calculator.piece.dto.ShareAdBean;
import com.melterio.calculator.piece.view.base.IBaseView;

public interface IAdView extends IBaseView {

    void onAdSuccess(AdBean bean);
    void onShareAdSuccess(ShareAdBean bean);
    void onAdFail(String message);
}
