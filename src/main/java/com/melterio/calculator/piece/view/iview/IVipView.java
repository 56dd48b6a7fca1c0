/*
 * Extends IBaseView with three pairs, where the S method takes the data and the F method a
 * message: a PayRecordBean list, a VipCardBean and a VipInfoBean.
 */
package com.melterio.calculator.piece.view.iview;

import com.melterio.calculator.piece.dto.PayRecordBean;
import com.melterio.calculator.piece.dto.VipCardBean;
import com.melterio.calculator.piece.dto.VipInfoBean;
import com.melterio.calculator.piece.view.base.IBaseView;

import java.util.List;

public interface IVipView extends IBaseView {
    void getPayHistoryS(List<PayRecordBean> data);
    void getPayHistoryF(String message);
    void getVipS(VipCardBean data);
    void getVipF(String message);
    void getVipInfoS(VipInfoBean data);
    void getVipInfoF(String message);

}
