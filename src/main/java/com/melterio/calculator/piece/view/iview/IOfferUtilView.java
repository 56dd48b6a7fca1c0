/*
 * Extends IProductView, so implementers also take the product-list callbacks, and adds success and
 * failure pairs for the formula list, the rate list, and adding, checking and deleting formulas.
 * addFormulaSuccess receives the result string, a custom rate string and the Dialog involved. The
 * task-name list callback has no failure counterpart.
 */
package com.melterio.calculator.piece.view.iview;

import android.app.Dialog;

import com.melterio.calculator.piece.dto.ChooseFormulaBean;
import com.melterio.calculator.piece.dto.RateListBean;

import java.util.List;

public interface IOfferUtilView extends IProductView {

    void getFormulaListSuccess(List<ChooseFormulaBean> data);
    void getFormulaListFail(String message);

    void getRateListSuccess(RateListBean data);
    void getRateListFail(String message);

    void addFormulaSuccess(String resultStr, String customRate, Dialog dialog);
    void addFormulaFail(String message);

    void checkFormulaSuccess(String resultStr);
    void checkFormulaFail(String message);

    void delFormulaSuccess();
    void delFormulaFail(String message);

    void getTaskNamesSuccess(List<String> data);
}
