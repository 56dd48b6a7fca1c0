/*
 * Fetches the rate list for IRateView through NetworkMaster's CommonService. The caller's
 * isShowDialog flag decides whether a loading dialog appears and whether failures are reported to
 * the view.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.RateListBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IRateView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

/**
 * 保险率和利润率业务
 *
 */

public class RatePresenter extends BasePresenter {

    private IRateView iView;


    public RatePresenter(IRateView iView) {
        this.iView = iView;
    }


    /**
     * 获取利润率
     *
     * @param isShowDialog true:显示加载框并提示失败 false:不显示也不提示
     */
    public void getRateList(boolean isShowDialog) {
        // With isShowDialog false the request runs silently: no dialog is shown, and failures from
        // either callback are dropped.
        if (isShowDialog) {
            DialogHelper.showLoadingDialog("加载中", 0L);
        }

        NetworkMaster
                .getInstance()
                .getCommonService()
                .getRateList(new ServiceCallback<BaseResp<RateListBean>>() {
                    @Override
                    public void onSuccess(BaseResp<RateListBean> t) {
                        // hideDialog runs in both callbacks, whatever the flag.
                        DialogHelper.hideDialog();
                        if (t.getCode() == 1) {
                            // Success is always reported and carries the flag, so the view can
                            // tell a silent load from one that showed the dialog.
                            iView.getRateListSuccess(isShowDialog, t.getData());
                        } else {
                            if (isShowDialog) {
                                iView.getRateListFail(t.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        if (isShowDialog) {
                            iView.getRateListFail(e.errorInfo.error);
                        }
                    }
                });
    }


}
