/*
 * Extends IBaseView with a success callback that takes a BannerBean list and a failure callback
 * that takes a string.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.BannerBean;
import com.melterio.calculator.piece.view.base.IBaseView;

import java.util.List;

public interface IBannerView extends IBaseView {
    void getBannerSuccess(List<BannerBean> datas);

    void getBannerFail(String result);

}
