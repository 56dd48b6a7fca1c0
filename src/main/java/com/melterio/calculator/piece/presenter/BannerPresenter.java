/*
 * Loads the banner list and reports a banner as read, both through the common service singleton.
 * When a response arrives, getBanner hides any open dialog, then passes the list to IBannerView on
 * code 1 or the server message otherwise. An ApiException goes straight to getBannerFail.
 * bannerRead sends the id and does not act on the reply.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.BannerBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IBannerView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.List;

public class BannerPresenter extends BasePresenter {
    private final IBannerView iView;

    public BannerPresenter(IBannerView iView) {
        this.iView = iView;
    }

    public void getBanner() {
        NetworkMaster.getInstance().getCommonService().getBanner(new ServiceCallback<BaseResp<List<BannerBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<BannerBean>> data) {
                // The dialog is dismissed before the code check, so it closes on both success and
                // server-side failure.
                DialogHelper.hideDialog();
                if(data.getCode()== 1){
                    iView.getBannerSuccess(data.getData());
                }else {
                  iView.getBannerFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                // The error path only notifies the view and makes no DialogHelper call.
                iView.getBannerFail(ex.errorInfo.error);
            }
        });
    }

    public void bannerRead(String id){
        // A raw BaseResp is used because no payload is read; both callbacks are empty, so this
        // call's outcome never reaches the view.
        NetworkMaster.getInstance().getCommonService().bannerRead(id,new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp data) {
                
            }

            @Override
            public void onError(ApiException ex) {

            }
        });
    }
}
