/*
 * Extends IBaseView; the success callback gets an isManual flag together with the RateListBean,
 * and the failure callback gets a message.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.RateListBean;
import com.melterio.calculator.piece.view.base.IBaseView;

public interface IRateView extends IBaseView {
    void getRateListSuccess(boolean isManual, RateListBean data);
    void getRateListFail(String message);
}
