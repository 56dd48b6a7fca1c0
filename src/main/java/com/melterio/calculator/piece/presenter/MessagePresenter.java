/*
 * Asks the server for the unread message count and hands the MsgCountBean to IMessageView on code
 * 1, or the server message otherwise. A reply hides any open dialog. An ApiException only reports
 * the error text through getUnReadFail. No dialog is opened here.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.MsgCountBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IMessageView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

public class MessagePresenter extends BasePresenter {
    private final IMessageView iView;

    public MessagePresenter(IMessageView iView) {
        this.iView = iView;
    }


    public void getUnRead() {
        NetworkMaster.getInstance().getCommonService().getUnRead(new ServiceCallback<BaseResp<MsgCountBean>>() {
            @Override
            public void onSuccess(BaseResp<MsgCountBean> data) {
                // Hides a dialog opened elsewhere, if any, since getUnRead itself shows none.
                DialogHelper.hideDialog();
                if (data.getCode() == 1) {
                    iView.getUnRead(data.getData());
                } else {
                    iView.getUnReadFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                iView.getUnReadFail(ex.errorInfo.error);
            }
        });
    }
}
