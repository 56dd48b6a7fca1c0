/*
 * Extends IBaseView with success and failure callbacks for loading a list of OfferBean, adding an
 * offer and deleting one; only the list success carries data.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.OfferBean;
import com.melterio.calculator.piece.view.base.IBaseView;

import java.util.List;

public interface IOfferView extends IBaseView {
    void getOfferListSuccess(List<OfferBean> data);
    void getOfferListFail(String message);

    void addOfferSuccess();
    void addOfferFail(String message);

    void delOfferSuccess();
    void delOfferFail(String message);
}
