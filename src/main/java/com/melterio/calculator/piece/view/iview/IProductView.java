/*
 * Extends IBaseView with success and failure pairs for the ChooseGoodsNameBean list, adding a
 * product and deleting one. addProductSuccess receives an android Dialog instead of result data.
 */
package com.melterio.calculator.piece.view.iview;

import android.app.Dialog;

import com.melterio.calculator.piece.dto.ChooseGoodsNameBean;
import com.melterio.calculator.piece.view.base.IBaseView;

import java.util.List;

public interface IProductView extends IBaseView {
    void getProductListSuccess(List<ChooseGoodsNameBean> data);
    void getProductListFail(String message);

    void addProductSuccess(Dialog dialog);
    void addProductFail(String message);

    void delProductSuccess();
    void delProductFail(String message);
}
