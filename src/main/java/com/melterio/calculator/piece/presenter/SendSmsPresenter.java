/*
 * Requests an SMS code through the common service, passing the caller's parameter map on
 * unchanged, and reports the result to the ISmsView. The two overloads differ only in what they
 * hand to sendSmsSuccess: null, or the TextView the caller supplied. A code of 1 counts as
 * success; any other code sends the server msg to sendSmsFail, and an ApiException sends its
 * errorInfo.error there. Neither overload touches the loading dialog.
 */
package com.melterio.calculator.piece.presenter;

import android.widget.TextView;

import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.ISmsView;

import java.util.Map;

public class SendSmsPresenter extends BasePresenter {
    private final ISmsView iSmsView;

    public SendSmsPresenter(ISmsView iSmsView) {
        this.iSmsView = iSmsView;
    }

    /**
     * This overload takes no widget, so the view's success handler receives null and has to accept
     * it.
     */
    public void sendSMS(Map<String,Object> param) {
        NetworkMaster.getInstance().getCommonService().getSmsCode(param, new ServiceCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(BaseResp<String> response) {
                if (response.getCode() == 1) {
                    iSmsView.sendSmsSuccess(null);
                } else {
                    iSmsView.sendSmsFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iSmsView.sendSmsFail(e.errorInfo.error);
            }
        });
    }

    /**
     * The callback captures the TextView and hands it back unchanged on success once the reply
     * arrives.
     */
    public void sendSMS(Map<String,Object> param, TextView textView) {
        NetworkMaster.getInstance().getCommonService().getSmsCode(param, new ServiceCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(BaseResp<String> response) {
                if (response.getCode() == 1) {
                    iSmsView.sendSmsSuccess(textView);
                } else {
                    iSmsView.sendSmsFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iSmsView.sendSmsFail(e.errorInfo.error);
            }
        });
    }
}
