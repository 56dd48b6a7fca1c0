/*
 * Loads the message list and a single message's detail for an IMsgListView. Both calls open a
 * loading dialog before the request and hide it in both the success and error callbacks. Code 1
 * passes the data to the view, and any other code or an ApiException passes a message instead. The
 * view field is set once in the constructor.
 */
package com.melterio.calculator.piece.presenter;

import com.melterio.calculator.piece.dto.MsgBean;
import com.melterio.calculator.piece.network.NetworkMaster;
import com.melterio.calculator.piece.network.callback.ServiceCallback;
import com.melterio.calculator.piece.network.networkframe.bean.BaseResp;
import com.melterio.calculator.piece.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.piece.view.base.BasePresenter;
import com.melterio.calculator.piece.view.iview.IMsgListView;
import com.melterio.calculator.piece.view.widgets.dialog.DialogHelper;

import java.util.List;

public class IMsgListPresenter  extends BasePresenter {
    private IMsgListView iView;

    public IMsgListPresenter(IMsgListView iView) {
        this.iView = iView;
    }

    public void getMsgList() {
        // Shown before the request so it stays up for the whole round trip; onSuccess and onError
        // each hide it.
        DialogHelper.showLoadingDialog();
        NetworkMaster.getInstance().getCommonService().getMsgList(new ServiceCallback<BaseResp<List<MsgBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<MsgBean>> data) {
                DialogHelper.hideDialog();
                if (data.getCode() == 1) {
                    iView.getMsgSuccess(data.getData());
                } else {
                    iView.getMsgFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                // Hiding here as well as in onSuccess keeps the dialog from staying up after a
                // network failure.
                DialogHelper.hideDialog();
                iView.getMsgFail(ex.errorInfo.error);
            }
        });
    }

    /**
     * msg_id is passed to getMsgInfo as given; the result is a single MsgBean rather than a list.
     */
    public void getMsgInfo(String msg_id) {
        DialogHelper.showLoadingDialog();
        NetworkMaster.getInstance().getCommonService().getMsgInfo(msg_id,new ServiceCallback<BaseResp<MsgBean>>() {
            @Override
            public void onSuccess(BaseResp<MsgBean> data) {
                DialogHelper.hideDialog();
                if (data.getCode() == 1) {
                    iView.getMsgInfoSuccess(data.getData());
                } else {
                    iView.getMsgInfoFail(data.getMsg());
                }
            }

            @Override
            public void onError(ApiException ex) {
                DialogHelper.hideDialog();
                iView.getMsgInfoFail(ex.errorInfo.error);
            }
        });
    }
}
