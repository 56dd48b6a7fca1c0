/*
 * Fetches advertising data from the shared network service and relays the outcome to an IAdView.
 * Each request builds an anonymous ServiceCallback. A response whose code is 1 counts as success
 * and hands its payload to the view, while any other code or an ApiException becomes a failure
 * message. The share-ad request reports only success.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.AdBean;
import com.melterio.calculator.piece.dto.ShareAdBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IAdView;

public class AdPresenter extends BasePresenter {
    private final IAdView iView;

    public AdPresenter(IAdView iView) {
        this.iView = iView;
    }

    public void getAd() {
        NetworkMaster.getInstance().getCommonService().getAd(new ServiceCallback<BaseResp<AdBean>>() {
            @Override
            public void onSuccess(BaseResp<AdBean> data) {
                // A code of 1 is the only success value; for example, code 0 with msg "x" calls
                // onAdFail("x").
                if (data.getCode() == 1) {
                    iView.onAdSuccess(data.getData());
                } else {
                    iView.onAdFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                // Transport or parse errors pass on the text held in the exception's errorInfo.
                iView.onAdFail(ex.errorInfo.error);
            }
        });
    }

    public void getShareAd() {
        NetworkMaster.getInstance().getCommonService().getShareAd(new ServiceCallback<BaseResp<ShareAdBean>>() {
            @Override
            public void onSuccess(BaseResp<ShareAdBean> data) {
                // Only code 1 reaches the view; any other code, and any error in onError, produce
                // no view call at all.
                if (data.getCode() == 1) {
                    iView.onShareAdSuccess(data.getData());
                }
            }

            @Override
            public void onError(ApiException ex) {

            }
        });

    }
}
